/*
 * Checks the static helpers of HtmlViewUtils one rule at a time, each test feeding hand-built
 * attribute sets or elements of a parsed document. attrs turns alternating keys and values into a
 * SimpleAttributeSet. paragraph reads HTML through RichHtmlEditorKit so that border lookups and
 * child edits work on a real element tree. The element tests change that tree directly and read
 * the document text back to see what was removed.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;
import javax.swing.undo.UndoManager;

import org.junit.Test;

/**
 * The rules the rendering and editing jobs rest on, through the merged HtmlViewUtils:
 * CSS lengths to pixels, the case-insensitive replace helpers, the border width and colour lookups.
 */
public class HtmlViewUtilsTest {

    /**
     * Arguments alternate key, then value.
     */
    static SimpleAttributeSet attrs(Object... keysAndValues) {
        SimpleAttributeSet a = new SimpleAttributeSet();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            a.addAttribute(keysAndValues[i], keysAndValues[i + 1]);
        }
        return a;
    }

    // a paragraph element of a document read through the kit, for the lookups that need one
    static Element paragraph(String html) throws Exception {
        RichHtmlEditorKit kit = new RichHtmlEditorKit();
        EditorDocument doc = (EditorDocument) kit.createDefaultDocument();
        kit.read(new StringReader(html), doc, 0);
        // One past the content element's start lies inside its first block, whose paragraph
        // element is returned.
        return doc.getParagraphElement(doc.getContentElement().getStartOffset() + 1);
    }

    @Test
    public void lengthsToPixels() {
        // Plain numbers become pixels, and anything else gives -1, as the next lines show.
        assertEquals(12f, HtmlViewUtils.toPixels("12"), 0f);
        assertEquals(7.5f, HtmlViewUtils.toPixels("7.5"), 0f);
        // percentages depend on the container: no pixel value
        assertEquals(-1f, HtmlViewUtils.toPixels("50%"), 0f);
        assertEquals(-1f, HtmlViewUtils.toPixels("wide"), 0f);
        assertEquals(-1f, HtmlViewUtils.toPixels(""), 0f);
    }

    @Test
    public void widthAndHeightComeFromTheSetOrTheClassRule() {
        StyleSheet sheet = new StyleSheet();
        sheet.addRule("td.wide { width: 150; height: 40 }");
        // Width 120 is set directly, with no height, so the height lookup gives -1.
        SimpleAttributeSet own = attrs(StyleConstants.NameAttribute, HTML.Tag.TD, CSS.Attribute.WIDTH, "120");
        assertEquals(120f, HtmlViewUtils.getWidthPixels(sheet, own), 0f);
        assertEquals(-1f, HtmlViewUtils.getHeightPixels(sheet, own), 0f);
        // The class attribute "wide" picks up the td.wide rule's 150 and 40.
        SimpleAttributeSet byClass = attrs(StyleConstants.NameAttribute, HTML.Tag.TD, HTML.Attribute.CLASS, "wide");
        assertEquals(150f, HtmlViewUtils.getWidthPixels(sheet, byClass), 0f);
        assertEquals(40f, HtmlViewUtils.getHeightPixels(sheet, byClass), 0f);
        assertEquals("150", HtmlViewUtils.collectClassStyles("wide", sheet).getAttribute(CSS.Attribute.WIDTH).toString());
        // Replaces the 120 with a percentage, which gives -1 just as toPixels("50%") does.
        own.addAttribute(CSS.Attribute.WIDTH, "30%");
        assertEquals(-1f, HtmlViewUtils.getWidthPixels(sheet, own), 0f);
    }

    @Test
    public void replaceAllIgnoresCase() {
        // Upper- and lower-case targets are both matched.
        assertEquals("a|b|c|d", HtmlViewUtils.replaceAllIgnoreCase("a<BR>b<br>c<BR>d", "<br>", "|"));
        assertEquals("x--y--", HtmlViewUtils.replaceAllIgnoreCase("x<p>y<P>", "<P>", "--"));
        // a replacement that holds the target is not replaced again
        assertEquals("[ab] [ab]", HtmlViewUtils.replaceAllIgnoreCase("ab AB", "ab", "[ab]"));
        // An empty target leaves the text as it was.
        assertEquals("same", HtmlViewUtils.replaceAllIgnoreCase("same", "", "x"));
    }

    @Test
    public void replaceOnlyWhereTheFollowingTextAllows() {
        // an ampersand already starting an entity stays; the others, the last one too, are replaced
        assertEquals("a &amp; b &amp; c &amp;",
                HtmlViewUtils.replaceUnlessFollowedBy("a & b &amp; c &", "&", "&amp;", "amp;"));
        // Text without the target stays the same.
        assertEquals("x=1", HtmlViewUtils.replaceUnlessFollowedBy("x=1", "&", "&amp;", "amp;"));
        // the exclusion is looked for after the whole target
        assertEquals("X abc X", HtmlViewUtils.replaceUnlessFollowedBy("ab abc ab", "ab", "X", "c"));
        // replaced only where one of the followers comes next
        assertEquals("<td class=\"k\"> <td>x <td",
                HtmlViewUtils.replaceIfFollowedByAny("<td> <td>x <td", "<td", "<td class=\"k\"", new String[] {"> "}));
        // Of the two followers only "b" fits, and the longer one running past the end doesn't stop
        // it: both dots become "!".
        assertEquals("a!b and some more text!b", HtmlViewUtils.replaceIfFollowedByAny(
                "a.b and some more text.b", ".", "!", new String[] {"bbbbbbbbbb", "b"}));
    }

    @Test
    public void borderWidthsFromTheSideTheShorthandOrTheElement() throws Exception {
        Element p = paragraph("<p>text</p>");
        // A side's own width is used as it is.
        assertEquals(3, HtmlViewUtils.topBorderWidth(attrs(CSS.Attribute.BORDER_TOP_WIDTH, "3"), p));
        // a side without its own width takes the width of the whole border
        SimpleAttributeSet all = attrs(CSS.Attribute.BORDER, "4", CSS.Attribute.BORDER_LEFT_WIDTH, "1");
        assertEquals(1, HtmlViewUtils.leftBorderWidth(all, p));
        assertEquals(4, HtmlViewUtils.rightBorderWidth(all, p));
        assertEquals(4, HtmlViewUtils.bottomBorderWidth(all, p));
        // No width at all gives 0, and so does a width that isn't a number.
        assertEquals(0, HtmlViewUtils.topBorderWidth(attrs(), p));
        assertEquals(0, HtmlViewUtils.topBorderWidth(attrs(CSS.Attribute.BORDER_TOP_WIDTH, "wide"), p));
        // the element's own style comes before the set given
        Element styled = paragraph("<p style=\"border-top-width: 5\">text</p>");
        // The element's style of 5 wins over the 3 in the given set.
        assertEquals(5, HtmlViewUtils.topBorderWidth(attrs(CSS.Attribute.BORDER_TOP_WIDTH, "3"), styled));
    }

    @Test
    public void borderColoursFromTheSideOrTheBorderColour() throws Exception {
        Element p = paragraph("<p>text</p>");
        SimpleAttributeSet coloured = attrs(CSS.Attribute.BORDER_COLOR, "#00ff00");
        // The border colour is used for the whole border and for a side with no colour of its own.
        assertEquals(new Color(0, 255, 0), HtmlViewUtils.resolveBorderColor(p, coloured));
        assertEquals(new Color(0, 255, 0), HtmlViewUtils.resolveTopBorderColor(p, coloured));
        assertEquals(new Color(0, 255, 0), HtmlViewUtils.resolveLeftBorderColor(p, coloured));
        // null when nothing sets a colour.
        assertNull(HtmlViewUtils.resolveBottomBorderColor(p, attrs()));
    }

    @Test
    public void removeChildRemovesTheLastChildWithItsText() throws Exception {
        // The first paragraph's parent is the first li; the list is that li's parent.
        Element li = paragraph("<ul><li>a</li><li>b</li></ul><p>c</p><p>d</p>").getParentElement();
        Element list = li.getParentElement();
        EditorDocument doc = (EditorDocument) list.getDocument();
        // Removing the second item takes its "b" text with it, leaving "\na\nc\nd".
        HtmlViewUtils.removeChild(list, list.getElement(1));
        assertEquals(1, list.getElementCount());
        assertEquals("\na\nc\nd", doc.getText(0, doc.getLength()));
        // the page's last paragraph: its text goes as well
        Element body = doc.getContentElement();
        // The body's children are now the list and the two paragraphs, so index 2 is the one
        // reading "d"; afterwards the text ends in "c", with or without a final newline.
        HtmlViewUtils.removeChild(body, body.getElement(2));
        assertEquals(2, body.getElementCount());
        assertTrue(doc.getText(0, doc.getLength()), doc.getText(0, doc.getLength()).matches("\na\nc\n?"));
    }

    @Test
    public void insertChildIsUndoneInPlace() throws Exception {
        Element list = paragraph("<ul><li>a</li><li>b</li></ul><p>c</p>").getParentElement().getParentElement();
        EditorDocument doc = (EditorDocument) list.getDocument();
        UndoManager undo = new UndoManager();
        doc.addUndoableEditListener(undo);
        Element second = list.getElement(1);
        // Inserts an empty branch between the two items; the UndoManager, listening on the
        // document, undoes it so the same second item is back at index 1.
        HtmlViewUtils.insertChild(list, doc.new BranchElement(list, null), 1);
        assertEquals(3, list.getElementCount());
        undo.undo();
        assertEquals(2, list.getElementCount());
        assertSame(second, list.getElement(1));
    }

    @Test
    public void selectionHtmlWithoutATableIsEmpty() {
        // An empty vector of selected cells gives an empty string.
        assertEquals("", HtmlViewUtils.buildSelectionHtml(new Vector()));
    }
}
