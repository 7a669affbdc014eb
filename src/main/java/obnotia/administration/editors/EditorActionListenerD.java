/*
 * Sends each action event with its LinkPropertiesDialog instance to
 * LinkPropertiesDialog.dispatchD, the static handler for that event source.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionListenerD implements ActionListener { 
  private final LinkPropertiesDialog owner;
  EditorActionListenerD(LinkPropertiesDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { LinkPropertiesDialog.dispatchD(owner, e); } 
}
