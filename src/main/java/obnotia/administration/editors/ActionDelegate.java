/*
 * Forwards every action event it receives to InputDialog's static cancel-pressed handler, passing
 * the owning dialog along with the event.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDelegate implements ActionListener {

  private final InputDialog owner;

  ActionDelegate(InputDialog owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    InputDialog.accessCancelPressed(owner, e);
  }
}
