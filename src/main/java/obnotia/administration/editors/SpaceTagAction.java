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
        EditorHtmlReader.getDocument(this.reader).elementCounter++;
        a.addAttribute(EditorDocument.elementIdKey, new Integer(EditorHtmlReader.getDocument(this.reader).elementCounter));

        if (a.getAttribute(HTML.Attribute.ENDTAG) != null) {
            EditorHtmlReader.getCharAttr2(this.reader).removeAttribute(t);
            EditorHtmlReader.popCharacterStyle2(this.reader);
        } else {
            MutableAttributeSet attr = null;
            EditorHtmlReader.pushCharacterStyle(this.reader);
            attr = EditorHtmlReader.getCharAttr3(this.reader);
            attr.addAttribute(t, a.copyAttributes());
        }
    }

    @Override
    public void end(final HTML.Tag t) {
        EditorHtmlReader.addContentTo(this.reader, new char[] { ' ' }, 0, 1);
    }
}
