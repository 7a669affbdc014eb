/*
 * Passes each action event, along with the UrlChooserDialog given at construction, to the static
 * UrlChooserDialog.fireConfirm method.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionListenerD implements ActionListener { 
  private final UrlChooserDialog owner;
  DialogActionListenerD(UrlChooserDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { UrlChooserDialog.fireConfirm(owner, e); } 
}
