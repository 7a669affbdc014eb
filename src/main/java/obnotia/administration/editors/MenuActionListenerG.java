/*
 * Passes each action event and the owning ImagePropertiesDialog to
 * ImagePropertiesDialog.dispatchHeightPercentAction, the static handler that works on that
 * instance.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuActionListenerG implements ActionListener { 
  private final ImagePropertiesDialog owner;
  MenuActionListenerG(ImagePropertiesDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { ImagePropertiesDialog.dispatchHeightPercentAction(owner, e); } 
}
