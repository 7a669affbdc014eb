/*
 * Forwards each action event, with the ReferencingDocumentElements instance given at construction,
 * to its static dispatchForm.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReferencingElementsFourthListener implements ActionListener {
	
	private final ReferencingDocumentElements d;
	
	ReferencingElementsFourthListener(ReferencingDocumentElements d) {
		
		this.d = d;
		
	}
	
	public void actionPerformed(ActionEvent evt) {
		
		ReferencingDocumentElements.dispatchForm(d, evt);
		
	}
	
}
