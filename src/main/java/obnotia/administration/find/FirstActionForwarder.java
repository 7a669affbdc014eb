/*
 * Hands every action event it receives, unchanged, to FindDialog.accessRestartSearch along with
 * the FindDialog passed to its constructor.
 */
package obnotia.administration.find;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstActionForwarder implements ActionListener {
    /**
     * Set once in the constructor, so each instance forwards to a single dialog.
     */
    private final FindDialog owner;

    FirstActionForwarder(FindDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        FindDialog.accessRestartSearch(owner, actionEvent);
    }
}
