package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window close listener for <code>AttributeTableDialog.</code> When 
 * window is closing <code>onWindowClosing()</code> from 
 * <code>AttributeTableDialog</code> is called.
 *
 */
class WindowCloseListenerAttributeTable extends WindowAdapter {
	
    /**
     * Reference to the container.
     */
    private final AttributeTableDialog owner;

    /**
     * Creates new instance of <code>WindowCloseListenerAttributeTable</code> and 
     * sets <code>owner</code>.
     *
     * @param owner reference to the container 
     */
    WindowCloseListenerAttributeTable(AttributeTableDialog owner) {
        super();
        
        this.owner = owner;
    }
    
    /**
     * Calls <code>onWindowClosing()</code> for the <code>owner</code>.
     *
     * @param evt window event that triggered this method
     */
    public void windowClosing(WindowEvent evt) {
        AttributeTableDialog.dispatchWindowClosing(this.owner, evt);
    }
}
