/*
 * Forwards every action event, together with the dialog given at construction, to the static
 * TableCellDialog.handleSecondAction handler.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableCellSecondCommandRelay implements ActionListener
{
TableCellSecondCommandRelay ( TableCellDialog dialog )
  {
  this.dialog = dialog ;
  }

public void actionPerformed ( ActionEvent e )
  {
  TableCellDialog.handleSecondAction ( dialog , e ) ;
  }

private final TableCellDialog dialog ;
}
