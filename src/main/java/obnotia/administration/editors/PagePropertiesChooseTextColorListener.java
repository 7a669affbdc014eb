/*
 * Forwards each action event to PagePropertiesDialog.forwardChooseTextColor along with the dialog
 * instance captured when this listener was created.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PagePropertiesChooseTextColorListener implements ActionListener {
    private final PagePropertiesDialog owner;

    PagePropertiesChooseTextColorListener(PagePropertiesDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        PagePropertiesDialog.forwardChooseTextColor(owner, e);
    }
}
