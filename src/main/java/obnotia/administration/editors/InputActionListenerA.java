/*
 * Sends each action event, with the CharacterMapDialog given at construction, on to the static
 * CharacterMapDialog.fireClose handler.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputActionListenerA implements ActionListener { 
  private final CharacterMapDialog owner;
  InputActionListenerA(CharacterMapDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { CharacterMapDialog.fireClose(owner, e); } 
}
