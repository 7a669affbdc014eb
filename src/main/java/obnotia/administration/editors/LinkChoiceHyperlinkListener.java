/*
 * Passes every hyperlink event, whatever its type, to LinkChoiceDialog.dispatchHyperlink with the
 * owning dialog; no filtering happens in this listener.
 */
package obnotia.administration.editors;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class LinkChoiceHyperlinkListener implements HyperlinkListener {
    private final LinkChoiceDialog owner;

    LinkChoiceHyperlinkListener(LinkChoiceDialog o) {
        owner = o;
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        LinkChoiceDialog.dispatchHyperlink(owner, e);
    }
}
