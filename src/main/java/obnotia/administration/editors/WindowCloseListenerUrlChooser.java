package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window close listener for <code>UrlChooserDialog.</code> When window 
 * is closing <code>onWindowClosing()</code> from 
 * <code>UrlChooserDialog</code> is called.
 *
 */
class WindowCloseListenerUrlChooser extends WindowAdapter {
    
    /**
     * Reference to the container.
     */
    private final UrlChooserDialog owner;
    
    /**
     * Creates new instance of <code>WindowCloseListenerUrlChooser</code> and sets 
     * <code>owner</code>.
     *
     * @param owner reference to the container 
     */
    WindowCloseListenerUrlChooser(UrlChooserDialog owner) {
        super();
        
        this.owner = owner;
    }
    
    /**
     * Calls <code>onWindowClosing()</code> for the <code>owner</code>.
     *
     * @param evt window event that triggered this method
     */
    public void windowClosing(WindowEvent evt) {
        UrlChooserDialog.fireWindowClosing(this.owner, evt);
    }
}
