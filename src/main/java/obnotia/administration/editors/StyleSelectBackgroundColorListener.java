/*
 * Sends each action event and the owning dialog to
 * StyleAttributesDialog.dispatchSelectBackgroundColor without examining the event in this
 * listener.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StyleSelectBackgroundColorListener implements ActionListener {
    private final StyleAttributesDialog owner;

    StyleSelectBackgroundColorListener(StyleAttributesDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        StyleAttributesDialog.dispatchSelectBackgroundColor(owner, e);
    }
}
