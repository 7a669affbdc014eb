/*
 * Forwards each action event, plus the LinkPropertiesDialog it was created for, to the static
 * LinkPropertiesDialog.dispatchB handler.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionListenerB implements ActionListener { 
  private final LinkPropertiesDialog owner;
  EditorActionListenerB(LinkPropertiesDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { LinkPropertiesDialog.dispatchB(owner, e); } 
}
