/*
 * Sends mouse presses to InputElementDialog.dispatchFocusOkButton and mouse releases to
 * dispatchOkMouseExited, each with the owning dialog; all other mouse events are ignored.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseHandlerAdapter extends MouseAdapter { 
  private final InputElementDialog owner;
  MouseHandlerAdapter(InputElementDialog owner) { this.owner = owner; } 
  public void mousePressed(MouseEvent e) { InputElementDialog.dispatchFocusOkButton(owner, e); } 
  public void mouseReleased(MouseEvent e) { InputElementDialog.dispatchOkMouseExited(owner, e); } 
}
