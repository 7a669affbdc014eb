/*
 * Passes each window-closing event, together with its LinkDialog, to
 * LinkDialog.handleWindowClosing; all other window events keep WindowAdapter's empty handlers.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards window-closing events to the owning dialog.
 */
class EditorWindowCloseAdapter extends WindowAdapter {
	
    private final LinkDialog owner;
	
    EditorWindowCloseAdapter(LinkDialog owner) {
		this.owner = owner;
    }
	
    public void windowClosing(WindowEvent e) {
		LinkDialog.handleWindowClosing(owner, e);
    }
}
