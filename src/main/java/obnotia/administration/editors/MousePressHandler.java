package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MousePressHandler extends MouseAdapter
{
MousePressHandler ( CanvasController controller )
  {
  this.controller = controller ;
  }

public void mousePressed ( MouseEvent e )
  {
  CanvasController.handleMousePress ( controller , e ) ;
  }

private final CanvasController controller ;
}
