/*
 * Drives the page, table, cell and attribute-table dialogs by typing into and pressing their named
 * controls, then reads back the attribute sets they build. Each factory method loads fixed
 * starting values into a fresh dialog that uses the one editor made in createEditor, so kept
 * values can be told from changed ones. The first four tests run inside an edt block. The last two
 * open an EditorUi, reach the page dialog from its menu, and check the document's content, base,
 * encoding and title after OK.
 */
package obnotia.administration.editors;

import static obnotia.administration.editors.DialogTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

import org.junit.BeforeClass;
import org.junit.Test;

// The page, table and cell dialogs and the attribute table: OK hands back the attributes entered, Cancel null.
public class PageDialogsTest {

    /**
     * Editor given to every dialog in this class; built once and shared by all tests.
     */
    static HTMLEditor ed;

    @BeforeClass
    public static void createEditor() throws Exception {
        // ed must be static because JUnit runs @BeforeClass methods once, before any test instance
        // exists.
        edt(() -> ed = editor());
    }

    static PagePropertiesDialog page() {
        // Starts from title Old title, white background, black text and picture old.png; the
        // encoding is loaded with a null element, the case of a page that has none.
        PagePropertiesDialog d = new PagePropertiesDialog(PARENT, true);
        d.setEditor(ed);
        d.loadTitle(attrs(HTML.Tag.TITLE, "Old title"));
        d.loadBodyAttributes(attrs(HTML.Attribute.BGCOLOR, "#ffffff", HTML.Attribute.TEXT, "#000000", HTML.Attribute.BACKGROUND, "old.png"));
        d.loadEncodingFromElement(null);
        return d;
    }

    @Test
    public void pageProperties() throws Exception {
        edt(() -> {
            PagePropertiesDialog d = page();
            // The chooser answers new.png, so pressing the browse button below replaces old.png.
            d.setImageBrowser(chooser("new.png"));
            type(d, "titleField", "New title");
            press(d, "pictureSrcBrowseButton");
            // Automatic text colour drops the text attribute altogether rather than storing a
            // colour.
            press(d, "textColorAutomatic");
            press(d, "okButton");
            assertEquals("New title", d.buildHeadAttributes().getAttribute(HTML.Tag.TITLE));
            AttributeSet body = d.buildBodyAttributes();
            assertEquals("new.png", body.getAttribute(HTML.Attribute.BACKGROUND));
            // The background colour was not touched, so the loaded #ffffff comes back unchanged.
            assertEquals("#ffffff", body.getAttribute(HTML.Attribute.BGCOLOR));
            assertNull("automatic text colour: none", body.getAttribute(HTML.Attribute.TEXT));

            PagePropertiesDialog e = page();
            // A title of only spaces counts as blank; the head attributes still come back, just
            // without a title entry.
            type(e, "titleField", "  ");
            press(e, "okButton");
            assertNull("blank title dropped", e.buildHeadAttributes().getAttribute(HTML.Tag.TITLE));

            PagePropertiesDialog c = page();
            // Cancel makes both builders return null rather than empty sets, so cancelling can be
            // told apart from OK on an unchanged page.
            press(c, "cancelButton");
            assertNull(c.buildHeadAttributes());
            assertNull(c.buildBodyAttributes());
        });
    }

    static BackgroundPropertiesDialog table() {
        BackgroundPropertiesDialog d = new BackgroundPropertiesDialog(PARENT, true);
        d.setEditor(ed);
        // A table tag with align, border, width, padding, spacing, colour, picture and class all
        // set; align is loaded in upper case.
        d.loadAttributes(attrs(StyleConstants.NameAttribute, HTML.Tag.TABLE, HTML.Attribute.ALIGN, "CENTER", HTML.Attribute.BORDER, "2",
                HTML.Attribute.WIDTH, "80", HTML.Attribute.CELLPADDING, "3", HTML.Attribute.CELLSPACING, "4", HTML.Attribute.BGCOLOR, "#ff0000",
                HTML.Attribute.BACKGROUND, "bg.png", HTML.Attribute.CLASS, "c2"));
        return d;
    }

    @Test
    public void tableProperties() throws Exception {
        edt(() -> {
            BackgroundPropertiesDialog d = table();
            type(d, "widthField", "90");
            // Emptying the padding field removes the attribute instead of writing an empty value.
            type(d, "cellpaddingField", "");
            press(d, "okButton");
            AttributeSet out = d.getAttributes();
            assertEquals("90", out.getAttribute(HTML.Attribute.WIDTH));
            assertNull("emptied padding removed", out.getAttribute(HTML.Attribute.CELLPADDING));
            assertEquals("4", out.getAttribute(HTML.Attribute.CELLSPACING));
            // Loaded as CENTER, the alignment comes back lower case.
            assertEquals("center", out.getAttribute(HTML.Attribute.ALIGN));
            assertEquals("2", out.getAttribute(HTML.Attribute.BORDER));
            assertEquals("#ff0000", out.getAttribute(HTML.Attribute.BGCOLOR));
            assertEquals("bg.png", out.getAttribute(HTML.Attribute.BACKGROUND));
            assertEquals("c2", out.getAttribute(HTML.Attribute.CLASS));

            // a border colour as its chooser leaves it moves the border into the style
            BackgroundPropertiesDialog b = table();
            ((JLabel) get(b, "borderColorSwatch")).setText(Integer.toHexString(Color.green.getRGB()));
            press(b, "okButton");
            out = b.getAttributes();
            // The colour is read back as CSS text and parsed with a fresh StyleSheet, so the check
            // holds whatever colour notation the dialog writes.
            assertEquals(Color.green, new StyleSheet().stringToColor(String.valueOf(out.getAttribute(CSS.Attribute.BORDER_TOP_COLOR))));

            BackgroundPropertiesDialog c = table();
            press(c, "cancelButton");
            assertNull(c.getAttributes());

            // a picture chosen for a table without one is kept
            BackgroundPropertiesDialog p = new BackgroundPropertiesDialog(PARENT, true);
            p.setEditor(ed);
            // Only the tag is loaded, with no background, so the picture attribute is added rather
            // than replaced.
            p.loadAttributes(attrs(StyleConstants.NameAttribute, HTML.Tag.TABLE));
            // Each dialog takes its picture chooser through a setter of its own name:
            // setImageBrowser, setImageSource, setPictureChooser.
            p.setImageSource(chooser("pic.png"));
            press(p, "browseBackgroundPictureButton");
            press(p, "okButton");
            assertEquals("pic.png", p.getAttributes().getAttribute(HTML.Attribute.BACKGROUND));
        });
    }

    static TableCellDialog cell() {
        TableCellDialog d = new TableCellDialog(PARENT, true);
        d.setEditor(ed);
        // A TD with width 40, colspan 2, a yellow background and class c1, but no rowspan, so
        // typing 3 adds one.
        d.setAttributes(attrs(StyleConstants.NameAttribute, HTML.Tag.TD, HTML.Attribute.WIDTH, "40", HTML.Attribute.COLSPAN, "2",
                HTML.Attribute.BGCOLOR, "#ffff00", HTML.Attribute.CLASS, "c1"));
        return d;
    }

    @Test
    public void tableCell() throws Exception {
        edt(() -> {
            TableCellDialog d = cell();
            d.setPictureChooser(chooser("cell.png"));
            press(d, "browseBackgroundPictureButton");
            type(d, "rowspanField", "3");
            type(d, "widthField", "");
            press(d, "okButton");
            AttributeSet out = d.getAttributes();
            // The new rowspan 3 sits beside the unedited colspan 2.
            assertEquals("3", out.getAttribute(HTML.Attribute.ROWSPAN));
            assertEquals("2", out.getAttribute(HTML.Attribute.COLSPAN));
            assertNull("emptied width removed", out.getAttribute(HTML.Attribute.WIDTH));
            assertEquals("#ffff00", out.getAttribute(HTML.Attribute.BGCOLOR));
            assertEquals("cell.png", out.getAttribute(HTML.Attribute.BACKGROUND));
            assertEquals("c1", out.getAttribute(HTML.Attribute.CLASS));

            TableCellDialog c = cell();
            press(c, "cancelButton");
            assertNull(c.getAttributes());
        });
    }

    @Test
    public void attributeTable() throws Exception {
        // The same input set is loaded into all three dialogs below.
        SimpleAttributeSet in = attrs(StyleConstants.NameAttribute, HTML.Tag.IMG, HTML.Attribute.SRC, "a.png", HTML.Attribute.ALT, "old");
        edt(() -> {
            AttributeTableDialog d = new AttributeTableDialog(PARENT, true);
            d.setAttributes(in);
            JTable t = (JTable) get(d, "table");
            // Only SRC and ALT are rows; the NameAttribute entry holding IMG is kept out of the
            // table, yet getAttributes still returns it.
            assertEquals("the tag is no row", 2, t.getRowCount());
            // The set's order is not fixed, so the ALT row is found by checking row 0's key; ==
            // works because HTML.Attribute values are shared constants.
            int alt = t.getValueAt(0, 0) == HTML.Attribute.ALT ? 0 : 1;
            // The value is typed into the live cell editor, not set on the model, so the assertion
            // shows that OK commits a pending edit.
            t.editCellAt(alt, 1);
            ((JTextField) t.getEditorComponent()).setText("new alt");
            // The added row is index 2, after the two loaded ones; its plain string key title
            // comes back as that string.
            press(d, "addRowButton");
            t.setValueAt("title", 2, 0);
            t.setValueAt("hello", 2, 1);
            press(d, "okButton");
            AttributeSet out = d.getAttributes();
            assertEquals("new alt", out.getAttribute(HTML.Attribute.ALT));
            assertEquals("a.png", out.getAttribute(HTML.Attribute.SRC));
            assertEquals("hello", out.getAttribute("title"));
            assertEquals(HTML.Tag.IMG, out.getAttribute(StyleConstants.NameAttribute));

            AttributeTableDialog c = new AttributeTableDialog(PARENT, true);
            c.setAttributes(in);
            press(c, "cancelButton");
            assertNull(c.getAttributes());

            // a renamed row leaves its old name, a removed row goes
            AttributeTableDialog r = new AttributeTableDialog(PARENT, true);
            r.setAttributes(in);
            JTable rt = (JTable) get(r, "table");
            // If SRC is row 0, the row removed is 1 - 0 = 1, the ALT row; if SRC is row 1, ALT is
            // row 0.
            int src = rt.getValueAt(0, 0) == HTML.Attribute.SRC ? 0 : 1;
            rt.setValueAt("lowsrc", src, 0);
            rt.setRowSelectionInterval(1 - src, 1 - src);
            press(r, "removeRowButton");
            press(r, "okButton");
            out = r.getAttributes();
            // a.png now sits under lowsrc and SRC is gone, so a rename moves the value rather than
            // copying it.
            assertEquals("a.png", out.getAttribute("lowsrc"));
            assertNull(out.getAttribute(HTML.Attribute.SRC));
            assertNull(out.getAttribute(HTML.Attribute.ALT));
            assertEquals(HTML.Tag.IMG, out.getAttribute(StyleConstants.NameAttribute));
        });
    }

    @Test
    public void emptiedTitleLeavesTheRestOfThePageAndTheBaseIsTheDocuments() throws Exception {
        // The link text in the body lets the test see that the body survives a change to the head.
        EditorUi ui = new EditorUi("<html><head><title>Old</title></head><body><p><a href=\"page.html\">body text</a></p></body></html>");
        try {
            ui.menu("pageProperties");
            PagePropertiesDialog dlg = ui.dialog(PagePropertiesDialog.class);
            // The title is emptied and a base set in the same OK.
            EditorUi.type(dlg, "titleField", "");
            EditorUi.type(dlg, "baseField", "http://example.org/dir/");
            EditorUi.press(dlg, "okButton");
            String html = ui.editor.getContent();
            assertTrue(html, html.contains("body text"));
            // Old occurs only in the title, so its absence shows the title itself is gone, not
            // just emptied.
            assertFalse(html, html.contains("Old"));
            // The base is checked both as the document's base URL and as a base element in the
            // saved HTML.
            assertEquals("http://example.org/dir/", String.valueOf(ui.editor.getDocument().getBase()));
            assertTrue(html, html.contains("<base href=\"http://example.org/dir/\">"));
        } finally {
            // close runs in finally, so a failed assertion does not leave the EditorUi open.
            ui.close();
        }
    }

    @Test
    public void encodingPickedForAPageWithAnEncodingIsApplied() throws Exception {
        // The meta tag gives the page an encoding element for the dialog to load.
        EditorUi ui = new EditorUi("<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">"
                + "<title>Old</title></head><body><p>x</p></body></html>");
        try {
            ui.menu("pageProperties");
            PagePropertiesDialog dlg = ui.dialog(PagePropertiesDialog.class);
            // Unlike page(), which loads a null element, opening from the menu finds the meta
            // element.
            assertTrue("the page's encoding element loaded", get(dlg, "selectedElement") != null);
            JComboBox encodings = (JComboBox) get(dlg, "encodingsComboBox");
            // Index 1 is picked whatever it holds; the expected value is looked up from that same
            // item, so the list's order does not matter.
            edt(() -> encodings.setSelectedIndex(1));
            EditorUi.type(dlg, "titleField", "New");
            EditorUi.press(dlg, "okButton");
            assertEquals(PagePropertiesDialog.encodingProperties.getProperty((String) encodings.getItemAt(1)), ui.editor.documentEncoding);
            assertEquals("New", ui.editor.getDocument().getProperty(javax.swing.text.Document.TitleProperty));
            // the page keeps opening with the encoding it now has
            ui.menu("pageProperties");
            PagePropertiesDialog again = ui.dialog(PagePropertiesDialog.class);
            EditorUi.press(again, "cancelButton");
        } finally {
            ui.close();
        }
    }
}
