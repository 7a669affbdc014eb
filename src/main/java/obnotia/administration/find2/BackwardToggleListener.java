/*
 * Passes every ChangeEvent it receives, with the dialog given at construction, to the static
 * FindReplaceDialog.relayBackwardToggled method.
 */
package obnotia.administration.find2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class BackwardToggleListener implements ChangeListener {
	private final FindReplaceDialog owner;

	BackwardToggleListener(FindReplaceDialog owner) {
		this.owner = owner;
	}
	public void stateChanged(ChangeEvent evt) {
		FindReplaceDialog.relayBackwardToggled(owner, evt);
	}
}
