package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window close listener for <code>InputTagDialog.</code> When window 
 * is closing <code>onWindowClosing()</code> from 
 * <code>InputTagDialog</code> is called.
 *  
 */
class WindowCloseListenerInputTag extends WindowAdapter {
    
    /**
     * Reference to the container.
     */
    private final InputTagDialog owner;
    
    /**
     * Creates new instance of <code>WindowCloseListenerInputTag</code> and 
     * sets <code>owner</code>.
     *  
     * @param owner reference to the container 
     */
    WindowCloseListenerInputTag(InputTagDialog owner) {
        super();
        
        this.owner = owner;
    }
    
    /**
     * Calls <code>onWindowClosing()</code> for the <code>owner</code>.
     *  
     * @param evt window event that triggered this method
     */
    public void windowClosing(WindowEvent evt) {
        InputTagDialog.dispatchWindowClosing(this.owner, evt); 
    }
}
