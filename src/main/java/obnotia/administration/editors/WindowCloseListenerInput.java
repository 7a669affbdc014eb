package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window close listener for <code>InputDialog.</code> When 
 * window is closing <code>windowClosing()</code> from 
 * <code>InputDialog</code> is called.
 *
 */
class WindowCloseListenerInput extends WindowAdapter {
  
    /**
     * Reference to the container.
     */
    private final InputDialog owner;

    /**
     * Creates new instance of <code>WindowCloseListenerInput</code> and 
     * sets <code>owner</code>.
     *
     * @param owner reference to the container 
     */
    WindowCloseListenerInput(InputDialog owner) {
        super();
        
        this.owner = owner;
    }
    
    /**
     * Calls <code>windowClosing()</code> for the <code>owner</code>.
     *
     * @param evt window event that triggered this method
     */
    public void windowClosing(WindowEvent evt) {
        InputDialog.accessWindowClosing(this.owner, evt);
    }
}
