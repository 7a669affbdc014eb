package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window close listener for <code>SelectElementDialog.</code> When 
 * window is closing <code>onWindowClosing()</code> from 
 * <code>SelectElementDialog</code> is called.
 *  
 */
class WindowCloseListenerSelectElement extends WindowAdapter {
    
    /**
     * Reference to the container.
     */
    private final SelectElementDialog owner;
    
    /**
     * Creates new instance of <code>WindowCloseListenerSelectElement</code> and 
     * sets <code>owner</code>.
     *  
     * @param owner reference to the container 
     */
    WindowCloseListenerSelectElement(SelectElementDialog owner) {
        super();
        
        this.owner = owner;
    }
    
    /**
     * Calls <code>onWindowClosing()</code> for the <code>owner</code>.
     *  
     * @param evt window event that triggered this method
     */
    public void windowClosing(WindowEvent evt) {
        SelectElementDialog.accessWindowClosing(this.owner, evt);
    }
}
