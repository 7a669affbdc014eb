/*
 * Relays each action event, with the dialog it was built for, to UrlChooserDialog.fireCancel, so
 * the handler there can act on that instance.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionListenerA implements ActionListener { 
  private final UrlChooserDialog owner;
  DialogActionListenerA(UrlChooserDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { UrlChooserDialog.fireCancel(owner, e); } 
}
