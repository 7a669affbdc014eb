/*
 * Forwards every action event, together with the dialog given at construction, to the static
 * TableCellDialog.handleFourthAction handler.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableCellFourthCommandRelay implements ActionListener
{
TableCellFourthCommandRelay ( TableCellDialog dialog )
  {
  this.dialog = dialog ;
  }

public void actionPerformed ( ActionEvent e )
  {
  TableCellDialog.handleFourthAction ( dialog , e ) ;
  }

private final TableCellDialog dialog ;
}
