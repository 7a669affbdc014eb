package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window close listener for <code>TextAreaDialog.</code> When window 
 * is closing <code>windowClosing()</code> from 
 * <code>TextAreaDialog</code> is called.
 *
 */
class WindowCloseListenerTextArea extends WindowAdapter {
	
    /**
     * Reference to the container.
     */
    private final TextAreaDialog owner;

    /**
     * Creates new instance of <code>WindowCloseListenerTextArea</code> and 
     * sets <code>owner</code>.
     *
     * @param owner reference to the container 
     */
    WindowCloseListenerTextArea(TextAreaDialog owner) {
        super();
        
        this.owner = owner;
    }
    
    /**
     * Calls <code>windowClosing()</code> for the <code>owner</code>.
     *
     * @param evt window event that triggered this method
     */
    public void windowClosing(WindowEvent evt) {
        TextAreaDialog.accessWindowClosing(this.owner, evt);
    }
}
