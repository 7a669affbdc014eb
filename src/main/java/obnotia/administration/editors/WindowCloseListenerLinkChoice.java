package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window close listener for <code>LinkChoiceDialog.</code> When window 
 * is closing <code>onWindowClosing()</code> from <code>LinkChoiceDialog</code> 
 * is called.
 *  
 */
class WindowCloseListenerLinkChoice extends WindowAdapter {
    
    /**
     * Reference to the container.
     */
    private final LinkChoiceDialog owner;
    
    /**
     * Creates new instance of <code>WindowCloseListenerLinkChoice</code> and 
     * sets <code>owner</code>.
     *  
     * @param owner reference to the container 
     */
    WindowCloseListenerLinkChoice(LinkChoiceDialog owner) {
        super();
        
        this.owner = owner;
    }
    
    /**
     * Calls <code>onWindowClosing()</code> for the <code>owner</code>.
     *  
     * @param evt window event that triggered this method
     */
    public void windowClosing(WindowEvent evt) {
        LinkChoiceDialog.onWindowClosing(this.owner, evt);
    }
}
