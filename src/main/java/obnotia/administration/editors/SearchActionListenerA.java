/*
 * Relays action events to StyleEditorDialog.handleCancel, passing along the StyleEditorDialog
 * instance this listener was created with.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SearchActionListenerA implements ActionListener { 
  private final StyleEditorDialog owner;
  SearchActionListenerA(StyleEditorDialog owner) { this.owner = owner; } 
  public void actionPerformed(ActionEvent e) { StyleEditorDialog.handleCancel(owner, e); } 
}
