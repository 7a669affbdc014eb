/*
 * Hands each mouse press to InputTagDialog.dispatchRequestOkFocus with the dialog given at
 * construction; other mouse events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class OkButtonFocusListener extends MouseAdapter {
    private final InputTagDialog owner;

    OkButtonFocusListener(InputTagDialog o) {
        owner = o;
    }

    public void mousePressed(MouseEvent e) {
        InputTagDialog.dispatchRequestOkFocus(owner, e);
    }
}
