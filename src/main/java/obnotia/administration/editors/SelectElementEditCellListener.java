/*
 * Passes each action event to SelectElementDialog.accessEditSelectedCell along with the owning
 * dialog, without looking at the event itself.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectElementEditCellListener implements ActionListener {
    private final SelectElementDialog owner;

    SelectElementEditCellListener(SelectElementDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        SelectElementDialog.accessEditSelectedCell(owner, e);
    }
}
