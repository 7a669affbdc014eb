/*
 * Hands each mouse press to TextAreaDialog.accessFocusOkButton with the dialog given at
 * construction; other mouse events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TextAreaMouseListener extends MouseAdapter
{
TextAreaMouseListener ( TextAreaDialog dialog )
  {
  this.dialog = dialog ;
  }

public void mousePressed ( MouseEvent e )
  {
  TextAreaDialog.accessFocusOkButton ( dialog , e ) ;
  }

private final TextAreaDialog dialog ;
}
