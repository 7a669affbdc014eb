package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window close listener for <code>LinkPropertiesDialog.</code> When 
 * window is closing <code>closeWindow()</code> from 
 * <code>LinkPropertiesDialog</code> is called.
 *
 */
class WindowCloseListenerLinkProperties extends WindowAdapter {
	
    /**
     * Reference to the container.
     */
    private final LinkPropertiesDialog owner;

    /**
     * Creates new instance of <code>WindowCloseListenerLinkProperties</code> and 
     * sets <code>owner</code>.
     *
     * @param owner reference to the container 
     */
    WindowCloseListenerLinkProperties(LinkPropertiesDialog owner) {
        super();
        
        this.owner = owner;
    }
    
    /**
     * Calls <code>closeWindow()</code> for the <code>owner</code>.
     *
     * @param evt window event that triggered this method
     */
    public void windowClosing(WindowEvent evt) {
        LinkPropertiesDialog.closeWindow(this.owner, evt);
    }
}
