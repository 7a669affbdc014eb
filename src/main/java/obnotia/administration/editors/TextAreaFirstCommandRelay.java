/*
 * Forwards every action event, together with the dialog given at construction, to the static
 * TextAreaDialog.accessOkPressed handler.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextAreaFirstCommandRelay implements ActionListener
{
TextAreaFirstCommandRelay ( TextAreaDialog dialog )
  {
  this.dialog = dialog ;
  }

public void actionPerformed ( ActionEvent e )
  {
  TextAreaDialog.accessOkPressed ( dialog , e ) ;
  }

private final TextAreaDialog dialog ;
}
