/*
 * Relays each action event and the owning dialog to PagePropertiesDialog.forwardIgnoreAction; this
 * listener performs no work of its own.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PagePropertiesIgnoreActionListener implements ActionListener {
    private final PagePropertiesDialog owner;

    PagePropertiesIgnoreActionListener(PagePropertiesDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        PagePropertiesDialog.forwardIgnoreAction(owner, e);
    }
}
