package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

class AnchorTagAction extends HTMLDocument.HTMLReader.TagAction {
    boolean blockOpened;
    private final EditorHtmlReader reader;

    AnchorTagAction(EditorHtmlReader reader) {
        reader.super();
        this.reader = reader; 
        this.blockOpened = false;
    }

    /** The <code>start</code> method handles a element start tag.
     *	Numbers the anchor and opens a block for it
     *	if the style sheet gives it a display value.
     * @param t - The HTML.Tag type extracted from the parser
     * @param attr - The attribute set defined for the element
     */
    public void start(HTML.Tag t, MutableAttributeSet attr) {
        EditorHtmlReader.getOwner(reader).anchorCount++;
        attr.addAttribute(EditorDocument.anchorIndexKey, new Integer(EditorHtmlReader.getOwner(reader).anchorCount));

        reader.contentPending = true;

        if (attr.getAttribute(HTML.Attribute.ENDTAG) != null) {
            EditorHtmlReader.popStyle(reader);
        } else {
            EditorHtmlReader.pushStyle(reader);
            MutableAttributeSet styleAttr = (MutableAttributeSet) attr.copyAttributes();

            styleAttr.addAttribute(StyleConstants.NameAttribute, t);

            // If the style sheet gives the anchor a display value, it gets its own block.
            if (HtmlViewUtils.hasDisplayValue(styleAttr, EditorHtmlReader.getOwner(reader).getStyleSheet())) {
                reader.blockOpen(t, attr);

                blockOpened = true;

                MutableAttributeSet newAttr = (MutableAttributeSet) (attr.copyAttributes());
                newAttr.addAttribute(encryptTagName(""), encryptTagName(""));                

                EditorHtmlReader.getCharAttr(reader).addAttribute(t, newAttr);
            } else {
                EditorHtmlReader.getCharAttr(reader).addAttribute(HTML.Tag.A, attr.copyAttributes());
            }
        }
    }

    /** The <code>end</code> method handles an element end tag.
     *	Calls <code>blockClose</code> only if <code>start</code>
     *	opened a block for the anchor.
     * @param t - The HTML.Tag type extracted from the parser
     */
    public void end(HTML.Tag t) {
        // Add a space when content is still pending.
        if (reader.contentPending) {
            reader.addSpace();
        }

        EditorHtmlReader.popStyle(reader);

        if (!blockOpened) {
            return;
        }

        reader.blockClose(t);
        blockOpened = false;
    }

    private static String encryptTagName(String s) {
        char[] cypher = s.toCharArray();
        int cycleLength = cypher.length;
        int index = 0;

        if (index < cycleLength) do {
            switch (index % 5) {
            case 0:
                cypher[index] = (char) (cypher[index] ^ 0x79);

                break;

            case 1:
                cypher[index] = (char) (cypher[index] ^ 0x1);

                break;

            case 2:
                cypher[index] = (char) (cypher[index] ^ 0x63);

                break;

            case 3:
                cypher[index] = (char) (cypher[index] ^ 0x34);

                break;

            default:
                cypher[index] = (char) (cypher[index] ^ 0xf);

                break;
            }

            index++;
        } while (index < cycleLength);

        return new String(cypher);
    }
}
