/*
 * Hands every action event it receives, unchanged, to FindDialog.accessIgnoreAction along with the
 * FindDialog passed to its constructor.
 */
package obnotia.administration.find;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FourthActionForwarder implements ActionListener {
    /**
     * Set once in the constructor, so each instance forwards to a single dialog.
     */
    private final FindDialog owner;

    FourthActionForwarder(FindDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        FindDialog.accessIgnoreAction(owner, actionEvent);
    }
}
