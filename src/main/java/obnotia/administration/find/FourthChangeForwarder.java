/*
 * Hands every change event it receives, unchanged, to FindDialog.accessOnWrapChanged along with
 * the FindDialog passed to its constructor.
 */
package obnotia.administration.find;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FourthChangeForwarder implements ChangeListener {
    /**
     * Set once in the constructor, so each instance forwards to a single dialog.
     */
    private final FindDialog owner;

    FourthChangeForwarder(FindDialog owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent changeEvent) {
        FindDialog.accessOnWrapChanged(owner, changeEvent);
    }
}
