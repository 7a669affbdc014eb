/*
 * Passes each action event and the owning dialog to PagePropertiesDialog.forwardChooseLinkColor,
 * doing nothing else with the event here.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PagePropertiesChooseLinkColorListener implements ActionListener {
    private final PagePropertiesDialog owner;

    PagePropertiesChooseLinkColorListener(PagePropertiesDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        PagePropertiesDialog.forwardChooseLinkColor(owner, e);
    }
}
