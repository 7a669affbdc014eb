/*
 * ActionListener that passes each action event, unchanged, to FontStyleDialog.dispatchSelectColor
 * along with the dialog given to its constructor.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FontStyleColorListener implements ActionListener {

    private final FontStyleDialog target;

    FontStyleColorListener(FontStyleDialog target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        FontStyleDialog.dispatchSelectColor(target, e);
    }
}
