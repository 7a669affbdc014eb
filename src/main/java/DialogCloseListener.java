/*
 * Hands each windowClosing event, with the HtmlEditorTestFrame it was built for, to the static
 * HtmlEditorTestFrame.handleWindowClosing; other window events do nothing.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window closing listener that passes the closing event to
 * {@code HtmlEditorTestFrame}.
 */
class DialogCloseListener extends WindowAdapter {

    private final HtmlEditorTestFrame owner;

    DialogCloseListener(HtmlEditorTestFrame owner) {
        this.owner = owner;
    }

    public void windowClosing(WindowEvent evt) {
        HtmlEditorTestFrame.handleWindowClosing(this.owner, evt);
    }
}
