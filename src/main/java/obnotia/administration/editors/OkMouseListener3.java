/*
 * Routes presses to BackgroundPropertiesDialog.dispatchFocusOk and releases to
 * dispatchIgnoreMouse, both with the dialog given at construction; clicks, enters and exits do
 * nothing.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class OkMouseListener3 extends MouseAdapter
{
OkMouseListener3 ( BackgroundPropertiesDialog dialog )
  {
  this.dialog = dialog ;
  }

public void mousePressed ( MouseEvent e )
  {
  BackgroundPropertiesDialog.dispatchFocusOk ( dialog , e ) ;
  }

public void mouseReleased ( MouseEvent e )
  {
  BackgroundPropertiesDialog.dispatchIgnoreMouse ( dialog , e ) ;
  }

/**
 * Set once in the constructor; both handlers pass it back to the static dispatch methods.
 */
private final BackgroundPropertiesDialog dialog ;
}
