/*
 * Relays each action event to PagePropertiesDialog.forwardChooseBackgroundColor with its owning
 * dialog, so one static method can serve any dialog instance that builds it.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PagePropertiesChooseBackgroundColorListener implements ActionListener {
    private final PagePropertiesDialog owner;

    PagePropertiesChooseBackgroundColorListener(PagePropertiesDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        PagePropertiesDialog.forwardChooseBackgroundColor(owner, e);
    }
}
