/*
 * Passes each action event and its owning dialog to
 * StyleAttributesDialog.dispatchAutomaticBorderColor, leaving all handling to that static method.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StyleAutomaticBorderColorListener implements ActionListener {
    private final StyleAttributesDialog owner;

    StyleAutomaticBorderColorListener(StyleAttributesDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        StyleAttributesDialog.dispatchAutomaticBorderColor(owner, e);
    }
}
