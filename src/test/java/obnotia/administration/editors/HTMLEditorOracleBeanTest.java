/*
 * Puts HTMLEditorOracleBean inside an Oracle Forms VBean that records every CustomEvent it is
 * given. Editor activity reaches the VBean only after dispatching is switched on, and each event
 * names the bean as its source. Content calls made on the bean reach the wrapped editor.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import oracle.forms.ui.CustomEvent;
import oracle.forms.ui.VBean;

import org.junit.Test;

public class HTMLEditorOracleBeanTest {

    // the form's side: collects the custom events the bean hands it
    static class FormsBean extends VBean {
        Vector events = new Vector();

        public void dispatchCustomEvent(CustomEvent event) {
            events.addElement(event);
        }
    }

    @Test
    public void editorEventsReachTheVBean() throws Exception {
        FormsBean forms = new FormsBean();
        HTMLEditorOracleBean bean = new HTMLEditorOracleBean();
        forms.add(bean);
        bean.setContent("<p>Hello</p>");
        bean.insertPlainText("x");
        // With dispatching off, edits send nothing to the VBean.
        assertEquals(0, forms.events.size());

        bean.setEnableCustomEventDispatching(true);
        assertTrue(bean.isEnableCustomEventDispatching());
        bean.insertPlainText("Typed ");
        assertFalse(forms.events.isEmpty());
        assertSame(bean, ((CustomEvent) forms.events.lastElement()).getSource());

        JEditorPane pane = bean.getHTMLEditorInstance().getInternalJEditorPane();
        // A single-click press at (5, 5), dispatched to the inner pane on the event dispatch
        // thread, must come out as an event whose name ends with the MouseEvent's own text.
        MouseEvent press = new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false);
        SwingUtilities.invokeAndWait(() -> pane.dispatchEvent(press));
        CustomEvent event = (CustomEvent) forms.events.lastElement();
        assertSame(bean, event.getSource());
        assertTrue(event.getName(), event.getName().endsWith(press.toString()));
    }

    @Test
    public void contentGoesThroughTheBean() throws Exception {
        HTMLEditorOracleBean bean = new HTMLEditorOracleBean();
        bean.setDefaultCharset("UTF-8");
        bean.setContent("<html><body><h1>Title</h1><p>Hello</p></body></html>");
        assertFalse(bean.isDocumentEdited());
        // The empty task waits for any work queued on the event dispatch thread to finish before
        // the insert.
        SwingUtilities.invokeAndWait(() -> { });
        bean.insertContent("<i>big</i>");
        assertTrue(bean.isDocumentEdited());
        String body = bean.getBodyContent().replaceAll("\\s", "");
        // The caret sits at the start, so the insert lands inside the heading, before "Title".
        assertTrue(body, body.contains("<h1><i>big</i>Title</h1><p>Hello</p>"));
        assertTrue(bean.getPlainText().contains("bigTitle"));
        assertEquals(bean.getContent().length(), bean.getContentLenght());
        // The second argument is a length: 2 and 10 give characters 2 up to 12.
        assertEquals(bean.getBodyContent().substring(2, 12), bean.getBodyContentPortion(2, 10));
        bean.resetDocumentEdited();
        assertFalse(bean.isDocumentEdited());
    }
}
