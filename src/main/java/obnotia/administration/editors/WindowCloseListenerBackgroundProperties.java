package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window close listener for <code>BackgroundPropertiesDialog.</code> 
 * When window is closing <code>onWindowClosing()</code> from 
 * <code>BackgroundPropertiesDialog</code> is called.
 *
 */
class WindowCloseListenerBackgroundProperties extends WindowAdapter {
	
    /**
     * Reference to the container.
     */
    private final BackgroundPropertiesDialog owner;

    /**
     * Creates new instance of <code>WindowCloseListenerBackgroundProperties</code> and 
     * sets <code>owner</code>.
     *
     * @param owner reference to the container 
     */
    WindowCloseListenerBackgroundProperties(BackgroundPropertiesDialog owner) {
        super();
        
        this.owner = owner;
    }
    
    /**
     * Calls <code>onWindowClosing()</code> for the <code>owner</code>.
     *
     * @param evt window event that triggered this method
     */
    public void windowClosing(WindowEvent evt) {
        BackgroundPropertiesDialog.dispatchWindowClosing(this.owner, evt);
    }
}
