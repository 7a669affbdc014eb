/*
 * Opens the font, list, paragraph and style editor dialogs with known starting values, changes
 * some controls, and checks the attributes built on OK. Cancel and a window-closing event must
 * both give null. Most dialogs share the one editor built in createEditor. The paragraph dialog
 * gets its input from a separate JEditorPane page but works against the shared editor's document.
 * The font chooser is also opened through its static showAttributesDialog, which a Timer cancels.
 * The style editor test counts message boxes to see that a size that is no number is refused.
 */
package obnotia.administration.editors;

import static obnotia.administration.editors.DialogTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.BeforeClass;
import org.junit.Test;

// The font, list and paragraph style dialogs: OK hands back the style entered, Cancel null.
public class StyleDialogsTest {

    /**
     * Editor shared by every dialog in this class; built once before the tests run.
     */
    static HTMLEditor ed;

    @BeforeClass
    public static void createEditor() throws Exception {
        edt(() -> ed = editor());
    }

    @Test
    public void fontChooser() throws Exception {
        // Serif, size 12, blue: only family and style change below, so size 12 and blue must come
        // through.
        SimpleAttributeSet in = new SimpleAttributeSet();
        StyleConstants.setFontFamily(in, "Serif");
        StyleConstants.setFontSize(in, 12);
        StyleConstants.setForeground(in, Color.blue);
        edt(() -> {
            FontChooserDialog d = new FontChooserDialog(PARENT);
            d.setAttributes(in);
            d.familyList.setSelectedValue("Monospaced", true);
            d.boldCheckBox.doClick();
            d.italicCheckBox.doClick();
            d.OkButton.doClick();
            AttributeSet out = d.getAttributes();
            assertEquals("Monospaced", StyleConstants.getFontFamily(out));
            assertEquals(12, StyleConstants.getFontSize(out));
            assertTrue(StyleConstants.isBold(out) && StyleConstants.isItalic(out));
            assertEquals(Color.blue, StyleConstants.getForeground(out));
            // Bold and italic together give Font.BOLD | Font.ITALIC, the value 3, matching the two
            // checkboxes.
            assertEquals(Font.BOLD | Font.ITALIC, d.getSelectedFont().getStyle());

            FontChooserDialog c = new FontChooserDialog(PARENT);
            c.setAttributes(in);
            c.CancelButton.doClick();
            assertNull(c.getAttributes());
            assertNull(c.getSelectedFont());

            FontChooserDialog w = new FontChooserDialog(PARENT);
            w.setAttributes(in);
            w.familyList.setSelectedValue("Monospaced", true);
            // A WINDOW_CLOSING event after a change still gives null, so the change is dropped as
            // on Cancel.
            w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING));
            assertNull("closed by its window", w.getAttributes());
            assertNull(w.getSelectedFont());
        });
    }

    static FontStyleDialog fontStyle() {
        FontStyleDialog d = new FontStyleDialog(PARENT, true);
        d.editor = ed;
        d.setEditorPane(ed.getInternalJEditorPane());
        // Size 14, plus a FONT entry whose value is itself a nested set holding class c1.
        d.loadAttributes(attrs(StyleConstants.FontSize, 14, HTML.Tag.FONT, attrs(HTML.Attribute.CLASS, "c1")));
        return d;
    }

    @Test
    public void fontDialogOpensForAComponentInADialog() throws Exception {
        edt(() -> {
            JLabel inside = new JLabel();
            // The label is placed in a JDialog rather than a frame, the case this test covers.
            new JDialog(PARENT).getContentPane().add(inside);
            // Every 100 ms while showAttributesDialog has not returned, this presses Cancel on any
            // showing FontChooserDialog, so the call comes back with null.
            Timer cancel = new Timer(100, e -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof FontChooserDialog && w.isShowing()) {
                        ((FontChooserDialog) w).CancelButton.doClick();
                    }
                }
            });
            cancel.start();
            try {
                assertNull(FontChooserDialog.showAttributesDialog(inside, new SimpleAttributeSet()));
            } finally {
                // Stopped in finally so the repeating timer does not keep firing after the test.
                cancel.stop();
            }
        });
    }

    @Test
    public void fontStyleDialog() throws Exception {
        edt(() -> {
            FontStyleDialog d = fontStyle();
            JList fonts = (JList) get(d, "fontList");
            // Index 3 is whichever font the system lists there, so the expected family is read
            // back from the list rather than named.
            fonts.setSelectedIndex(3);
            ((JList) get(d, "sizeList")).setSelectedIndex(5);
            press(d, "underlineCheckBox");
            press(d, "superscriptCheckBox");
            ((JComboBox) get(d, "styleClassComboBox")).setSelectedItem("c2");
            press(d, "OkButton");
            AttributeSet out = d.buildAttributes();
            assertEquals(((Font) fonts.getSelectedValue()).getFontName(), StyleConstants.getFontFamily(out));
            // Size index 5 gives 18, replacing the loaded 14.
            assertEquals(18, StyleConstants.getFontSize(out));
            assertTrue(StyleConstants.isUnderline(out) && StyleConstants.isSuperscript(out));
            assertEquals("c2", out.getAttribute(HTML.Attribute.CLASS));

            FontStyleDialog c = fontStyle();
            press(c, "CancelButton");
            assertNull(c.buildAttributes());
        });
    }

    static ListStyleDialog listStyle() {
        ListStyleDialog d = new ListStyleDialog(PARENT, true);
        d.setEditor(ed);
        // An OL starting at 3 with class c1.
        d.loadAttributes(attrs(StyleConstants.NameAttribute, HTML.Tag.OL, HTML.Attribute.START, "3", HTML.Attribute.CLASS, "c1"));
        return d;
    }

    @Test
    public void listStyleDialog() throws Exception {
        edt(() -> {
            ListStyleDialog d = listStyle();
            type(d, "startField", "5");
            ((JComboBox) get(d, "styleClassComboBox")).setSelectedItem("c2");
            press(d, "OkButton");
            AttributeSet out = d.buildAttributes();
            assertEquals(HTML.Tag.OL, out.getAttribute(StyleConstants.NameAttribute));
            assertEquals("5", out.getAttribute(HTML.Attribute.START));
            assertEquals("c2", out.getAttribute(HTML.Attribute.CLASS));

            ListStyleDialog e = listStyle();
            type(e, "startField", "");
            // With start 3 emptied and disc pressed, the list kind follows the marker style, so
            // the OL comes back as UL.
            press(e, "discButton");
            press(e, "OkButton");
            out = e.buildAttributes();
            assertEquals("disc makes a bullet list", HTML.Tag.UL, out.getAttribute(StyleConstants.NameAttribute));
            assertNull("emptied start removed", out.getAttribute(HTML.Attribute.START));

            ListStyleDialog b = listStyle();
            press(b, "circleButton");
            press(b, "OkButton");
            assertEquals("a bullet style makes a bullet list", HTML.Tag.UL, b.buildAttributes().getAttribute(StyleConstants.NameAttribute));
            ListStyleDialog r = new ListStyleDialog(PARENT, true);
            r.setEditor(ed);
            // A UL this time, so the roman style must switch the tag the other way, to OL.
            r.loadAttributes(attrs(StyleConstants.NameAttribute, HTML.Tag.UL));
            press(r, "upperRomanButton");
            press(r, "OkButton");
            assertEquals("a roman style makes a numbered list", HTML.Tag.OL, r.buildAttributes().getAttribute(StyleConstants.NameAttribute));

            ListStyleDialog c = listStyle();
            press(c, "CancelButton");
            assertNull(c.buildAttributes());
            ListStyleDialog w = listStyle();
            // A window-closing event with no change also gives null.
            w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING));
            assertNull("closed by its window", w.buildAttributes());
        });
    }

    // a paragraph's attributes as its document holds them
    static StyleAttributesDialog paragraphStyle(String marginLeft) {
        // margin-left is a parameter so it can be tried with and without a unit; text-indent 5 has
        // none.
        JEditorPane page = new JEditorPane("text/html", "<html><body><p class=c1 style='margin-left: " + marginLeft
                + "; text-indent: 5; background-color: #00ff00'>x</p></body></html>");
        // getParagraphElement takes an offset, and 1 falls in the paragraph holding x;
        // copyAttributes gives a frozen copy of its attributes.
        AttributeSet in = ((HTMLDocument) page.getDocument()).getParagraphElement(1).getAttributes().copyAttributes();
        StyleAttributesDialog d = new StyleAttributesDialog(PARENT, true);
        d.setEditor(ed);
        // The input comes from page's document, but the dialog works against the shared editor's
        // document.
        d.setDocument((HTMLDocument) ed.getInternalJEditorPane().getDocument());
        d.setAttributes(in);
        return d;
    }

    @Test
    public void paragraphStyleDialog() throws Exception {
        edt(() -> {
            StyleAttributesDialog d = paragraphStyle("20");
            // The unitless text-indent 5 shows in the field as 5.
            assertEquals("5", ((JTextField) get(d, "textIndentField")).getText());
            type(d, "marginLeftField", "30");
            type(d, "marginRightField", "12");
            type(d, "textIndentField", "");
            press(d, "automaticBackgroundColorButton");
            press(d, "okButton");
            AttributeSet out = d.buildAttributes();
            // The typed margins come back as left and right indents of 30 and 12, compared with no
            // tolerance.
            assertEquals(30f, StyleConstants.getLeftIndent(out), 0f);
            assertEquals(12f, StyleConstants.getRightIndent(out), 0f);
            assertNull("emptied indent removed", out.getAttribute(CSS.Attribute.TEXT_INDENT));
            assertNull("automatic colour: none", out.getAttribute(CSS.Attribute.BACKGROUND_COLOR));
            assertEquals("c1", out.getAttribute(HTML.Attribute.CLASS));

            // 20px, a margin with a unit, must not stop OK from building.
            StyleAttributesDialog u = paragraphStyle("20px");
            press(u, "okButton");
            assertEquals("a margin with a unit builds", "c1", u.buildAttributes().getAttribute(HTML.Attribute.CLASS));

            // a typed indent is parsed as the page's own is, so that the views take it
            StyleAttributesDialog t = paragraphStyle("20");
            type(t, "textIndentField", "7");
            press(t, "okButton");
            Object indent = t.buildAttributes().getAttribute(CSS.Attribute.TEXT_INDENT);
            assertEquals("7", indent.toString());
            // The typed indent must be of the same class as the value the document parsed for
            // text-indent 5, held in the dialog's attributes field.
            assertEquals(t.attributes.getAttribute(CSS.Attribute.TEXT_INDENT).getClass(), indent.getClass());

            StyleAttributesDialog c = paragraphStyle("20");
            press(c, "cancelButton");
            assertNull(c.buildAttributes());

            StyleAttributesDialog w = paragraphStyle("20");
            type(w, "marginLeftField", "30");
            // A changed margin is still dropped when the window is closed.
            w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING));
            assertNull("closed by its window", w.buildAttributes());
        });
    }

    @Test
    public void styleEditorRefusesASizeThatIsNoNumber() throws Exception {
        edt(() -> {
            StyleEditorDialog d = new StyleEditorDialog(PARENT, true);
            // setStyleClasses takes a raw Vector, here of c1 and c2.
            d.setStyleClasses(new Vector(Arrays.asList("c1", "c2")));
            type(d, "widthField", "abc");
            type(d, "heightField", "2");
            // Width abc is no number, so OK shows exactly one message box, counted by
            // closingMessageBoxes.
            assertEquals("error box", 1, closingMessageBoxes(() -> press(d, "okButton")));
            // After the refused OK, parseSize gives null; the same dialog is then used again with
            // valid input.
            assertNull(d.parseSize());
            type(d, "widthField", "3");
            type(d, "heightField", "4");
            type(d, "textField", "t");
            type(d, "valueField", "v");
            ((JComboBox) get(d, "styleClassComboBox")).setSelectedItem("c2");
            // With numeric sizes, OK shows no message box.
            assertEquals(0, closingMessageBoxes(() -> press(d, "okButton")));
            // Width 3 and height 4 come back as the pair [3, 4].
            assertEquals("[3, 4]", Arrays.toString(d.parseSize()));
            String style = d.buildStyleString();
            // Only that text, value and class appear in the style string is checked, not its
            // layout.
            assertTrue(style, style.contains("t") && style.contains("v") && style.contains("c2"));

            StyleEditorDialog c = new StyleEditorDialog(PARENT, true);
            type(c, "widthField", "3");
            type(c, "heightField", "4");
            // Valid sizes followed by Cancel still give null from parseSize.
            press(c, "cancelButton");
            assertNull(c.parseSize());
        });
    }
}
