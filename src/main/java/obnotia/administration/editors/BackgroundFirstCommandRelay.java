/*
 * Forwards every action event, together with the dialog given at construction, to
 * BackgroundPropertiesDialog.dispatchDoNothing, so a component can trigger that static handler.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackgroundFirstCommandRelay implements ActionListener
{
BackgroundFirstCommandRelay ( BackgroundPropertiesDialog dialog )
  {
  this.dialog = dialog ;
  }

public void actionPerformed ( ActionEvent e )
  {
  BackgroundPropertiesDialog.dispatchDoNothing ( dialog , e ) ;
  }

private final BackgroundPropertiesDialog dialog ;
}
