package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window close listener for <code>CharacterMapDialog.</code> When 
 * window is closing <code>onWindowClosing()</code> from 
 * <code>CharacterMapDialog</code> is called.
 *
 */
class WindowCloseListenerCharacterMap extends WindowAdapter {
	
    /**
     * Reference to the container.
     */
    private final CharacterMapDialog owner;

    /**
     * Creates new instance of <code>WindowCloseListenerCharacterMap</code> and 
     * sets <code>owner</code>.
     *
     * @param owner reference to the container 
     */
    WindowCloseListenerCharacterMap(CharacterMapDialog owner) {
        super();
        
        this.owner = owner;
    }
    
    /**
     * Calls <code>onWindowClosing()</code> for the <code>owner</code>.
     *
     * @param evt window event that triggered this method
     */
    public void windowClosing(WindowEvent evt) {
        CharacterMapDialog.fireWindowClosing(this.owner, evt);
    }
}
