package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * This listener forwards mouse presses to the enclosing dialog.
 *
 */
class PressForwardingListener extends MouseAdapter
{

  private final LinkPropertiesDialog context;

  PressForwardingListener(LinkPropertiesDialog context)
  {
    this.context = context;
  }

  @Override public void mousePressed(MouseEvent e)
  {
    LinkPropertiesDialog.focusOkButton(context, e);
  }
}
