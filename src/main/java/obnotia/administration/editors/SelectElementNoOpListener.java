/*
 * Routes each action event to SelectElementDialog.accessDoNothing together with the dialog
 * captured at construction, adding no handling of its own.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectElementNoOpListener implements ActionListener {
    private final SelectElementDialog owner;

    SelectElementNoOpListener(SelectElementDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        SelectElementDialog.accessDoNothing(owner, e);
    }
}
