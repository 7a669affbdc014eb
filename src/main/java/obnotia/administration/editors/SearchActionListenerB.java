/*
 * Forwards each action event, together with its owning StyleEditorDialog, on to the static
 * StyleEditorDialog.handleOk handler method.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SearchActionListenerB implements ActionListener { 
  private final StyleEditorDialog owner;
  SearchActionListenerB(StyleEditorDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { StyleEditorDialog.handleOk(owner, e); } 
}
