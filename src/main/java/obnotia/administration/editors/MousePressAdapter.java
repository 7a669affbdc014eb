/*
 * Forwards each mouse press, together with the FontStyleDialog it was created with, to
 * FontStyleDialog.dispatchFocusOkButton.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MousePressAdapter extends MouseAdapter
{
	MousePressAdapter(FontStyleDialog dialog)
	{
		this.dialog = dialog;
	}
	public void mousePressed(MouseEvent e)
	{
		FontStyleDialog.dispatchFocusOkButton(dialog,e);
	}

	private final FontStyleDialog dialog;
}
