import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window closing listener that passes the closing event to 
 * {@code HtmlEditorFrame}.
 *  
 */
class WindowCloseListenerDemo extends WindowAdapter {
    
    /**
     * Reference to the demo that receives the closing event.
     */
    private final HtmlEditorFrame owner;
    
    /**
     * Creates a new window closing listener for the given demo.
     *  
     * @param owner demo that receives the closing event
     */
    WindowCloseListenerDemo(HtmlEditorFrame owner) {
        super();
        
        this.owner = owner;
    }
    
    /**
     * Handler of top level window closing. 
     * 
     * @param evt window closing <code>WindowEvent</code>
     */
    public void windowClosing(WindowEvent evt) {
        HtmlEditorFrame.handleWindowClosing(this.owner, evt);
    }
}
