/*
 * ItemListener that hands every item state change, selected or deselected, to
 * FontStyleDialog.dispatchSubscriptChanged together with its dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FontStyleSubscriptListener implements ItemListener {

    private final FontStyleDialog target;

    FontStyleSubscriptListener(FontStyleDialog target) {
        this.target = target;
    }

    public void itemStateChanged(ItemEvent e) {
        FontStyleDialog.dispatchSubscriptChanged(target, e);
    }
}
