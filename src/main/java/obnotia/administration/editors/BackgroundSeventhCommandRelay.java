/*
 * Forwards every action event, together with the dialog given at construction, to
 * BackgroundPropertiesDialog.dispatchClearBackground, so a component can trigger that static
 * handler.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackgroundSeventhCommandRelay implements ActionListener
{
BackgroundSeventhCommandRelay ( BackgroundPropertiesDialog dialog )
  {
  this.dialog = dialog ;
  }

public void actionPerformed ( ActionEvent e )
  {
  BackgroundPropertiesDialog.dispatchClearBackground ( dialog , e ) ;
  }

private final BackgroundPropertiesDialog dialog ;
}
