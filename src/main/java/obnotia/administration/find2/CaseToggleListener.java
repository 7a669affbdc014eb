/*
 * Passes every ChangeEvent it receives, with the dialog given at construction, to the static
 * FindReplaceDialog.relayCaseToggled method.
 */
package obnotia.administration.find2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CaseToggleListener implements ChangeListener {
	private final FindReplaceDialog owner;

	CaseToggleListener(FindReplaceDialog owner) {
		this.owner = owner;
	}
	public void stateChanged(ChangeEvent evt) {
		FindReplaceDialog.relayCaseToggled(owner, evt);
	}
}
