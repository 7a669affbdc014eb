/*
 * Sends each action event, with the ImagePropertiesDialog given at construction, on to the static
 * ImagePropertiesDialog.dispatchLinkBrowse handler method.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuActionListenerD implements ActionListener { 
  private final ImagePropertiesDialog owner;
  MenuActionListenerD(ImagePropertiesDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { ImagePropertiesDialog.dispatchLinkBrowse(owner, e); } 
}
