/*
 * Hands each action event, with the dialog captured at construction, to
 * StyleAttributesDialog.dispatchCancel and does nothing else.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StyleCancelListener implements ActionListener {
    private final StyleAttributesDialog owner;

    StyleCancelListener(StyleAttributesDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        StyleAttributesDialog.dispatchCancel(owner, e);
    }
}
