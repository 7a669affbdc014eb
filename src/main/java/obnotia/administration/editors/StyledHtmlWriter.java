package obnotia.administration.editors;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class StyledHtmlWriter extends TagPreservingHtmlWriter
{
	public StyledHtmlWriter(Writer w, HTMLDocument doc, int pos, int len)
	{
		super(w, doc, pos, len);
	}

	public void writeAttributes(AttributeSet attrset) throws IOException
	{
		if (HTMLEditor.isInlineStyleOutput())
		{
			MutableAttributeSet converted = new SimpleAttributeSet();
			moveCssToStyle(attrset, converted);
			attrset = converted;
			Enumeration e = attrset.getAttributeNames();
			while (e.hasMoreElements())
			{
				Object key = e.nextElement();

				// tags, style constants and end-tag markers are not written as attributes
				if (key instanceof HTML.Tag) continue;
				if (key instanceof StyleConstants) continue;
				if (key == HTML.Attribute.ENDTAG) continue;
				this.write(" " + key + xorString("") + attrset.getAttribute(key) + "");
			}
		}
		else
		{
			super.writeAttributes(attrset);
		}
	}

	protected void writeLineSeparator() throws IOException
	{
		//If we are not in a <pre> tag, we don't put linebreaks in for output
		if (inPre) super.writeLineSeparator();
	}

	protected void indent() throws IOException {
		// indentation is suppressed
	}

	/**
	 * Copies the attributes, collecting CSS attributes into a single style attribute.
	 */
	static private void moveCssToStyle(final AttributeSet attrset, MutableAttributeSet aset)
	{
		final Enumeration e = attrset.getAttributeNames();
		String style = "";
		while (e.hasMoreElements())
		{
			Object tempkey = e.nextElement();
			if (!(tempkey instanceof CSS.Attribute))
			{
				aset.addAttribute(tempkey, attrset.getAttribute(tempkey));
				continue;
			}

			final Object key = tempkey;
			// text-align is skipped when an align attribute is present
			if (key == CSS.Attribute.TEXT_ALIGN
				&& attrset.getAttribute(HTML.Attribute.ALIGN) != null) continue;
			style = style + tempkey + "" + attrset.getAttribute(tempkey) + "";

		}
		if (style.length() > 0) aset.addAttribute(HTML.Attribute.STYLE, style);

	}

	/**
	 * Translates font and table attributes into their CSS counterparts,
	 * collecting CSS attributes into a style attribute.
	 */
	private void convertFontAttributes2(final AttributeSet as, MutableAttributeSet aset)
	{
		final Enumeration e = as.getAttributeNames();
		String style = "";
		while (e.hasMoreElements())
		{
			Object tempkey = e.nextElement();
			if (tempkey instanceof CSS.Attribute)
			{
				style = style + " " + tempkey + "" + as.getAttribute(tempkey) + "";
				continue;
			}
			Object temp = as.getAttribute(tempkey);
			final Object value = temp;
			final Object key = tempkey;
			if (key == HTML.Attribute.SIZE)
			{
				aset.removeAttribute(CSS.Attribute.FONT_SIZE);
				aset.addAttribute(CSS.Attribute.FONT_SIZE, "" + ((HTMLDocument) this.getDocument()).getStyleSheet().getPointSize("" + value) + xorString(""));
				aset.addAttribute(tempkey, value);
			}
			else if (key == HTML.Attribute.FACE)
			{
				aset.removeAttribute(CSS.Attribute.FONT_FAMILY);
				aset.addAttribute(CSS.Attribute.FONT_FAMILY, value);
				aset.addAttribute(tempkey, value);
			}
			else if (key == HTML.Attribute.BORDER) {
				aset.removeAttribute(xorString(""));
				aset.addAttribute(xorString(""), value);
				aset.addAttribute(tempkey, value);
			}
			else if (key == HTML.Attribute.CELLSPACING) {
				aset.removeAttribute(xorString(""));
				aset.addAttribute(xorString(""), value);
				aset.addAttribute(tempkey, value);
			}
			else if (key.equals(xorString(""))
				|| tempkey.equals(xorString(""))
				|| tempkey.equals(xorString(""))
				|| tempkey.equals(xorString(""))
					) continue;
			else
			{
				aset.addAttribute(tempkey, value);
			}
		}
		if (style.length() > 0) aset.addAttribute(HTML.Attribute.STYLE, style);
	}

	private static String xorString(String s) {
		char[] chars = s.toCharArray();
		int i = 0;

		// every character is XORed with a repeating five-character key
		if (i < chars.length) do {
			char b = chars[i];
			char k;
			switch (i%5) {
				case 0:
					k = 'H';
					break;
				case 1:
					k = '[';
					break;
				case 2:
					k = '&';
					break;
				case 3:
					k = '\u0003';
					break;
				default:
					k = 'V';
					break;
			}
			chars[i] = (char)(b ^ k);
			i++;
		} while (i < chars.length);

		return new String(chars);
	}
}
