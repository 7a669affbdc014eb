/*
 * Relays each change event, together with the owning ImageDialog, on to the static
 * ImageDialog.accessConstrainChanged method.
 */
package obnotia.administration.editors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ToolbarChangeListener implements ChangeListener { 
  private final ImageDialog owner;
  ToolbarChangeListener(ImageDialog owner) { this.owner = owner; } 
  public void stateChanged(ChangeEvent e) { ImageDialog.accessConstrainChanged(owner, e); } 
}
