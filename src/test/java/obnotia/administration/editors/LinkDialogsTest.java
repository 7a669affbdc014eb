/*
 * Drives the anchor, link, link-choice and address dialogs on the event thread through
 * DialogTestSupport, naming widgets by field. OK must hand back the result, while Cancel and
 * closing the window must give null. LinkDialog also edits the shared editor's anchorNames, so
 * those tests build on the names left by earlier steps. The link-choice test loads a page from a
 * temporary file and waits for its form buttons before faking focus.
 * addressDialogsShowTheirFieldAndButtons goes through a full EditorUi window's menus instead and
 * checks the document body afterwards.
 */
package obnotia.administration.editors;

import static obnotia.administration.editors.DialogTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;


import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The link and address dialogs: OK hands back the link (anchor, address), Cancel null.
public class LinkDialogsTest {

    /**
     * Shared by all tests; its anchorNames list keeps changes from one step to the next.
     */
    static HTMLEditor ed;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void createEditor() throws Exception {
        edt(() -> ed = editor());
    }

    /**
     * Puts the given keys and values in a nested set under the A tag key.
     */
    static SimpleAttributeSet anchor(Object... keysAndValues) {
        return attrs(HTML.Tag.A, attrs(keysAndValues));
    }

    /**
     * A dialog over the editor's anchor list, loaded with an anchor of the given name.
     */
    static LinkDialog anchorDialog(String name) {
        LinkDialog d = new LinkDialog(PARENT, true);
        d.setEditor(ed);
        d.setLinks(ed.anchorNames);
        d.loadAttributes(anchor(HTML.Attribute.NAME, name));
        return d;
    }

    @Test
    public void anchorNameGoesToTheLinkAndTheEditorsAnchors() throws Exception {
        edt(() -> {
            // "top" is added first, so the dialog has an existing name to rename.
            ed.anchorNames.addElement("top");
            LinkDialog d = anchorDialog("top");
            type(d, "nameField", "intro");
            press(d, "OkButton");
            AttributeSet out = d.buildAttributes();
            assertEquals("intro", ((AttributeSet) out.getAttribute(HTML.Tag.A)).getAttribute(HTML.Attribute.NAME));
            // OK adds the new name to the editor's anchors.
            assertTrue(ed.anchorNames.contains("intro"));

            LinkDialog e = anchorDialog("top");
            type(e, "nameField", "");
            press(e, "OkButton");
            assertNull(((AttributeSet) e.buildAttributes().getAttribute(HTML.Tag.A)).getAttribute(HTML.Attribute.NAME));
            assertFalse("emptied name leaves the anchors", ed.anchorNames.contains("top"));

            // Cancel and closing the window both give null and leave the typed name out of the
            // anchors.
            LinkDialog c = anchorDialog("intro");
            type(c, "nameField", "other");
            press(c, "CancelButton");
            assertNull(c.buildAttributes());
            assertFalse(ed.anchorNames.contains("other"));

            LinkDialog w = anchorDialog("intro");
            type(w, "nameField", "closed");
            // Sends the closing event a click on the window's close box would send.
            w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING));
            assertNull("closed by its window", w.buildAttributes());
            assertFalse(ed.anchorNames.contains("closed"));
        });
    }

    /**
     * A dialog filled with an address, target and class, plus the bookmarks "top" and "end".
     */
    static LinkPropertiesDialog linkDialog() {
        LinkPropertiesDialog d = new LinkPropertiesDialog(PARENT, true);
        d.setEditor(ed);
        d.setBookmarks(new Vector(Arrays.asList("top", "end")));
        d.populateFrom(anchor(HTML.Attribute.HREF, "http://old/", HTML.Attribute.TARGET, "_blank", HTML.Attribute.CLASS, "c1"));
        return d;
    }

    @Test
    public void linkProperties() throws Exception {
        edt(() -> {
            LinkPropertiesDialog d = linkDialog();
            d.setLinkPicker(chooser("http://picked/"));
            // The stub picker puts its address into the field.
            press(d, "browseButton");
            assertEquals("http://picked/", ((JTextField) get(d, "urlField")).getText());
            type(d, "urlField", "page.html");
            ((JComboBox) get(d, "targetFrameComboBox")).setSelectedItem("_top");
            press(d, "okButton");
            AttributeSet a = (AttributeSet) d.buildAttributes().getAttribute(HTML.Tag.A);
            assertEquals("page.html", a.getAttribute(HTML.Attribute.HREF));
            assertEquals("_top", a.getAttribute(HTML.Attribute.TARGET));
            // The class, untouched by the dialog, is carried over.
            assertEquals("c1", a.getAttribute(HTML.Attribute.CLASS));

            LinkPropertiesDialog e = linkDialog();
            // An address of only spaces counts as empty and gives no anchor.
            type(e, "urlField", "  ");
            press(e, "okButton");
            assertNull("blank address: no link", e.buildAttributes().getAttribute(HTML.Tag.A));

            LinkPropertiesDialog c = linkDialog();
            press(c, "cancelButton");
            assertNull(c.buildAttributes());
        });
    }

    /**
     * Collects every JButton at any depth, in component order.
     */
    static List<JButton> buttons(Container c, List<JButton> found) {
        for (Component x : c.getComponents()) {
            if (x instanceof JButton) found.add((JButton) x);
            if (x instanceof Container) buttons((Container) x, found);
        }
        return found;
    }

    @Test
    public void linkChoiceHandsBackTheFocusedLinkOfThePage() throws Exception {
        File page = folder.newFile("links.html");
        // The page has two submit inputs, which a JEditorPane shows as buttons; their values are
        // the links to choose.
        Files.write(page.toPath(), "<html><body><form><input type=submit value=\"images/a.png\"> <input type=submit value=\"images/b.png\"></form></body></html>".getBytes());
        LinkChoiceDialog[] d = new LinkChoiceDialog[2];
        edt(() -> {
            for (int i = 0; i < 2; i++) {
                d[i] = new LinkChoiceDialog(PARENT, true);
                d[i].loadPage(page.toURI().toURL().toString());
                // "P:" is put in front of the chosen link.
                d[i].setPrefix("P:");
            }
        });
        List<JButton> found = new ArrayList<>();
        // Polls up to 50 times, 100 ms apart, about 5 seconds in all, until the first dialog's
        // page shows both buttons.
        for (int i = 0; i < 50 && found.size() < 2; i++) {
            Thread.sleep(100);
            edt(() -> {
                // Cleared each round so the count is of the current components only.
                found.clear();
                buttons((JEditorPane) get(d[0], "editorPane"), found);
            });
        }
        edt(() -> {
            assertEquals(2, found.size());
            // Calls the second button's focus listeners directly instead of moving real focus, so
            // the dialog takes "images/b.png".
            for (FocusListener l : found.get(1).getFocusListeners()) l.focusGained(new FocusEvent(found.get(1), FocusEvent.FOCUS_GAINED));
            press(d[0], "okButton");
            // The prefix plus the focused button's value.
            assertEquals("P:images/b.png", d[0].getSelection());
            // Closing the window after OK still resets the selection to null.
            d[0].dispatchEvent(new java.awt.event.WindowEvent(d[0], java.awt.event.WindowEvent.WINDOW_CLOSING));
            assertNull("closed by its window after an OK", d[0].getSelection());
            press(d[1], "cancelButton");
            assertNull(d[1].getSelection());
        });
    }

    @Test
    public void urlChooser() throws Exception {
        edt(() -> {
            UrlChooserDialog d = new UrlChooserDialog(PARENT, true);
            d.setSource(chooser("http://picked/"));
            // Starts from an empty field before the stub chooser fills it.
            d.clearUrl();
            press(d, "browseButton");
            assertEquals("http://picked/", ((JTextField) get(d, "urlField")).getText());
            type(d, "urlField", "http://typed/");
            press(d, "okButton");
            assertEquals("http://typed/", d.getUrl());

            UrlChooserDialog e = new UrlChooserDialog(PARENT, true);
            // postActionEvent acts as Enter in the field, which must confirm like OK.
            type(e, "urlField", "http://entered/");
            ((JTextField) get(e, "urlField")).postActionEvent();
            assertEquals("Enter hands back", "http://entered/", e.getUrl());

            UrlChooserDialog c = new UrlChooserDialog(PARENT, true);
            type(c, "urlField", "http://typed/");
            press(c, "cancelButton");
            assertNull(c.getUrl());
        });
    }

    @Test
    public void urlDialog() throws Exception {
        edt(() -> {
            UrlDialog d = new UrlDialog(PARENT, true);
            // The spaces around the typed address are trimmed.
            type(d, "urlField", "  http://example.org/ ");
            press(d, "okButton");
            assertEquals("http://example.org/", d.getUrl());

            UrlDialog e = new UrlDialog(PARENT, true);
            type(e, "urlField", "http://entered/");
            ((JTextField) get(e, "urlField")).postActionEvent();
            assertEquals("Enter hands back", "http://entered/", e.getUrl());

            UrlDialog c = new UrlDialog(PARENT, true);
            type(c, "urlField", "http://example.org/");
            press(c, "cancelButton");
            assertNull(c.getUrl());
        });
    }

    /**
     * Fails when any component's bounds reach outside the content pane, which would cut that
     * component off.
     */
    static void assertShowsItsParts(javax.swing.JDialog d) {
        // The content pane's size at origin 0,0 is in the same coordinates as its children's
        // bounds.
        java.awt.Rectangle shown = new java.awt.Rectangle(d.getContentPane().getSize());
        for (Component c : d.getContentPane().getComponents()) {
            assertTrue(c.getBounds() + " in " + shown, shown.contains(c.getBounds()));
        }
    }

    @Test
    public void addressDialogsShowTheirFieldAndButtons() throws Exception {
        File page = folder.newFile("opened.html");
        Files.write(page.toPath(), "<html><body><p>opened page</p></body></html>".getBytes());
        EditorUi ui = new EditorUi("<p>go there</p>");
        try {
            // The text starts with a newline, so offsets 4 to 9 select "there".
            ui.select(4, 9);
            ui.menu("linkAddress");
            UrlDialog link = ui.dialog(UrlDialog.class);
            assertShowsItsParts(link);
            EditorUi.type(link, "urlField", "http://example.org/");
            EditorUi.press(link, "okButton");
            assertTrue(ui.body(), ui.body().contains("<a href=\"http://example.org/\">there</a>"));

            // Opens the temporary page through the address chooser; the body must then hold its
            // text.
            ui.menu("openLocation");
            UrlChooserDialog open = ui.dialog(UrlChooserDialog.class);
            assertShowsItsParts(open);
            EditorUi.type(open, "urlField", page.toURI().toString());
            EditorUi.press(open, "okButton");
            assertTrue(ui.body(), ui.body().contains("opened page"));
        } finally {
            // Closes the editor window even when an assertion failed.
            ui.close();
        }
    }
}
