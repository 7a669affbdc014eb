/*
 * Passes each action event and its owning dialog to UrlDialog.accessCancelAndClose, adding no
 * handling of its own to the event.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UrlDialogCancelCloseListener implements ActionListener {
    private final UrlDialog owner;

    UrlDialogCancelCloseListener(UrlDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        UrlDialog.accessCancelAndClose(owner, e);
    }
}
