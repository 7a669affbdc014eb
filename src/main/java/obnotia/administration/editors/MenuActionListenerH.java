/*
 * Sends action events with the ImagePropertiesDialog captured at construction on to
 * ImagePropertiesDialog.dispatchCancel, the static handler for this event source.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuActionListenerH implements ActionListener { 
  private final ImagePropertiesDialog owner;
  MenuActionListenerH(ImagePropertiesDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { ImagePropertiesDialog.dispatchCancel(owner, e); } 
}
