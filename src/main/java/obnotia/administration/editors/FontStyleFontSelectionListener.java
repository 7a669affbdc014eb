/*
 * ListSelectionListener that passes each selection change, including ones still adjusting, to
 * FontStyleDialog.dispatchFontSelected with the dialog given to its constructor.
 */
package obnotia.administration.editors;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FontStyleFontSelectionListener implements ListSelectionListener {

    private final FontStyleDialog target;

    FontStyleFontSelectionListener(FontStyleDialog target) {
        this.target = target;
    }

    public void valueChanged(ListSelectionEvent e) {
        FontStyleDialog.dispatchFontSelected(target, e);
    }
}
