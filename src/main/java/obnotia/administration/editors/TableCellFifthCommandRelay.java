/*
 * Forwards every action event, together with the dialog given at construction, to the static
 * TableCellDialog.handleFifthAction handler.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableCellFifthCommandRelay implements ActionListener
{
TableCellFifthCommandRelay ( TableCellDialog dialog )
  {
  this.dialog = dialog ;
  }

public void actionPerformed ( ActionEvent e )
  {
  TableCellDialog.handleFifthAction ( dialog , e ) ;
  }

private final TableCellDialog dialog ;
}
