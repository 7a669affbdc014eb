/*
 * Forwards each action event, with the ReferencingDocumentElements instance given at construction,
 * to its static dispatchTag.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReferencingElementsSecondListener implements ActionListener {
	
	private final ReferencingDocumentElements d;
	
	ReferencingElementsSecondListener(ReferencingDocumentElements d) {
		
		this.d = d;
		
	}
	
	public void actionPerformed(ActionEvent evt) {
		
		ReferencingDocumentElements.dispatchTag(d, evt);
		
	}
	
}
