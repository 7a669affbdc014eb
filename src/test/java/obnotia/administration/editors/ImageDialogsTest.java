/*
 * Drives the picture dialogs and the character map on the event thread through DialogTestSupport,
 * pressing, typing into and reading widgets by their field names. Browse buttons are given stub
 * choosers that return fixed values, so a press fills a field without a file dialog. The
 * image-properties test reuses one shared editor, while the other two make their own editor and
 * check its content after an insert.
 */
package obnotia.administration.editors;

import static obnotia.administration.editors.DialogTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import obnotia.content.ContentHolder;

import org.junit.BeforeClass;
import org.junit.Test;

// The picture dialogs and the character map: OK hands back the picture's attributes (Insert the glyph), Cancel nothing.
public class ImageDialogsTest {

    /**
     * Created once, on the event thread, before any test runs.
     */
    static HTMLEditor ed;

    @BeforeClass
    public static void createEditor() throws Exception {
        edt(() -> ed = editor());
    }

    static SimpleAttributeSet image() {
        // Builds a fresh set on each call, so a test can change its copy without affecting the
        // next.
        return attrs(StyleConstants.NameAttribute, HTML.Tag.IMG, HTML.Attribute.SRC, "a.png", HTML.Attribute.ALT, "pic",
                HTML.Attribute.WIDTH, "100", HTML.Attribute.HEIGHT, "50", HTML.Attribute.HSPACE, "2", HTML.Attribute.CLASS, "c1");
    }

    @Test
    public void imageProperties() throws Exception {
        SimpleAttributeSet in = image();
        // The link sits as a nested set under the A tag key, where the dialog reads and writes it.
        in.addAttribute(HTML.Tag.A, attrs(HTML.Attribute.HREF, "http://old/"));
        edt(() -> {
            ImagePropertiesDialog d = new ImagePropertiesDialog(PARENT, true);
            d.setEditor(ed);
            d.setAttributes(in);
            d.setSrcChooser(chooser("s.png"));
            d.setLinkChooser(chooser("http://new/"));
            press(d, "pictureSrcBrowseButton");
            press(d, "defaultHyperlinkBrowseButton1");
            // Emptying alt removes it, hspace takes the typed 7, and the untouched width stays
            // 100.
            type(d, "altField", "");
            type(d, "hspaceField", "7");
            press(d, "okButton");
            AttributeSet out = d.getAttributes();
            assertEquals("s.png", out.getAttribute(HTML.Attribute.SRC));
            assertEquals("http://new/", ((AttributeSet) out.getAttribute(HTML.Tag.A)).getAttribute(HTML.Attribute.HREF));
            assertNull("emptied alt removed", out.getAttribute(HTML.Attribute.ALT));
            assertEquals("7", out.getAttribute(HTML.Attribute.HSPACE));
            assertEquals("100", out.getAttribute(HTML.Attribute.WIDTH));

            SimpleAttributeSet wide = image();
            // Leaves a width without a height, which must survive OK.
            wide.removeAttribute(HTML.Attribute.HEIGHT);
            ImagePropertiesDialog w = new ImagePropertiesDialog(PARENT, true);
            w.setEditor(ed);
            w.setAttributes(wide);
            press(w, "okButton");
            assertEquals("a width without a height kept", "100", w.getAttributes().getAttribute(HTML.Attribute.WIDTH));

            ImagePropertiesDialog e = new ImagePropertiesDialog(PARENT, true);
            e.setEditor(ed);
            e.setAttributes(in);
            // Emptying the link field drops the anchor.
            type(e, "linkField", "");
            press(e, "okButton");
            assertNull("emptied link: no anchor", e.getAttributes().getAttribute(HTML.Tag.A));

            ImagePropertiesDialog c = new ImagePropertiesDialog(PARENT, true);
            c.setEditor(ed);
            c.setAttributes(in);
            // Cancel gives null attributes.
            press(c, "cancelButton");
            assertNull(c.getAttributes());
        });
    }

    @Test
    public void imageTextEditsTheContentInTheProjectsHolder() throws Exception {
        HTMLEditor own = editor();
        edt(() -> {
            ImageTextDialog d = new ImageTextDialog(PARENT, true, own);
            assertTrue(d.editorComponent instanceof ContentHolder);
            // Sets "x^2", then changes the holder directly; OK hands back its current "x^3".
            d.setEditorContent("x^2");
            ((ContentHolder) d.editorComponent).setContent("x^3");
            press(d, "okButton");
            assertEquals("x^3", d.getResult());
            press(d, "cancelButton");
            assertNull(d.getResult());
            // Inserts into the editor given to the constructor, whose body is then checked.
            d.insertIntoEditor("<b>formula</b>");
            assertTrue(own.getBodyContent().contains("<b>formula</b>"));
        });
    }

    @Test
    public void characterMapInsertsTheSelectedGlyph() throws Exception {
        HTMLEditor own = editor();
        edt(() -> {
            CharacterMapDialog d = new CharacterMapDialog(PARENT, true);
            d.selectCurrentFont(own);
            JTable t = (JTable) get(d, "characterTable");
            // Selects row 2, column 3 and sends a mouse release so the dialog takes the selection;
            // selectedCode must equal the cell's character.
            t.changeSelection(2, 3, false, false);
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            char glyph = (Character) t.getValueAt(2, 3);
            assertEquals(glyph, d.selectedCode);
            // Insert puts that character into the editor's plain text.
            press(d, "insertButton");
            String text = own.getPlainText();
            assertTrue(text.indexOf(glyph) >= 0);

            CharacterMapDialog c = new CharacterMapDialog(PARENT, true);
            c.selectCurrentFont(own);
            JTable ct = (JTable) get(c, "characterTable");
            ct.changeSelection(0, 0, false, false);
            ct.dispatchEvent(new MouseEvent(ct, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            // Close after a selection leaves the text as it was.
            press(c, "closeButton");
            assertEquals(text, own.getPlainText());
        });
    }
}
