/*
 * Forwards each action event to StyleAttributesDialog.dispatchSelectBorderColor together with the
 * dialog instance fixed at construction in the final owner field.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StyleSelectBorderColorListener implements ActionListener {
    private final StyleAttributesDialog owner;

    StyleSelectBorderColorListener(StyleAttributesDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        StyleAttributesDialog.dispatchSelectBorderColor(owner, e);
    }
}
