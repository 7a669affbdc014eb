/*
 * Hands window-closing events to FindDialog.accessOnWindowClosing with the FindDialog given at
 * construction.
 */
package obnotia.administration.find;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseForwarder extends WindowAdapter {
    private final FindDialog owner;

    WindowCloseForwarder(FindDialog owner) {
        this.owner = owner;
    }

    /**
     * Only closing is overridden; every other window event falls through to WindowAdapter's empty
     * methods.
     */
    public void windowClosing(WindowEvent windowEvent) {
        FindDialog.accessOnWindowClosing(owner, windowEvent);
    }
}
