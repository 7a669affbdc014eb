/*
 * Sends each action event, with the ImageDialog given at construction, on to the static
 * ImageDialog.accessConstrainAction handler.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListenerB implements ActionListener { 
  private final ImageDialog owner;
  ToolbarActionListenerB(ImageDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { ImageDialog.accessConstrainAction(owner, e); } 
}
