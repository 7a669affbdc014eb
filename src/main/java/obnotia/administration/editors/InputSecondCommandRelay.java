/*
 * Forwards every action event, together with the dialog given at construction, to the static
 * InputDialog.accessOkPressed handler.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputSecondCommandRelay implements ActionListener
{
InputSecondCommandRelay ( InputDialog dialog )
  {
  this.dialog = dialog ;
  }

public void actionPerformed ( ActionEvent e )
  {
  InputDialog.accessOkPressed ( dialog , e ) ;
  }

private final InputDialog dialog ;
}
