/*
 * Passes each action event to PagePropertiesDialog.forwardClearTextColor together with the dialog
 * instance fixed in the final owner field.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PagePropertiesClearTextColorListener implements ActionListener {
    private final PagePropertiesDialog owner;

    PagePropertiesClearTextColorListener(PagePropertiesDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        PagePropertiesDialog.forwardClearTextColor(owner, e);
    }
}
