/*
 * ActionListener that passes each action event, unchanged, to
 * ImageTextDialog.dispatchCancelClicked along with the dialog given to its constructor.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImageTextCancelListener implements ActionListener {

    private final ImageTextDialog target;

    ImageTextCancelListener(ImageTextDialog target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        ImageTextDialog.dispatchCancelClicked(target, e);
    }
}
