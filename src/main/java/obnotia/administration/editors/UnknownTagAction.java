package obnotia.administration.editors;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Handles unknown tags.
 *
 * @see javax.swing.text.html.HTMLDocument
 */
class UnknownTagAction extends HTMLDocument.HTMLReader.TagAction {
    /** Number of blocks opened by this action and not yet closed. */
    int openBlockCount;

    /** The reader this action belongs to. */
    private final EditorHtmlReader reader;

    /**
     * Creates an UnknownTagAction that associates it with the enclosing class EditorHtmlReader.
     *
     * @param reader a parameter containing the reader information.
     */
    UnknownTagAction(final EditorHtmlReader reader) {
        reader.super();
        this.reader = reader;
        this.openBlockCount = 0;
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
            EditorHtmlReader.popStyle(this.reader);
            EditorHtmlReader.getCharAttr(this.reader).removeAttribute(t);
        } else {
            SimpleAttributeSet attr = new SimpleAttributeSet();

            attr.addAttribute(StyleConstants.NameAttribute, new HTML.UnknownTag(
                    decode("")));
            attr.addAttributes(a);
            MutableAttributeSet styleAttr = (MutableAttributeSet) a.copyAttributes();

            styleAttr.addAttribute(StyleConstants.NameAttribute, t);

            if (HtmlViewUtils.hasDisplayValue(styleAttr, EditorHtmlReader.getOwner(this.reader).getStyleSheet())) {
                this.reader.blockOpen(t, a);
                this.openBlockCount++;
            } else {
                DefaultStyledDocument.ElementSpec es = new DefaultStyledDocument.ElementSpec(
                        attr, DefaultStyledDocument.ElementSpec.ContentType);

                EditorHtmlReader.getParseBuffer(this.reader).addElement(es);
            }

            ((MutableAttributeSet) a.copyAttributes()).addAttribute(decode(""), decode(""));
        }
    }

    /**
     * Handles unknown tags that was previously found in the start() method.
     *
     * @param t a HTML.Tag parameter containing a HTML.Tag information.
     */
    @Override
    public void end(final HTML.Tag t) {
        if (this.openBlockCount > 0) {
            this.reader.blockClose(t);
            this.openBlockCount--;

        } else {
            SimpleAttributeSet attr = new SimpleAttributeSet();

            attr.addAttribute(StyleConstants.NameAttribute, new HTML.UnknownTag(
                    decode("")));
            attr.addAttribute(HTML.Attribute.ENDTAG, decode(""));

            DefaultStyledDocument.ElementSpec es = new DefaultStyledDocument.ElementSpec(
                    attr.copyAttributes(), DefaultStyledDocument.ElementSpec.ContentType);

            EditorHtmlReader.getParseBuffer(this.reader).addElement(es);
            this.reader.addSpace();
        }
    }

    /*
     * Decodes a string by XOR-ing each character with a repeating five-value key.
     */
	private static String decode(final String str) {
		char[] chars = str.toCharArray();
		final int length = chars.length;
		int i = 0;
		if (i < length) do {
			int c2;
			switch (i % 5) {
				case 0:
					c2 = 109;
					break;
				case 1:
					c2 = 90;
					break;
				case 2:
					c2 = 69;
					break;
				case 3:
					c2 = 41;
					break;
				default:
					c2 = 40;
					break;
			}
			chars[i] = (char) (chars[i] ^ c2);
			i++;
		} while (i < length);
		return new String(chars);
	}
}
