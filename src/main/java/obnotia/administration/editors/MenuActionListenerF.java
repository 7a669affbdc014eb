/*
 * Relays every action event, together with its ImagePropertiesDialog, on to the static
 * ImagePropertiesDialog.dispatchSizeCheckBoxAction method for that dialog instance.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuActionListenerF implements ActionListener { 
  private final ImagePropertiesDialog owner;
  MenuActionListenerF(ImagePropertiesDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { ImagePropertiesDialog.dispatchSizeCheckBoxAction(owner, e); } 
}
