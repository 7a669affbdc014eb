/*
 * Passes each window-closing event, together with its InputElementDialog, to
 * InputElementDialog.dispatchWindowClosing; WindowAdapter leaves all other window events as empty
 * handlers.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards window-closing events to the owning dialog.
 */
class SourceWindowCloseAdapter extends WindowAdapter {
	
    private final InputElementDialog owner;
	
    SourceWindowCloseAdapter(InputElementDialog owner) {
		this.owner = owner;
    }
	
    public void windowClosing(WindowEvent e) {
		InputElementDialog.dispatchWindowClosing(owner, e);
    }
}
