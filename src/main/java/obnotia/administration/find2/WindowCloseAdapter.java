/*
 * Passes each window-closing event, with the dialog given at construction, to the static
 * FindReplaceDialog.relayWindowClosing method.
 */
package obnotia.administration.find2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {
	private final FindReplaceDialog owner;

	WindowCloseAdapter(FindReplaceDialog owner) {
		this.owner = owner;
	}
	public void windowClosing(WindowEvent evt) {
		FindReplaceDialog.relayWindowClosing(owner, evt);
	}
}
