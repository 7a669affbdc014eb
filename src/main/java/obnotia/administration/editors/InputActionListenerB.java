/*
 * Forwards action events to CharacterMapDialog.fireInsert, handing over the owning dialog so the
 * static method knows which instance to use.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputActionListenerB implements ActionListener { 
  private final CharacterMapDialog owner;
  InputActionListenerB(CharacterMapDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { CharacterMapDialog.fireInsert(owner, e); } 
}
