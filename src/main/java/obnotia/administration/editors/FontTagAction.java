package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

class FontTagAction extends HTMLDocument.HTMLReader.TagAction {

    /** The reader this action belongs to. */
    private final EditorHtmlReader reader;

    /**
     * Creates a FontTagAction that associates it with the enclosing class EditorHtmlReader.
     *
     * @param reader a parameter containing the reader information.
     */
    FontTagAction(final EditorHtmlReader reader) {
        reader.super();
        this.reader = reader;
    }

    /**
     * Starts handling the tag.
     *
     * @param t a Tag parameter containing HTML.Tag information.
     * @param a a MutableAttributeSet parameter containing the MutableAttributeSet information.
     */
    @Override
    public void start(final HTML.Tag t, final MutableAttributeSet a) {
        if (a.getAttribute(HTML.Attribute.ENDTAG) != null) {
            EditorHtmlReader.popStyle(this.reader);
            return;
        }
        EditorHtmlReader.pushStyle(this.reader);

        if (a.isDefined(HTMLEditorKit.ParserCallback.IMPLIED)) {
            a.removeAttribute(HTMLEditorKit.ParserCallback.IMPLIED);
        }

        final MutableAttributeSet copyOfA = (MutableAttributeSet) a.copyAttributes();

        if (this.reader.savedAttributes != null) {
            EditorHtmlReader.getCharAttr(this.reader).addAttribute(HTML.Attribute.STYLE, this.reader.savedAttributes);
        }

        if (t == HTML.Tag.FONT) {
            if (a.getAttribute(HTML.Attribute.FACE) != null) {
                EditorHtmlReader.getOwner(this.reader).getStyleSheet().addCSSAttribute(
                        EditorHtmlReader.getCharAttr(this.reader), CSS.Attribute.FONT_FAMILY,
                        a.getAttribute(HTML.Attribute.FACE).toString());
            }

            if (a.getAttribute(HTML.Attribute.SIZE) != null) {
                EditorHtmlReader.getOwner(this.reader).getStyleSheet().addCSSAttributeFromHTML(
                        EditorHtmlReader.getCharAttr(this.reader), CSS.Attribute.FONT_SIZE,
                        a.getAttribute(HTML.Attribute.SIZE).toString());
            }

            if (a.getAttribute(HTML.Attribute.COLOR) != null) {
                EditorHtmlReader.getOwner(this.reader).getStyleSheet().addCSSAttribute(
                        EditorHtmlReader.getCharAttr(this.reader), CSS.Attribute.COLOR,
                        a.getAttribute(HTML.Attribute.COLOR).toString());
            }
        }

        // An enclosing font is already active: merge the new attributes into a copy of it
        if (EditorHtmlReader.getCharAttr(this.reader).getAttribute(HTML.Tag.FONT) != null) {
            MutableAttributeSet combinedAttr = (MutableAttributeSet) ((MutableAttributeSet) EditorHtmlReader
                    .getCharAttr(this.reader).getAttribute(HTML.Tag.FONT)).copyAttributes();

            combinedAttr.addAttributes(copyOfA);
            EditorHtmlReader.getOwner(this.reader).elementCounter++;
            copyOfA.addAttribute(EditorDocument.elementIdKey, new Integer(EditorHtmlReader.getOwner(this.reader).elementCounter));
            EditorHtmlReader.getCharAttr(this.reader).addAttribute(HTML.Tag.FONT, combinedAttr);
            return;
        }

        EditorHtmlReader.getOwner(this.reader).elementCounter++;
        copyOfA.addAttribute(EditorDocument.elementIdKey, new Integer(EditorHtmlReader.getOwner(this.reader).elementCounter));
        EditorHtmlReader.getCharAttr(this.reader).addAttribute(HTML.Tag.FONT, copyOfA);
    }

    /**
     * Handle the closing of the tag.
     *
     * @param t a Tag parameter containing HTML.Tag information.
     */
    @Override
    public void end(final HTML.Tag t) {
        EditorHtmlReader.popStyle(this.reader);
    }
}
