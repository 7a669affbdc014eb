/*
 * Relays action events to LinkPropertiesDialog.dispatchA, handing over the dialog instance
 * captured at construction together with the event.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionListenerA implements ActionListener { 
  private final LinkPropertiesDialog owner;
  EditorActionListenerA(LinkPropertiesDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { LinkPropertiesDialog.dispatchA(owner, e); } 
}
