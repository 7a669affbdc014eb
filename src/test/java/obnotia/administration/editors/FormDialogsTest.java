/*
 * Tests the form element dialogs by driving them directly on the event thread, without showing an
 * editor. One HTMLEditor is created before all tests and assigned to each dialog's editor field
 * before its attributes are loaded. FormAttributesDialog is the exception and runs without one.
 * Each test starts from an attribute set like the one a Swing HTML document holds for the element:
 * the tag sits under StyleConstants.NameAttribute, and any contents under ModelAttribute. The test
 * then fills the dialog's private fields by name and checks the set the dialog builds. The helpers
 * edt, editor, attrs, type, get, press and PARENT come from DialogTestSupport.
 */
package obnotia.administration.editors;

import static obnotia.administration.editors.DialogTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.PlainDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.Option;

import org.junit.BeforeClass;
import org.junit.Test;

// The form element dialogs: each is loaded with the element's attributes, edited, and OK must hand back the edits, Cancel null.
public class FormDialogsTest {

    static final HTML.Attribute NAME = HTML.Attribute.NAME, VALUE = HTML.Attribute.VALUE, CLASS = HTML.Attribute.CLASS;
    static HTMLEditor ed;

    @BeforeClass
    public static void createEditor() throws Exception {
        edt(() -> ed = editor());
    }

    /**
     * The base input has name n1, value v1 and class c1. The extra key and value pairs are added
     * on top, so a repeated key replaces the base value.
     */
    static SimpleAttributeSet input(Object... more) {
        SimpleAttributeSet a = attrs(StyleConstants.NameAttribute, HTML.Tag.INPUT, NAME, "n1", VALUE, "v1", CLASS, "c1");
        a.addAttributes(attrs(more));
        return a;
    }

    @Test
    public void checkboxElement() throws Exception {
        edt(() -> {
            CheckboxElementDialog d = new CheckboxElementDialog(PARENT, true);
            d.editor = ed;
            d.loadAttributes(input(HTML.Attribute.TYPE, "checkbox"));
            type(d, "nameField", "agree");
            type(d, "valueField", "yes");
            ((JComboBox) get(d, "styleClassComboBox")).setSelectedItem("c2");
            press(d, "okButton");
            AttributeSet out = d.buildAttributes();
            assertEquals("agree", out.getAttribute(NAME));
            assertEquals("yes", out.getAttribute(VALUE));
            assertEquals("c2", out.getAttribute(CLASS));
            // The type is never edited in the dialog and must pass through from the loaded set.
            assertEquals("checkbox", out.getAttribute(HTML.Attribute.TYPE));

            CheckboxElementDialog c = new CheckboxElementDialog(PARENT, true);
            c.editor = ed;
            c.loadAttributes(input());
            press(c, "cancelButton");
            assertNull(c.buildAttributes());
        });
    }

    @Test
    public void inputElement() throws Exception {
        edt(() -> {
            InputElementDialog d = new InputElementDialog(PARENT, true);
            d.editor = ed;
            d.loadAttributes(input(HTML.Attribute.TYPE, "submit"));
            type(d, "nameField", "go");
            type(d, "valueField", "Send");
            press(d, "okButton");
            AttributeSet out = d.buildAttributes();
            assertEquals("go", out.getAttribute(NAME));
            assertEquals("Send", out.getAttribute(VALUE));
            // The class combo was left alone, so the loaded c1 must survive.
            assertEquals("c1", out.getAttribute(CLASS));

            InputElementDialog c = new InputElementDialog(PARENT, true);
            c.editor = ed;
            c.loadAttributes(input());
            press(c, "cancelButton");
            assertNull(c.buildAttributes());
        });
    }

    @Test
    public void inputTag() throws Exception {
        edt(() -> {
            InputTagDialog d = new InputTagDialog(PARENT, true);
            d.editor = ed;
            // This dialog takes and returns its attributes through setAttributes and getAttributes
            // rather than loadAttributes and buildAttributes.
            d.setAttributes(input(HTML.Attribute.TYPE, "radio"));
            type(d, "nameField", "choice");
            type(d, "valueField", "b");
            ((JComboBox) get(d, "styleClassComboBox")).setSelectedItem("c2");
            press(d, "okButton");
            AttributeSet out = d.getAttributes();
            assertEquals("choice", out.getAttribute(NAME));
            assertEquals("b", out.getAttribute(VALUE));
            assertEquals("c2", out.getAttribute(CLASS));

            InputTagDialog c = new InputTagDialog(PARENT, true);
            c.editor = ed;
            c.setAttributes(input());
            press(c, "cancelButton");
            assertNull(c.getAttributes());
        });
    }

    @Test
    public void textArea() throws Exception {
        // A text area's contents are held in a PlainDocument under ModelAttribute, not in a plain
        // attribute.
        PlainDocument model = new PlainDocument();
        model.insertString(0, "some text", null);
        SimpleAttributeSet in = attrs(StyleConstants.NameAttribute, HTML.Tag.TEXTAREA, NAME, "t1", StyleConstants.ModelAttribute, model,
                HTML.Attribute.COLS, "30", HTML.Attribute.ROWS, "4", CLASS, "c1");
        edt(() -> {
            TextAreaDialog d = new TextAreaDialog(PARENT, true);
            d.editor = ed;
            d.loadAttributes(in);
            // Loading must copy the model's text into the dialog's text area.
            assertEquals("some text", ((javax.swing.text.JTextComponent) get(d, "textArea")).getText());
            type(d, "nameField", "remarks");
            type(d, "textArea", "hello\nworld");
            type(d, "colsField", "40");
            type(d, "rowsField", "6");
            press(d, "okButton");
            AttributeSet out = d.buildAttributes();
            assertEquals("remarks", out.getAttribute(NAME));
            // On OK the edited text comes back as the VALUE attribute with its newline intact, not
            // as a new model.
            assertEquals("hello\nworld", out.getAttribute(VALUE));
            assertEquals("40", out.getAttribute(HTML.Attribute.COLS));
            assertEquals("6", out.getAttribute(HTML.Attribute.ROWS));
            assertEquals("c1", out.getAttribute(CLASS));

            TextAreaDialog c = new TextAreaDialog(PARENT, true);
            c.editor = ed;
            c.loadAttributes(in);
            press(c, "cancelButton");
            assertNull(c.buildAttributes());
        });
    }

    @Test
    public void formAttributes() throws Exception {
        SimpleAttributeSet in = attrs(StyleConstants.NameAttribute, HTML.Tag.FORM, NAME, "f1", HTML.Attribute.ACTION, "/old",
                HTML.Attribute.METHOD, "post", HTML.Attribute.ENCTYPE, "text/plain");
        edt(() -> {
            FormAttributesDialog d = new FormAttributesDialog(PARENT, true);
            // No editor is assigned to this dialog before loading.
            d.setAttributes(in);
            type(d, "nameField", "order");
            type(d, "actionField", "/send");
            type(d, "enctypeField", "multipart/form-data");
            press(d, "okButton");
            AttributeSet out = d.getAttributes();
            assertEquals("order", out.getAttribute(NAME));
            assertEquals("/send", out.getAttribute(HTML.Attribute.ACTION));
            assertEquals("multipart/form-data", out.getAttribute(HTML.Attribute.ENCTYPE));

            FormAttributesDialog c = new FormAttributesDialog(PARENT, true);
            c.setAttributes(in);
            press(c, "cancelButton");
            assertNull(c.getAttributes());
        });
    }

    static Option option(String label, String value, boolean selected) {
        // Swing's Option treats an element as selected when SELECTED is defined, so an empty value
        // is enough.
        Option o = new Option(selected ? attrs(VALUE, value, HTML.Attribute.SELECTED, "") : attrs(VALUE, value));
        o.setLabel(label);
        return o;
    }

    /**
     * The options in the built set are read as a Vector, although the loaded set held a
     * DefaultComboBoxModel. They are written as label=value in list order, with * after each
     * selected one, for example "One=1 Two=2*".
     */
    static String options(AttributeSet out) {
        StringBuilder b = new StringBuilder();
        for (Object o : (Vector) out.getAttribute(StyleConstants.ModelAttribute)) {
            Option op = (Option) o;
            b.append(op.getLabel()).append('=').append(op.getValue()).append(op.isSelected() ? "* " : " ");
        }
        return b.toString().trim();
    }

    @Test
    public void selectElementEditsItsOptions() throws Exception {
        // Starts with size 3 and two options, One=1 and Two=2, with Two selected.
        SimpleAttributeSet in = attrs(StyleConstants.NameAttribute, HTML.Tag.SELECT, NAME, "s1", HTML.Attribute.SIZE, "3", CLASS, "c1",
                StyleConstants.ModelAttribute, new DefaultComboBoxModel(new Object[] {option("One", "1", false), option("Two", "2", true)}));
        edt(() -> {
            SelectElementDialog d = new SelectElementDialog(PARENT, true);
            d.editor = ed;
            d.loadAttributes(in);
            JTable t = (JTable) get(d, "table");
            type(d, "nameField", "colour");
            // Emptying the size field must remove SIZE from the result rather than write an empty
            // value.
            type(d, "sizeField", "");
            // Add appends a third row, which is filled in through the table with the label in
            // column 0 and the value in column 2.
            press(d, "addButton");
            t.setValueAt("Three", 2, 0);
            t.setValueAt("3", 2, 2);
            t.setRowSelectionInterval(2, 2);
            // Moving row 2 up turns One, Two, Three into One, Three, Two.
            press(d, "upButton");
            t.setRowSelectionInterval(0, 0);
            // Moving row 0 down then gives Three, One, Two.
            press(d, "downButton");
            t.setRowSelectionInterval(0, 0);
            // Modify starts editing the selected cell. Pressing OK with the text still in the cell
            // editor must commit it, so row 0 becomes 3rd=3 and the expected order is 3rd, One,
            // Two with Two still selected.
            press(d, "modifyButton");
            ((JTextField) t.getEditorComponent()).setText("3rd");
            press(d, "okButton");
            AttributeSet out = d.buildAttributes();
            assertEquals("colour", out.getAttribute(NAME));
            assertNull("emptied size removed", out.getAttribute(HTML.Attribute.SIZE));
            assertEquals("3rd=3 One=1 Two=2*", options(out));

            SelectElementDialog c = new SelectElementDialog(PARENT, true);
            c.editor = ed;
            c.loadAttributes(in);
            press(c, "cancelButton");
            assertNull(c.buildAttributes());
        });
    }
}
