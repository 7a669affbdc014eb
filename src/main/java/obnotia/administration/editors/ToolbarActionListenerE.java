/*
 * Passes each action event and the owning ImageDialog to ImageDialog.accessCancelPressed, the
 * static handler for that dialog instance.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListenerE implements ActionListener { 
  private final ImageDialog owner;
  ToolbarActionListenerE(ImageDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { ImageDialog.accessCancelPressed(owner, e); } 
}
