/*
 * Forwards every action event, together with the dialog given at construction, to the static
 * TextAreaDialog.accessCancelPressed handler.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextAreaSecondCommandRelay implements ActionListener
{
TextAreaSecondCommandRelay ( TextAreaDialog dialog )
  {
  this.dialog = dialog ;
  }

public void actionPerformed ( ActionEvent e )
  {
  TextAreaDialog.accessCancelPressed ( dialog , e ) ;
  }

private final TextAreaDialog dialog ;
}
