/*
 * ItemListener that hands every item state change, selected or deselected, to
 * FontStyleDialog.dispatchSuperscriptChanged together with its dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FontStyleSuperscriptListener implements ItemListener {

    private final FontStyleDialog target;

    FontStyleSuperscriptListener(FontStyleDialog target) {
        this.target = target;
    }

    public void itemStateChanged(ItemEvent e) {
        FontStyleDialog.dispatchSuperscriptChanged(target, e);
    }
}
