/*
 * Forwards every action event, together with the dialog given at construction, to the static
 * TableCellDialog.handleFirstAction handler.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableCellFirstCommandRelay implements ActionListener
{
TableCellFirstCommandRelay ( TableCellDialog dialog )
  {
  this.dialog = dialog ;
  }

public void actionPerformed ( ActionEvent e )
  {
  TableCellDialog.handleFirstAction ( dialog , e ) ;
  }

private final TableCellDialog dialog ;
}
