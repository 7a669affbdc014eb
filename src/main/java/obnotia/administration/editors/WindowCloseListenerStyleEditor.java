/*
 * Forwards the window-closing event to StyleEditorDialog's static handleWindowClosing, passing the
 * dialog supplied at construction together with the event.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListenerStyleEditor extends WindowAdapter
{
    private final StyleEditorDialog owner;
    
    WindowCloseListenerStyleEditor(final StyleEditorDialog dialog)
    {
        this.owner = dialog;
    }
    
    public void windowClosing(final WindowEvent evt)
    {
        StyleEditorDialog.handleWindowClosing(this.owner, evt);
    }
}
