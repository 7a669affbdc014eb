/*
 * Passes every ActionEvent it receives, with the dialog given at construction, to the static
 * FindReplaceDialog.relayCancel method.
 */
package obnotia.administration.find2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
	private final FindReplaceDialog owner;

	CancelListener(FindReplaceDialog owner) {
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent evt) {
		FindReplaceDialog.relayCancel(owner, evt);
	}
}
