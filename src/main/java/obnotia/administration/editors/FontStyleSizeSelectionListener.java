/*
 * ListSelectionListener that passes each selection change, including ones still adjusting, to
 * FontStyleDialog.dispatchSizeSelected with the dialog given to its constructor.
 */
package obnotia.administration.editors;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FontStyleSizeSelectionListener implements ListSelectionListener {

    private final FontStyleDialog target;

    FontStyleSizeSelectionListener(FontStyleDialog target) {
        this.target = target;
    }

    public void valueChanged(ListSelectionEvent e) {
        FontStyleDialog.dispatchSizeSelected(target, e);
    }
}
