/*
 * Forwards each action event to UrlDialog.accessCancelAndHide, passing the dialog held in the
 * final owner field set at construction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UrlDialogCancelHideListener implements ActionListener {
    private final UrlDialog owner;

    UrlDialogCancelHideListener(UrlDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        UrlDialog.accessCancelAndHide(owner, e);
    }
}
