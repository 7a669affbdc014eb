/*
 * Starts each example program on the Swing event thread, through its constructor or its main,
 * drives the HTMLEditor inside it with menu clicks, button presses, listener calls and key
 * actions, and checks what it shows, stores or prints. edt builds a component on the event thread
 * and returns it, find searches a container tree by type, shownFrame and menuItem locate a showing
 * frame and a named menu item, field reads a private field, and printed captures standard output.
 * After each test close disposes of every window, so shownFrame in a later test skips them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.html.HTMLDocument;

import obnotia.administration.editors.HTMLEditor;

import org.junit.After;
import org.junit.Test;

/** Each example program, started as its main does, doing its job. */
public class ExampleProgramsTest {
    JFrame frame;

    /**
     * Window.getWindows lists every window this program made, shown or not, including frames built
     * but never shown; each is disposed on the event thread and waited for before the next test
     * starts.
     */
    @After
    public void close() throws Exception {
        for (Window w : Window.getWindows()) {
            SwingUtilities.invokeAndWait(w::dispose);
        }
    }

    // Swing parts are made on the event thread: the trial notice works on it while a frame is laid out
    @SuppressWarnings("unchecked")
    static <T> T edt(java.util.concurrent.Callable<T> make) throws Exception {
        // A one-slot array carries the result out of the lambda, which cannot assign a local;
        // invokeAndWait returns only after the lambda ran, so made[0] is set by the time it is
        // read.
        Object[] made = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                made[0] = make.call();
            } catch (Exception e) {
                // A checked exception from make is wrapped here; invokeAndWait then throws it
                // inside an InvocationTargetException, so the test fails with the cause instead of
                // getting null back.
                throw new RuntimeException(e);
            }
        });
        // The cast is unchecked: a wrong T only shows up as a ClassCastException where the caller
        // assigns the result.
        return (T) made[0];
    }

    /**
     * Depth-first in component order: a matching child wins before anything inside it and before
     * later siblings, and null means no component of the type anywhere below c.
     */
    static <T extends Component> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static JFrame shownFrame() throws Exception {
        // Polls up to 100 times, 50 ms apart, so about five seconds, because a main may only queue
        // its frame to be shown; the first showing JFrame in getWindows order is returned.
        for (int n = 0; n < 100; n++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JFrame && w.isShowing()) {
                    return (JFrame) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no frame");
    }

    static JMenuItem menuItem(HTMLEditor editor, String name) {
        // Matches on the component name set with setName, not on the menu text, and looks only at
        // items directly inside each top-level menu; a named component that is not a JMenuItem
        // would fail the cast, and null means no match.
        for (int i = 0; i < editor.getJMenuBar().getMenuCount(); i++) {
            for (Component c : editor.getJMenuBar().getMenu(i).getMenuComponents()) {
                if (name.equals(c.getName())) {
                    return (JMenuItem) c;
                }
            }
        }
        return null;
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared in the object's own runtime class, not
        // inherited ones, and throws NoSuchFieldException for any other name; setAccessible lets a
        // private field be read.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static String printed(Runnable r) throws Exception {
        // System.out is swapped for an in-memory stream while r runs on the event thread and
        // restored in finally even when r throws, so later output goes to the console again; the
        // bytes are turned back into text with the platform's default charset.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            SwingUtilities.invokeAndWait(r);
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    @Test
    public void frameButtonIsEnabledOnlyInTheWysiwygTab() throws Exception {
        // The frame is built but never shown; its extra button must sit in the editor's editing
        // toolbar and follow the tab selection, off at tab index 1 and on again at index 0.
        HtmlEditorFrame f = edt(HtmlEditorFrame::new);
        frame = f;
        HTMLEditor editor = find(f.getContentPane(), HTMLEditor.class);
        assertTrue(Arrays.asList(editor.getEditingToolBar().getComponents()).contains(f.openLocationButton));
        SwingUtilities.invokeAndWait(() -> editor.getChangeSource().setSelectedIndex(1));
        assertFalse(f.openLocationButton.isEnabled());
        SwingUtilities.invokeAndWait(() -> editor.getChangeSource().setSelectedIndex(0));
        assertTrue(f.openLocationButton.isEnabled());
    }

    @Test
    public void testFramePrintsTheClickedControl() throws Exception {
        HtmlEditorTestFrame f = edt(HtmlEditorTestFrame::new);
        // Shown at 800 by 600 so the editor lays out the form and builds a real text field for the
        // input.
        SwingUtilities.invokeAndWait(() -> {
            f.setSize(800, 600);
            f.setVisible(true);
        });
        HTMLEditor editor = find(f.getContentPane(), HTMLEditor.class);
        editor.setContent("<form><p><input type=\"text\" name=\"city\" id=\"c1\"></p></form>");
        // An empty task queued behind the events that setContent raised waits until they have run,
        // so the text field exists before find looks for it.
        SwingUtilities.invokeAndWait(() -> { });
        JTextField control = find(editor.getEditorPane(), JTextField.class);
        String out = printed(() -> {
            // The release is handed to every mouse listener directly, not posted to the queue, and
            // what they print must name both the input's name and its id.
            for (java.awt.event.MouseListener l : control.getMouseListeners()) {
                // Event at time 0, no modifiers, at point 1,1, one click, not a popup trigger.
                l.mouseReleased(new MouseEvent(control, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
            }
        });
        assertTrue(out, out.contains("city"));
        assertTrue(out, out.contains("c1"));
    }

    @Test
    public void flowToolbarWrapsItsButtons() throws Exception {
        HTMLEditorFlowToolbar f = edt(HTMLEditorFlowToolbar::new);
        // The editing toolbar must use a flow layout; once the frame is sized to 250 by 500 and
        // laid out, the formatting toolbar must ask for more than twice the height of the editing
        // toolbar's first button, e.g. more than 48 pixels with a 24-pixel button.
        assertTrue(f.editor.getEditingToolBar().getLayout() instanceof FlowLayout);
        SwingUtilities.invokeAndWait(() -> {
            f.setSize(250, 500);
            f.validate();
        });
        int rowHeight = f.editor.getEditingToolBar().getComponent(0).getHeight();
        assertTrue(f.editor.getFormattingToolBar().getPreferredSize().height > 2 * rowHeight);
    }

    @Test
    public void readOnlySectionsKeepTheCaretInTheBody() throws Exception {
        HTMLEditorReadOnlySections f = edt(HTMLEditorReadOnlySections::new);
        f.editor.setContent("<html><head><title>t</title></head><body><p>editable</p></body></html>");
        JEditorPane pane = f.editor.getInternalJEditorPane();
        // The caret is put at 0, inside the head, and must end up moved to the first offset of the
        // body.
        SwingUtilities.invokeAndWait(() -> pane.setCaretPosition(0));
        // The root's child 0 is the head and child 1 the body; the title text makes the head take
        // offsets, so bodyStart is above 0 and a caret left at 0 would fail.
        int bodyStart = ((HTMLDocument) pane.getDocument()).getDefaultRootElement().getElement(1).getStartOffset();
        assertTrue(bodyStart > 0);
        assertEquals(bodyStart, pane.getCaretPosition());
    }

    @Test
    public void readOnlySectionsKeepEditsInTheBody() throws Exception {
        HTMLEditorReadOnlySections f = edt(HTMLEditorReadOnlySections::new);
        // Two backspaces with the caret sent to the head must not remove the head's meta element,
        // and the W then typed must land directly before the body's first word.
        f.editor.setContent("<html><head><title>t</title><meta name=\"k\" content=\"v\"></head><body><p>editable</p></body></html>");
        JEditorPane pane = f.editor.getInternalJEditorPane();
        javax.swing.KeyStroke backspace = javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_BACK_SPACE, 0);
        SwingUtilities.invokeAndWait(() -> {
            pane.setCaretPosition(0);
            for (int i = 0; i < 2; i++) {
                // Runs the action bound to the backspace key in the pane's input map, as a key
                // press would, without sending a key event.
                pane.getActionMap().get(pane.getInputMap().get(backspace)).actionPerformed(new java.awt.event.ActionEvent(pane, 0, ""));
            }
            pane.replaceSelection("W");
        });
        assertTrue(f.editor.getContent(), f.editor.getContent().contains("<meta name=\"k\""));
        assertTrue(f.editor.getBodyContent(), f.editor.getBodyContent().contains("Weditable"));
    }

    @Test
    public void singleLineSpacingShowsOnlyTheEditorWithoutMargins() throws Exception {
        HTMLEditorSingleLineSpacing f = edt(HTMLEditorSingleLineSpacing::new);
        // The single-line-spacing example keeps only one tab, and its style sheet's rule for p
        // sets margin-top to 0; String.valueOf turns a missing margin into the text null, so the
        // check fails with a message rather than throwing.
        assertEquals(1, f.editor.getChangeSource().getTabCount());
        f.editor.setContent("<p>a</p><p>b</p>");
        javax.swing.text.AttributeSet p = ((HTMLDocument) f.editor.getInternalJEditorPane().getDocument()).getStyleSheet().getRule("p");
        assertEquals("0", String.valueOf(p.getAttribute(javax.swing.text.html.CSS.Attribute.MARGIN_TOP)));
    }

    @Test
    public void listenersStayOnTheDocument() throws Exception {
        HTMLEditorTestListeners f = edt(HTMLEditorTestListeners::new);
        // The frame itself is the listener: it must be on the first document, and since setContent
        // may put a new document in the pane, the document is fetched again and must carry the
        // frame too, as must the pane's focus listeners.
        AbstractDocument doc = (AbstractDocument) f.editor.getInternalJEditorPane().getDocument();
        assertTrue(Arrays.asList(doc.getDocumentListeners()).contains(f));
        f.editor.setContent("<p>new page</p>");
        doc = (AbstractDocument) f.editor.getInternalJEditorPane().getDocument();
        assertTrue(Arrays.asList(doc.getDocumentListeners()).contains(f));
        assertTrue(Arrays.asList(f.editor.getInternalJEditorPane().getFocusListeners()).contains(f));
    }

    @Test
    public void styleSheetExampleShowsItsEditor() throws Exception {
        // main runs on the event thread as it would at start-up; shownFrame then waits for its
        // frame.
        SwingUtilities.invokeAndWait(() -> ExternalStyleSheetExample.main(new String[0]));
        JFrame f = shownFrame();
        HTMLEditor editor = find(f.getContentPane(), HTMLEditor.class);
        assertTrue(editor.isShowing());
        // A one-rule style sheet in a temporary file, deleted when the JVM exits, must make its
        // class name appear among the editor's style class names once loaded.
        java.io.File css = java.io.File.createTempFile("example", ".css");
        css.deleteOnExit();
        java.nio.file.Files.write(css.toPath(), ".shown { color: blue }".getBytes());
        editor.loadExternalStyleSheet(css.getPath());
        assertTrue(editor.getStyleClassNames().contains("shown"));
    }

    @Test
    public void customHyperlinkDialogPicksTheLink() throws Exception {
        SwingUtilities.invokeAndWait(() -> CustomHyperlinkDialog.main(new String[0]));
        JFrame f = shownFrame();
        HTMLEditor editor = find(f.getContentPane(), HTMLEditor.class);
        editor.setContent("<p>x</p>");
        JMenuItem item = menuItem(editor, "linkAddress");
        // invokeLater, not invokeAndWait, because the dialog is modal: showing it blocks until it
        // closes, which would stall this thread while it waits on the event thread.
        SwingUtilities.invokeLater(item::doClick);
        CustomHyperlinkDialog dlg = null;
        // Polls about five seconds for the dialog to show; its private fields are then read by
        // reflection to type an address and press OK.
        for (int n = 0; n < 100 && dlg == null; n++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof CustomHyperlinkDialog && w.isShowing()) {
                    dlg = (CustomHyperlinkDialog) w;
                }
            }
        }
        JTextField url = (JTextField) field(dlg, "urlField");
        AbstractButton ok = (AbstractButton) field(dlg, "okButton");
        SwingUtilities.invokeAndWait(() -> url.setText("http://picked.example/"));
        SwingUtilities.invokeAndWait(ok::doClick);
        // An empty task waits out any events the OK click queued before the body is checked.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(editor.getBodyContent(), editor.getBodyContent().contains("<a href=\"http://picked.example/\">"));

        // closed by its window after an earlier OK: no link
        SwingUtilities.invokeLater(item::doClick);
        // The same dialog object is shown again, so the test waits for dlg to show rather than
        // looking for a new window.
        for (int n = 0; n < 100 && !dlg.isShowing(); n++) {
            Thread.sleep(50);
        }
        // dlg is assigned in a loop and so is not effectively final; the lambda needs this final
        // copy.
        CustomHyperlinkDialog shown = dlg;
        SwingUtilities.invokeAndWait(() -> url.setText("http://closed.example/"));
        // Dispatched straight to the dialog, as a window close button would send it; the newly
        // typed address must not reach the body.
        SwingUtilities.invokeAndWait(() -> shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING)));
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(editor.getBodyContent(), editor.getBodyContent().contains("closed.example"));

        // Third round: pressing Cancel must also keep the typed address out of the body.
        SwingUtilities.invokeLater(item::doClick);
        for (int n = 0; n < 100 && !dlg.isShowing(); n++) {
            Thread.sleep(50);
        }
        AbstractButton cancel = (AbstractButton) field(dlg, "cancelButton");
        SwingUtilities.invokeAndWait(() -> url.setText("http://cancelled.example/"));
        SwingUtilities.invokeAndWait(cancel::doClick);
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(editor.getBodyContent(), editor.getBodyContent().contains("cancelled.example"));
    }

    @Test
    public void launcherIsAStandAloneProgram() throws Exception {
        // The launcher shows the open, save and exit menu items, while an HTMLEditor built on its
        // own keeps save hidden.
        SwingUtilities.invokeAndWait(() -> obnotia.administration.editors.EditorLauncher.main(new String[0]));
        HTMLEditor editor = find(shownFrame().getContentPane(), HTMLEditor.class);
        assertTrue(menuItem(editor, "open").isVisible());
        assertTrue(menuItem(editor, "save").isVisible());
        assertTrue(menuItem(editor, "exit").isVisible());
        assertFalse(menuItem(edt(HTMLEditor::new), "save").isVisible());
    }

    @Test
    public void formsApiButtonsRunTheirLookups() throws Exception {
        ReferencingDocumentElements f = edt(ReferencingDocumentElements::new);
        // Two named forms, the first with an input and a select, the second with one input, give
        // the lookups two forms to list.
        f.editor.setContent("<form name=\"order\" action=\"/buy\"><p><input name=\"qty\" id=\"q\"><select name=\"size\"><option>S</option></select></p></form>"
                + "<form name=\"find\" action=\"/search\"><p><input name=\"words\" id=\"w\"></p></form>");
        java.util.Map<String, AbstractButton> buttons = new java.util.HashMap<>();
        // The content pane's second component holds the buttons; they are keyed by their text.
        for (Component c : ((Container) f.getContentPane().getComponent(1)).getComponents()) {
            if (c instanceof AbstractButton) {
                buttons.put(((AbstractButton) c).getText(), (AbstractButton) c);
            }
        }
        // Forms must print the form count, each form's name and action, and a line for the qty
        // input with its id.
        String out = printed(buttons.get("Forms")::doClick);
        assertTrue(out, out.contains("forms: 2"));
        assertTrue(out, out.contains("form order action=/buy"));
        assertTrue(out, out.contains("form find action=/search"));
        assertTrue(out, out.contains("name=qty id=q (1 named so)"));
        // The query field feeds By tag and By id: the tag input finds both inputs, the id w finds
        // only the second form's input, and an unknown id prints no element.
        f.queryField.setText("input");
        out = printed(buttons.get("By tag")::doClick);
        assertTrue(out, out.contains("input name=qty") && out.contains("input name=words"));
        f.queryField.setText("w");
        out = printed(buttons.get("By id")::doClick);
        assertTrue(out, out.contains("input name=words id=w"));
        f.queryField.setText("nothing");
        assertTrue(printed(buttons.get("By id")::doClick).contains("no element"));
    }
}
