/*
 * Forwards every action event, together with the dialog given at construction, to
 * BackgroundPropertiesDialog.dispatchBrowse, so a component can trigger that static handler.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackgroundThirdCommandRelay implements ActionListener
{
BackgroundThirdCommandRelay ( BackgroundPropertiesDialog dialog )
  {
  this.dialog = dialog ;
  }

public void actionPerformed ( ActionEvent e )
  {
  BackgroundPropertiesDialog.dispatchBrowse ( dialog , e ) ;
  }

private final BackgroundPropertiesDialog dialog ;
}
