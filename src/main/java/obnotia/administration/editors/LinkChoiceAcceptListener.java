/*
 * Forwards each action event to LinkChoiceDialog.dispatchAccept with the dialog captured at
 * construction; the listener holds no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LinkChoiceAcceptListener implements ActionListener {
    private final LinkChoiceDialog owner;

    LinkChoiceAcceptListener(LinkChoiceDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        LinkChoiceDialog.dispatchAccept(owner, e);
    }
}
