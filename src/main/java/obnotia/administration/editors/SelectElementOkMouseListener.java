/*
 * Hands each mouse press to SelectElementDialog.accessFocusOkButton with the dialog given at
 * construction; other mouse events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SelectElementOkMouseListener extends MouseAdapter {
    private final SelectElementDialog owner;

    SelectElementOkMouseListener(SelectElementDialog o) {
        owner = o;
    }

    public void mousePressed(MouseEvent e) {
        SelectElementDialog.accessFocusOkButton(owner, e);
    }
}
