/*
 * Relays each action event to PagePropertiesDialog.forwardBrowseBackgroundSound, passing along the
 * owning dialog stored in a final field at construction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PagePropertiesBrowseSoundListener implements ActionListener {
    private final PagePropertiesDialog owner;

    PagePropertiesBrowseSoundListener(PagePropertiesDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        PagePropertiesDialog.forwardBrowseBackgroundSound(owner, e);
    }
}
