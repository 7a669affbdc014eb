/*
 * Relays each change event, together with the owning ImagePropertiesDialog, on to the static
 * ImagePropertiesDialog.dispatchSizeToggled method for that dialog instance.
 */
package obnotia.administration.editors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MenuChangeListener implements ChangeListener { 
  private final ImagePropertiesDialog owner;
  MenuChangeListener(ImagePropertiesDialog owner) { this.owner = owner; } 
  public void stateChanged(ChangeEvent e) { ImagePropertiesDialog.dispatchSizeToggled(owner, e); } 
}
