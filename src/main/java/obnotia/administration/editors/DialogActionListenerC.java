/*
 * Forwards action events to UrlChooserDialog.fireOk, passing the owning dialog so one static
 * handler can serve any dialog instance.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionListenerC implements ActionListener { 
  private final UrlChooserDialog owner;
  DialogActionListenerC(UrlChooserDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { UrlChooserDialog.fireOk(owner, e); } 
}
