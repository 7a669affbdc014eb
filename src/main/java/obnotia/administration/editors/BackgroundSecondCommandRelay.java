/*
 * Forwards every action event, together with the dialog given at construction, to
 * BackgroundPropertiesDialog.dispatchPickBorderColor, so a component can trigger that static
 * handler.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackgroundSecondCommandRelay implements ActionListener
{
BackgroundSecondCommandRelay ( BackgroundPropertiesDialog dialog )
  {
  this.dialog = dialog ;
  }

public void actionPerformed ( ActionEvent e )
  {
  BackgroundPropertiesDialog.dispatchPickBorderColor ( dialog , e ) ;
  }

private final BackgroundPropertiesDialog dialog ;
}
