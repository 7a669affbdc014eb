package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseReleaseHandler extends MouseAdapter {
	private final CanvasController editor;
	MouseReleaseHandler(CanvasController editor) {
		this.editor = editor;
	}
	/** Forwards the release event to the controller. */
	public void mouseReleased(MouseEvent e) {
		CanvasController.handleRelease(editor, e);
	}
}
