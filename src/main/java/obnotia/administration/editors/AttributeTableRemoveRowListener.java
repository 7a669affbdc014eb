/*
 * Sends each action event to AttributeTableDialog.dispatchRemoveRow with its owning dialog,
 * letting one static handler serve whichever dialog instance built this listener.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AttributeTableRemoveRowListener implements ActionListener {
    private final AttributeTableDialog owner;

    AttributeTableRemoveRowListener(AttributeTableDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        AttributeTableDialog.dispatchRemoveRow(owner, e);
    }
}
