/*
 * Passes every ActionEvent it receives, with the dialog given at construction, to the static
 * FindReplaceDialog.relayFindNext method.
 */
package obnotia.administration.find2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindNextListener implements ActionListener {
	private final FindReplaceDialog owner;

	FindNextListener(FindReplaceDialog owner) {
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent evt) {
		FindReplaceDialog.relayFindNext(owner, evt);
	}
}
