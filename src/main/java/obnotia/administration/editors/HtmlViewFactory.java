/*
 * Maps each element of an HTML document to the Swing view that lays it out and paints it, choosing
 * by the element's tag and attributes. Two alternative sets of block views are selected by the
 * `os.name`-style system properties read on each call and by `HTMLEditor.customViewsEnabled`; tags
 * that neither set handles fall through to shared checks and finally to the superclass. Creating a
 * table also records it in `currentView`, queues a `TableBorderView` in `pendingViews` and
 * schedules a `PageRepaintTask` on the event thread.
 */
package obnotia.administration.editors;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.InlineView;

public class HtmlViewFactory extends HTMLEditorKit.HTMLFactory {

	/**
	 * The most recently created `TableView`; it is replaced by each new table and stays null until
	 * the first one.
	 */
	View currentView;

	/**
	 * Returns false while `useDefaultViews` is true, its initial value, so
	 * `HtmlViewUtils.matchesRule` is consulted only after that flag is cleared.
	 */
	boolean isUnstyled(Element elem) {
		return useDefaultViews ? false : HtmlViewUtils.matchesRule(elem);
	}

	/**
	 * Appends a border view wrapping the last table to that same table; it does nothing before any
	 * table has been created.
	 */
	private void appendPendingView() {
		if (currentView == null)
			return;
		TableBorderView pv = new TableBorderView(currentView.getElement(), currentView, true);
		currentView.append(pv);
	}

	/**
	 * Checks run in order and the first match wins. For example, an element that `isUnstyled`
	 * accepts gets a `PlainParagraphView` even if its tag is `TABLE`.
	 */
	public View create(Element elem) {
		Object o = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
		String osName = null;
		String osVersion = null;
		// A failing property read, such as a `SecurityException`, leaves both values null. That
		// skips both custom view sets below.
		try {
			osName = System.getProperty(decodeString(""));
			osVersion = System.getProperty(decodeString(""));
		} catch (Throwable t) {
		}
		if (o instanceof HTML.Tag) {
			HTML.Tag tag = (HTML.Tag) o;
			if (isUnstyled(elem))
				return new PlainParagraphView(elem);
			if (tag == HTML.Tag.FORM)
				return new CssSizedBlockView(elem, View.Y_AXIS);
			// The attribute is compared case-insensitively. When it is absent or does not match,
			// the element gets an `HTMLObjectView`.
			if (tag == HTML.Tag.OBJECT || tag == HTML.Tag.APPLET) {
				o = elem.getAttributes().getAttribute(decodeString(""));
				if (o != null && o.toString().equalsIgnoreCase(decodeString("")))
					return new HtmlEditorView(elem);
				else
					return new HTMLObjectView(elem);
			}
			if (tag == HTML.Tag.IMG)
				return new HTMLObjectViewBase(elem);
			// the system properties and the editor setting choose one of two sets of block views
			if (osName != null && osVersion != null && !osName.startsWith(decodeString("")) && HTMLEditor.customViewsEnabled) {
				// An implied paragraph whose white-space style is missing or differs from the
				// decoded value gets `ParagraphView2`; otherwise the superclass builds the view.
				if (tag == HTML.Tag.IMPLIED) {
					String ws = (String) elem.getAttributes().getAttribute(CSS.Attribute.WHITE_SPACE);
					if (ws == null || !ws.equals(decodeString("")))
						return new ParagraphView2(elem);
					else
						return super.create(elem);
				}
				if (tag == HTML.Tag.P || tag == HTML.Tag.H1 || tag == HTML.Tag.H2 || tag == HTML.Tag.H3 || tag == HTML.Tag.H4 || tag == HTML.Tag.H5 || tag == HTML.Tag.H6 || tag == HTML.Tag.DT)
					return new ParagraphView2(elem);
				if (tag == HTML.Tag.HR)
					return super.create(elem);
				if (tag == HTML.Tag.BODY)
					return new UnboundedMajorAxisView(this, elem, View.Y_AXIS);
				if (tag == HTML.Tag.CONTENT)
					return new StyledInlineView(elem);
				if (tag == HTML.Tag.HTML)
					return new CssSizedBlockView(elem, View.Y_AXIS);
				if (tag == HTML.Tag.OL || tag == HTML.Tag.UL)
					return new ListItemView(elem);
				if (tag == HTML.Tag.A && HtmlViewUtils.getStyleValue(elem, CSS.Attribute.DISPLAY) != null && HtmlViewUtils.getStyleValue(elem, CSS.Attribute.DISPLAY).toString().equalsIgnoreCase(decodeString("")))
					return new ParagraphView2(elem);
				if (tag == HTML.Tag.LI || tag == HTML.Tag.CENTER || tag == HTML.Tag.DL || tag == HTML.Tag.DD || tag == HTML.Tag.DIV || tag == HTML.Tag.BLOCKQUOTE || tag == HTML.Tag.PRE || tag == HTML.Tag.FORM) {
					if (elem.getAttributes().getAttribute(decodeString("")) != null
							&& elem.getAttributes().isDefined(decodeString(""))
							&& elem.getAttributes().getAttribute(decodeString("")).equals(decodeString("")))
						return new CollapsibleView(elem, View.Y_AXIS);
					return new CssSizedBlockView(elem, View.Y_AXIS);
				}
			} else if (osName != null && osVersion != null && osName.startsWith(decodeString(""))) {
				if (tag == HTML.Tag.IMPLIED) {
					String ws = (String) elem.getAttributes().getAttribute(CSS.Attribute.WHITE_SPACE);
					if (ws == null || !ws.equals(decodeString("")))
						return new MarginParagraphView(elem);
					else
						return super.create(elem);
				}
				if (tag == HTML.Tag.P || tag == HTML.Tag.H1 || tag == HTML.Tag.H2 || tag == HTML.Tag.H3 || tag == HTML.Tag.H4 || tag == HTML.Tag.H5 || tag == HTML.Tag.H6 || tag == HTML.Tag.DT)
					return new MarginParagraphView(elem);
				if (tag == HTML.Tag.FORM)
					return new CssSizedBlockView(elem, View.Y_AXIS);
				if (tag == HTML.Tag.OL || tag == HTML.Tag.UL)
					return new ListItemView2(elem);
			}
			// The queued border view wraps the new table. `PageRepaintTask` is posted with
			// `invokeLater`, so it runs on the event dispatch thread only after this call has
			// returned the view.
			if (tag == HTML.Tag.TABLE) {
				TableView tv = new TableView(elem);
				currentView = tv;
				TableBorderView v = new TableBorderView(currentView.getElement(), currentView, true);
				pendingViews.addElement(v);
				SwingUtilities.invokeLater(new PageRepaintTask(this));
				return tv;
			}
			if (tag == HTML.Tag.TITLE || tag == HTML.Tag.META || tag == HTML.Tag.LINK || tag == HTML.Tag.STYLE || tag == HTML.Tag.SCRIPT || tag == HTML.Tag.AREA || tag == HTML.Tag.MAP || tag == HTML.Tag.PARAM || tag == HTML.Tag.APPLET)
				return super.create(elem);
			if (tag == HTML.Tag.SPAN)
				return new InlineView(elem);
			if (tag == HTML.Tag.CONTENT)
				return new StyledInlineView(elem);
			if (tag == HTML.Tag.COMMENT)
				return super.create(elem);
			// An unknown tag with no boolean setting, or with a true one, keeps the default view.
			// Otherwise it gets a `ButtonView` when the registry is enabled, a `CssBlockView` when
			// no string setting exists, and a `ButtonView` in the remaining cases.
			if (tag instanceof HTML.UnknownTag) {
				Boolean isPreserved = (Boolean) PropertyRegistry.getBooleanSettings().get(tag.toString());
				if (isPreserved == null)
					return super.create(elem);
				if (isPreserved.booleanValue() == true)
					return super.create(elem);
				String tagName = tag.toString();
				String overrideAction = (String) PropertyRegistry.getStringSettings().get(tagName);
				if (PropertyRegistry.isEnabled())
					return new ButtonView(elem, View.Y_AXIS);
				if (overrideAction == null)
					return new CssBlockView(elem, View.Y_AXIS);
				if (overrideAction.equals(decodeString("")))
					return new ButtonView(elem, View.Y_AXIS);
				if (overrideAction.equals(decodeString("")))
					return new ButtonView(elem, View.Y_AXIS);
				else
					return new ButtonView(elem, View.Y_AXIS);
			}
			if (tag == HTML.Tag.INPUT || tag == HTML.Tag.SELECT || tag == HTML.Tag.TEXTAREA)
				return new EmbeddedFormView(elem);
		}
		// Any `Throwable` from the superclass becomes an `EmptyView`, so a failing element still
		// yields a view instead of ending view creation.
		try {
			return super.create(elem);
		} catch (Throwable t) {
			return new EmptyView(elem);
		}
	}

	boolean loading = false;
	/**
	 * Holds the `TableBorderView` objects queued by the table branch of `create`.
	 */
	Vector pendingViews = new Vector();
	boolean useDefaultViews = true;
	boolean dirty = false;

	/**
	 * XORs each character with a key chosen by its index modulo 5. Index 7 gives 7 % 5 = 2, which
	 * selects the third key. Because XOR undoes itself, applying this method twice returns the
	 * input.
	 */
	private static String decodeString(final String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		int j = 0;
		// The guard before the do-while skips the loop for empty input, so an empty string comes
		// back empty.
		if (j < length) do {
			int key;
			switch (j % 5) {
			case 0:
				key = 63;
				break;
			case 1:
				key = 96;
				break;
			case 2:
				key = 12;
				break;
			case 3:
				key = 32;
				break;
			default:
				key = 57;
				break;
			}
			chars[j] = (char) (chars[j] ^ key);
			j++;
		} while (j < length);
		return new String(chars);
	}
}
