/*
 * Passes action events and the owning ListStyleDialog to ListStyleDialog.accessFileAction, so the
 * static method acts on that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileActionListenerC implements ActionListener { 
  private final ListStyleDialog owner;
  FileActionListenerC(ListStyleDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { ListStyleDialog.accessFileAction(owner, e); } 
}
