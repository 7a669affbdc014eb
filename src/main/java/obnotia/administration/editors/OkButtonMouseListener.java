/*
 * Hands each mouse press to ImagePropertiesDialog.dispatchFocusOk with the dialog given at
 * construction; other mouse events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class OkButtonMouseListener extends MouseAdapter { 
  private final ImagePropertiesDialog owner;
  OkButtonMouseListener(ImagePropertiesDialog owner) { this.owner = owner; } 
  public void mousePressed(MouseEvent e) { ImagePropertiesDialog.dispatchFocusOk(owner, e); } 
}
