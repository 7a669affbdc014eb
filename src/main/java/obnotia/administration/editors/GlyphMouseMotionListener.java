/*
 * Passes drag events, with the CharacterMapDialog it was built for, to fireMouseMoved, the handler
 * GlyphMouseListener also uses for a release.
 */
package obnotia.administration.editors;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class GlyphMouseMotionListener extends MouseMotionAdapter { 
  private final CharacterMapDialog owner;
  GlyphMouseMotionListener(CharacterMapDialog owner) { this.owner = owner; } 
  // only while a button is down: the preview shows the selected cell
  public void mouseDragged(MouseEvent e) { CharacterMapDialog.fireMouseMoved(owner, e); } 
}
