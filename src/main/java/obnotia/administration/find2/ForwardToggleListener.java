/*
 * Passes every ChangeEvent it receives, with the dialog given at construction, to the static
 * FindReplaceDialog.relayForwardToggled method.
 */
package obnotia.administration.find2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ForwardToggleListener implements ChangeListener {
	private final FindReplaceDialog owner;

	ForwardToggleListener(FindReplaceDialog owner) {
		this.owner = owner;
	}
	public void stateChanged(ChangeEvent evt) {
		FindReplaceDialog.relayForwardToggled(owner, evt);
	}
}
