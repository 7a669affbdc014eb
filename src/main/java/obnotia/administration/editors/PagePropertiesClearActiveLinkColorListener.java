/*
 * Relays each action event to PagePropertiesDialog.forwardClearActiveLinkColor with the owning
 * dialog; the listener keeps only that reference and adds no logic.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PagePropertiesClearActiveLinkColorListener implements ActionListener {
    private final PagePropertiesDialog owner;

    PagePropertiesClearActiveLinkColorListener(PagePropertiesDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        PagePropertiesDialog.forwardClearActiveLinkColor(owner, e);
    }
}
