/*
 * Forwards each action event, plus the dialog supplied at construction, to
 * PagePropertiesDialog.forwardClearBackgroundColor without examining the event first.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PagePropertiesClearBackgroundColorListener implements ActionListener {
    private final PagePropertiesDialog owner;

    PagePropertiesClearBackgroundColorListener(PagePropertiesDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        PagePropertiesDialog.forwardClearBackgroundColor(owner, e);
    }
}
