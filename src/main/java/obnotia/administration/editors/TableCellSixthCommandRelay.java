/*
 * Forwards every action event, together with the dialog given at construction, to the static
 * TableCellDialog.handleSixthAction handler.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableCellSixthCommandRelay implements ActionListener
{
TableCellSixthCommandRelay ( TableCellDialog dialog )
  {
  this.dialog = dialog ;
  }

public void actionPerformed ( ActionEvent e )
  {
  TableCellDialog.handleSixthAction ( dialog , e ) ;
  }

private final TableCellDialog dialog ;
}
