/*
 * Routes the list selection events of a FontChooserDialog: changes in familyList run
 * onFamilySelected, and changes in any other list run onSizeSelected.
 */
package obnotia.administration.editors;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FontListSelectionListener implements ListSelectionListener {

  private final FontChooserDialog target;

  FontListSelectionListener(FontChooserDialog target) {
    this.target = target;
  }

  public void valueChanged(ListSelectionEvent e) {
    if (e.getSource() == target.familyList)
      target.onFamilySelected(e);
    else
      target.onSizeSelected(e);
  }
}
