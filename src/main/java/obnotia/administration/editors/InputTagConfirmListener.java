/*
 * Relays each action event, plus the owning dialog held in a final field, to
 * InputTagDialog.dispatchConfirm without touching the event.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputTagConfirmListener implements ActionListener {
    private final InputTagDialog owner;

    InputTagConfirmListener(InputTagDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        InputTagDialog.dispatchConfirm(owner, e);
    }
}
