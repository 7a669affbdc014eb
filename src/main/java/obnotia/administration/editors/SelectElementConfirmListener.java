/*
 * Relays each action event to SelectElementDialog.accessConfirm with the dialog instance stored in
 * the final owner field at construction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectElementConfirmListener implements ActionListener {
    private final SelectElementDialog owner;

    SelectElementConfirmListener(SelectElementDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        SelectElementDialog.accessConfirm(owner, e);
    }
}
