/*
 * Forwards action events to ImageDialog.accessVSpaceAction, handing over the owning dialog so the
 * static handler knows which instance to use.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListenerC implements ActionListener { 
  private final ImageDialog owner;
  ToolbarActionListenerC(ImageDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { ImageDialog.accessVSpaceAction(owner, e); } 
}
