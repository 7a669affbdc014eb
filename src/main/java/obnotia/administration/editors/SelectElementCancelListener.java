/*
 * Hands each action event and the owning dialog to SelectElementDialog.accessCancel, adding no
 * behaviour of its own to the event.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectElementCancelListener implements ActionListener {
    private final SelectElementDialog owner;

    SelectElementCancelListener(SelectElementDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        SelectElementDialog.accessCancel(owner, e);
    }
}
