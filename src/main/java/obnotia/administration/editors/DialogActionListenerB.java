/*
 * Sends every action event it gets, together with its owning UrlChooserDialog, on to the static
 * UrlChooserDialog.fireCancelClose handler.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionListenerB implements ActionListener { 
  private final UrlChooserDialog owner;
  DialogActionListenerB(UrlChooserDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { UrlChooserDialog.fireCancelClose(owner, e); } 
}
