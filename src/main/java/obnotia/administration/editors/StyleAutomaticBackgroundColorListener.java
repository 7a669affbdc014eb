/*
 * Forwards each action event to StyleAttributesDialog.dispatchAutomaticBackgroundColor along with
 * the owning dialog stored in a final field at construction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StyleAutomaticBackgroundColorListener implements ActionListener {
    private final StyleAttributesDialog owner;

    StyleAutomaticBackgroundColorListener(StyleAttributesDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        StyleAttributesDialog.dispatchAutomaticBackgroundColor(owner, e);
    }
}
