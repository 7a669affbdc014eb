/*
 * Relays action events to ListStyleDialog.accessCancel, passing along the ListStyleDialog instance
 * this listener was created with.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileActionListenerA implements ActionListener { 
  private final ListStyleDialog owner;
  FileActionListenerA(ListStyleDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { ListStyleDialog.accessCancel(owner, e); } 
}
