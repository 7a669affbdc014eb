/*
 * Forwards the window-closing event to ListStyleDialog's static accessWindowClosing, passing the
 * dialog supplied at construction together with the event.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListenerListStyle extends WindowAdapter
{
    private final ListStyleDialog owner;
    
    WindowCloseListenerListStyle(final ListStyleDialog dialog)
    {
        this.owner = dialog;
    }
    
    public void windowClosing(final WindowEvent evt)
    {
        ListStyleDialog.accessWindowClosing(this.owner, evt);
    }
}
