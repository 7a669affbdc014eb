package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window close listener for <code>TableCellDialog.</code> When window 
 * is closing <code>onWindowClosing()</code> from 
 * <code>TableCellDialog</code> is called.
 *
 */
class WindowCloseListenerTableCell extends WindowAdapter {
	
    /**
     * Reference to the container.
     */
    private final TableCellDialog owner;

    /**
     * Creates new instance of <code>WindowCloseListenerTableCell</code> and 
     * sets <code>owner</code>.
     *
     * @param owner reference to the container 
     */
    WindowCloseListenerTableCell(TableCellDialog owner) {
        super();
        
        this.owner = owner;
    }
    
    /**
     * Calls <code>onWindowClosing()</code> for the <code>owner</code>.
     *
     * @param evt window event that triggered this method
     */
    public void windowClosing(WindowEvent evt) {
        TableCellDialog.onWindowClosing(this.owner, evt);
    }
}
