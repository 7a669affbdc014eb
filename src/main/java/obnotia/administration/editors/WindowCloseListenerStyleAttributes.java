package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window close listener for <code>StyleAttributesDialog.</code> When 
 * window is closing <code>closeWindow()</code> from 
 * <code>StyleAttributesDialog</code> is called.
 *
 */
class WindowCloseListenerStyleAttributes extends WindowAdapter {
	
    /**
     * Reference to the container.
     */
    private final StyleAttributesDialog owner;

    /**
     * Creates new instance of <code>WindowCloseListenerStyleAttributes</code> and 
     * sets <code>owner</code>.
     *
     * @param owner reference to the container 
     */
    WindowCloseListenerStyleAttributes(StyleAttributesDialog owner) {
        super();
        
        this.owner = owner;
    }
    
    /**
     * Calls <code>closeWindow()</code> for the <code>owner</code>.
     *
     * @param evt window event that triggered this method
     */
    public void windowClosing(WindowEvent evt) {
        StyleAttributesDialog.closeWindow(this.owner, evt);
    }
}
