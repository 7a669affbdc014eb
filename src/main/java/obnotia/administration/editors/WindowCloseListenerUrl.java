package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window close listener for <code>UrlDialog.</code> When window is 
 * closing <code>cancelOnWindowClose()</code> from <code>UrlDialog</code> 
 * is called.
 *  
 */
class WindowCloseListenerUrl extends WindowAdapter {
    
    /**
     * Reference to the container.
     */
    private final UrlDialog owner;
    
    /**
     * Creates new instance of <code>WindowCloseListenerUrl</code> and 
     * sets <code>owner</code>.
     *  
     * @param owner reference to the container 
     */
    WindowCloseListenerUrl(UrlDialog owner) {
        super();
        
        this.owner = owner;
    }
    
    /**
     * Calls <code>cancelOnWindowClose()</code> for the <code>owner</code>.
     *  
     * @param evt window event that triggered this method
     */
    public void windowClosing(WindowEvent evt) {
        UrlDialog.accessAcceptOnWindowClose(this.owner, evt);
    }
}
