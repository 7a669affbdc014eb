package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window close listener for <code>PagePropertiesDialog.</code> When 
 * window is closing <code>onWindowClosing()</code> from 
 * <code>PagePropertiesDialog</code> is called.
 *
 */
class WindowCloseListenerPageProperties extends WindowAdapter {
	
    /**
     * Reference to the container.
     */
    private final PagePropertiesDialog owner;

    /**
     * Creates new instance of <code>WindowCloseListenerPageProperties</code> and 
     * sets <code>owner</code>.
     *
     * @param owner reference to the container 
     */
    WindowCloseListenerPageProperties(PagePropertiesDialog owner) {
        super();
        
        this.owner = owner;
    }
    
    /**
     * Calls <code>onWindowClosing()</code> for the <code>owner</code>.
     *
     * @param evt window event that triggered this method
     */
    public void windowClosing(WindowEvent evt) {
        PagePropertiesDialog.forwardWindowClosing(this.owner, evt);
    }
}
