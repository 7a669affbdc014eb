/*
 * Routes the action events of a FontChooserDialog. OkButton runs onOkClicked, ColorButton runs
 * chooseColor, and any other source counts as cancel and runs onCancelClicked.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FontDialogActionListener implements ActionListener {

  private final FontChooserDialog target;

  FontDialogActionListener(FontChooserDialog target) {
    this.target = target;
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == target.OkButton)
      target.onOkClicked(e);
    else if (e.getSource() == target.ColorButton)
      target.chooseColor(e);
    else
      target.onCancelClicked(e);
  }
}
