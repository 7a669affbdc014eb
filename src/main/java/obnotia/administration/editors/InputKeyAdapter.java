/*
 * Sends key-released events to CharacterMapDialog.fireKeyPressed and key-typed events to
 * fireKeyReleased, both with the owning dialog; key presses are ignored.
 */
package obnotia.administration.editors;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class InputKeyAdapter extends KeyAdapter { 
  private final CharacterMapDialog owner;
  InputKeyAdapter(CharacterMapDialog owner) { this.owner = owner; } 
  public void keyReleased(KeyEvent e) { CharacterMapDialog.fireKeyPressed(owner, e); } 
  public void keyTyped(KeyEvent e) { CharacterMapDialog.fireKeyReleased(owner, e); } 
}
