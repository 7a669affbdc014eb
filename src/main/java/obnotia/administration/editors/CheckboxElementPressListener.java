/*
 * On each mouse press, calls CheckboxElementDialog.dispatchFocusOkButton with the owning dialog;
 * other mouse events keep MouseAdapter's empty default handlers.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CheckboxElementPressListener extends MouseAdapter {
    private final CheckboxElementDialog owner;

    CheckboxElementPressListener(CheckboxElementDialog o) {
        owner = o;
    }

    public void mousePressed(MouseEvent e) {
        CheckboxElementDialog.dispatchFocusOkButton(owner, e);
    }
}
