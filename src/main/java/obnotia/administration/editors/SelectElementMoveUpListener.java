/*
 * Sends each action event to SelectElementDialog.accessMoveUp with the owning dialog held since
 * construction; the listener holds nothing else.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectElementMoveUpListener implements ActionListener {
    private final SelectElementDialog owner;

    SelectElementMoveUpListener(SelectElementDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        SelectElementDialog.accessMoveUp(owner, e);
    }
}
