/*
 * Passes action events and the owning LinkPropertiesDialog to LinkPropertiesDialog.dispatchC,
 * letting the static method work on that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionListenerC implements ActionListener { 
  private final LinkPropertiesDialog owner;
  EditorActionListenerC(LinkPropertiesDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { LinkPropertiesDialog.dispatchC(owner, e); } 
}
