/*
 * Hands each action event and its owning dialog to PagePropertiesDialog.forwardClearLinkColor; all
 * handling happens in that static method.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PagePropertiesClearLinkColorListener implements ActionListener {
    private final PagePropertiesDialog owner;

    PagePropertiesClearLinkColorListener(PagePropertiesDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        PagePropertiesDialog.forwardClearLinkColor(owner, e);
    }
}
