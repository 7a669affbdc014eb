/*
 * Forwards every Swing change event, together with the dialog given at construction, to
 * BackgroundPropertiesDialog.dispatchBorderCheck, the static handler for that state change.
 */
package obnotia.administration.editors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class BackgroundStateRelay implements ChangeListener
{
BackgroundStateRelay ( BackgroundPropertiesDialog dialog )
  {
  this.dialog = dialog ;
  }

public void stateChanged ( ChangeEvent e )
  {
  BackgroundPropertiesDialog.dispatchBorderCheck ( dialog , e ) ;
  }

private final BackgroundPropertiesDialog dialog  ;
}
