/*
 * Passes each window-closing event, together with its FontStyleDialog, to
 * FontStyleDialog.dispatchWindowClosing; all other window events keep WindowAdapter's empty
 * handlers.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards window-closing events to the owning dialog.
 */
class LinkWindowCloseAdapter extends WindowAdapter {
	
    private final FontStyleDialog owner;
	
    LinkWindowCloseAdapter(FontStyleDialog owner) {
		this.owner = owner;
    }
	
    public void windowClosing(WindowEvent e) {
		FontStyleDialog.dispatchWindowClosing(owner, e);
    }
}
