/*
 * Passes each window-closing event, together with its ImageTextDialog, to
 * ImageTextDialog.dispatchWindowClosing; all other window events keep WindowAdapter's empty
 * handlers.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards window-closing events to the owning dialog.
 */
class SpellWindowCloseAdapter extends WindowAdapter {
	
    private final ImageTextDialog owner;
	
    SpellWindowCloseAdapter(ImageTextDialog owner) {
		this.owner = owner;
    }
	
    public void windowClosing(WindowEvent e) {
		ImageTextDialog.dispatchWindowClosing(owner, e);
    }
}
