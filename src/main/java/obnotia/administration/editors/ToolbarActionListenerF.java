/*
 * Sends action events with the ImageDialog captured at construction on to
 * ImageDialog.accessOkPressed, the static handler for this source.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListenerF implements ActionListener { 
  private final ImageDialog owner;
  ToolbarActionListenerF(ImageDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { ImageDialog.accessOkPressed(owner, e); } 
}
