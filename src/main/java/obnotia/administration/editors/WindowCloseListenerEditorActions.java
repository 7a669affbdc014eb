package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window closing listener for <code>EditorActions</code>. When the 
 * window is closing <code>onWindowClosing()</code> from 
 * <code>EditorActions</code> is called.
 *  
 */
class WindowCloseListenerEditorActions extends WindowAdapter   {
    
    /**
     * Reference to the editor actions container.
     */
    private final EditorActions owner;
    
    /**
     * Creates new instance of <code>WindowCloseListenerEditorActions</code> and 
     * sets container.
     *
     * @param owner reference to the container 
     */
    WindowCloseListenerEditorActions(EditorActions owner) {
        super();
        
        this.owner = owner;
    }
    
    /**
     * Executes <code>onWindowClosing()</code> for the container.
     *
     * @param evt window closing event
     */
    public void windowClosing(WindowEvent evt) {
        EditorActions.handleWindowClosing(this.owner, evt);
    }
}
