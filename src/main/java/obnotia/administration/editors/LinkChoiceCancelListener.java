/*
 * Hands each action event and its owning dialog to LinkChoiceDialog.dispatchCancel, keeping only
 * that dialog reference as state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LinkChoiceCancelListener implements ActionListener {
    private final LinkChoiceDialog owner;

    LinkChoiceCancelListener(LinkChoiceDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        LinkChoiceDialog.dispatchCancel(owner, e);
    }
}
