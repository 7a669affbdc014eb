/*
 * ItemListener that hands every item state change, selected or deselected, to
 * FontStyleDialog.dispatchStrikeChanged together with its dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FontStyleStrikeListener implements ItemListener {

    private final FontStyleDialog target;

    FontStyleStrikeListener(FontStyleDialog target) {
        this.target = target;
    }

    public void itemStateChanged(ItemEvent e) {
        FontStyleDialog.dispatchStrikeChanged(target, e);
    }
}
