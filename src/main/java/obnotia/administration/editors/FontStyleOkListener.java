/*
 * ActionListener that passes each action event, unchanged, to FontStyleDialog.dispatchOkClicked
 * along with the dialog given to its constructor.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FontStyleOkListener implements ActionListener {

    private final FontStyleDialog target;

    FontStyleOkListener(FontStyleDialog target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        FontStyleDialog.dispatchOkClicked(target, e);
    }
}
