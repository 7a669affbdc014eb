/*
 * Sends every action event, with the event itself, to FormAttributesDialog.handleOk for the dialog
 * given at construction, and holds no state of its own.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button presses to the owning dialog.
 */
class OkListener implements ActionListener {
	
    private final FormAttributesDialog owner;
	
    OkListener(FormAttributesDialog owner) {
		this.owner = owner;
    }
	
    public void actionPerformed(ActionEvent e) {
		FormAttributesDialog.handleOk(owner, e);
    }
}
