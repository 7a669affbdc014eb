/*
 * Drives the editor's Swing interface end to end through the EditorUi helper: each test wraps an
 * HTML fragment in an EditorUi, places the caret or a selection, fires toolbar buttons, menu items
 * or dialog controls, and then checks the serialized body. Clicks and model changes go through
 * SwingUtilities.invokeAndWait, so they run on the event thread and finish before any assertion
 * reads the document. Dialogs are found with ui.dialog and driven by component name through
 * EditorUi.type and press. The shared ui field is closed after each test, and the TemporaryFolder
 * rule supplies the files for the save and open test.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EditorMenusTest {
    /**
     * Set by each test; close() skips it while it is null, so a test that fails before building
     * its EditorUi does not add a second error in teardown.
     */
    EditorUi ui;

    /**
     * JUnit makes a fresh folder before each test and deletes it afterwards; only the save and
     * open test writes into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void close() throws Exception {
        if (ui != null) {
            ui.close();
        }
    }

    /**
     * Looks the button up by its key in toolbarItems and clicks it on the event thread, returning
     * only once the action has run; the cast fails if that key holds something other than a
     * button.
     */
    void toolbar(String name) throws Exception {
        AbstractButton b = (AbstractButton) ui.editor.toolbarItems.get(name);
        SwingUtilities.invokeAndWait(b::doClick);
    }

    @Test
    public void formattingToolbarStylesTheSelection() throws Exception {
        // Offsets are document positions with the first character at 1, so 1–4 covers "one", 5–8
        // "two", 9–14 "three" and 15–19 "four", as the assertions below confirm.
        ui = new EditorUi("<p>one two three four</p><p>last</p>");
        ui.select(1, 4);
        toolbar("bold");
        ui.select(5, 8);
        toolbar("italic");
        ui.select(9, 14);
        toolbar("underline");
        ui.select(15, 19);
        toolbar("strike");
        String body = ui.body();
        assertTrue(body, body.contains("<b>one</b>"));
        assertTrue(body, body.contains("<i>two</i>"));
        assertTrue(body, body.contains("<u>three</u>"));
        assertTrue(body, body.contains("<strike>four</strike>"));
        // Only the caret is placed, so the block change applies to the whole paragraph around it;
        // the serializer pads block content with spaces, hence "<h2> last </h2>".
        ui.caretAt("last");
        JComboBox block = ui.editor.blockCombo;
        SwingUtilities.invokeAndWait(() -> block.setSelectedItem("h2"));
        assertTrue(ui.body(), ui.body().contains("<h2> last </h2>"));
    }

    @Test
    public void blockComboKeepsTheInlineMarkupAndIsUndoneInOneStep() throws Exception {
        // Mixes a font size, bold text and a link so the block change must carry every inline
        // element over unchanged.
        String inline = "one <font size=\"6\">big</font> <b>bold</b> <a href=\"x.html\">link</a>";
        ui = new EditorUi("<p>" + inline + "</p>");
        ui.caretAt("big");
        JComboBox block = ui.editor.blockCombo;
        SwingUtilities.invokeAndWait(() -> block.setSelectedItem("h2"));
        assertEquals("<h2> " + inline + " </h2> ", ui.body());
        // Reading the body twice must give the same text, so serializing does not alter the
        // document.
        assertEquals("<h2> " + inline + " </h2> ", ui.body());
        assertTrue(ui.editor.undoAction.isEnabled());
        // One undo brings back the paragraph, which shows the block change was recorded as a
        // single undoable edit.
        SwingUtilities.invokeAndWait(() -> ui.editor.undoAction.actionPerformed(null));
        assertEquals("<p> " + inline + " </p> ", ui.body());
    }

    @Test
    public void imageDialogInsertsAndEditsAnImage() throws Exception {
        ui = new EditorUi("<p>before after</p>");
        ui.caretAt("after");
        ui.menu("image");
        ImageDialog dlg = ui.dialog(ImageDialog.class);
        EditorUi.type(dlg, "sourceField", "pic.png");
        EditorUi.type(dlg, "altTextField", "a picture");
        EditorUi.press(dlg, "constrainCheckBox");
        EditorUi.type(dlg, "widthField", "120");
        EditorUi.type(dlg, "heightField", "60");
        EditorUi.type(dlg, "hSpaceField", "2");
        EditorUi.press(dlg, "okButton");
        String body = ui.body();
        assertTrue(body, body.contains("src=\"pic.png\""));
        assertTrue(body, body.contains("alt=\"a picture\""));
        assertTrue(body, body.contains("width=\"120\"") && body.contains("hspace=\"2\""));

        // The chooser from DialogTestSupport is expected to answer "b.gif"; the browse button
        // later copies that into the source field, as the src assertion checks.
        ui.editor.setImageChooser(DialogTestSupport.chooser("b.gif"));
        // "before " takes offsets 1–7, so the image sits at offset 8; a collapsed caret there
        // opens the dialog in edit mode, shown by its source field already holding "pic.png".
        ui.select(8, 8);
        ui.menu("image");
        ImageDialog edit = ui.dialog(ImageDialog.class);
        assertEquals("pic.png", ((javax.swing.JTextField) EditorUi.field(edit, "sourceField")).getText());
        EditorUi.type(edit, "altTextField", "changed");
        // An emptied field must drop the attribute altogether, which the hspace assertion below
        // checks.
        EditorUi.type(edit, "hSpaceField", "");
        EditorUi.press(edit, "pictureSrcBrowseButton");
        EditorUi.press(edit, "okButton");
        assertTrue(ui.body(), ui.body().contains("alt=\"changed\""));
        assertTrue(ui.body(), ui.body().contains("src=\"b.gif\"") && ui.body().contains("width=\"120\""));
        assertFalse("emptied hspace removed: " + ui.body(), ui.body().contains("hspace"));
        // Splitting on "<img" and subtracting one counts the images: editing must replace the
        // existing image rather than insert a second.
        assertEquals(1, ui.body().split("<img").length - 1);

        // An image with a width but no height, accepted unchanged, must keep its width.
        ui.editor.setContent("<p><img src=\"w.png\" width=\"80\"></p>");
        ui.select(1, 1);
        ui.menu("image");
        EditorUi.press(ui.dialog(ImageDialog.class), "okButton");
        assertTrue("a width without a height kept: " + ui.body(), ui.body().contains("width=\"80\""));
    }

    @Test
    public void cancelledDialogLeavesThePage() throws Exception {
        ui = new EditorUi("<p>text</p>");
        String before = ui.body();
        ui.menu("image");
        ImageDialog dlg = ui.dialog(ImageDialog.class);
        // A source is typed before cancelling, so the check shows that typed values are discarded,
        // not only that nothing was typed.
        EditorUi.type(dlg, "sourceField", "pic.png");
        EditorUi.press(dlg, "cancelButton");
        assertEquals(before, ui.body());
    }

    @Test
    public void linkAndAnchorDialogsMarkTheSelection() throws Exception {
        ui = new EditorUi("<p>go there now</p>");
        // "go" is at 1–2 and the space at 3, so 4–9 covers exactly "there".
        ui.select(4, 9);
        ui.menu("hyperlink");
        LinkPropertiesDialog link = ui.dialog(LinkPropertiesDialog.class);
        EditorUi.type(link, "urlField", "http://example.org/");
        EditorUi.press(link, "okButton");
        assertTrue(ui.body(), ui.body().contains("<a href=\"http://example.org/\">there</a>"));

        ui.select(1, 3);
        ui.menu("anchor");
        LinkDialog anchor = ui.dialog(LinkDialog.class);
        EditorUi.type(anchor, "nameField", "top");
        // The anchor dialog names its button "OkButton" with a capital O; press matches component
        // names exactly.
        EditorUi.press(anchor, "OkButton");
        assertTrue(ui.body(), ui.body().contains("<a name=\"top\">go</a>"));
        // The new name must also appear in the list that collectAnchors builds from the document.
        assertTrue(ui.editor.collectAnchors().contains("top"));
    }

    @Test
    public void tableDialogInsertsTheGivenSize() throws Exception {
        ui = new EditorUi("<p>x</p>");
        ui.menu("table");
        // In this dialog widthField is the column count and heightField the row count: 3 by 2
        // gives 2 rows and 6 cells, counted by splitting on the tags.
        StyleEditorDialog dlg = ui.dialog(StyleEditorDialog.class);
        EditorUi.type(dlg, "widthField", "3");
        EditorUi.type(dlg, "heightField", "2");
        EditorUi.press(dlg, "okButton");
        String body = ui.body();
        assertEquals(2, body.split("<tr>").length - 1);
        assertEquals(6, body.split("<td>").length - 1);

        // HTMLDocument.getElement returns the first TD under the root; putting the caret at its
        // start makes the tableCell item act on that cell.
        javax.swing.text.Element td = ui.editor.getDocument().getElement(ui.editor.getDocument().getDefaultRootElement(), javax.swing.text.StyleConstants.NameAttribute, javax.swing.text.html.HTML.Tag.TD);
        ui.select(td.getStartOffset(), td.getStartOffset());
        ui.menu("tableCell");
        TableCellDialog cd = ui.dialog(TableCellDialog.class);
        EditorUi.type(cd, "widthField", "80");
        EditorUi.press(cd, "okButton");
        assertTrue(ui.body(), ui.body().contains("width=\"80\""));
    }

    @Test
    public void formDialogsInsertAFormAndItsFields() throws Exception {
        ui = new EditorUi("<p>x</p>");
        // The caret stays inside the new form, so the text field inserted next goes into it.
        ui.caretAt("x");
        ui.menu("form");
        FormAttributesDialog form = ui.dialog(FormAttributesDialog.class);
        EditorUi.type(form, "actionField", "/send");
        EditorUi.press(form, "okButton");
        assertTrue(ui.body(), ui.body().contains("action=\"/send\""));

        ui.menu("textField");
        InputDialog field = ui.dialog(InputDialog.class);
        EditorUi.type(field, "nameField", "city");
        EditorUi.type(field, "valueField", "Bonn");
        EditorUi.press(field, "okButton");
        String body = ui.body();
        assertTrue(body, body.contains("<input"));
        assertTrue(body, body.contains("name=\"city\""));
        assertTrue(body, body.contains("value=\"Bonn\""));

        ui.menu("textField");
        InputDialog cancelled = ui.dialog(InputDialog.class);
        EditorUi.type(cancelled, "nameField", "zip");
        EditorUi.press(cancelled, "cancelButton");
        // The body must equal the one read after the first field went in, so cancelling adds no
        // second input.
        assertEquals(body, ui.body());
    }

    @Test
    public void rightClickOpensThePopup() throws Exception {
        ui = new EditorUi("<p>x</p>");
        javax.swing.JEditorPane pane = ui.editor.getInternalJEditorPane();
        // A popup trigger is reported on press on some platforms and on release on others, so each
        // event kind is sent on its own with the popup hidden first.
        for (int id : new int[] {java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.MOUSE_RELEASED}) {
            SwingUtilities.invokeAndWait(() -> {
                ui.editor.popupMenu.setVisible(false);
                pane.dispatchEvent(new java.awt.event.MouseEvent(pane, id, 0, 0, 10, 10, 1, true, java.awt.event.MouseEvent.BUTTON3));
            });
            assertTrue("popup on " + id, ui.editor.popupMenu.isVisible());
        }
    }

    @Test
    public void pagePropertiesSetTheTitle() throws Exception {
        // The title lives in the head, which body() leaves out, so the result is read through
        // getContent.
        ui = new EditorUi("<html><head><title>Old</title></head><body><p>x</p></body></html>");
        ui.menu("pageProperties");
        PagePropertiesDialog dlg = ui.dialog(PagePropertiesDialog.class);
        assertEquals("Old", ((javax.swing.JTextField) EditorUi.field(dlg, "titleField")).getText());
        EditorUi.type(dlg, "titleField", "New title");
        EditorUi.press(dlg, "okButton");
        assertTrue(ui.editor.getContent(), ui.editor.getContent().contains("<title>New title</title>"));
    }

    @Test
    public void specialCharacterGoesInAtTheCaret() throws Exception {
        ui = new EditorUi("<p>ab</p>");
        ui.caretAt("b");
        // The check is that the plain text grows by exactly one character, not which character it
        // is.
        int before = ui.editor.getPlainText().length();
        ui.menu("specialCharacter");
        CharacterMapDialog dlg = ui.dialog(CharacterMapDialog.class);
        javax.swing.JTable table = (javax.swing.JTable) EditorUi.field(dlg, "characterTable");
        SwingUtilities.invokeAndWait(() -> {
            // Selects the table cell and also calls showPreview for it, so the dialog holds a
            // chosen character before insertButton is pressed.
            table.changeSelection(2, 3, false, false);
            dlg.showPreview(2, 3);
        });
        EditorUi.press(dlg, "insertButton");
        assertEquals(before + 1, ui.editor.getPlainText().length());
    }

    @Test
    public void removedItemsAreGone() throws Exception {
        ui = new EditorUi("<p>x</p>");
        // An empty list is passed first and must not throw or stop the next call from working.
        ui.editor.setRemovedMenuItems("");
        // Names are separated by a comma and a space; each listed item must vanish from the insert
        // menu while the menu keeps some entries.
        ui.editor.setRemovedMenuItems("image, table");
        ui.editor.setRemovedToolbarItems("bold");
        ui.editor.setRemovedMenus("view");
        JMenu insert = (JMenu) ui.editor.menus.get("insert");
        for (Component c : insert.getMenuComponents()) {
            assertFalse("image".equals(c.getName()) || "table".equals(c.getName()));
        }
        assertTrue(insert.getMenuComponentCount() > 0);
        assertFalse(Arrays.asList(ui.editor.getFormattingToolBar().getComponents()).contains(ui.editor.toolbarItems.get("bold")));
        assertTrue(Arrays.asList(ui.editor.getFormattingToolBar().getComponents()).contains(ui.editor.toolbarItems.get("italic")));
        assertFalse(Arrays.asList(ui.editor.getJMenuBar().getComponents()).contains(ui.editor.menus.get("view")));
        // With "view" removed, the menu bar is expected to hold four menus.
        assertEquals(4, ui.editor.getJMenuBar().getMenuCount());
    }

    @Test
    public void tickedCheckboxIsWrittenChecked() throws Exception {
        ui = new EditorUi("<form><p><input type=\"checkbox\" name=\"c\"></p></form>");
        // An empty task flushes pending event-thread work so the checkbox view exists before the
        // search.
        SwingUtilities.invokeAndWait(() -> { });
        javax.swing.JCheckBox box = EditorUi.find(ui.editor.getInternalJEditorPane(), javax.swing.JCheckBox.class);
        assertFalse(ui.body().contains("checked"));
        // Clicking the in-page checkbox must write a checked attribute into the serialized form.
        SwingUtilities.invokeAndWait(box::doClick);
        assertTrue(ui.body(), ui.body().contains("checked"));
    }

    @Test
    public void interfaceLanguageAndRestrictedLists() throws Exception {
        ui = new EditorUi("<p>x</p>");
        java.io.File labels = java.io.File.createTempFile("labels", ".properties");
        labels.deleteOnExit();
        // Properties.load reads a byte stream as ISO-8859-1, so the file is written in that
        // charset; "edit" has no entry and keeps its default label.
        java.nio.file.Files.write(labels.toPath(), "file=Datei\nbold=Fett\n".getBytes("ISO-8859-1"));
        ui.editor.loadInterfaceLanguageFile(labels.toURI().toString());
        assertEquals("Datei", ((JMenu) ui.editor.menus.get("file")).getText());
        assertEquals("Fett", ((AbstractButton) ui.editor.toolbarItems.get("bold")).getText());
        assertEquals("Edit", ((JMenu) ui.editor.menus.get("edit")).getText());

        // Restricted lists are comma separated, with or without spaces; the block combo then holds
        // exactly the two entries in the given order.
        ui.editor.setRestrictedHeadingList("h2, p");
        ui.editor.setRestrictedFontSizesList("8,12,24");
        JComboBox block = ui.editor.blockCombo;
        assertEquals(2, block.getItemCount());
        assertEquals("h2", block.getItemAt(0));
        assertEquals("8", ui.editor.sizeCombo.getItemAt(0));
        assertEquals("24", ui.editor.sizeCombo.getItemAt(2));
    }

    // the bar shows its last item and has no empty row below it
    static void fitsItsRows(JToolBar bar) {
        Component last = bar.getComponent(bar.getComponentCount() - 1);
        int bottom = last.getY() + last.getHeight();
        // For example, a last button at y 30 with height 25 ends at 55, so the bar must be 55 to
        // 79 pixels high.
        assertTrue(bottom + " in " + bar.getHeight(), bottom <= bar.getHeight() && bar.getHeight() < bottom + last.getHeight());
    }

    @Test
    public void flowToolbarsWrapToTheShownEditorsWidth() throws Exception {
        ui = new EditorUi("<p>x</p>");
        // The widths shrink and then grow again so wrapping is checked both ways; a visible pane
        // over 200 pixels high shows the toolbars leave room for the page.
        ui.editor.setFlowToolbarLayout();
        for (int width : new int[] {900, 420, 1100}) {
            SwingUtilities.invokeAndWait(() -> {
                ui.frame.setSize(width, 600);
                ui.frame.validate();
            });
            assertTrue(ui.editor.getInternalJEditorPane().getVisibleRect().height > 200);
            fitsItsRows(ui.editor.getEditingToolBar());
            fitsItsRows(ui.editor.getFormattingToolBar());
        }
    }

    /**
     * HEAD and TAIL surround the edited paragraphs so the list tests can check that the heading,
     * the paragraph and the table around them stay untouched.
     */
    static final String HEAD = "<h1> Title </h1> ";
    static final String TAIL = "<p> three </p> <table border=\"1\"> <tr> <td> cell </td> </tr> </table> ";

    @Test
    public void bulletedListMakesTheSelectedParagraphsItsItems() throws Exception {
        ui = new EditorUi(HEAD + "<p>one <b>bold</b></p><p>two</p>" + TAIL);
        String text = ui.editor.getPlainText();
        // The selection runs from "one" to one character into "two", so it spans both paragraphs.
        ui.select(text.indexOf("one"), text.indexOf("two") + 1);
        ui.menu("bulletedList");
        // Flushes the event queue so the list change has finished before the body is read.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(HEAD + "<ul> <li> one <b>bold</b> </li> <li> two </li> </ul> " + TAIL, ui.body());
    }

    @Test
    public void attributesGoToThePickedElementOnlyWhileItIsSelected() throws Exception {
        ui = new EditorUi("<p>one</p><p>two</p>");
        ui.caretAt("one");
        // Clicks the second component of the element path while the caret is in "one", picking
        // that element; the first title must go to it.
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) ui.editor.elementPath.getComponent(1)).doClick());
        addTitle("picked");
        ui.caretAt("two");
        // With the caret moved to "two", the second title must go to the caret's paragraph, not
        // the element picked before.
        addTitle("caret");
        assertEquals("<p title=\"picked\"> one </p> <p title=\"caret\"> two </p> ", ui.body());
    }

    /**
     * Opens the tag attributes dialog, adds a row, fills the new last row with name and value on
     * the event thread, then confirms.
     */
    void addTitle(String title) throws Exception {
        ui.menu("tagAttributes");
        AttributeTableDialog d = ui.dialog(AttributeTableDialog.class);
        JTable t = (JTable) EditorUi.field(d, "table");
        EditorUi.press(d, "addRowButton");
        SwingUtilities.invokeAndWait(() -> {
            t.setValueAt("title", t.getRowCount() - 1, 0);
            t.setValueAt(title, t.getRowCount() - 1, 1);
        });
        EditorUi.press(d, "okButton");
    }

    @Test
    public void removeListTurnsOnlyItsItemsIntoParagraphs() throws Exception {
        ui = new EditorUi(HEAD + "<ul><li>one <b>bold</b></li><li>two</li></ul>" + TAIL);
        // The caret sits in the last item only, yet both items become paragraphs while HEAD and
        // TAIL stay as they were.
        ui.caretAt("two");
        ui.menu("removeList");
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(HEAD + "<p> one <b>bold</b> </p> <p> two </p> " + TAIL, ui.body());
    }

    @Test
    public void fontDialogUnderlinesAndLowers() throws Exception {
        ui = new EditorUi("<p>one two three</p>");
        ui.select(1, 4);
        ui.menu("font");
        FontStyleDialog dlg = ui.dialog(FontStyleDialog.class);
        EditorUi.press(dlg, "underlineCheckBox");
        EditorUi.press(dlg, "OkButton");
        ui.select(5, 8);
        ui.menu("font");
        FontStyleDialog sub = ui.dialog(FontStyleDialog.class);
        EditorUi.press(sub, "subscriptCheckBox");
        EditorUi.press(sub, "OkButton");
        assertTrue(ui.body(), ui.body().contains("<u>one</u>"));
        assertTrue(ui.body(), ui.body().contains("<sub>two</sub>"));
    }

    // picks the file in the chooser that a file menu item opened
    void choose(File file) throws Exception {
        // Finds the JFileChooser inside the dialog that is showing; approveSelection closes it as
        // if the user had confirmed, and the extra empty task lets the menu action finish handling
        // the file.
        JFileChooser chooser = EditorUi.find(ui.dialog(JDialog.class).getContentPane(), JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        SwingUtilities.invokeAndWait(() -> { });
    }

    // closes the message box that comes up
    void closeMessage() throws Exception {
        JDialog box = ui.dialog(JDialog.class);
        // The dialog must hold a JOptionPane, so a message was shown rather than some other
        // window.
        assertTrue(EditorUi.find(box.getContentPane(), JOptionPane.class) != null);
        SwingUtilities.invokeAndWait(box::dispose);
    }

    @Test
    public void failedOpenOrSaveKeepsTheFileThatSaveWrites() throws Exception {
        ui = new EditorUi("<p>kept</p>");
        File page = new File(folder.getRoot(), "page.html");
        ui.menu("saveAs");
        // A successful save as makes page.html the file that a later save writes to.
        choose(page);
        ui.menu("saveAs");
        // A save as into a folder that does not exist fails and shows a message; opening a file
        // that does not exist fails the same way.
        choose(new File(folder.getRoot(), "no/such/folder.html"));
        closeMessage();
        File missing = new File(folder.getRoot(), "missing.html");
        ui.menu("open");
        choose(missing);
        closeMessage();
        assertTrue(ui.body(), ui.body().contains("kept"));
        // The file is deleted before saving so its new content can only come from this save.
        Files.delete(page.toPath());
        ui.menu("save");
        SwingUtilities.invokeAndWait(() -> { });
        // Save must write to page.html, not to either failed target, and it must not create
        // missing.html.
        assertFalse(missing.exists());
        assertTrue(new String(Files.readAllBytes(page.toPath())).contains("kept"));
    }
}
