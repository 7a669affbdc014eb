/*
 * Passes every ActionEvent it receives, with the dialog given at construction, to the static
 * FindReplaceDialog.relayReplaceAll method.
 */
package obnotia.administration.find2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReplaceAllListener implements ActionListener {
	private final FindReplaceDialog owner;

	ReplaceAllListener(FindReplaceDialog owner) {
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent evt) {
		FindReplaceDialog.relayReplaceAll(owner, evt);
	}
}
