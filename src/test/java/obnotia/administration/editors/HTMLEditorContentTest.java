/*
 * Exercises HTMLEditor's programmatic interface without menus: setting and reading content in its
 * several forms, inserting at the caret, undo and redo with the edited flag, pasting from the
 * clipboard, external style sheets, the trial notice, Enter handling, in-page form controls, the
 * selection highlighter and FormScanner. Most tests call editor methods from the test thread and
 * send caret moves and actions through onEdt, which waits until they have run. editorWith builds
 * the editor on the event thread before loading content. Markup checks often go through flat so
 * that line breaks and indentation in the output don't matter.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.FileWriter;
import java.util.prefs.Preferences;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultHighlighter;

import org.junit.Test;

public class HTMLEditorContentTest {

    /**
     * The u with umlaut shows the encoding split: getContent writes it as &#252;, while the
     * Unicode getters keep the character.
     */
    static final String PAGE = "<html><head><title>T</title></head><body><h1>Title</h1>"
            + "<p>Hello <b>bold</b> w\u00fcrld</p><ul><li>one</li></ul></body></html>";

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Collapses every whitespace run to a single space, so "<h1>\n Title\n</h1>" compares as "<h1>
     * Title </h1>".
     */
    static String flat(String html) {
        return html.replaceAll("\\s+", " ");
    }

    @Test
    public void contentGoesInAndComesBackInEachForm() throws Exception {
        HTMLEditor ed = new HTMLEditor();
        ed.setContent(PAGE);
        String full = flat(ed.getContent());
        assertTrue(full, full.contains("<title>T</title>"));
        assertTrue(full, full.contains("<h1> Title </h1>"));
        assertTrue(full, full.contains("Hello <b>bold</b> w&#252;rld"));
        String body = flat(ed.getBodyContent());
        assertFalse(body, body.contains("<body") || body.contains("<title"));
        assertTrue(body, body.contains("<li> one </li>"));
        assertTrue(ed.getUnicodeContent().contains("w\u00fcrld"));
        assertTrue(ed.getBodyUnicodeContent().contains("w\u00fcrld"));
        assertTrue(ed.getPlainText().contains("Hello bold w\u00fcrld"));
        // getContentLenght, spelled as it stands, must match the length of getContent.
        assertEquals(ed.getContent().length(), ed.getContentLenght());
        assertEquals(ed.getBodyContent().length(), ed.getBodyContentLenght());
        // The second argument is a length, not an end: 20 characters from 5 equals substring(5,
        // 25).
        assertEquals(ed.getContent().substring(5, 25), ed.getContentPortion(5, 20));
        // A length past the end is cut back to the end of the body.
        assertEquals(ed.getBodyContent().substring(3), ed.getBodyContentPortion(3, 100000));

        ed.setContent("");
        assertFalse(ed.getPlainText().contains("Hello"));
        // Empty content still yields a whole document with a body element.
        assertTrue(ed.getContent().contains("<body>"));
    }

    @Test
    public void insertsAtTheCaret() throws Exception {
        HTMLEditor ed = new HTMLEditor();
        ed.setContent("<p>Hello world</p>");
        JEditorPane pane = ed.getInternalJEditorPane();
        int at = ed.getPlainText().indexOf("world");
        onEdt(() -> pane.setCaretPosition(at));
        // Each insert lands at the caret and the caret moves past it, so the pieces end up in call
        // order before "world"; code point 0x263A is written as &#9786;, its decimal value.
        ed.insertContent("<i>big</i>");
        ed.insertImage("pic.png");
        ed.insertPlainText("X");
        ed.insertCharacter(0x263A, null);
        // Removing all whitespace also joins attribute spacing, hence the expected "<imgsrc=".
        String body = ed.getBodyContent().replaceAll("\\s", "");
        assertTrue(body, body.contains("Hello<i>big</i><imgsrc=\"pic.png\"/>X&#9786;world"));

        int w = ed.getPlainText().indexOf("world");
        onEdt(() -> pane.select(w, w + 5));
        ed.insertLink("http://example.org/");
        assertTrue(ed.getBodyContent().contains("<a href=\"http://example.org/\">world</a>"));

        ed.insertContent("<table><tr><td>cell</td></tr></table>");
        assertTrue(flat(ed.getBodyContent()), flat(ed.getBodyContent()).contains("<td> cell </td>"));

        // Appended pieces are joined and inserted once on close, so a tag split across two appends
        // still parses as one element.
        ed.openContentBuffer();
        ed.appendContentToContentBuffer("<u>buf");
        ed.appendContentToContentBuffer("fered</u>");
        ed.closeBufferAndInsert();
        assertTrue(ed.getBodyContent().contains("<u>buffered</u>"));
    }

    @Test
    public void undoAndRedoAnEdit() throws Exception {
        HTMLEditor ed = new HTMLEditor();
        ed.setContent("<p>abc</p>");
        // Freshly set content has nothing to undo and counts as unedited.
        assertFalse(ed.undoAction.isEnabled());
        assertFalse(ed.isDocumentEdited());
        ed.insertPlainText("XYZ");
        assertTrue(ed.isDocumentEdited());
        assertTrue(ed.getPlainText().contains("XYZ"));
        onEdt(() -> ed.undoAction.actionPerformed(null));
        assertFalse(ed.getPlainText().contains("XYZ"));
        assertTrue(ed.redoAction.isEnabled());
        onEdt(() -> ed.redoAction.actionPerformed(null));
        assertTrue(ed.getPlainText().contains("XYZ"));
        ed.resetDocumentEdited();
        assertFalse(ed.isDocumentEdited());
        // after a save, an undo or a redo leaves the page other than the one saved
        onEdt(() -> ed.undoAction.actionPerformed(null));
        assertTrue(ed.isDocumentEdited());
        ed.resetDocumentEdited();
        onEdt(() -> ed.redoAction.actionPerformed(null));
        assertTrue(ed.isDocumentEdited());
        // one step of two undone: the page still differs from the one opened
        ed.setContent("<p>abc</p>");
        ed.insertPlainText("1");
        ed.insertPlainText("2");
        // Runs UndoRunnable on the event thread; "1" survives, so only the last insert was undone.
        onEdt(new UndoRunnable(ed));
        assertTrue(ed.getPlainText().contains("1"));
        assertTrue(ed.isDocumentEdited());
    }

    @Test
    public void pastesHtmlAndPlainText() throws Exception {
        HTMLEditor ed = new HTMLEditor();
        ed.setContent("<p>start</p>");
        // A plain string is pasted as text, so its markup comes out as escaped entities.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("plain <b>text</b>"), null);
        onEdt(() -> new SmartPasteAction(ed).actionPerformed(null));
        assertTrue(ed.getBodyContent().contains("plain &lt;b&gt;text&lt;/b&gt;"));

        // The two flavors return different data, so the result shows which one was pasted.
        Transferable html = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { HTMLEditor.htmlFlavor(), DataFlavor.stringFlavor };
            }
            public boolean isDataFlavorSupported(DataFlavor f) {
                return f.equals(HTMLEditor.htmlFlavor()) || f.equals(DataFlavor.stringFlavor);
            }
            public Object getTransferData(DataFlavor f) {
                return f.equals(DataFlavor.stringFlavor) ? "pasted" : "<i>pasted</i>";
            }
        };
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(html, null);
        // With preference 1 the HTML flavor is the one inserted, as the assertion shows.
        ed.setPreferredPasteOperation(1);
        onEdt(() -> new SmartPasteAction(ed).actionPerformed(null));
        assertTrue(ed.getBodyContent(), ed.getBodyContent().contains("<i>pasted</i>"));
    }

    @Test
    public void externalStyleSheetGivesItsClasses() throws Exception {
        File css = File.createTempFile("editor", ".css");
        css.deleteOnExit();
        FileWriter w = new FileWriter(css);
        // Class names must come from both a bare selector and a tag-qualified one.
        w.write(".note { color: red }\np.wide { margin-left: 20px }\n");
        w.close();
        HTMLEditor ed = new HTMLEditor();
        ed.setContent("<p class=\"note\">x</p>");
        ed.loadExternalStyleSheet(css.getPath());
        assertTrue(ed.getStyleClassNames().contains("note"));
        assertTrue(ed.getStyleClassNames().contains("wide"));
        assertEquals(css.getPath(), ed.getExternalStyleSheetLocation());

        HTMLEditor other = new HTMLEditor();
        // A style sheet file that does not exist must leave the class list without the other
        // editor's classes and must not throw.
        other.loadExternalStyleSheet(new File(css.getParentFile(), "missing-" + css.getName()).getPath());
        assertFalse(other.getStyleClassNames().contains("note"));
    }

    @Test
    public void trialNoticeShowsTheDaysLeft() throws Exception {
        // The holder array lets the lambda on the event thread hand the new editor back to the
        // test thread.
        HTMLEditor[] made = new HTMLEditor[1];
        JFrame frame = new JFrame();
        onEdt(() -> {
            HTMLEditor ed = made[0] = new HTMLEditor();
            frame.getContentPane().add(ed);
            frame.setSize(600, 400);
            frame.setVisible(true);
        });
        // The pause and the following empty task give the notice time to appear before it is read.
        Thread.sleep(500);
        onEdt(() -> { });
        HTMLEditor ed = made[0];
        try {
            assertEquals(JLayeredPane.POPUP_LAYER.intValue(), ed.getLayeredPane().getLayer(ed.notice.getContentPane()));
            String shown = EditorActions.getMessageEditor(ed.notice).getText().trim();
            long start = Preferences.systemRoot().getLong("", 0);
            // 2592000000 ms is 30 times 86400000 ms, one day; with no stored start the expected
            // text is 30, and 30 is accepted in either case.
            long left = start == 0 ? 30 : (2592000000L - (System.currentTimeMillis() - start)) / 86400000L;
            assertTrue(shown, shown.equals(String.valueOf(left)) || shown.equals("30"));
        } finally {
            onEdt(frame::dispose);
        }
    }

    @Test
    public void enterBreaksTheLineWhenWrappingIntoBr() throws Exception {
        HTMLEditor ed = new HTMLEditor();
        ed.setContent("<p>onetwo</p>");
        JEditorPane pane = ed.getInternalJEditorPane();
        javax.swing.KeyStroke enter = javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ENTER, 0);
        // With wrapping on, Enter adds a break inside the same paragraph; with it off, Enter
        // splits the paragraph, giving two.
        ed.setWrapNewLineIntoBR(true);
        onEdt(() -> {
            pane.setCaretPosition(ed.getPlainText().indexOf("two"));
            pane.getActionMap().get(pane.getInputMap().get(enter)).actionPerformed(new java.awt.event.ActionEvent(pane, 0, ""));
        });
        assertTrue(flat(ed.getBodyContent()), flat(ed.getBodyContent()).contains("one <br />two"));
        assertEquals(1, ed.getBodyContent().split("<p").length - 1);
        ed.setWrapNewLineIntoBR(false);
        onEdt(() -> pane.getActionMap().get(pane.getInputMap().get(enter)).actionPerformed(new java.awt.event.ActionEvent(pane, 0, "")));
        assertEquals(2, ed.getBodyContent().split("<p").length - 1);
    }

    /**
     * The editor is constructed on the event thread, but its content is set from the calling
     * thread.
     */
    static HTMLEditor editorWith(String html) throws Exception {
        HTMLEditor[] ed = new HTMLEditor[1];
        onEdt(() -> ed[0] = new HTMLEditor());
        ed[0].setContent(html);
        return ed[0];
    }

    @Test
    public void choosingAnOptionInThePageMarksItAndUnlocksTheDocument() throws Exception {
        // The empty option in the middle checks that choosing index 2 marks the option after it,
        // not the blank one.
        EditorUi ui = new EditorUi("<form><p><select name=\"s\"><option>x</option><option></option><option>z</option></select></p></form>");
        try {
            javax.swing.JComboBox[] combo = new javax.swing.JComboBox[1];
            onEdt(() -> combo[0] = EditorUi.find(ui.editor.getInternalJEditorPane(), javax.swing.JComboBox.class));
            onEdt(() -> combo[0].setSelectedIndex(2));
            // another thread can still read the document, and the option chosen is marked selected past the empty one
            Thread reader = new Thread(() -> ui.editor.getDocument().render(() -> { }));
            reader.setDaemon(true);
            reader.start();
            reader.join(2000);
            assertFalse(reader.isAlive());
            javax.swing.ComboBoxModel options = combo[0].getModel();
            assertEquals(Boolean.TRUE, ((javax.swing.text.html.Option) options.getElementAt(2)).getAttributes()
                    .getAttribute(javax.swing.text.html.HTML.Attribute.SELECTED));
        } finally {
            ui.close();
        }
    }

    @Test
    public void highlighterClearsItsHighlights() throws Exception {
        HTMLEditor ed = editorWith("<p>one two three</p>");
        // The cast checks that the pane's highlighter is a SelectionHighlighter; the count is
        // taken after adding two ranges, and clearing from offset 4 must remove exactly one.
        SelectionHighlighter h = (SelectionHighlighter) ed.getInternalJEditorPane().getHighlighter();
        h.addHighlight(1, 3, DefaultHighlighter.DefaultPainter);
        h.addHighlight(5, 7, DefaultHighlighter.DefaultPainter);
        int all = h.getHighlights().length;
        onEdt(() -> h.clearHighlightsFrom(4));
        assertEquals(all - 1, h.getHighlights().length);
        onEdt(h::clearHighlights);
        assertEquals(0, h.getHighlights().length);
    }

    @Test
    public void formScannerFindsOnlyElementsCarryingTheName() throws Exception {
        HTMLEditor ed = editorWith("<form name=\"order\"><p>text <input name=\"qty\"></p></form>");
        // Only the form carries the name "order"; the input named "qty" must not be returned.
        obnotia.html.forms.ElementWrapper[] named = new obnotia.html.forms.FormScanner(ed).findElementsByName("order");
        assertEquals(1, named.length);
        assertEquals("form", named[0].element.getName());
    }

    @Test
    public void formScannerRefreshForgetsLostForms() throws Exception {
        HTMLEditor ed = editorWith("<form name=\"order\"><p><input name=\"qty\"></p></form>");
        obnotia.html.forms.FormScanner scanner = new obnotia.html.forms.FormScanner(ed);
        assertEquals(1, scanner.forms.length);
        ed.setContent("<p>no form</p>");
        scanner.refreshForms();
        // After the form disappears, refreshing sets forms to null rather than to an empty array.
        assertEquals(null, scanner.forms);
    }
}
