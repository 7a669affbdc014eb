/*
 * Passes each action event to InputTagDialog.dispatchFieldTypeChanged, together with the dialog
 * given at construction, without inspecting the event itself.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputTagFieldTypeListener implements ActionListener {
    private final InputTagDialog owner;

    InputTagFieldTypeListener(InputTagDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        InputTagDialog.dispatchFieldTypeChanged(owner, e);
    }
}
