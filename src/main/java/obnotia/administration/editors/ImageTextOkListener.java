/*
 * ActionListener that passes each action event, unchanged, to ImageTextDialog.dispatchOkClicked
 * along with the dialog given to its constructor.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImageTextOkListener implements ActionListener {

    private final ImageTextDialog target;

    ImageTextOkListener(ImageTextDialog target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        ImageTextDialog.dispatchOkClicked(target, e);
    }
}
