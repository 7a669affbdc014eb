/*
 * Forwards each action event, together with its owning ListStyleDialog, on to the static
 * ListStyleDialog.accessOk method.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileActionListenerB implements ActionListener { 
  private final ListStyleDialog owner;
  FileActionListenerB(ListStyleDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { ListStyleDialog.accessOk(owner, e); } 
}
