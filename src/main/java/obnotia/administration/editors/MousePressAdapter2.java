/*
 * Passes each mouse press it receives, together with the ImageDialog given at construction, to the
 * static ImageDialog.accessOkMousePressed accessor.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Simple MouseAdapter, transparently delegates mousePressed() event to 
 * ImageDialog.accessOkMousePressed().
 *
 */
class MousePressAdapter2 extends MouseAdapter {
	
	private final ImageDialog handler;
	
	MousePressAdapter2(ImageDialog handler) {
		this.handler = handler;
	}
	
	public void mousePressed(MouseEvent e)
	{
		ImageDialog.accessOkMousePressed(handler, e);
	}
	
}
