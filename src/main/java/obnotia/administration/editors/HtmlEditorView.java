/*
 * Embeds a nested HTMLEditor in the document view, placed and sized by the element's own
 * attributes or, when those are absent, by the style sheet rule for its tag. The first paint
 * creates the editor. createComponent hides its menus and panels, adds it to the host container at
 * the position and size from getLeft, getTop, getWidth and getHeight, and loads the element's
 * HTML. Each geometry lookup returns 0 when the value is missing or cannot be parsed.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

public class HtmlEditorView extends ComponentView {
	/**
	 * Null until the first paint; the null check in paint keeps the editor from being added to the
	 * container more than once.
	 */
	Component component;
	
	public HtmlEditorView (Element e) {
		super(e);
	}
	
	/**
	 * Reports a span of 10 on both axes whatever the embedded editor's size, so the surrounding
	 * layout reserves only a small slot while the editor is placed by absolute location.
	 */
	public float getPreferredSpan(int axis) {
		return 10;
	}

	/**
	 * Draws nothing itself and does not call the superclass; once the embedded editor is added to
	 * the container it paints as a child component.
	 */
	public void paint(Graphics g, Shape a) {
		// Create the embedded editor the first time the view is painted.
		if (component == null) {
			component = createComponent();
		}
	}
	
	protected Component createComponent(){
		HTMLEditor c;
		
		getElement().getAttributes();
		
		// The nested editor's view factory is cast to HtmlViewFactory and gets useDefaultViews
		// set; the cast throws ClassCastException if the kit uses another factory.
		c = new HTMLEditor();
		((HtmlViewFactory) c.getInternalJEditorPane().getEditorKit().getViewFactory()).useDefaultViews = true;
		
		c.setBorder(new LineBorder(Color.red,2));
		// The editor's coordinates come from the element attributes and the style sheet, not from
		// the shape allocated to this view.
		this.getContainer().add(c);
		
		SwingUtilities.getRootPane(this.getContainer()).getLayeredPane();
		
		c.setLocation(this.getLeft(), this.getTop());
		c.setSize(new Dimension(this.getWidth(),this.getHeight()));
		// The menu, source editor, preview and status bar are hidden, so only the editing area
		// fills the box.
		c.setMainMenuVisible(false);
		c.setSourceEditorVisible(false);
		c.setPreviewVisible(false);
		c.setStatusBarVisible(false);
		
		c.setVisible(true);
		// The content is this element converted back to HTML by HtmlViewUtils.toHtml, so the
		// nested editor starts with the element's markup.
		c.setContent(HtmlViewUtils.toHtml(this.getElement()));
		return c;
	}

	/**
	 * Asks the document's style sheet for the rule that matches this element's tag (its
	 * NameAttribute) in context; throws ClassCastException if the document is not an HTMLDocument.
	 */
	public AttributeSet getRuleAttributes(){
		AttributeSet a;
		StyleSheet styleSheet;
		
		styleSheet = ((HTMLDocument) getElement().getDocument()).getStyleSheet();
		a = getElement().getAttributes();
		return styleSheet.getRule( (HTML.Tag) a.getAttribute(StyleConstants.NameAttribute), getElement() );
	}
	
	/**
	 * Reads a direct attribute first and falls back to the style sheet rule. A missing rule value
	 * causes a NullPointerException, a non-String direct value a ClassCastException and bad digits
	 * a parse failure; each of these returns 0 silently.
	 */
	int getLeft(){
		String s;
		try {
			s = (String) getElement().getAttributes().getAttribute(decode(""));
			if (s == null) {
				s = getRuleAttributes().getAttribute(decode("")).toString();
				s = stripUnit(s);
			} else
				s = stripUnit(s);
			return Integer.parseInt(s);
		} catch (Throwable t) {
			return 0;
		}
	}
	
	/**
	 * Null input throws NullPointerException, which the geometry getters catch and turn into 0.
	 */
	String stripUnit(Object o){
		return stripUnit(o.toString());
	}
	
	/**
	 * Cuts two trailing characters and returns at once when either of the first two checks
	 * matches; otherwise it goes on to the one-character trim before returning.
	 */
	String stripUnit(String s){
		if (s.endsWith(decode("")) || s.endsWith(decode("")))
			return s.substring(0,s.length()-2);
		if (s.endsWith(""))
			s = s.substring(0,s.length()-1);
		return s;
	}
	
	/**
	 * Unlike getLeft and getTop, this keys on CSS.Attribute.WIDTH and prints the stack trace
	 * before returning 0. For example, a rule with no width makes getAttribute return null,
	 * toString throws, and the width becomes 0.
	 */
	int getWidth(){
		try {
			Object o;
			o = getElement().getAttributes().getAttribute(CSS.Attribute.WIDTH);
			if (o != null) {
				return Integer.parseInt(stripUnit(o));
			} else {
				return Integer.parseInt(stripUnit(getRuleAttributes().getAttribute(CSS.Attribute.WIDTH).toString()));
			}
		} catch (Throwable t) { t.printStackTrace(); return 0; }
	}
	
	/**
	 * Uses the same lookup order as getWidth, with CSS.Attribute.HEIGHT; a direct value is
	 * converted with toString before stripping.
	 */
	int getHeight(){
		try {
			Object o;
			o = getElement().getAttributes().getAttribute(CSS.Attribute.HEIGHT);
			if (o != null) {
				return Integer.parseInt(stripUnit(o.toString()));
			} else{
				return Integer.parseInt(stripUnit(getRuleAttributes().getAttribute(CSS.Attribute.HEIGHT).toString()));
			}
		} catch (Throwable t) { t.printStackTrace(); return 0; }
	}

	/**
	 * Mirrors getLeft with its own attribute key, and fails to 0 without printing.
	 */
	int getTop(){
		try {
			String s;
			s = (String) getElement().getAttributes().getAttribute(decode(""));
			if (s == null) {
				s = getRuleAttributes().getAttribute(decode("")).toString();
				s = stripUnit(s);
			} else
				s = stripUnit(s);
			return Integer.parseInt(s);
		} catch (Throwable t) {
			return 0;
		}
	}

	// Decodes an obfuscated string constant.
	private static String decode(String s) {
        // XORs each character with one of five key characters chosen by its index modulo 5, so
        // applying it twice restores the input.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        if (i < length) do {
            switch(i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 'w');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ '\032');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 'q');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 'g');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ '\032');
                    break;
            }
            i++;
        } while (i < length);
        return new String(chars);
    }

}
