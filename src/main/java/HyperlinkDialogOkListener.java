/*
 * Forwards the OK button's action event, with the dialog given at construction, to
 * CustomHyperlinkDialog.dispatchOk.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HyperlinkDialogOkListener implements ActionListener {
	
	private final CustomHyperlinkDialog dialog;
	
	HyperlinkDialogOkListener(CustomHyperlinkDialog dialog) {
		
		this.dialog = dialog;
		
	}
	
	public void actionPerformed(ActionEvent e) {
		
		CustomHyperlinkDialog.dispatchOk(dialog, e);
		
	}
	
}
