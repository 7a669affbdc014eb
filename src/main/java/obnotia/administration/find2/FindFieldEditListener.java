/*
 * Passes every ActionEvent it receives, with the dialog given at construction, to the static
 * FindReplaceDialog.relayFindFieldEdited method.
 */
package obnotia.administration.find2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindFieldEditListener implements ActionListener {
	private final FindReplaceDialog owner;

	FindFieldEditListener(FindReplaceDialog owner) {
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent evt) {
		FindReplaceDialog.relayFindFieldEdited(owner, evt);
	}
}
