/*
 * Passes every ActionEvent it receives, with the dialog given at construction, to the static
 * FindReplaceDialog.relayFindRequested method.
 */
package obnotia.administration.find2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindRequestedListener implements ActionListener {
	private final FindReplaceDialog owner;

	FindRequestedListener(FindReplaceDialog owner) {
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent evt) {
		FindReplaceDialog.relayFindRequested(owner, evt);
	}
}
