/*
 * Forwards each action event to StyleAttributesDialog.dispatchClearBackgroundColor, passing the
 * owning dialog so the static call targets that instance.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StyleClearBackgroundColorListener implements ActionListener {
    private final StyleAttributesDialog owner;

    StyleClearBackgroundColorListener(StyleAttributesDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        StyleAttributesDialog.dispatchClearBackgroundColor(owner, e);
    }
}
