/*
 * Relays every item state change, together with its owning CharacterMapDialog, to the static
 * CharacterMapDialog.fireReloadFonts method.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class InputItemListener implements ItemListener { 
  private final CharacterMapDialog owner;
  InputItemListener(CharacterMapDialog owner) { this.owner = owner; } 
  public void itemStateChanged(ItemEvent e) { CharacterMapDialog.fireReloadFonts(owner, e); } 
}
