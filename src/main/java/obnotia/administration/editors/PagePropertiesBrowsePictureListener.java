/*
 * Forwards each action event to PagePropertiesDialog.forwardBrowsePictureSrc with the dialog
 * captured at construction, so that static method acts on the right instance.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PagePropertiesBrowsePictureListener implements ActionListener {
    private final PagePropertiesDialog owner;

    PagePropertiesBrowsePictureListener(PagePropertiesDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent e) {
        PagePropertiesDialog.forwardBrowsePictureSrc(owner, e);
    }
}
