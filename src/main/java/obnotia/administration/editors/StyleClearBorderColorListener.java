/*
 * Relays each action event to StyleAttributesDialog.dispatchClearBorderColor with the dialog
 * supplied at construction, holding no state beyond it.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StyleClearBorderColorListener implements ActionListener {
    private final StyleAttributesDialog owner;

    StyleClearBorderColorListener(StyleAttributesDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        StyleAttributesDialog.dispatchClearBorderColor(owner, e);
    }
}
