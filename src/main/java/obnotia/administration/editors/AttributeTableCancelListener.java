/*
 * Hands every action event, with the dialog stored at construction, to
 * AttributeTableDialog.dispatchCancel; it adds no logic of its own.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AttributeTableCancelListener implements ActionListener {
    private final AttributeTableDialog owner;

    AttributeTableCancelListener(AttributeTableDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        AttributeTableDialog.dispatchCancel(owner, e);
    }
}
