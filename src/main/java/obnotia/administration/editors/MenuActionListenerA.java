/*
 * Relays action events to ImagePropertiesDialog.dispatchOk, passing the ImagePropertiesDialog
 * instance captured at construction along with the event.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuActionListenerA implements ActionListener { 
  private final ImagePropertiesDialog owner;
  MenuActionListenerA(ImagePropertiesDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { ImagePropertiesDialog.dispatchOk(owner, e); } 
}
