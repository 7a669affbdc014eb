/*
 * Forwards every action event, together with the dialog given at construction, to
 * BackgroundPropertiesDialog.dispatchOk, so a component can trigger that static handler.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackgroundFifthCommandRelay implements ActionListener
{
BackgroundFifthCommandRelay ( BackgroundPropertiesDialog dialog )
  {
  this.dialog = dialog ;
  }

public void actionPerformed ( ActionEvent e )
  {
  BackgroundPropertiesDialog.dispatchOk ( dialog , e ) ;
  }

private final BackgroundPropertiesDialog dialog ;
}
