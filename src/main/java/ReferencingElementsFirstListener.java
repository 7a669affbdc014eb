/*
 * Forwards each action event, with the ReferencingDocumentElements instance given at construction,
 * to its static dispatchAttach.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReferencingElementsFirstListener implements ActionListener {
	
	private final ReferencingDocumentElements d;
	
	ReferencingElementsFirstListener(ReferencingDocumentElements d) {
		
		this.d = d;
		
	}
	
	public void actionPerformed(ActionEvent evt) {
		
		ReferencingDocumentElements.dispatchAttach(d, evt);
		
	}
	
}
