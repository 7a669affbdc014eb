/*
 * Reads HTML strings into EditorDocument objects and writes them back, checking the element tree,
 * the keys the reader adds and the markup the writer makes. read uses a fresh RichHtmlEditorKit
 * and a new document that keeps unknown tags; write serialises the whole document and flattens
 * each whitespace run to one space, so expected markup matches whatever line breaks the writer
 * uses. all and charAttrs locate elements by tag and the character run holding a text. One test
 * turns on PropertyRegistry, which is static, and turns it off in finally so other tests parse
 * without it.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

import org.junit.Test;

/**
 * Reading HTML into an EditorDocument through RichHtmlEditorKit and EditorHtmlReader (its tag actions),
 * and writing it back through TagPreservingHtmlWriter, as HTMLEditor joins them.
 */
public class EditorDocumentReadWriteTest {

    /**
     * The font and span get element ids 1 and 2, and the link and the named anchor get anchor
     * indexes 1 and 2, each numbered in reading order; every text the tests look up appears once.
     */
    static final String INLINE = "<html><head><title>T</title></head><body>"
            + "<h1>Heading one</h1><h2 align=\"center\">Sub</h2>"
            + "<p>Plain <b>bold</b> <i>italic</i> <u>under</u> <strike>strike</strike> end.</p>"
            + "<p><font face=\"Arial\" size=\"4\" color=\"#ff0000\">red font</font> and "
            + "<span style=\"color: blue\">blue span</span>.</p>"
            + "<p><a href=\"http://example.com/\">a link</a> and <a name=\"anchor1\">an anchor</a>.</p>"
            + "</body></html>";

    /**
     * Three list items, one inside a nested ordered list; an image whose usemap #m1 points at the
     * map named m1; a form input; and an unknown tag inside a paragraph.
     */
    static final String BLOCKS = "<html><body>"
            + "<ul><li>one</li><li>two<ol><li>inner</li></ol></li></ul>"
            + "<table border=\"1\"><tr><td width=\"100\">c1</td><td width=\"200\">c2</td></tr></table>"
            + "<p><img src=\"pic.png\" usemap=\"#m1\" width=\"40\" height=\"30\"></p>"
            + "<map name=\"m1\"><area shape=\"rect\" coords=\"0,0,5,5\" href=\"x.html\"></map>"
            + "<form action=\"go\"><input type=\"text\" name=\"f1\" value=\"v\"></form>"
            + "<p>before <mytag a=\"1\">custom</mytag> after</p>"
            + "</body></html>";

    static EditorDocument read(String html) throws Exception {
        RichHtmlEditorKit kit = new RichHtmlEditorKit();
        EditorDocument doc = (EditorDocument) kit.createDefaultDocument();
        // Must be set before read: without it the parser drops tags it does not know, such as
        // mytag.
        doc.setPreservesUnknownTags(true);
        kit.read(new StringReader(html), doc, 0);
        return doc;
    }

    static String write(EditorDocument doc) throws Exception {
        StringWriter w = new StringWriter();
        // Writes from offset 0 for getLength characters, the whole document.
        new RichHtmlEditorKit().write(w, doc, 0, doc.getLength());
        return flat(w.toString());
    }

    static String flat(String html) {
        // A writer line break plus indent collapses to one space, e.g. h1, newline, Heading one,
        // newline, end h1 becomes <h1> Heading one </h1>, which is why expected markup has spaces
        // inside block tags.
        return html.replaceAll("\\s+", " ");
    }

    static List<Element> all(EditorDocument doc, Object tag) {
        List<Element> found = new ArrayList<Element>();
        ElementIterator it = new ElementIterator(doc);
        for (Element e = it.first(); e != null; e = it.next()) {
            // Compared by identity, which works because HTML.Tag constants are shared instances;
            // elements of tags the parser does not know carry other name values and are left out.
            if (e.getAttributes().getAttribute(StyleConstants.NameAttribute) == tag) {
                found.add(e);
            }
        }
        return found;
    }

    // the character element holding the given text
    static AttributeSet charAttrs(EditorDocument doc, String text) throws Exception {
        // Only the first occurrence counts, so each text looked up must be unique in the document;
        // the leaf at its first character holds the attributes of the whole run.
        int at = doc.getText(0, doc.getLength()).indexOf(text);
        assertTrue(text, at >= 0);
        return doc.getCharacterElement(at).getAttributes();
    }

    @Test
    public void inlineTagsBecomeCharacterAttributesWithTheReadersKeys() throws Exception {
        EditorDocument doc = read(INLINE);
        assertEquals(1, all(doc, HTML.Tag.H1).size());
        assertEquals("center", all(doc, HTML.Tag.H2).get(0).getAttributes().getAttribute(HTML.Attribute.ALIGN));
        // B, I, U and STRIKE become keys on the text they wrap rather than elements, and text
        // outside them carries none.
        assertTrue(charAttrs(doc, "bold").isDefined(HTML.Tag.B));
        assertTrue(charAttrs(doc, "italic").isDefined(HTML.Tag.I));
        assertTrue(charAttrs(doc, "under").isDefined(HTML.Tag.U));
        assertTrue(charAttrs(doc, "strike").isDefined(HTML.Tag.STRIKE));
        assertFalse(charAttrs(doc, "Plain").isDefined(HTML.Tag.B));

        // font and span are stored as nested sets with an element id, 1 and 2 in reading order,
        // and their face and style also show up as CSS attributes on the text; elementCounter ends
        // at the last id given.
        AttributeSet font = (AttributeSet) charAttrs(doc, "red font").getAttribute(HTML.Tag.FONT);
        assertEquals("Arial", font.getAttribute(HTML.Attribute.FACE));
        assertEquals(1, font.getAttribute(EditorDocument.elementIdKey));
        assertEquals("Arial", charAttrs(doc, "red font").getAttribute(CSS.Attribute.FONT_FAMILY).toString());
        AttributeSet span = (AttributeSet) charAttrs(doc, "blue span").getAttribute(HTML.Tag.SPAN);
        assertEquals(2, span.getAttribute(EditorDocument.elementIdKey));
        assertEquals("blue", charAttrs(doc, "blue span").getAttribute(CSS.Attribute.COLOR).toString());
        assertEquals(2, doc.elementCounter);

        // The link and the named anchor are both A sets and share one numbering: indexes 1 and 2,
        // and anchorCount 2.
        AttributeSet link = (AttributeSet) charAttrs(doc, "a link").getAttribute(HTML.Tag.A);
        AttributeSet anchor = (AttributeSet) charAttrs(doc, "an anchor").getAttribute(HTML.Tag.A);
        assertEquals("http://example.com/", link.getAttribute(HTML.Attribute.HREF));
        assertEquals("anchor1", anchor.getAttribute(HTML.Attribute.NAME));
        assertEquals(1, link.getAttribute(EditorDocument.anchorIndexKey));
        assertEquals(2, anchor.getAttribute(EditorDocument.anchorIndexKey));
        assertEquals(2, doc.anchorCount);
    }

    @Test
    public void inlineTagsAreWrittenBackWithoutTheReadersKeys() throws Exception {
        // The span's colour may come back as a style attribute or be dropped, so either form
        // passes; the reader's id and index keys must not appear anywhere in the output.
        String out = write(read(INLINE));
        assertTrue(out, out.contains("<title>T</title>"));
        assertTrue(out, out.contains("<h1> Heading one </h1>"));
        assertTrue(out, out.contains("<h2 align=\"center\"> Sub </h2>"));
        assertTrue(out, out.contains("Plain <b>bold</b> <i>italic</i> <u>under</u> <strike>strike</strike> end."));
        assertTrue(out, out.contains("<font face=\"Arial\" size=\"4\" color=\"#ff0000\">red font</font>"));
        assertTrue(out, out.contains("<span>blue span</span>") || out.contains("<span style="));
        assertTrue(out, out.contains("<a href=\"http://example.com/\">a link</a> and <a name=\"anchor1\">an anchor</a>"));
        assertFalse(out, out.contains(EditorDocument.elementIdKey.toString()));
        assertFalse(out, out.contains(EditorDocument.anchorIndexKey.toString()));
    }

    @Test
    public void blocksImageMapFormAndCustomTagAreRead() throws Exception {
        EditorDocument doc = read(BLOCKS);
        // The three items include the nested one, and the ordered list's parent is an li element.
        assertEquals(3, all(doc, HTML.Tag.LI).size());
        assertEquals(HTML.Tag.LI, all(doc, HTML.Tag.OL).get(0).getParentElement().getAttributes()
                .getAttribute(StyleConstants.NameAttribute));
        Element table = all(doc, HTML.Tag.TABLE).get(0);
        assertEquals("1", table.getAttributes().getAttribute(HTML.Attribute.BORDER));
        // getElement(0).getElement(1) is the first row's second cell.
        assertEquals("200", table.getElement(0).getElement(1).getAttributes().getAttribute(HTML.Attribute.WIDTH));

        AttributeSet img = all(doc, HTML.Tag.IMG).get(0).getAttributes();
        assertEquals("#m1", img.getAttribute(HTML.Attribute.USEMAP));
        assertEquals("40", img.getAttribute(HTML.Attribute.WIDTH));
        // Image maps are keyed by the map's name without the # that usemap adds, and hold one
        // attribute set per area.
        ImageMap map = (ImageMap) doc.imageMaps.get("m1");
        assertNotNull(doc.imageMaps.keySet().toString(), map);
        assertEquals("m1", map.getName());
        assertEquals(1, map.attributeSets.size());
        assertEquals("0,0,5,5", ((AttributeSet) map.attributeSets.get(0)).getAttribute(HTML.Attribute.COORDS));

        assertEquals("go", all(doc, HTML.Tag.FORM).get(0).getAttributes().getAttribute(HTML.Attribute.ACTION));
        AttributeSet input = all(doc, HTML.Tag.INPUT).get(0).getAttributes();
        assertEquals("f1", input.getAttribute(HTML.Attribute.NAME));
        // A form input carries a Swing model for its control under ModelAttribute.
        assertNotNull(input.getAttribute(StyleConstants.ModelAttribute));

        // An unknown tag is read as two elements, one for the start tag holding its attributes and
        // one for the end tag marked with ENDTAG, so two are counted.
        List<Element> custom = new ArrayList<Element>();
        ElementIterator it = new ElementIterator(doc);
        for (Element e = it.first(); e != null; e = it.next()) {
            if (e.getName().equals("mytag")) {
                custom.add(e);
            }
        }
        assertEquals(2, custom.size());
        assertEquals("1", custom.get(0).getAttributes().getAttribute("a"));
        assertNotNull(custom.get(1).getAttributes().getAttribute(HTML.Attribute.ENDTAG));
    }

    @Test
    public void areasWithoutUsableCoordsKeepTheirPlace() throws Exception {
        // the empty shape name is the one the shape tests compare with; a coords list reads as one number here
        EditorDocument doc = read("<html><body><map name=\"m2\"><area shape=\"\" coords=\"\" href=\"x.html\">"
                + "<area shape=\"\" coords=\"a\" href=\"y.html\"><area shape=\"\" coords=\"55\" href=\"z.html\">"
                + "</map><p>after</p></body></html>");
        // The text after the map must still be read, and each of the three areas keeps a set and a
        // shape in order, so shape 2 is the third area, z.html.
        assertTrue(doc.getText(0, doc.getLength()).contains("after"));
        ImageMap map = (ImageMap) doc.imageMaps.get("m2");
        assertEquals(3, map.attributeSets.size());
        assertEquals(3, map.shapes.size());
        java.awt.Shape last = (java.awt.Shape) map.shapes.get(2);
        assertEquals("z.html", map.getAttributes(last).getAttribute(HTML.Attribute.HREF));
        // a set that holds no link clears the area's link
        map.setAttributes(last, new SimpleAttributeSet());
        assertFalse(map.getAttributes(last).isDefined(HTML.Attribute.HREF));
        // An area view built on the document's reader at the document end gets the three sets and
        // paints them into a 10 by 10 image; the check is that nothing throws.
        ImageMapArea area = new ImageMapArea((EditorHtmlReader) doc.getReader(doc.getLength()), new SimpleAttributeSet());
        for (int i = 0; i < 3; i++) {
            area.addSet((MutableAttributeSet) map.attributeSets.get(i));
        }
        area.paintShapes(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics(), new Rectangle(0, 0, 10, 10));
    }

    @Test
    public void blocksImageMapFormAndCustomTagAreWrittenBack() throws Exception {
        String out = write(read(BLOCKS));
        // On writing, an area gets an explicit end tag, img and input are closed with a slash, and
        // the unknown tag is written back around its text.
        assertTrue(out, out.contains("<ul> <li> one </li> <li> two <ol> <li> inner </li> </ol> </li> </ul>"));
        assertTrue(out, out.matches(".*<table border=\"1\"> <tr> <td width=\"100\"> c1 </td> <td width=\"200\"> c2 </td> </tr> </table>.*"));
        assertTrue(out, out.contains("<map name=\"m1\"> <area shape=\"rect\" coords=\"0,0,5,5\" href=\"x.html\"></area> </map>"));
        assertTrue(out, out.contains("<img src=\"pic.png\" usemap=\"#m1\" width=\"40\" height=\"30\" />"));
        assertTrue(out, out.contains("<form action=\"go\"> <input type=\"text\" name=\"f1\" value=\"v\" /> </form>"));
        assertTrue(out, out.contains("before <mytag a=\"1\">custom</mytag> after"));
    }

    @Test
    public void colourSetOnTextInAFontTagIsWrittenWithTheTag() throws Exception {
        // Each paragraph wraps a font face in a span colour, the second span also with a size;
        // blue set on the text must be written as color #0000ff on the font tag, while the
        // document's own font set stays without COLOR, so the colour is added at writing.
        EditorDocument doc = read("<p><span style=\"color: red\"><font face=\"Arial\">one</font></span></p>"
                + "<p><span style=\"color: red; font-size: 20pt\"><font face=\"Arial\">two</font></span></p>");
        javax.swing.text.SimpleAttributeSet blue = new javax.swing.text.SimpleAttributeSet();
        StyleConstants.setForeground(blue, java.awt.Color.blue);
        // Both words are three characters long, hence the length 3.
        for (String text : new String[] { "one", "two" }) {
            doc.setCharacterAttributes(doc.getText(0, doc.getLength()).indexOf(text), 3, blue, false);
        }
        String out = write(doc);
        assertTrue(out, out.contains("<font color=\"#0000ff\" face=\"Arial\">one</font>"));
        assertTrue(out, out.contains("<font color=\"#0000ff\" face=\"Arial\">two</font>"));
        AttributeSet font = (AttributeSet) charAttrs(doc, "one").getAttribute(HTML.Tag.FONT);
        assertFalse(font.isDefined(HTML.Attribute.COLOR));
    }

    @Test
    public void textAreaAndOptionTextIsWrittenEscaped() throws Exception {
        // The textarea and option hold escaped markup, which the reader decodes into plain text;
        // the writer must escape it again, since a written </textarea> would otherwise end the
        // element early.
        EditorDocument doc = read("<form><textarea name=\"t\">a &lt;/textarea&gt; &amp; b</textarea>"
                + "<select name=\"s\"><option>x &lt;b&gt; &amp; y</option></select></form>");
        String out = write(doc);
        assertTrue(out, out.contains("a &lt;/textarea&gt; &amp; b"));
        assertTrue(out, out.contains("x &lt;b&gt; &amp; y"));
    }

    @Test
    public void registeredCustomTagIsReadAsABlockAndWrittenBack() throws Exception {
        // PropertyRegistry is static: it is enabled and given xtag with the value false before
        // reading, and both are undone in finally so other tests read without it.
        PropertyRegistry.setEnabled(true);
        PropertyRegistry.putBooleanSetting("xtag", false);
        try {
            EditorDocument doc = read("<html><body><p>before</p><xtag k=\"v\">inside <b>x</b></xtag><p>after</p></body></html>");
            Element body = doc.getContentElement();
            // xtag becomes a block of its own between the two paragraphs, three children of the
            // body, holding its attribute and the text inside x, bold part included.
            assertEquals(3, body.getElementCount());
            Element custom = body.getElement(1);
            assertEquals("xtag", custom.getName());
            assertEquals("v", custom.getAttributes().getAttribute("k"));
            assertEquals("inside x", doc.getText(custom.getStartOffset(), custom.getEndOffset() - custom.getStartOffset()).trim());
            String out = write(doc);
            assertTrue(out, out.contains("<p> before </p> <xtag k=\"v\"> inside <b>x</b> </xtag> <p> after </p>"));
        } finally {
            PropertyRegistry.getBooleanSettings().remove("xtag");
            PropertyRegistry.setEnabled(false);
        }
    }

    @Test
    public void bodyContentIsTheBodyWithoutThePage() throws Exception {
        // setContent loads the INLINE page; getBodyContent must give only what lies inside body,
        // from the h1 to the last </p>, and getContent must hold exactly that between the body
        // tags.
        HTMLEditor ed = new HTMLEditor();
        ed.setContent(INLINE);
        String body = flat(ed.getBodyContent());
        assertFalse(body, body.contains("<html") || body.contains("<head") || body.contains("<title")
                || body.contains("<body") || body.contains("</body"));
        assertTrue(body, body.trim().startsWith("<h1> Heading one </h1>"));
        assertTrue(body, body.contains("<a href=\"http://example.com/\">a link</a>"));
        assertTrue(body, body.trim().endsWith("</p>"));
        assertTrue(flat(ed.getContent()), flat(ed.getContent()).contains("<body> " + body.trim() + " </body>"));
    }

    @Test
    public void malformedPageIsReadWithoutThrowing() throws Exception {
        // Crossed nesting, stray end tags, a cell before any row, empty attribute values, a map
        // without a name, a usemap to a missing map, an unclosed custom tag and an unterminated
        // comment must all be read without throwing.
        EditorDocument doc = read("<html><body><p>unclosed <b>bold <i>both</p></b> stray </i></td></tr>"
                + "<table><td>cell<tr><p>x</table><font size=+9 color=>z<span style=\"color:\">q</span></font>"
                + "<a href=>l</a><map><area coords=\"a,b\"></map><img usemap=\"#nomap\">"
                + "<mytag><blk>deep</mytag></blk><style>broken {</style><!-- unterminated");
        String text = doc.getText(0, doc.getLength());
        assertTrue(text, text.contains("unclosed bold both"));
        assertTrue(text, text.contains("cell"));
        // The one table is expected to have two rows: the explicit one and one holding the cell
        // that comes before it.
        assertEquals(1, all(doc, HTML.Tag.TABLE).size());
        assertEquals(2, all(doc, HTML.Tag.TR).size());
        String out = write(doc);
        // On writing, b and i are closed in nested order although the source closed them crossed,
        // and the image keeps its usemap though no such map exists.
        assertTrue(out, out.contains("unclosed <b>bold <i>both</i></b>"));
        assertTrue(out, out.contains("<img usemap=\"#nomap\" />"));
    }
}
