/*
 * Hands every change event it receives, unchanged, to FindDialog.accessOnForwardChanged along with
 * the FindDialog passed to its constructor.
 */
package obnotia.administration.find;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SecondChangeForwarder implements ChangeListener {
    /**
     * Set once in the constructor, so each instance forwards to a single dialog.
     */
    private final FindDialog owner;

    SecondChangeForwarder(FindDialog owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent changeEvent) {
        FindDialog.accessOnForwardChanged(owner, changeEvent);
    }
}
