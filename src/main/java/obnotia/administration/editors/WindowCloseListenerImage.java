package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window close listener for <code>ImageDialog.</code> When window is 
 * closing <code>onWindowClosing()</code> from <code>ImageDialog</code> 
 * is called.
 *
 */
class WindowCloseListenerImage extends WindowAdapter {
	
    /**
     * Reference to the container.
     */
    private final ImageDialog owner;

    /**
     * Creates new instance of <code>WindowCloseListenerImage</code> and 
     * sets <code>owner</code>.
     *
     * @param owner reference to the container 
     */
    WindowCloseListenerImage(ImageDialog owner) {
        super();
        
        this.owner = owner;
    }
    
    /**
     * Calls <code>onWindowClosing()</code> for the <code>owner</code>.
     *
     * @param evt window event that triggered this method
     */
    public void windowClosing(WindowEvent evt) {
        ImageDialog.accessWindowClosing(this.owner, evt);
    }
}
