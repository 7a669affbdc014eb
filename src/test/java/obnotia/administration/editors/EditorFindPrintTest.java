/*
 * Drives the find, find-and-replace and print features of HTMLEditor through EditorUi, which is
 * built from an HTML page and gives the editor plus the select, menu, dialog, type and press steps
 * used here. Each test keeps its EditorUi in ui so close runs after it even when an assertion
 * fails. Some presses end in a message dialog; pressExpectingMessage presses, looks for one,
 * dismisses it and reports whether it came. The print test sends output to a temporary file named
 * in a system property and reads back the PostScript.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import obnotia.administration.find.FindDialog;
import obnotia.administration.find2.FindReplaceDialog;
import obnotia.administration.print.PrintSession;

import org.junit.After;
import org.junit.Test;

public class EditorFindPrintTest {
    EditorUi ui;

    @After
    public void close() throws Exception {
        if (ui != null) {
            ui.close();
        }
    }

    // presses a button that may end in a "not found" message; closes the message and tells whether there was one
    static boolean pressExpectingMessage(Object dialog, String button) throws Exception {
        // Clicked with invokeLater because the message is modal and would block a waiting caller;
        // the loop polls about two seconds for a showing dialog whose content is a JOptionPane.
        javax.swing.AbstractButton b = (javax.swing.AbstractButton) EditorUi.field(dialog, button);
        SwingUtilities.invokeLater(b::doClick);
        for (int n = 0; n < 40; n++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    SwingUtilities.invokeAndWait(w::dispose);
                    return true;
                }
            }
        }
        // No message came: an empty task waits until the click's work on the event thread is done
        // before returning false.
        SwingUtilities.invokeAndWait(() -> { });
        return false;
    }

    String selected() {
        return ui.editor.getInternalJEditorPane().getSelectedText();
    }

    int selectionStart() {
        return ui.editor.getInternalJEditorPane().getSelectionStart();
    }

    @Test
    public void findGoesThroughEachOccurrence() throws Exception {
        // Case is ignored by default: from the start, beta and then the later Beta are selected,
        // and a third press finds none and shows a message.
        ui = new EditorUi("<p>alpha beta gamma Beta</p>");
        ui.select(0, 0);
        ui.menu("find");
        FindDialog dlg = ui.dialog(FindDialog.class);
        EditorUi.type(dlg, "findField", "beta");
        EditorUi.press(dlg, "findButton");
        assertEquals("beta", selected());
        int first = selectionStart();
        EditorUi.press(dlg, "findButton");
        assertEquals("Beta", selected());
        assertTrue(selectionStart() > first);
        assertTrue(pressExpectingMessage(dlg, "findButton"));

        ((JCheckBox) EditorUi.field(dlg, "matchCaseCheckBox")).setSelected(true);
        // With match case on, a search from the start skips beta and stops at Beta; the dialog is
        // handed the pane again as its target first.
        ui.select(0, 0);
        dlg.setTarget(ui.editor.getInternalJEditorPane());
        EditorUi.type(dlg, "findField", "Beta");
        EditorUi.press(dlg, "findButton");
        assertEquals("Beta", selected());

        ((JCheckBox) EditorUi.field(dlg, "matchCaseCheckBox")).setSelected(false);
        ((JRadioButton) EditorUi.field(dlg, "backwardButton")).setSelected(true);
        // Searching backward with case ignored selects alpha.
        dlg.setTarget(ui.editor.getInternalJEditorPane());
        EditorUi.type(dlg, "findField", "alpha");
        EditorUi.press(dlg, "findButton");
        assertEquals("alpha", selected());
        SwingUtilities.invokeAndWait(dlg::dispose);
    }

    @Test
    public void wordSearchFromInsideAWordFindsTheNearestShortWord() throws Exception {
        ui = new EditorUi("<p>c b alpha b x</p>");
        // alpha starts at 4; from the caret at 6, inside alpha, with wrap on, a forward search for
        // b selects the b at 10, alpha plus 6, and a backward one from 8 the b at 2, alpha minus
        // 2, neither with a message.
        int alpha = ui.editor.getPlainText().indexOf("alpha");
        ui.select(alpha + 2, alpha + 2);
        ui.menu("find");
        FindDialog dlg = ui.dialog(FindDialog.class);
        ((JCheckBox) EditorUi.field(dlg, "wrapCheckBox")).setSelected(true);
        EditorUi.type(dlg, "findField", "b");
        assertFalse("no not-found message", pressExpectingMessage(dlg, "findButton"));
        assertEquals(alpha + 6, selectionStart());

        ((JRadioButton) EditorUi.field(dlg, "backwardButton")).setSelected(true);
        ui.select(alpha + 4, alpha + 4);
        assertFalse("no not-found message", pressExpectingMessage(dlg, "findButton"));
        assertEquals(alpha - 2, selectionStart());
        SwingUtilities.invokeAndWait(dlg::dispose);
    }

    @Test
    public void replaceOneAndAll() throws Exception {
        ui = new EditorUi("<p>a x b x c x</p><p>box x</p>");
        ui.select(0, 0);
        ui.menu("replace");
        FindReplaceDialog dlg = ui.dialog(FindReplaceDialog.class);
        EditorUi.type(dlg, "findField", "x");
        EditorUi.type(dlg, "replaceField", "y");
        ((JCheckBox) EditorUi.field(dlg, "wholeWordBox")).setSelected(true);
        // With whole word on, the x inside box is left alone: the first press selects the first x
        // and Replace turns it into y.
        EditorUi.press(dlg, "findButton");
        assertEquals("x", selected());
        EditorUi.press(dlg, "replaceButton");
        assertTrue(ui.editor.getPlainText(), ui.editor.getPlainText().contains("a y b x c x"));
        // a selection that is not the searched text is kept; the next occurrence is replaced
        int c = ui.editor.getPlainText().indexOf("c x");
        ui.select(c, c + 1);
        EditorUi.press(dlg, "replaceButton");
        assertTrue(ui.editor.getPlainText(), ui.editor.getPlainText().contains("a y b x c y"));
        ((JCheckBox) EditorUi.field(dlg, "wholeWordBox")).setSelected(false);
        // With whole word off, Replace All also changes the x in box, making boy, and ends with a
        // message.
        assertTrue(pressExpectingMessage(dlg, "replaceButtonAll"));
        String text = ui.editor.getPlainText();
        assertTrue(text, text.contains("a y b y c y"));
        assertTrue(text, text.contains("boy y"));
        SwingUtilities.invokeAndWait(dlg::dispose);
    }

    @Test
    public void searchWithAnEmptyFieldChangesNothing() throws Exception {
        ui = new EditorUi("<p>abc abc</p>");
        String before = ui.body();
        ui.menu("replace");
        FindReplaceDialog dlg = ui.dialog(FindReplaceDialog.class);
        // With an empty find field neither Replace All nor Replace may change the body.
        EditorUi.type(dlg, "findField", "");
        EditorUi.type(dlg, "replaceField", "z");
        EditorUi.press(dlg, "replaceButtonAll");
        EditorUi.press(dlg, "replaceButton");
        assertEquals(before, ui.body());
        SwingUtilities.invokeAndWait(dlg::dispose);
    }

    @Test
    public void printWritesThePagesToTheStandIn() throws Exception {
        File out = File.createTempFile("print", ".ps");
        out.deleteOnExit();
        // PrintSession.FILE_SETTING names the temporary file the print output goes to; it is
        // cleared in finally so later prints are not redirected.
        System.setProperty(PrintSession.FILE_SETTING, out.getPath());
        try {
            ui = new EditorUi("<h1>Printed heading</h1><p>Some printed words.</p>");
            // print returns the thread doing the job; join waits up to 20 seconds for it.
            Thread job = ui.editor.print();
            job.join(20000);
            // Read as ISO-8859-1 so each byte becomes one char; the file must start with the
            // PostScript header and mark page 1.
            String ps = new String(Files.readAllBytes(out.toPath()), "ISO-8859-1");
            assertTrue(ps.startsWith("%!PS"));
            assertTrue(ps.contains("%%Page: 1"));
            // each glyph is shown as its code in hex: <50> is P
            StringBuilder shown = new StringBuilder();
            // Each match is a hex string followed by three numbers and S; its value becomes the
            // char appended, and spaces are then dropped so only the order of visible characters
            // is compared.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("<([0-9a-f]+)> [-0-9.]+ [-0-9.]+ [-0-9.]+ S").matcher(ps);
            while (m.find()) {
                shown.append((char) Integer.parseInt(m.group(1), 16));
            }
            String text = shown.toString().replace(" ", "");
            assertTrue(text, text.contains("Printedheading") && text.contains("Someprintedwords."));
        } finally {
            System.clearProperty(PrintSession.FILE_SETTING);
        }
    }
}
