/*
 * Forwards each action event to AttributeTableDialog.dispatchAddRow, passing the dialog captured
 * at construction so the static call acts on that instance.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AttributeTableAddRowListener implements ActionListener {
    private final AttributeTableDialog owner;

    AttributeTableAddRowListener(AttributeTableDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        AttributeTableDialog.dispatchAddRow(owner, e);
    }
}
