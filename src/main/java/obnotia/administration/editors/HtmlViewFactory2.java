/*
 * Picks Swing HTML views for document elements, reading two system properties on every create
 * call. Images always get HTMLObjectViewBase; when both properties are set, paragraph-like tags
 * get ParagraphView2 or MarginParagraphView depending on whether the first property starts with a
 * given prefix. Only the ParagraphView2 mode also swaps the views for body, html and several block
 * tags. Everything else falls back to the standard HTMLFactory views.
 */
package obnotia.administration.editors;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * View factory that chooses paragraph and block views depending on two system properties.
 */
class HtmlViewFactory2 extends HTMLEditorKit.HTMLFactory
{
	public View create(Element element)
	{
		// The element's tag is stored under NameAttribute; non-tag values skip every custom branch
		// and reach the default view.
		Object o = element.getAttributes().getAttribute(StyleConstants.NameAttribute);

		String primaryProperty = null;
		String secondaryProperty = null;
		// Any failure, such as a security restriction on reading properties, leaves both values
		// null, so only the image rule and the defaults apply.
		try
		{
			// property keys are stored XOR-encoded
			primaryProperty = System.getProperty(xorString(""));
			secondaryProperty = System.getProperty(xorString(""));
		}
		catch(Throwable ign)
		{
		}

		if (o instanceof HTML.Tag)
		{
			HTML.Tag kind = (HTML.Tag) o;
			// Checked before the properties, so images get this view even when neither property is
			// set.
			if (HTML.Tag.IMG == kind )
			{
				return new HTMLObjectViewBase(element);
			}
			else if (primaryProperty != null && secondaryProperty != null && !primaryProperty.startsWith(xorString("")))
			{
				if (kind == HTML.Tag.IMPLIED)
				{
					String whitespace = (String) element.getAttributes().getAttribute(CSS.Attribute.WHITE_SPACE);
					// A matching white-space value keeps the stock view for implied paragraphs.
					if (whitespace != null && whitespace.equals(xorString(""))) return super.create(element);
					return new ParagraphView2(element);
				}
				else if (kind == HTML.Tag.P
					|| kind == HTML.Tag.H1
					|| kind == HTML.Tag.H2
					|| kind == HTML.Tag.H3
					|| kind == HTML.Tag.H4
					|| kind == HTML.Tag.H5
					|| kind == HTML.Tag.H6
					|| kind == HTML.Tag.DT)
				{
					return new ParagraphView2(element);
				}
				else if (kind == HTML.Tag.BODY)
				{
					// The body view is built with this factory so it can create views for its
					// children.
					return new UnboundedMajorAxisTableView(this, element, View.Y_AXIS);
				}
				else if (kind == HTML.Tag.HTML)
				{
					return new CssSizedBlockView(element, View.Y_AXIS);
				}
				else if (kind == HTML.Tag.LI
					|| kind == HTML.Tag.CENTER
					|| kind == HTML.Tag.DL
					|| kind == HTML.Tag.DD
					|| kind == HTML.Tag.DIV
					|| kind == HTML.Tag.BLOCKQUOTE
					|| kind == HTML.Tag.PRE
					|| kind == HTML.Tag.FORM)
				{
					return new CssSizedBlockView(element, View.Y_AXIS);
				}
			}
			else if (primaryProperty != null && secondaryProperty != null && primaryProperty.startsWith(xorString("")))
			{
				if (kind == HTML.Tag.IMPLIED)
				{
					String whitespace = (String) element.getAttributes().getAttribute(CSS.Attribute.WHITE_SPACE);
					if (whitespace != null && whitespace.equals(xorString(""))) {
						return super.create(element);
					}
					return new MarginParagraphView(element);
				}
				else if (kind == HTML.Tag.P
					|| kind == HTML.Tag.H1
					|| kind == HTML.Tag.H2
					|| kind == HTML.Tag.H3
					|| kind == HTML.Tag.H4
					|| kind == HTML.Tag.H5
					|| kind == HTML.Tag.H6
					|| kind == HTML.Tag.DT)
				{
					return new MarginParagraphView(element);
				}
			}
		}
		// Reached for unknown tags, for elements without a tag, and for tags not listed in the
		// active mode.
		return super.create(element);
	}

	/**
	 * XOR with the same key is its own inverse, so one method both encodes and decodes.
	 */
	private static String xorString(String s) {
		char[] chars = s.toCharArray();
		int i = 0;

		// every character is XORed with a repeating five-character key
		if (i < chars.length) do {
			char b = chars[i];
			char k;
			// The key repeats every five characters, e.g. index 7 gives 7 % 5 = 2, so it uses '~'.
			switch (i%5) {
				case 0:
					k = 'X';
					break;
				case 1:
					k = 'T';
					break;
				case 2:
					k = '~';
					break;
				case 3:
					k = '\u0012';
					break;
				default:
					k = 'W';
					break;
			}
			chars[i] = (char)(b ^ k);
			i++;
		} while (i < chars.length);

		return new String(chars);
	}
}
