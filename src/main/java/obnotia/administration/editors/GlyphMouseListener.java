/*
 * Forwards presses, releases, entries and clicks on the component it is added to, with the
 * CharacterMapDialog it was built for, to the dialog's static handlers. A release uses the same
 * handler as a drag, and exits do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GlyphMouseListener extends MouseAdapter { 
  private final CharacterMapDialog owner;
  GlyphMouseListener(CharacterMapDialog owner) { this.owner = owner; } 
  public void mousePressed(MouseEvent e) { CharacterMapDialog.fireMousePressed(owner, e); } 
  // the press has selected the cell: show it and keep its code for Insert
  public void mouseReleased(MouseEvent e) { CharacterMapDialog.fireMouseMoved(owner, e); } 
  public void mouseEntered(MouseEvent e) { CharacterMapDialog.fireMouseEntered(owner, e); } 
  public void mouseClicked(MouseEvent e) { CharacterMapDialog.fireMouseClicked(owner, e); } 
}
