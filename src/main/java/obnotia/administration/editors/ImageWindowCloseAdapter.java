/*
 * Passes each window-closing event, together with its FormAttributesDialog, to
 * FormAttributesDialog.handleWindowClosing; WindowAdapter leaves all other window events as empty
 * handlers.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards window-closing events to the owning dialog.
 */
class ImageWindowCloseAdapter extends WindowAdapter {
	
    private final FormAttributesDialog owner;
	
    ImageWindowCloseAdapter(FormAttributesDialog owner) {
		this.owner = owner;
    }
	
    public void windowClosing(WindowEvent e) {
		FormAttributesDialog.handleWindowClosing(owner, e);
    }
}
