/*
 * Switches an HTMLEditor between the tabs of its change-source tabbed pane and checks that text
 * moves between them. Index 0 is the editing view, 1 the source pane and 2 the preview. Source
 * edits show in getContent and come back into the document on return to tab 0. Other tests cover
 * the body-only source, the modes that cut the tab count, undo in the source pane, and source that
 * is not well-formed HTML.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class HTMLEditorModesTest {

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    @Test
    public void sourceEditComesBackIntoTheDocument() throws Exception {
        HTMLEditor ed = new HTMLEditor();
        ed.setContent("<html><body><p>first</p></body></html>");
        // Selecting tab 1 makes the view state 1 and fills the source pane with the whole page.
        onEdt(() -> ed.getChangeSource().setSelectedIndex(1));
        assertEquals(1, ed.getViewState());
        assertTrue(ed.sourcePane.getText().contains("<html>"));
        assertTrue(ed.sourcePane.getText().contains("first"));
        onEdt(() -> ed.sourcePane.setText("<html><body><p>second <b>edit</b></p></body></html>"));
        // While the source tab is shown, getContent already gives the text typed there.
        assertTrue(ed.getContent().contains("second <b>edit</b>"));
        onEdt(() -> ed.getChangeSource().setSelectedIndex(0));
        assertTrue(ed.getPlainText().contains("second edit"));
        assertFalse(ed.getPlainText().contains("first"));
    }

    @Test
    public void bodyOnlySourceKeepsTheHead() throws Exception {
        HTMLEditor ed = new HTMLEditor();
        // The flag is passed as the string "true"; with it the source pane leaves out the head.
        ed.setShowBodyContentOnlyInSource("true");
        ed.setContent("<html><head><title>Kept</title></head><body><p>old</p></body></html>");
        onEdt(() -> ed.getChangeSource().setSelectedIndex(1));
        assertFalse(ed.sourcePane.getText().contains("<title>"));
        onEdt(() -> ed.sourcePane.setText("<p>new body</p>"));
        onEdt(() -> ed.getChangeSource().setSelectedIndex(0));
        String page = ed.getContent();
        // The head from before the switch is joined to the body typed in the source pane, and the
        // old body is gone.
        assertTrue(page, page.contains("<title>Kept</title>"));
        assertTrue(page, page.contains("new body"));
        assertFalse(page, page.contains("old"));
    }

    @Test
    public void previewShowsThePageReadOnly() throws Exception {
        HTMLEditor ed = new HTMLEditor();
        // a page that names a charset is read all the same
        ed.setContent("<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=iso-8859-2\">"
                + "</head><body><p>to preview</p></body></html>");
        onEdt(() -> ed.getChangeSource().setSelectedIndex(2));
        // The preview pane, reached through the static getEditorPane, is not editable and holds
        // the page's text.
        assertFalse(HTMLEditor.getEditorPane(ed).isEditable());
        assertTrue(HTMLEditor.getEditorPane(ed).getDocument().getText(0, HTMLEditor.getEditorPane(ed).getDocument().getLength()).contains("to preview"));
    }

    @Test
    public void previewOnlyAndSourceOnlyModes() throws Exception {
        HTMLEditor ed = new HTMLEditor();
        ed.setContent("<p>x</p>");
        ed.setPreviewModeOnly(true);
        // Preview-only leaves one tab, the preview scroll pane, and source-only leaves one, the
        // source pane. Clearing both gives back all three tabs. Hiding source and preview leaves
        // only the editing tab.
        assertEquals(1, ed.getChangeSource().getTabCount());
        assertTrue(ed.getChangeSource().getSelectedComponent() == ed.previewScroll);
        ed.setPreviewModeOnly(false);
        ed.setSourceCodeModeOnly(true);
        assertEquals(1, ed.getChangeSource().getTabCount());
        assertTrue(ed.getCurrentMode() == ed.sourcePane);
        ed.setSourceCodeModeOnly(false);
        assertEquals(3, ed.getChangeSource().getTabCount());
        ed.setSourceEditorVisible(false);
        ed.setPreviewVisible(false);
        assertEquals(1, ed.getChangeSource().getTabCount());
    }

    @Test
    public void undoFollowsTheSourcePane() throws Exception {
        HTMLEditor ed = new HTMLEditor();
        ed.setContent("<p>abc</p>");
        onEdt(() -> ed.getChangeSource().setSelectedIndex(1));
        onEdt(() -> ed.sourcePane.replaceSelection("<!-- typed -->"));
        assertTrue(ed.sourcePane.getText().contains("typed"));
        // Undo in the source tab takes back the source edit, and the editing view shows the old
        // text again.
        onEdt(() -> ed.undoAction.actionPerformed(null));
        assertFalse(ed.sourcePane.getText().contains("typed"));
        onEdt(() -> ed.getChangeSource().setSelectedIndex(0));
        assertTrue(ed.getPlainText().contains("abc"));
    }

    @Test
    public void sourceThatIsNotValidHtmlIsTakenAsWellAsItGoes() throws Exception {
        HTMLEditor ed = new HTMLEditor();
        ed.setContent("<p>abc</p>");
        onEdt(() -> ed.getChangeSource().setSelectedIndex(1));
        // Unclosed and mismatched tags are still read, and their text is kept.
        onEdt(() -> ed.sourcePane.setText("<p>broken <b>bold <td>cell</i></p></table"));
        onEdt(() -> ed.getChangeSource().setSelectedIndex(0));
        assertTrue(ed.getPlainText(), ed.getPlainText().contains("broken"));
        assertTrue(ed.getPlainText(), ed.getPlainText().contains("cell"));
    }
}
