package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window close listener for <code>ImagePropertiesDialog.</code> When 
 * window is closing <code>onWindowClosing()</code> from 
 * <code>ImagePropertiesDialog</code> is called.
 *
 */
class WindowCloseListenerImageProperties extends WindowAdapter {
	
    /**
     * Reference to the container.
     */
    private final ImagePropertiesDialog owner;

    /**
     * Creates new instance of <code>WindowCloseListenerImageProperties</code> and 
     * sets <code>owner</code>.
     *
     * @param owner reference to the container 
     */
    WindowCloseListenerImageProperties(ImagePropertiesDialog owner) {
        super();
        
        this.owner = owner;
    }
    
    /**
     * Calls <code>onWindowClosing()</code> for the <code>owner</code>.
     *
     * @param evt window event that triggered this method
     */
    public void windowClosing(WindowEvent evt) {
        ImagePropertiesDialog.dispatchWindowClosing(this.owner, evt);
    }
}
