/*
 * Passes every item state change, with its event, to onStyleCheckChanged of the FontChooserDialog
 * given at construction, and keeps no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class StyleCheckBoxListener implements ItemListener {

  private final FontChooserDialog target;

  StyleCheckBoxListener(FontChooserDialog target) {
    this.target = target;
  }

  public void itemStateChanged(ItemEvent e) {
    target.onStyleCheckChanged(e);
  }
}
