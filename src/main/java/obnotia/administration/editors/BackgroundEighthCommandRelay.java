/*
 * Forwards every action event, together with the dialog given at construction, to
 * BackgroundPropertiesDialog.dispatchClearBorder, so a component can trigger that static handler.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackgroundEighthCommandRelay implements ActionListener
{
BackgroundEighthCommandRelay ( BackgroundPropertiesDialog dialog )
  {
  this.dialog = dialog ;
  }

public void actionPerformed ( ActionEvent e )
  {
  BackgroundPropertiesDialog.dispatchClearBorder ( dialog , e ) ;
  }

private final BackgroundPropertiesDialog dialog ;
}
