/*
 * Hands each mouse press to InputDialog.accessFocusOkButton with the dialog given at construction;
 * releases and clicks fall to MouseAdapter's empty methods.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class InputMouseListener extends MouseAdapter {

  private final InputDialog owner;

  InputMouseListener(InputDialog owner) {
    this.owner = owner;
  }

  public void mousePressed(MouseEvent e) {
    InputDialog.accessFocusOkButton(owner, e);
  }
}
