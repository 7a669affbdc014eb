/*
 * Forwards every action event, together with the dialog given at construction, to the static
 * TableCellDialog.handleSeventhAction handler.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableCellSeventhCommandRelay implements ActionListener
{
TableCellSeventhCommandRelay ( TableCellDialog dialog )
  {
  this.dialog = dialog ;
  }

public void actionPerformed ( ActionEvent e )
  {
  TableCellDialog.handleSeventhAction ( dialog , e ) ;
  }

private final TableCellDialog dialog ;
}
