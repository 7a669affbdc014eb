/*
 * Hands each windowClosing event, with the CustomHyperlinkDialog it was built for, to the static
 * CustomHyperlinkDialog.dispatchWindowClose; other window events do nothing.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HyperlinkDialogCloseListener extends WindowAdapter {
	
	private final CustomHyperlinkDialog dialog;
	
	HyperlinkDialogCloseListener(CustomHyperlinkDialog dialog) {
		
		this.dialog = dialog;
		
	}
	
	public void windowClosing(WindowEvent e) {
		
		CustomHyperlinkDialog.dispatchWindowClose(dialog, e);
		
	}
	
}
