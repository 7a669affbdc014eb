package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class SpecialElementTagAction extends HTMLDocument.HTMLReader.TagAction {

    /** The reader this action belongs to. */
    private final EditorHtmlReader reader;

    /**
     * Creates a SpecialElementTagAction that associates it with the enclosing class EditorHtmlReader.
     *
     * @param reader a parameter containing the reader information.
     */
    public SpecialElementTagAction(final EditorHtmlReader reader) {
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
        this.reader.addSpecialElement(t, a);
    }

    /**
     * Handles the closing of the tag.
     *
     * @param t a Tag parameter containing a tag information.
     */
    @Override
    public void end(final HTML.Tag t) {
        if (!this.isHandled(t)) {
            MutableAttributeSet a = new SimpleAttributeSet();

            a.addAttribute(HTML.Attribute.ENDTAG, decode(""));
            this.reader.addSpecialElement(t, a);
        }
    }

    /**
     * Tells whether the end tag needs no special element.
     *
     * @param t a Tag parameter containing a tag information.
     *
     * @return returns false.
     */
    boolean isHandled(final HTML.Tag t) {
        return false;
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
					c2 = 108;
					break;
				case 1:
					c2 = 14;
					break;
				case 2:
					c2 = 86;
					break;
				case 3:
					c2 = 14;
					break;
				default:
					c2 = 92;
					break;
			}
			chars[i] = (char) (chars[i] ^ c2);
			i++;
		} while (i < length);
		return new String(chars);
	}
}
