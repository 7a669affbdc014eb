/*
 * Forwards every Swing change event, together with the dialog given at construction, to the static
 * TableCellDialog.handleStateChange handler.
 */
package obnotia.administration.editors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TableCellStateRelay implements ChangeListener
{
TableCellStateRelay ( TableCellDialog dialog )
  {
  this.dialog = dialog ;
  }

public void stateChanged ( ChangeEvent e )
  {
  TableCellDialog.handleStateChange ( dialog , e ) ;
  }

private final TableCellDialog dialog  ;
}
