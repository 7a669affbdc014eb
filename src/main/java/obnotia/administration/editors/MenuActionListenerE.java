/*
 * Forwards action events to ImagePropertiesDialog.dispatchVspaceFieldAction, handing over the
 * owning dialog so the static handler knows which instance to update.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuActionListenerE implements ActionListener { 
  private final ImagePropertiesDialog owner;
  MenuActionListenerE(ImagePropertiesDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { ImagePropertiesDialog.dispatchVspaceFieldAction(owner, e); } 
}
