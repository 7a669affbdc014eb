/*
 * Relays each action event to AttributeTableDialog.dispatchConfirm together with the owning dialog
 * fixed in the final field at construction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AttributeTableConfirmListener implements ActionListener {
    private final AttributeTableDialog owner;

    AttributeTableConfirmListener(AttributeTableDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        AttributeTableDialog.dispatchConfirm(owner, e);
    }
}
