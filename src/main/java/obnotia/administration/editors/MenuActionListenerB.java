/*
 * Forwards each action event, plus its owning ImagePropertiesDialog, on to the static
 * ImagePropertiesDialog.dispatchLinkFieldAction handler method.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuActionListenerB implements ActionListener { 
  private final ImagePropertiesDialog owner;
  MenuActionListenerB(ImagePropertiesDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { ImagePropertiesDialog.dispatchLinkFieldAction(owner, e); } 
}
