/*
 * Passes each window-closing event, together with its CheckboxElementDialog, to
 * CheckboxElementDialog.dispatchWindowClosing; WindowAdapter leaves all other window events as
 * empty handlers.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards window-closing events to the owning dialog.
 */
class PreviewWindowCloseAdapter extends WindowAdapter {
	
    private final CheckboxElementDialog owner;
	
    PreviewWindowCloseAdapter(CheckboxElementDialog owner) {
		this.owner = owner;
    }
	
    public void windowClosing(WindowEvent e) {
		CheckboxElementDialog.dispatchWindowClosing(owner, e);
    }
}
