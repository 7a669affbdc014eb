/*
 * Relays each action event to StyleAttributesDialog.dispatchAccept with the dialog given at
 * construction; no other logic lives here.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StyleAcceptListener implements ActionListener {
    private final StyleAttributesDialog owner;

    StyleAcceptListener(StyleAttributesDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        StyleAttributesDialog.dispatchAccept(owner, e);
    }
}
