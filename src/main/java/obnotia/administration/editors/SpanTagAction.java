package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

class SpanTagAction extends HTMLDocument.HTMLReader.TagAction {

    /** The reader this action belongs to. */
    private final EditorHtmlReader reader;

    /**
     * Creates a SpanTagAction that associates it with the enclosing class EditorHtmlReader.
     *
     * @param reader a parameter containing the reader information.
     */
    SpanTagAction(final EditorHtmlReader reader) {
        reader.super();
        this.reader = reader;
    }

    /**
     * Starts handling the tag.
     *
     * @param t a HTML.Tag parameter containing the HTML.Tag information.
     * @param a a MutableAttributeSet parameter containing the MutableAttributeSet information.
     */
    @Override
    public void start(final HTML.Tag t, final MutableAttributeSet a) {
        if (a.getAttribute(HTML.Attribute.ENDTAG) != null) {
            if (this.reader.savedAttributes != null) {
                EditorHtmlReader.getCharAttr(this.reader).removeAttributes(this.reader.savedAttributes);
            }
            EditorHtmlReader.popStyle(this.reader);
        } else {
            EditorHtmlReader.pushStyle(this.reader);

            final MutableAttributeSet newA = (MutableAttributeSet) a.copyAttributes();

            // Each span gets the next number of the document's counter in its attributes.
            EditorHtmlReader.getOwner(this.reader).elementCounter++;
            newA.addAttribute(EditorDocument.elementIdKey, new Integer(EditorHtmlReader.getOwner(this.reader).elementCounter));
            EditorHtmlReader.getCharAttr(this.reader).addAttribute(t, newA);
            EditorHtmlReader.getCharAttr(this.reader).addAttributes(a.copyAttributes());

            if (this.reader.savedAttributes == null) {
                return;
            }
            EditorHtmlReader.getCharAttr(this.reader).addAttributes(this.reader.savedAttributes);
        }
    }

    /**
     * Handles the closing of the tag.
     *
     * @param t a Tag parameter containing a tag information.
     */
    @Override
    public void end(final HTML.Tag t) {
        if (this.reader.savedAttributes != null) {
            EditorHtmlReader.getCharAttr(this.reader).removeAttributes(this.reader.savedAttributes);
        }
        EditorHtmlReader.popStyle(this.reader);
    }
}
