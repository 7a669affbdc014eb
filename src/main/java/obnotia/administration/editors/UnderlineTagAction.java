package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

class UnderlineTagAction extends HTMLDocument.HTMLReader.TagAction {

    /** The reader this action belongs to. */
    private final EditorHtmlReader reader;

    /**
     * Creates an UnderlineTagAction that associates it with the enclosing class EditorHtmlReader.
     *
     * @param reader a parameter containing the reader information.
     */
    UnderlineTagAction(final EditorHtmlReader reader) {
        reader.super();
        this.reader = reader;
    }

    /**
     * Starts handling the tag.
     *
     * @param t a Tag parameter containing a tag information.
     * @param a a MutableAttributeSet parameter containing the MutableAttributeSet information.
     */
    @Override
    public void start(final HTML.Tag t, final MutableAttributeSet a) {
        if (a.getAttribute(HTML.Attribute.ENDTAG) != null) {
            EditorHtmlReader.popStyle(this.reader);
        } else {
            EditorHtmlReader.pushStyle(this.reader);

            if (a.isDefined(HTMLEditorKit.ParserCallback.IMPLIED)) {
                a.removeAttribute(HTMLEditorKit.ParserCallback.IMPLIED);
            }
            if (!HTMLEditor.useCssStyles) {
                EditorHtmlReader.getCharAttr(this.reader).addAttribute(t, a.copyAttributes());
            }
            if (t == HTML.Tag.U && decode("").length() > 0) {
                EditorHtmlReader.getOwner(this.reader).getStyleSheet().addCSSAttribute(
                        EditorHtmlReader.getCharAttr(this.reader), CSS.Attribute.TEXT_DECORATION, decode(""));
            }
        }
    }

    /**
     * Handles the closing of the tag.
     *
     * @param t a Tag parameter containing a tag information.
     */
    @Override
    public void end(final HTML.Tag t) {
        EditorHtmlReader.popStyle(this.reader);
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
					c2 = 112;
					break;
				case 2:
					c2 = 123;
					break;
				case 3:
					c2 = 110;
					break;
				default:
					c2 = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ c2);
			i++;
		} while (i < length);
		return new String(chars);
	}
}
