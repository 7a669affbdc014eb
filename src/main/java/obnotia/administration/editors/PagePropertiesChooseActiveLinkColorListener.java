/*
 * Forwards each action event to PagePropertiesDialog.forwardChooseActiveLinkColor together with
 * the dialog given at construction, keeping no state beyond that reference.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PagePropertiesChooseActiveLinkColorListener implements ActionListener {
    private final PagePropertiesDialog owner;

    PagePropertiesChooseActiveLinkColorListener(PagePropertiesDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        PagePropertiesDialog.forwardChooseActiveLinkColor(owner, e);
    }
}
