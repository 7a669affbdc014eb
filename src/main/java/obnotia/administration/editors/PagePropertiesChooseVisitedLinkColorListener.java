/*
 * Sends each action event to PagePropertiesDialog.forwardChooseVisitedLinkColor, passing the
 * dialog held in the final owner field set at construction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PagePropertiesChooseVisitedLinkColorListener implements ActionListener {
    private final PagePropertiesDialog owner;

    PagePropertiesChooseVisitedLinkColorListener(PagePropertiesDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        PagePropertiesDialog.forwardChooseVisitedLinkColor(owner, e);
    }
}
