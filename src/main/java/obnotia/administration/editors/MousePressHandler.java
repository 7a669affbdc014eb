/*
 * Passes each mouse press, together with the editor given at construction, to the static
 * HTMLEditor.handleMousePress method.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MousePressHandler extends MouseAdapter
{
MousePressHandler ( HTMLEditor controller )
  {
  this.controller = controller ;
  }

public void mousePressed ( MouseEvent e )
  {
  HTMLEditor.handleMousePress ( controller , e ) ;
  }

private final HTMLEditor controller ;
}
