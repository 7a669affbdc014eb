/*
 * ItemListener that hands every item state change, selected or deselected, to
 * FontStyleDialog.dispatchUnderlineChanged together with its dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FontStyleUnderlineListener implements ItemListener {

    private final FontStyleDialog target;

    FontStyleUnderlineListener(FontStyleDialog target) {
        this.target = target;
    }

    public void itemStateChanged(ItemEvent e) {
        FontStyleDialog.dispatchUnderlineChanged(target, e);
    }
}
