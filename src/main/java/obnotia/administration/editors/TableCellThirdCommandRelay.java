/*
 * Forwards every action event, together with the dialog given at construction, to the static
 * TableCellDialog.handleThirdAction handler.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableCellThirdCommandRelay implements ActionListener
{
TableCellThirdCommandRelay ( TableCellDialog dialog )
  {
  this.dialog = dialog ;
  }

public void actionPerformed ( ActionEvent e )
  {
  TableCellDialog.handleThirdAction ( dialog , e ) ;
  }

private final TableCellDialog dialog ;
}
