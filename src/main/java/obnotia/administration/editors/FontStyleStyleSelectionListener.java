/*
 * ListSelectionListener that passes each selection change, including ones still adjusting, to
 * FontStyleDialog.dispatchStyleSelected with the dialog given to its constructor.
 */
package obnotia.administration.editors;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FontStyleStyleSelectionListener implements ListSelectionListener {

    private final FontStyleDialog target;

    FontStyleStyleSelectionListener(FontStyleDialog target) {
        this.target = target;
    }

    public void valueChanged(ListSelectionEvent e) {
        FontStyleDialog.dispatchStyleSelected(target, e);
    }
}
