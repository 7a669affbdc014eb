package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class SpaceTagAction extends HTMLDocument.HTMLReader.TagAction {

    /** The reader this action belongs to. */
    private final EditorHtmlReader reader;

    /**
     * Creates a SpaceTagAction that associates it with the enclosing class EditorHtmlReader.
     *
     * @param reader a parameter containing the reader information.
     */
    public SpaceTagAction(final EditorHtmlReader reader) {
        reader.super();
        this.reader = reader;
    }

    /**
     * Starts handling the tag.
     *
     * @param t a HTML.Tag parameter containing a tag information.
     * @param a a MutableAttributeSet parameter containing the MutableAttributeSet information.
     */
    @Override
    public void start(final HTML.Tag t, final MutableAttributeSet a) {
        EditorHtmlReader.getOwner(this.reader).elementCounter++;
        a.addAttribute(EditorDocument.elementIdKey, new Integer(EditorHtmlReader.getOwner(this.reader).elementCounter));

        if (a.getAttribute(HTML.Attribute.ENDTAG) != null) {
            EditorHtmlReader.getCharAttr(this.reader).removeAttribute(t);
            EditorHtmlReader.popStyle(this.reader);
        } else {
            EditorHtmlReader.pushStyle(this.reader);
            EditorHtmlReader.getCharAttr(this.reader).addAttribute(t, a.copyAttributes());
        }
    }

    @Override
    public void end(final HTML.Tag t) {
        EditorHtmlReader.appendContent(this.reader, new char[] { ' ' }, 0, 1);
    }
}
