/*
 * Hands each action event and the owning dialog to PagePropertiesDialog.forwardOnCancel; the
 * listener itself adds no behaviour beyond that call.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PagePropertiesCancelListener implements ActionListener {
    private final PagePropertiesDialog owner;

    PagePropertiesCancelListener(PagePropertiesDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        PagePropertiesDialog.forwardOnCancel(owner, e);
    }
}
