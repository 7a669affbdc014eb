/*
 * Forwards the cancel button's action event, with the dialog given at construction, to
 * CustomHyperlinkDialog.dispatchCancel.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HyperlinkDialogCancelListener implements ActionListener {
	
	private final CustomHyperlinkDialog dialog;
	
	HyperlinkDialogCancelListener(CustomHyperlinkDialog dialog) {
		
		this.dialog = dialog;
		
	}
	
	public void actionPerformed(ActionEvent e) {
		
		CustomHyperlinkDialog.dispatchCancel(dialog, e);
		
	}
	
}
