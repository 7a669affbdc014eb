/*
 * Forwards each action event to SelectElementDialog.accessAddRow together with the dialog captured
 * at construction; no other state is kept.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectElementAddRowListener implements ActionListener {
    private final SelectElementDialog owner;

    SelectElementAddRowListener(SelectElementDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        SelectElementDialog.accessAddRow(owner, e);
    }
}
