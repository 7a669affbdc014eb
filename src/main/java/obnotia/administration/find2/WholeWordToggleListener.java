/*
 * Passes every ChangeEvent it receives, with the dialog given at construction, to the static
 * FindReplaceDialog.relayWholeWordToggled method.
 */
package obnotia.administration.find2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class WholeWordToggleListener implements ChangeListener {
	private final FindReplaceDialog owner;

	WholeWordToggleListener(FindReplaceDialog owner) {
		this.owner = owner;
	}
	public void stateChanged(ChangeEvent evt) {
		FindReplaceDialog.relayWholeWordToggled(owner, evt);
	}
}
