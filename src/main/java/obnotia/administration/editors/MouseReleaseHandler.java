/*
 * Passes only mouse-release events to the static HTMLEditor.handleRelease. Other mouse events keep
 * MouseAdapter's empty defaults.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseReleaseHandler extends MouseAdapter {
	private final HTMLEditor editor;
	MouseReleaseHandler(HTMLEditor editor) {
		this.editor = editor;
	}
	/** Forwards the release event to the controller. */
	public void mouseReleased(MouseEvent e) {
		HTMLEditor.handleRelease(editor, e);
	}
}
