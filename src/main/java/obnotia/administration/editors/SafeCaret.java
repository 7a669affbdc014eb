/*
 * Caret for HTMLEditor that swallows any Exception thrown while positioning on a mouse event, so
 * the failure does not propagate into event dispatch.
 */
package obnotia.administration.editors;

import java.awt.event.MouseEvent;

import javax.swing.text.DefaultCaret;

class SafeCaret extends DefaultCaret {
	private final HTMLEditor editor;

	SafeCaret(HTMLEditor editor) {
		this.editor = editor;
	}

	protected void positionCaret(MouseEvent mouseevent) {
		try {
			super.positionCaret(mouseevent);
		} catch (Exception ecx) {}
	}
}
