/*
 * Forwards each action event to SelectElementDialog.accessRemoveSelectedRows with the owning
 * dialog, keeping only that final reference as its state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectElementRemoveRowsListener implements ActionListener {
    private final SelectElementDialog owner;

    SelectElementRemoveRowsListener(SelectElementDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        SelectElementDialog.accessRemoveSelectedRows(owner, e);
    }
}
