/*
 * Forwards every action event, together with the dialog given at construction, to the static
 * InputDialog.accessTypeChanged handler.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputFirstCommandRelay implements ActionListener
{
InputFirstCommandRelay ( InputDialog dialog )
  {
  this.dialog = dialog ;
  }

public void actionPerformed ( ActionEvent e )
  {
  InputDialog.accessTypeChanged ( dialog , e ) ;
  }

private final InputDialog dialog ;
}
