/*
 * Forwards each action event to SelectElementDialog.accessMoveDown, passing the dialog supplied at
 * construction so the static call acts on it.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectElementMoveDownListener implements ActionListener {
    private final SelectElementDialog owner;

    SelectElementMoveDownListener(SelectElementDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        SelectElementDialog.accessMoveDown(owner, e);
    }
}
