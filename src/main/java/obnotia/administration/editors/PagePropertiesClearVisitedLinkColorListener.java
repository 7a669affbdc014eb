/*
 * Forwards each action event to PagePropertiesDialog.forwardClearVisitedLinkColor with the dialog
 * captured at construction, holding no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PagePropertiesClearVisitedLinkColorListener implements ActionListener {
    private final PagePropertiesDialog owner;

    PagePropertiesClearVisitedLinkColorListener(PagePropertiesDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        PagePropertiesDialog.forwardClearVisitedLinkColor(owner, e);
    }
}
