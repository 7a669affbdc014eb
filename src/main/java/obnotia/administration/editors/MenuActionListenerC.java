/*
 * Passes action events and the owning ImagePropertiesDialog to
 * ImagePropertiesDialog.dispatchSrcBrowse, so that static method can act on that instance.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuActionListenerC implements ActionListener { 
  private final ImagePropertiesDialog owner;
  MenuActionListenerC(ImagePropertiesDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { ImagePropertiesDialog.dispatchSrcBrowse(owner, e); } 
}
