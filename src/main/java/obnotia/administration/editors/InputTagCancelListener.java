/*
 * Forwards each action event to InputTagDialog.dispatchCancel along with the dialog instance
 * supplied when this listener was built.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputTagCancelListener implements ActionListener {
    private final InputTagDialog owner;

    InputTagCancelListener(InputTagDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        InputTagDialog.dispatchCancel(owner, e);
    }
}
