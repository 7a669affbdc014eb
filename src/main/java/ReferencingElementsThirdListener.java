/*
 * Forwards each action event, with the ReferencingDocumentElements instance given at construction,
 * to its static dispatchId.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReferencingElementsThirdListener implements ActionListener {
	
	private final ReferencingDocumentElements d;
	
	ReferencingElementsThirdListener(ReferencingDocumentElements d) {
		
		this.d = d;
		
	}
	
	public void actionPerformed(ActionEvent evt) {
		
		ReferencingDocumentElements.dispatchId(d, evt);
		
	}
	
}
