package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window closing listener that passes the closing event to 
 * {@code HTMLEditorCustomizationDemo}.
 *  
 */
class WindowCloseListenerDemo extends WindowAdapter {
    
    /**
     * Reference to the demo that receives the closing event.
     */
    private final HTMLEditorCustomizationDemo owner;
    
    /**
     * Creates a new window closing listener for the given demo.
     *  
     * @param owner demo that receives the closing event
     */
    WindowCloseListenerDemo(HTMLEditorCustomizationDemo owner) {
        super();
        
        this.owner = owner;
    }
    
    /**
     * Handler of top level window closing. 
     * 
     * @param evt window closing <code>WindowEvent</code>
     */
    public void windowClosing(WindowEvent evt) {
        HTMLEditorCustomizationDemo.onWindowClosing(this.owner, evt);
    }
}
