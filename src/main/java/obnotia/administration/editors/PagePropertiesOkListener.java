/*
 * Forwards each action event to PagePropertiesDialog.forwardOnOk, passing the dialog given at
 * construction so the call targets that instance.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PagePropertiesOkListener implements ActionListener {
    private final PagePropertiesDialog owner;

    PagePropertiesOkListener(PagePropertiesDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        PagePropertiesDialog.forwardOnOk(owner, e);
    }
}
