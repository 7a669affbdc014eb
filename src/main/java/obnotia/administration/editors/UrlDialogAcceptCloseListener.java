/*
 * Relays each action event to UrlDialog.accessAcceptAndClose with the owning dialog captured at
 * construction; nothing else happens here.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UrlDialogAcceptCloseListener implements ActionListener {
    private final UrlDialog owner;

    UrlDialogAcceptCloseListener(UrlDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        UrlDialog.accessAcceptAndClose(owner, e);
    }
}
