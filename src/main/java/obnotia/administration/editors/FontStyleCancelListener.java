/*
 * ActionListener that passes each action event, unchanged, to
 * FontStyleDialog.dispatchCancelClicked along with the dialog given to its constructor.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FontStyleCancelListener implements ActionListener {

    private final FontStyleDialog target;

    FontStyleCancelListener(FontStyleDialog target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        FontStyleDialog.dispatchCancelClicked(target, e);
    }
}
