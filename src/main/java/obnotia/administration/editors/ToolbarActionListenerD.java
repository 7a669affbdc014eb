/*
 * Relays every action event, together with its owning ImageDialog, on to the static
 * ImageDialog.accessHeightUnitAction method.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListenerD implements ActionListener { 
  private final ImageDialog owner;
  ToolbarActionListenerD(ImageDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { ImageDialog.accessHeightUnitAction(owner, e); } 
}
