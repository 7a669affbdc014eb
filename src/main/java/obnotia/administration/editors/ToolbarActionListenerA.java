/*
 * Passes action events and the owning ImageDialog to ImageDialog.accessBrowsePressed, so that
 * static method acts on that dialog instance.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListenerA implements ActionListener { 
  private final ImageDialog owner;
  ToolbarActionListenerA(ImageDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { ImageDialog.accessBrowsePressed(owner, e); } 
}
