/*
 * Static helpers for a Swing HTML editor that work on the document's element tree, its view tree
 * and HTML text. Queries walk down from the pane's root view to find the view of an element or of
 * a hosted component. They answer tag, alignment, float, clear and display questions by looking
 * values up through the class, id and tag rules of the document's StyleSheet, using
 * lookupCssAttribute, lookupStyleAttribute and getStyleValue. Editing helpers change an element's
 * children directly while building document events and undo edits, or rewrite the elements in the
 * document's targetElements vector as HTML strings between beginUpdate and endUpdate. Border
 * painting, span layout and case-insensitive string replacement follow, and fixed strings pass
 * through decodeString where they are compared.
 */
package obnotia.administration.editors;
import java.util.Enumeration;
import javax.swing.JEditorPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;
import java.awt.Container;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.text.ComponentView;
import obnotia.html.forms.ElementWrapper;
import java.io.StringWriter;
import java.util.Vector;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.tree.TreeNode;
import javax.swing.undo.UndoableEdit;
import java.awt.Toolkit;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.BlockView;
import javax.swing.text.ElementIterator;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.StringTokenizer;
import java.io.StringReader;
import javax.swing.SizeRequirements;

/**
 * Every member is static and the class keeps no instance state; the four static arrays declared
 * first are its only fields, read by the tag tests and by createBorderStroke.
 */
public class HtmlViewUtils {

   /**
    * A set of block-level tags.
    */
   static HTML.Tag[] blockTags = {
         HTML.Tag.BLOCKQUOTE, HTML.Tag.BODY, HTML.Tag.CAPTION,
         HTML.Tag.CENTER, HTML.Tag.DD, HTML.Tag.DIR, HTML.Tag.DIV,
         HTML.Tag.DL, HTML.Tag.FORM, HTML.Tag.FRAMESET, HTML.Tag.HTML,
         HTML.Tag.LI, HTML.Tag.OL, HTML.Tag.TABLE,
         HTML.Tag.TD, HTML.Tag.TR, HTML.Tag.UL };

   /**
    * Tags whose elements carry text directly, such as paragraphs, headings, implied paragraphs and
    * definition terms; isTextBlockElement compares against these, while blockTags serves
    * isBlockElement.
    */
   static HTML.Tag[] blockTags2 = { HTML.Tag.P, HTML.Tag.H1, HTML.Tag.H2,
         HTML.Tag.H3, HTML.Tag.H4, HTML.Tag.H5, HTML.Tag.H6,
         HTML.Tag.IMPLIED
   , HTML.Tag.DT };

   /**
    * Dash array for one fixed border style in createBorderStroke; a single entry makes BasicStroke
    * draw dashes and gaps of equal length, here 2 units each.
    */
   static float[] defaultSpacing = new float[] {2};

   /**
    * Dash array for the other dashed border style in createBorderStroke, giving 7-unit dashes
    * separated by 7-unit gaps.
    */
   static float[] bottomSpacing = new float[] {7};

   /**
    * Replaces the first occurrence of a string, searching the document
    * paragraph by paragraph from its start.
    */
   public static void replaceInParagraphs(String old, String replacement, JTextComponent tc, boolean isCaseSensitive) {
		// posInPara stays -1 until a match is found, and a match ends the loop; endPos starts at
		// -1 so that the first pass can tell the search has not begun yet and start from offset 0.
		int posInPara = -1;
		int endPos = -1;
		// Any failure, such as a bad offset or a document that is not an AbstractDocument, is
		// printed and swallowed, so the caller gets no signal.
		try {
		// Each pass takes the paragraph that contains endPos and searches its text from endPos
		// onwards; the loop also stops once the search offset reaches the document's end position.
		while (posInPara == -1) {
			if (endPos == -1)
				endPos = 0;
			else if (endPos >= tc.getDocument().getEndPosition().getOffset())
				break;
			// Utilities.getParagraphElement maps the offset to its paragraph, so a match is looked
			// for inside one paragraph's text and is never found across a paragraph boundary.
			Element paraElement = Utilities.getParagraphElement(tc, endPos);
			int start = paraElement.getStartOffset();
			int end = paraElement.getEndOffset();
			String paraContent = tc.getText(start, end - start);
			// endPos - start turns the document offset into an index within paraContent; in the
			// case-insensitive branch both the paragraph text and the search string are
			// lower-cased before comparing.
			if (isCaseSensitive)
				posInPara = paraContent.indexOf(old, endPos - start);
			else
				posInPara = paraContent.toLowerCase().indexOf(old.toLowerCase(), endPos - start);
			// A miss moves endPos on by one character, so the next pass re-reads the paragraph
			// holding the new offset; once endPos crosses into the next paragraph the search
			// begins at that paragraph's first character. A hit replaces old.length() characters
			// through AbstractDocument.replace, and the loop ends because posInPara is no longer
			// -1. Example: in "ab\ncd" with old "cd", offsets 0 to 2 miss, offset 3 falls in the
			// second paragraph, and the match at index 0 is replaced at document offset 3.
			if (posInPara == -1)
				endPos++;
			else {
				((AbstractDocument) tc.getDocument()).replace(start + posInPara, old.length(), replacement, null);
				endPos = posInPara + start + old.length();
			}
		}
		}
		catch (Exception e) { e.printStackTrace(); }
   }

   /**
    * Compares the element's tag name with each entry of blockTags by identity, which works because
    * HTML.Tag values are shared constants; the NameAttribute must be an HTML.Tag or null for the
    * cast to succeed. An element also counts as block when PropertyRegistry.hasBooleanSetting and
    * isStringSettingTrue both return true for its name.
    */
   public static boolean isBlockElement(Element e) {
      for (int counter = 0; counter < HtmlViewUtils.blockTags.length; counter++) {
         if (HtmlViewUtils.blockTags[counter] == (HTML.Tag) (e.getAttributes()
            .getAttribute(StyleConstants.NameAttribute)))
            return true;
         if ((PropertyRegistry.hasBooleanSetting(e.getName())
               ? PropertyRegistry.isStringSettingTrue(e.getName())
               : false))
            return true;
      }
      return false;
   }

   /**
    * Same identity test as isBlockElement but against blockTags2 and without the PropertyRegistry
    * check, so a DIV or TD is not a text block here while a P or an implied paragraph is.
    */
   public static boolean isTextBlockElement(Element e) {
      for (int counter = 0; counter < HtmlViewUtils.blockTags2.length; counter++) {
         if (HtmlViewUtils.blockTags2[counter] == (HTML.Tag) (e.getAttributes()
            .getAttribute(StyleConstants.NameAttribute)))
            return true;
      }
      return false;
   }

   /**
    * Builds a readable dump of an attribute set, one attribute per line as key followed by value;
    * a null set gives the initial result unchanged.
    */
   public static String describeAttributes(AttributeSet att) {
		String ret = "";
		if (att == null) {
			return ret;
		}
		Object key;
		Object elem;
		for (Enumeration e = att.getAttributeNames(); e.hasMoreElements();) {
			key = e.nextElement();
			elem = att.getAttribute(key);
			// A value that is itself an attribute set, such as a resolving parent stored under its
			// own key, is described recursively between fixed separators; it is cast to
			// MutableAttributeSet, so a nested set must implement that interface.
			if (elem instanceof AttributeSet) {
				ret += key + decode("") + decode("")
						+ describeAttributes((MutableAttributeSet) elem) + decode("");
			} else {
				ret += "\n" + key + "" + elem + " ";
			}
		}
		return ret;
	}

   /**
    * Searches the view tree depth-first, in child order, starting below the root view of the
    * pane's UI, and returns the first view whose element is the given one by identity. The root
    * view itself is not compared, and null means no view currently renders the element.
    */
   public static View findViewForElement(Element paraElement, JEditorPane tc) {
      // this guy will have to traverse the element until it finds its view from
      // the root
      View root = tc.getUI().getRootView(tc);
      for (int i = 0; i < root.getViewCount(); i++) {
         View v = root.getView(i);
         if (v.getElement() == paraElement)
            return v;
         // Only views with children are descended into, through findChildViewForElement, which
         // applies the same test recursively.
         if (v.getViewCount() > 0)
         {
            View pv = findChildViewForElement(v, paraElement);
            if (pv != null)
               return pv;
         }
      }
      return null;
   }

   /**
    * Recursive half of findViewForElement: each child is checked and then its whole subtree before
    * the next sibling, so a match in an earlier subtree wins over a later sibling.
    */
   protected static View findChildViewForElement(View v, Element e) {
      for (int i = 0; i < v.getViewCount(); i++) {
         View cv = v.getView(i);
         if (cv.getElement() == e)
            return cv;
         if (cv.getViewCount() > 0)
         {
            View pv = findChildViewForElement(cv, e);
            if (pv != null)
               return pv;
         }
      }
      return null;
   }

   /**
    * Checks the display value of a view's style rule, of its element and of
    * the view itself.
    */
   public static boolean isDisplayStyled(View v, StyleSheet ss) {
      // Three sources are tried in order, and the first true answer stops the search: the style
      // sheet rule for the element's tag and the element itself, then the element's own
      // attributes, then the view's attributes. The tag name must be an HTML.Tag for the cast.
      AttributeSet sa = ss.getRule((HTML.Tag) v.getElement().getAttributes()
            .getAttribute(StyleConstants.NameAttribute), v.getElement());
      // A missing rule counts as no match and does not prevent the checks on the element and view
      // attributes.
      boolean matches = (sa != null) ? hasDisplayValue(sa, ss) : false;
      if (!matches)
         matches = hasDisplayValue(v.getElement().getAttributes(), ss);
      if (!matches) // may be a TAG style
         matches = hasDisplayValue(v.getAttributes(), ss);
      return matches;
   }

   /**
    * The value is looked up through lookupCssAttribute, which also consults class and id rules,
    * but a match further requires sa itself to define display, so a value found only in a rule
    * gives false; the text comparison ignores case.
    */
   public static boolean hasDisplayValue(AttributeSet sa, StyleSheet ss) {
      boolean matches = false;
      Object val = lookupCssAttribute(ss, sa, CSS.Attribute.DISPLAY);
      if (val != null) {
         if (sa.isDefined(CSS.Attribute.DISPLAY)) {
            matches = lookupCssAttribute(ss, sa,
                  CSS.Attribute.DISPLAY).toString().equalsIgnoreCase(decode(""));
         }
      }
      return matches;
   }

   /**
    * Recognises the view nesting of an implied paragraph whose first child is another implied
    * element whose first child is an image. v.getView(0) is read without checking the child count,
    * so an implied view passed here must have at least one child view; an empty innermost level
    * yields false.
    */
   public static boolean isImageParagraph(View v) {
      boolean isImageParagraph = isTag(v.getElement(), HTML.Tag.IMPLIED);
      if (isImageParagraph) {
         isImageParagraph = isTag(v.getView(0).getElement(), HTML.Tag.IMPLIED);
         if (isImageParagraph)
            if (v.getView(0).getViewCount() > 0) {
               // implied paragraph whose first child is an image
               isImageParagraph = isTag(
                     v.getView(0).getView(0).getElement(),
                     HTML.Tag.IMG);
            } else
               isImageParagraph = false;
      }
      return isImageParagraph;
   }

   /**
    * Checks the alignment attributes of an attribute set against a fixed value.
    */
   public static boolean isCenterAligned(AttributeSet att, StyleSheet ss) {
      // Sources are consulted in a fixed order. For the HTML align attribute, the CSS text-align
      // value and the float lookup, the first one present decides the answer even when it does not
      // match; the style attribute and the CENTER tag can only turn the answer to true.
      boolean aligned = false;
      // A present align value is confirmed with containsAttribute before its text is compared,
      // ignoring case, with a fixed keyword.
      Object alignment = att.getAttribute(HTML.Attribute.ALIGN);
      if (alignment != null)
         if (att.containsAttribute(HTML.Attribute.ALIGN, att
            .getAttribute(HTML.Attribute.ALIGN)))
            return att.getAttribute(HTML.Attribute.ALIGN).toString()
               .equalsIgnoreCase(decode(""));
      // text-align is read from the set directly, without the style sheet, and decides the answer
      // whenever it is present.
      alignment = att.getAttribute(CSS.Attribute.TEXT_ALIGN);
      if (alignment != null)
         if (att.containsAttribute(CSS.Attribute.TEXT_ALIGN, att
            .getAttribute(CSS.Attribute.TEXT_ALIGN)))
            return att.getAttribute(CSS.Attribute.TEXT_ALIGN).toString()
               .equalsIgnoreCase(decode(""));
      // The raw style attribute must equal a fixed text exactly, with case, so a style carrying
      // any other declarations or spacing does not match.
      alignment = att.getAttribute(HTML.Attribute.STYLE);
      if (alignment != null) {
         aligned = (att.getAttribute(HTML.Attribute.STYLE)).equals(decode(""));
         if (aligned)
            return true;
      }
      // plain HTML
      aligned = HtmlViewUtils.isTag(att, HTML.Tag.CENTER);
      if (aligned)
         return true;
      // CSS rule in style sheet
      alignment = lookupCssAttribute(ss, att, CSS.Attribute.FLOAT);
      if (alignment != null)
         return (lookupCssAttribute(ss, att, CSS.Attribute.FLOAT)
            .toString().equalsIgnoreCase(decode("")));
      return false;
   }

   /**
    * Looks for a display rule on a view's element or on the view itself.
    */
   public static boolean hasDisplayRule(View v, StyleSheet ss) {
      // Checks the element's attributes first and then the view's attributes, each in two ways:
      // the CSS display value found through lookupCssAttribute, and a value under a fixed String
      // name found through lookupStyleAttribute. In both, the set must define the key itself, and
      // the value only has to contain the fixed text, not equal it.
      AttributeSet sa = v.getElement().getAttributes();
      Object display = lookupCssAttribute(ss, sa, CSS.Attribute.DISPLAY);
      if (display != null)
         if (sa.isDefined(CSS.Attribute.DISPLAY))
            if ((((display = lookupCssAttribute(ss, sa,
               CSS.Attribute.DISPLAY).toString()).toString())
               .indexOf(decode(""))) != -1)
                  return true;
      // The String-keyed lookup finds values stored under a plain name rather than a CSS.Attribute
      // key, the way applyInlineStyle stores the declarations it copies into a style.
      display = lookupStyleAttribute(ss, sa, decode(""));
      if (display != null)
         if (sa.isDefined(decode("")))
            if (((display = lookupStyleAttribute(ss, sa, decode(""))
               .toString()).toString()).indexOf(decode("")) != -1)
                  return true;
      // The same two tests repeat on the view's attributes, which may differ from the element's
      // own set.
      sa = v.getAttributes();
      display = lookupCssAttribute(ss, sa, CSS.Attribute.DISPLAY);
      if (display != null)
         if (sa.isDefined(CSS.Attribute.DISPLAY))
            if ((((display = lookupCssAttribute(ss, sa,
               CSS.Attribute.DISPLAY).toString()).toString())
               .indexOf(decode(""))) != -1)
                  return true;
      display = lookupStyleAttribute(ss, sa, decode(""));
      if (display != null)
         if (sa.isDefined(decode("")))
            if (((display = lookupStyleAttribute(ss, sa, decode(""))
               .toString()).toString()).indexOf(decode("")) != -1)
                  return true;
      return false;
   }

   /**
    * Same three-source order as isDisplayStyled (rule, element attributes, view attributes), each
    * tested with hasClearProperty; the first true answer ends the search.
    */
   public static boolean hasClearStyle(View v, StyleSheet ss) {
      boolean isBlockDisplay = false;
      Style sa = ss.getRule((HTML.Tag) v.getElement().getAttributes()
            .getAttribute(StyleConstants.NameAttribute), v.getElement());
      isBlockDisplay = (sa != null) ? hasClearProperty(sa, ss) : false;
      if (!isBlockDisplay)
         isBlockDisplay = hasClearProperty(v.getElement().getAttributes(), ss);
      if (!isBlockDisplay)
         isBlockDisplay = hasClearProperty(v.getAttributes(), ss);
      return isBlockDisplay;
   }

   /**
    * Same order as hasClearStyle, but each source is tested with hasClearPropertyAlt, which reads
    * the CSS clear property and compares it against its own fixed text.
    */
   public static boolean hasFloatStyle(View v, StyleSheet ss) {
      boolean isBlockDisplay = false;
      Style sa = ss.getRule((HTML.Tag) v.getElement().getAttributes()
            .getAttribute(StyleConstants.NameAttribute), v.getElement());
      isBlockDisplay = (sa != null) ? hasClearPropertyAlt(sa, ss) : false;
      if (!isBlockDisplay)
         isBlockDisplay = hasClearPropertyAlt(
               v.getElement().getAttributes(), ss);
      if (!isBlockDisplay)
         isBlockDisplay = hasClearPropertyAlt(v.getAttributes(), ss);
      return isBlockDisplay;
   }

   /**
    * Same order again, testing each source with hasClearValue, which reads clear straight from the
    * set without style sheet rules and requires the set to define it.
    */
   public static boolean hasInlineStyle(View v, StyleSheet ss) {
      boolean isBlockDisplay = false;
      Style sa = ss.getRule((HTML.Tag) v.getElement().getAttributes()
            .getAttribute(StyleConstants.NameAttribute), v.getElement());
      isBlockDisplay = (sa != null) ? hasClearValue(sa, ss) : false;
      if (!isBlockDisplay)
         isBlockDisplay = hasClearValue(v.getElement().getAttributes(), ss);
      if (!isBlockDisplay)
         isBlockDisplay = hasClearValue(v.getAttributes(), ss);
      return isBlockDisplay;
   }

   /**
    * Looks for a "clear" property whose value contains a fixed text.
    */
   public static boolean hasClearProperty(AttributeSet sa, StyleSheet ss) {
      // clear is found through lookupCssAttribute, so class and id rules count; the result is a
      // substring test, so a value that merely contains the fixed text matches. A missing value
      // gives false.
      boolean isFocus = false;
      Object back = lookupCssAttribute(ss, sa, CSS.Attribute.CLEAR);
      if (back == null)
         return isFocus;
      isFocus = ((lookupCssAttribute(ss, sa, CSS.Attribute.CLEAR)
         .toString()).indexOf(decode(""))) != -1;
      return isFocus;
   }

   /**
    * Identical steps to hasClearProperty, differing only in the fixed text searched for in the
    * clear value.
    */
   public static boolean hasClearPropertyAlt(AttributeSet sa, StyleSheet ss) {
      boolean isFocus = false;
      Object back = lookupCssAttribute(ss, sa, CSS.Attribute.CLEAR);
      if (back == null)
         return isFocus;
      isFocus = ((lookupCssAttribute(ss, sa, CSS.Attribute.CLEAR)
         .toString()).indexOf(decode(""))) != -1;
      return isFocus;
   }

   /**
    * Unlike hasClearProperty, the value comes only from sa itself, so class or id rules in the
    * style sheet are ignored.
    */
   public static boolean hasClearValue(AttributeSet sa, StyleSheet ss) {
      boolean isFocus = false;
      Object back = sa.getAttribute(CSS.Attribute.CLEAR);
      if (back == null)
         return isFocus;
      // isDefined adds the condition that sa defines clear itself rather than through its
      // resolving parent.
      isFocus = sa.isDefined(CSS.Attribute.CLEAR);
      if (isFocus)
         isFocus = ((sa.getAttribute(CSS.Attribute.CLEAR)
            .toString()).indexOf(decode(""))) != -1;
      return isFocus;
   }

   /**
    * The rule, the element attributes and the view attributes are tried in turn with
    * isFloatingOrAligned; the first true answer wins.
    */
   public static boolean hasPositionStyle(View v, StyleSheet ss) {
      boolean isBlockDisplay = false;
      Style sa = ss.getRule((HTML.Tag) v.getElement().getAttributes()
            .getAttribute(StyleConstants.NameAttribute), v.getElement());
      isBlockDisplay = (sa != null) ? isFloatingOrAligned(sa, ss) : false;
      if (!isBlockDisplay)
         isBlockDisplay = isFloatingOrAligned(v.getElement()
            .getAttributes(), ss);
      if (!isBlockDisplay)
         isBlockDisplay = isFloatingOrAligned(v.getAttributes(), ss);
      return isBlockDisplay;
   }

   /**
    * Same order as hasPositionStyle, using isFloatingOrAlignedIgnoreCase, which has no display
    * test and no image case.
    */
   public static boolean hasListStyle(View v, StyleSheet ss) {
      boolean isBlockDisplay = false;
      Style sa = ss.getRule((HTML.Tag) v.getElement().getAttributes()
            .getAttribute(StyleConstants.NameAttribute), v.getElement());
      isBlockDisplay = (sa != null) ? isFloatingOrAlignedIgnoreCase(sa, ss)
         : false;
      if (!isBlockDisplay)
         isBlockDisplay = isFloatingOrAlignedIgnoreCase(v.getElement()
            .getAttributes(), ss);
      if (!isBlockDisplay)
         isBlockDisplay = isFloatingOrAlignedIgnoreCase(v.getAttributes(), ss);
      return isBlockDisplay;
   }

    /**
     * Runs isCenterAligned over the style sheet rule for the element when there is one, then the
     * element's attributes, then the view's attributes; both branches below reach the element
     * attributes, so the order is the same with or without a rule.
     */
    public static boolean isBlockView(View view, StyleSheet styleSheet)
    {
        boolean flag = false;
        AttributeSet attributeset = view.getElement().getAttributes();
        HTML.Tag tag = (HTML.Tag)attributeset.getAttribute(StyleConstants.NameAttribute);
        Style style = styleSheet.getRule(tag, view.getElement());
        if(style != null)
        {
            flag = isCenterAligned(style, styleSheet);
            if(!flag)
            {
                AttributeSet elementAttributes = view.getElement().getAttributes();
                flag = isCenterAligned(elementAttributes, styleSheet);
            }
        } else
        {
            AttributeSet elementAttributes = view.getElement().getAttributes();
            flag = isCenterAligned(elementAttributes, styleSheet);
        }
        if(!flag)
            flag = isCenterAligned(view.getAttributes(), styleSheet);
        return flag;
    }

    /**
     * For tables and images, a present HTML align value decides the answer by a substring test.
     * Otherwise a display value containing a fixed text gives true, and failing that a float value
     * containing another fixed text gives true; with neither display nor float the answer is
     * false.
     */
    public static boolean isFloatingOrAligned(AttributeSet attributeset, StyleSheet styleSheet)
    {
        boolean flag = false;
        Object value;
        if(isTag(attributeset, HTML.Tag.TABLE) || isTag(attributeset, HTML.Tag.IMG))
        {
            value = attributeset.getAttribute(HTML.Attribute.ALIGN);
            if(value != null && attributeset.containsAttribute(HTML.Attribute.ALIGN, attributeset.getAttribute(HTML.Attribute.ALIGN)))
            {
                int i = attributeset.getAttribute(HTML.Attribute.ALIGN).toString().indexOf(HtmlViewUtils.decodeString(""));
                flag = i != -1;
                return flag;
            }
        }
        // display is looked up through lookupCssAttribute, so class and id rules are included, and
        // the set is not required to define it itself here.
        value = lookupCssAttribute(styleSheet, attributeset, CSS.Attribute.DISPLAY);
        if(value != null)
        {
            String display = lookupCssAttribute(styleSheet, attributeset, CSS.Attribute.DISPLAY).toString();
            if(display.indexOf(HtmlViewUtils.decodeString("")) != -1)
            {
                flag = true;
                return flag;
            } else
            {
                value = lookupCssAttribute(styleSheet, attributeset, CSS.Attribute.FLOAT);
            }
        } else
        {
            value = lookupCssAttribute(styleSheet, attributeset, CSS.Attribute.FLOAT);
        }
        if(value == null)
        {
            flag = false;
            return flag;
        }
        // value is non-null at this point, so toString is reached only when a float value exists.
        value = lookupCssAttribute(styleSheet, attributeset, CSS.Attribute.FLOAT);
        int j = value.toString().indexOf(HtmlViewUtils.decodeString(""));
        flag = j != -1;
        return flag;
    }

    /**
     * Differs from isFloatingOrAligned in three ways: only tables use the align attribute, there
     * is no display test, and the float value is lower-cased before the substring search.
     */
    public static boolean isFloatingOrAlignedIgnoreCase(AttributeSet attributeset, StyleSheet styleSheet)
    {
        boolean flag = false;
        Object value;
        if(isTag(attributeset, HTML.Tag.TABLE))
        {
            value = attributeset.getAttribute(HTML.Attribute.ALIGN);
            if(value != null && attributeset.containsAttribute(HTML.Attribute.ALIGN, attributeset.getAttribute(HTML.Attribute.ALIGN)))
            {
                int i = attributeset.getAttribute(HTML.Attribute.ALIGN).toString().indexOf(HtmlViewUtils.decodeString(""));
                flag = i != -1;
                return flag;
            }
        }
        value = lookupCssAttribute(styleSheet, attributeset, CSS.Attribute.FLOAT);
        if(value == null)
        {
            flag = false;
            return flag;
        }
        value = lookupCssAttribute(styleSheet, attributeset, CSS.Attribute.FLOAT);
        int j = value.toString().toLowerCase().indexOf(HtmlViewUtils.decodeString(""));
        flag = j != -1;
        return flag;
    }

    /**
     * Like isDisplayStyled without the style sheet rule step: only the element's attributes and
     * then the view's attributes are tested with hasDisplayValue.
     */
    public static boolean hasDisplayInAttributes(View view, StyleSheet styleSheet)
    {
        boolean flag = false;
        AttributeSet attributeset = view.getElement().getAttributes();
        boolean flag1 = hasDisplayValue(attributeset, styleSheet);
        if(!flag1)
        {
            AttributeSet viewAttributes = view.getAttributes();
            flag1 = hasDisplayValue(viewAttributes, styleSheet);
        }
        if(flag1)
            flag = true;
        return flag;
    }


    /**
     * The value is fetched through getStyleValue, which walks class, id and tag rules, but the
     * answer is true only when the element's own attributes also define display and the fetched
     * value equals a fixed text, ignoring case.
     */
    public static boolean hasDisplayValue(Element element, StyleSheet stylesheet)
    {
        boolean flag = false;
        if(getStyleValue(element, CSS.Attribute.DISPLAY) == null)
        {
            flag = false;
            return flag;
        }
        boolean flag1 = element.getAttributes().isDefined(CSS.Attribute.DISPLAY);
        if(!flag1)
        {
            flag = false;
            return flag;
        } else
        {
            String display = getStyleValue(element, CSS.Attribute.DISPLAY).toString();
            flag1 = display.equalsIgnoreCase(HtmlViewUtils.decodeString(""));
            flag = flag1;
            return flag;
        }
    }

    /**
     * Unwraps the ElementWrapper and looks its element up in the editor's pane; the overload below
     * does the same for a pane given directly.
     */
    public static JComponent findComponent(ElementWrapper elementwrapper, HTMLEditor htmleditor)
    {
        JEditorPane jeditorpane = htmleditor.getEditorPane();
        return findComponentForElement(elementwrapper.element, jeditorpane);
    }

    public static JComponent findComponent(ElementWrapper elementwrapper, JEditorPane jeditorpane)
    {
        return findComponentForElement(elementwrapper.element, jeditorpane);
    }

    /**
     * Only a ComponentView hosts a Swing component, so any other view, or no view at all, yields
     * null; the hosted Component is cast to JComponent, so a plain AWT component here would make
     * the cast throw.
     */
    public static JComponent findComponentForElement(Element element, JEditorPane jeditorpane)
    {
        View view = findViewForElement(element, jeditorpane);
        if(!(view instanceof ComponentView))
            return null;
        else
            return (JComponent)((ComponentView)view).getComponent();
    }

    /**
     * Reverse of findComponent: finds the view hosting the component and returns its element, or
     * null when no view hosts it.
     */
    public static Element findElementForComponent(JComponent jcomponent, HTMLEditor htmleditor)
    {
        JEditorPane jeditorpane = htmleditor.getEditorPane();
        return findElementForComponent(jcomponent, jeditorpane);
    }

    public static Element findElementForComponent(JComponent jcomponent, JEditorPane jeditorpane)
    {
        View view = findViewForComponent(jcomponent, jeditorpane);
        if(view == null)
            return null;
        else
            return view.getElement();
    }

    /**
     * Depth-first search from the root view for the ComponentView whose component is the given
     * one, either directly or as the view of a JScrollPane's viewport. Any exception during the
     * walk, including a failed JComponent cast, is swallowed and reported as null.
     */
    public static View findViewForComponent(JComponent jcomponent, JEditorPane jeditorpane)
    {
        try
        {
            View rootView = jeditorpane.getUI().getRootView(jeditorpane);
            for(int i = 0; i < rootView.getViewCount(); i++)
            {
                View childView = rootView.getView(i);
                if(childView instanceof ComponentView)
                {
                    JComponent hostedComponent = (JComponent)((ComponentView)childView).getComponent();
                    if(hostedComponent == jcomponent)
                        return childView;
                    // components may be hosted inside a scroll pane
                    if(hostedComponent instanceof JScrollPane && ((JScrollPane)hostedComponent).getViewport().getView() == jcomponent)
                        return childView;
                }
                // Views without children are leaves; the others are searched recursively before
                // the next sibling is looked at.
                if(childView.getViewCount() > 0)
                {
                    View foundView = findViewForComponentIn(childView, jcomponent);
                    if(foundView != null)
                        return foundView;
                }
            }
            return null;
        }
        catch(Throwable throwable)
        {
            return null;
        }
    }

    /**
     * Recursive half of findViewForComponent with the same two matching rules but without its own
     * exception guard, so an exception here is caught by the top-level call.
     */
    protected static View findViewForComponentIn(View view, JComponent jcomponent)
    {
        for(int i = 0; i < view.getViewCount(); i++)
        {
            View childView = view.getView(i);
            if(childView instanceof ComponentView)
            {
                JComponent hostedComponent = (JComponent)((ComponentView)childView).getComponent();
                if(hostedComponent == jcomponent)
                    return childView;
                if(hostedComponent instanceof JScrollPane && ((JScrollPane)hostedComponent).getViewport().getView() == jcomponent)
                    return childView;
            }
            if(childView.getViewCount() > 0)
            {
                View foundView = findViewForComponentIn(childView, jcomponent);
                if(foundView != null)
                    return foundView;
            }
        }
        return null;
    }

    // The search starts at the parent; the given container itself is not checked.
    public static HTMLEditor findEnclosingEditor(Container startContainer)
    {
        if(startContainer == null)
            return null;
        Container container;
        // The empty-bodied loop climbs getParent() until it meets an HTMLEditor or runs out of
        // parents; null means the container is not inside an editor.
        for(container = startContainer.getParent(); container != null && !(container instanceof HTMLEditor); container = container.getParent());
        return container != null ? (HTMLEditor)container : null;
    }

    // The search starts at the parent of the view's container.
    public static HTMLEditor findEditorOfView(View view)
    {
        // A view that is not hosted returns a null container, which gives null here; the view
        // argument itself must not be null.
        Container container = view.getContainer();
        if(container == null)
            return null;
        Container current;
        for(current = container.getParent(); current != null && !(current instanceof HTMLEditor); current = current.getParent());
        return current != null ? (HTMLEditor)current : null;
    }

    /**
     * Replaces each occurrence of target unless exclusion immediately follows it. An occurrence is
     * found by trying the exact case, then all lower case, then all upper case, each from the
     * current index, so other mixed-case spellings are never found. An empty target leaves the
     * text unchanged, and an exception ends the loop and returns what was built so far.
     */
    public static String replaceUnlessFollowedBy(String text, String target, String replacement, String exclusion)
    {
        int i = 0;
        String result = text;
        try
        {
            while(i != -1 && target.length() > 0) 
            {
                int j = result.indexOf(target, i);
                if(j == -1)
                    j = result.indexOf(target.toLowerCase(), i);
                if(j == -1)
                    j = result.indexOf(target.toUpperCase(), i);
                if(j == -1)
                {
                    i = -1;
                } else
                {
                    String head;
                    // The exclusion is compared only when enough characters follow the match; with
                    // fewer remaining, or with a null exclusion, the match is replaced. Example:
                    // target "a" and exclusion "b" in "ab ac" keep the first a and replace the
                    // second.
                    if(exclusion != null && exclusion.length() <= result.length() - j - target.length())
                    {
                        String following = result.substring(j + target.length(), j + target.length() + exclusion.length());
                        if(following.equals(exclusion))
                        {
                            // Moving one character past a kept match lets the search continue
                            // without finding the same occurrence again.
                            i = j + 1;
                            continue;
                        }
                        head = result.substring(0, j);
                    } else
                    {
                        head = result.substring(0, j);
                    }
                    String tail = result.substring(j + target.length());
                    result = head + replacement + tail;
                    // Resuming after the inserted replacement keeps the search from matching
                    // inside it, which would otherwise loop without end when the replacement
                    // contains the target.
                    i = head.length() + replacement.length();
                }
            }
        }
        catch(Throwable throwable) { }
        return result;
    }

    /**
     * Replaces an occurrence of target only when one of the followers strings immediately follows
     * it; with followers null every occurrence is replaced, and with an empty array none is.
     * Matching uses the same exact, lower and upper case tries as replaceUnlessFollowedBy.
     * Example: target "x", followers {"1", "2"} and replacement "R" turn "x1x3x2" into "R1x3R2".
     */
    public static String replaceIfFollowedByAny(String text, String target, String replacement, String followers[])
    {
        int i = 0;
        String result = text;
        try
        {
            while(i != -1 && target.length() > 0) 
            {
                int j = result.indexOf(target, i);
                if(j == -1)
                    j = result.indexOf(target.toLowerCase(), i);
                if(j == -1)
                    j = result.indexOf(target.toUpperCase(), i);
                if(j == -1)
                {
                    i = -1;
                } else
                {
                    if(followers != null)
                    {
                        boolean matched = false;
                        for(int k = 0; k < followers.length; k++)
                        {
                            int length = followers[k].length();
                            // A follower longer than the text left after the match cannot match
                            // and is skipped rather than reading past the end of the string.
                            if(length > result.length() - j - target.length())
                                continue;
                            String following = result.substring(j + target.length(), j + target.length() + length);
                            if(!following.equals(followers[k]))
                                continue;
                            matched = true;
                            break;
                        }

                        if(!matched)
                        {
                            i = j + 1;
                            continue;
                        }
                    }
                    String head = result.substring(0, j);
                    String tail = result.substring(j + target.length());
                    result = head + replacement + tail;
                    i = head.length() + replacement.length();
                }
            }
        }
        catch(Throwable throwable)
        {
            // Exceptions are printed, and the partly replaced text is still returned.
            throwable.printStackTrace();
        }
        return result;
    }

    /**
     * Case-insensitive replace-all: each pass lower-cases the current result to find the next
     * match and then cuts the original-case text at that index, so the surrounding text keeps its
     * case. Example: target "a" and replacement "xy" in "A-b-A" give "xy-b-A" after the first
     * pass, resume at index 2 and end as "xy-b-xy". An empty target returns the text unchanged.
     */
    public static String replaceAllIgnoreCase(String text, String target, String replacement)
    {
        int i = 0;
        String result;
        for(result = text; i != -1 && target.length() > 0;)
        {
            int j = result.toLowerCase().indexOf(target.toLowerCase(), i);
            if(j == -1)
            {
                i = -1;
            } else
            {
                String head = result.substring(0, j);
                String tail = result.substring(j + target.length());
                result = head + replacement + tail;
                i = head.length() + replacement.length();
            }
        }

        return result;
    }

    /**
     * Removes each span that starts with a fixed marker and ends at a fixed closing text, putting
     * the replacement in its place; the marker is tried in exact, lower and upper case, and the
     * loop runs only while the marker text is non-empty.
     */
    public static String replaceMarkupWith(String text, String replacement)
    {
        int i = 0;
        String result = text;
        String marker = HtmlViewUtils.decodeString("");
        while(i != -1 && marker.length() > 0) 
        {
            int j = result.indexOf(marker, i);
            if(j == -1)
                j = result.indexOf(marker.toLowerCase(), i);
            if(j == -1)
                j = result.indexOf(marker.toUpperCase(), i);
            if(j == -1)
                i = -1;
            else
            {
                // k is the closing match searched from the marker's start; the tail begins at k +
                // 2, since j + (k - j) + 2 reduces to that, so the two characters starting at k
                // are removed with the span.
                int k = result.indexOf(HtmlViewUtils.decodeString(""), j);
                String head = result.substring(0, j);
                String tail = result.substring(j + (k - j) + 2);
                result = head + replacement + tail;
                i = head.length() + replacement.length();
            }
        }
        return result;
    }

    /**
     * Two passes: a case-insensitive replace-all of the word framed by prefix and suffix, then
     * replaceSpacedWord on the word followed by a single space.
     */
    public static String replaceWordIgnoringCase(String text, String word, String replacement)
    {
        String prefix = "";
        String suffix = "";
        text = replaceAllIgnoreCase(text, prefix + word + suffix, replacement);
        text = replaceSpacedWord(text, word + " ", replacement);
        return text;
    }

    /**
     * Searches for prefix plus target in exact, lower and upper case and removes everything from
     * the match through the first terminator after it, inserting the replacement; the loop runs
     * only while the terminator text is non-empty.
     */
    static String replaceSpacedWord(String text, String target, String replacement)
    {
        int i = 0;
        String result = text;
        String prefix = "";
        String terminator = "";
        String searched = prefix + target;
        while(i != -1 && terminator.length() > 0) 
        {
            int k = result.indexOf(searched, i);
            if(k == -1)
                k = result.indexOf(searched.toLowerCase(), i);
            if(k == -1)
                k = result.indexOf(searched.toUpperCase(), i);
            if(k == -1)
                i = -1;
            else
            {
                // The tail starts one character after the terminator match, since k + (l - k) + 1
                // reduces to l + 1.
                int l = result.indexOf(terminator, k);
                String head = result.substring(0, k);
                String tail = result.substring(k + (l - k) + 1);
                result = head + replacement + tail;
                i = head.length() + replacement.length();
            }
        }
        return result;
    }

// Static helpers for HTML element and view trees: markup extraction, tag and
// alignment checks, and insertion or removal of child elements.

	public static String identity(String str) {
		return str;
	}

	/**
	 * Serialises one element as HTML by writing it with TagPreservingHtmlWriter bounded by exactly
	 * the element's offset range; writer failures are printed and whatever was written so far is
	 * returned. The element must belong to an HTMLDocument.
	 */
	public static String toHtml(Element element) {
		HTMLDocument doc = (HTMLDocument) element.getDocument();
		int startOffset = element.getStartOffset();
		int endOffset = element.getEndOffset();
		StringWriter w = new StringWriter();
		TagPreservingHtmlWriter writer = new TagPreservingHtmlWriter(w, doc, startOffset,
				endOffset - startOffset);
		try {
			writer.writeElement(element);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return w.toString();
	}

	/**
	 * True when the element's own attribute under a fixed name equals a fixed value; failing that,
	 * the style sheet rule for the element's tag and element is consulted for the same test. No
	 * rule or no value gives false.
	 */
	public static boolean matchesRule(Element elem) {
		AttributeSet att;
		if (elem.getAttributes().getAttribute(decodeString("")) != null
				&& elem.getAttributes().getAttribute(decodeString(""))
						.equals(decodeString("")))
			return true;

		HTMLDocument doc = (HTMLDocument) elem.getDocument();

		StyleSheet ss = doc.getStyleSheet();
		att = ss.getRule((HTML.Tag) elem.getAttributes().getAttribute(
				StyleConstants.NameAttribute), elem);

		if (att == null)
			return false;
		Object obj = att.getAttribute(decodeString(""));
		if (obj == null)
			return false;
		obj = att.getAttribute(decodeString(""));
		return obj.equals(decodeString(""));
	}

	/**
	 * Debug output: prints each entry on its own line to standard output, prefixed by its index
	 * and a fixed separator; a null array prints nothing.
	 */
	public static void printAll(String[] ss) {
		if (ss == null)
			return;

		for (int i = 0; i < ss.length; i++)
			System.out.println(new StringBuffer("").append(i)
					.append(decodeString("")).append(ss[i]).toString());

	}

	/**
	 * The pane's document must be an HTMLDocument. Only a bidi level of exactly 1 at offset 0
	 * counts as right-to-left.
	 */
	public static boolean isRightToLeft(JEditorPane editor) {
		boolean level = bidiLevelAt(0, editor) == 1;
		return level;
	}

	public static boolean isRightToLeft(HTMLDocument doc) {
		boolean level = bidiLevelAt(0, doc) == 1;
		return level;
	}

	/**
	 * The bidi root's children are the document's direction runs; getElementIndex picks the run
	 * containing the offset, and StyleConstants.getBidiLevel reads its level, 0 when none is set.
	 */
	public static int bidiLevelAt(int offset, HTMLDocument doc) {
		Element elem = doc.getBidiRootElement();
		elem = elem.getElement(elem.getElementIndex(offset));
		return StyleConstants.getBidiLevel(elem.getAttributes());
	}

	public static int bidiLevelAt(int offset, JEditorPane editor) {
		return bidiLevelAt(offset, (HTMLDocument)editor.getDocument());
	}

	/**
	 * Uses the HTML align attribute when present and otherwise the float value from getStyleValue,
	 * marking that case with isFloat. An align string matches when it equals a fixed keyword,
	 * ignoring case, and the element also contains ALIGN with a fixed value; a float matches when
	 * it equals a fixed text exactly. Any exception gives false.
	 */
	public static boolean hasAlignment(View view) {
		try {
			Object align = view.getElement().getAttributes().getAttribute(
					HTML.Attribute.ALIGN);
			boolean isFloat = false;
			if (align == null) {
				align = getStyleValue(view.getElement(), CSS.Attribute.FLOAT);
				if (align != null) {
					isFloat = true;
					align = getStyleValue(view.getElement(), CSS.Attribute.FLOAT)
							.toString();
				}
			}
			if (align instanceof String) {
				if (((String) align).equalsIgnoreCase(decodeString("")))
					if (view.getElement().getAttributes().containsAttribute(
							HTML.Attribute.ALIGN, decodeString("")))
						return true;
			}
			if (isFloat)
				if (align.equals(decodeString("")))
					return true;
			return false;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Same steps as hasAlignment, compared against its own fixed texts.
	 */
	public static boolean hasFloatAlignment(View view) {
		try {
			Object align = view.getElement().getAttributes().getAttribute(
					HTML.Attribute.ALIGN);
			boolean isFloat = false;
			if (align == null) {
				align = getStyleValue(view.getElement(), CSS.Attribute.FLOAT);
				if (align != null) {
					isFloat = true;
					align = getStyleValue(view.getElement(), CSS.Attribute.FLOAT)
							.toString();
				}
			}
			if (align instanceof String) {
				if (((String) align).equalsIgnoreCase(decodeString("")))
					if (view.getElement().getAttributes().containsAttribute(
							HTML.Attribute.ALIGN, decodeString("")))
						return true;
			}
			if (isFloat)
				if (align.equals(decodeString("")))
					return true;
			return false;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Looks for an implied paragraph whose first child is an implied element with at least two
	 * children, the second being an image. That image's HTML align value decides when present;
	 * otherwise a float value on the image view's attributes, looked up with the document's style
	 * sheet, must equal a fixed text ignoring case. Exceptions are printed and give false.
	 */
	public static boolean isLeadingImageAligned(View img) {
		if (img == null)
			return false;
		HTMLDocument doc = (HTMLDocument)img.getElement().getDocument();
		StyleSheet stylesheet = doc.getStyleSheet();

		try {
			boolean ret = false;
			if (isTag(img.getElement(), HTML.Tag.IMPLIED) && img.getViewCount() > 0
					&& isTag(img.getView(0).getElement(), HTML.Tag.IMPLIED)
					&& img.getView(0).getViewCount() > 1
					&& isTag(img.getView(0).getView(1).getElement(), HTML.Tag.IMG)) {
				if (isTag(img.getView(0).getView(1).getElement()
						.getAttributes(), HTML.Tag.IMG)) {
					if (img.getView(0).getView(1).getElement().getAttributes()
							.getAttribute(HTML.Attribute.ALIGN) != null)
						if (img.getView(0).getView(1).getElement()
								.getAttributes().containsAttribute(
										HTML.Attribute.ALIGN,
										img.getView(0).getView(1).getElement()
												.getAttributes().getAttribute(
														HTML.Attribute.ALIGN)))
							return img.getView(0).getView(1).getElement()
									.getAttributes().getAttribute(
											HTML.Attribute.ALIGN).toString()
									.equalsIgnoreCase(decodeString(""));
				}
				// Reached when the image has no confirmed align value; the float is read from the
				// image view's attributes, not from its element.
				ret = lookupCssAttribute(stylesheet, 
						img.getView(0).getView(1).getAttributes(),
						CSS.Attribute.FLOAT) != null
						&& lookupCssAttribute(stylesheet, 
								img.getView(0).getView(1).getAttributes(),
								CSS.Attribute.FLOAT).toString()
								.equalsIgnoreCase(decodeString(""));
			}
			return ret;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Same as isLeadingImageAligned but for an image that is the first child, index 0, with an
	 * added null check on the first child view.
	 */
	public static boolean isFirstImageAligned(View img) {
		if (img == null)
			return false;
		HTMLDocument doc = (HTMLDocument)img.getElement().getDocument();
		StyleSheet stylesheet = doc.getStyleSheet();

		try {
			boolean ret = false;
			if (isTag(img.getElement(), HTML.Tag.IMPLIED) 
					&& img.getViewCount() > 0
					&& img.getView(0) != null
					&& isTag(img.getView(0).getElement(), HTML.Tag.IMPLIED)
					&& img.getView(0).getViewCount() > 0
					&& isTag(img.getView(0).getView(0).getElement(), HTML.Tag.IMG)) {
				if (isTag(img.getView(0).getView(0).getElement()
						.getAttributes(), HTML.Tag.IMG)) {
					if (img.getView(0).getView(0).getElement().getAttributes()
							.getAttribute(HTML.Attribute.ALIGN) != null)
						if (img.getView(0).getView(0).getElement()
								.getAttributes().containsAttribute(
										HTML.Attribute.ALIGN,
										img.getView(0).getView(0).getElement()
												.getAttributes().getAttribute(
														HTML.Attribute.ALIGN)))
							return img.getView(0).getView(0).getElement()
									.getAttributes().getAttribute(
											HTML.Attribute.ALIGN).toString()
									.equalsIgnoreCase(decodeString(""));
				}
				ret = lookupCssAttribute(stylesheet,
						img.getView(0).getView(0).getAttributes(),
						CSS.Attribute.FLOAT) != null
						&& lookupCssAttribute(stylesheet, 
								img.getView(0).getView(0).getAttributes(),
								CSS.Attribute.FLOAT).toString()
								.equalsIgnoreCase(decodeString(""));
			}
			return ret;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * True for an implied paragraph whose first child is an implied element whose first child is
	 * an HTML comment. The first child view is read without a count check, so an implied view
	 * passed here must have one.
	 */
	public static boolean isWrappedComment(View view) {
		if (view == null)
			return false;
		if (isTag(view.getElement(), HTML.Tag.IMPLIED)) {
			View trimmedView = view.getView(0);
			if (isTag(trimmedView.getElement(), HTML.Tag.IMPLIED)) {
				if (trimmedView.getViewCount() > 0) {
					return isTag(
							trimmedView.getView(0).getElement(),
							HTML.Tag.COMMENT);
				}
			}
		}
		return false;

	}

	/**
	 * Identity comparison is enough because HTML.Tag values are shared constants; a name of any
	 * other type simply gives false.
	 */
	public static boolean isTag(Element element, HTML.Tag tag) {
		Object name = element.getAttributes().getAttribute(
				StyleConstants.NameAttribute);
		return (name instanceof HTML.Tag) && name == tag;
	}

	public static boolean isTag(AttributeSet attributes, HTML.Tag tag) {
		Object name = attributes.getAttribute(StyleConstants.NameAttribute);

		return (name instanceof HTML.Tag) && name == tag;
	}

	/**
	 * Converts the end offset into a length and writes the element's children, limited to that
	 * range, with toHtmlRange.
	 */
	public static String getText(Element elem, int startOffset, int endOffset) {
		String str = "";
		return toHtmlRange(elem, startOffset, endOffset - startOffset);
	}

	/**
	 * Concatenates toHtmlRange for each child of root in order, every call using the same
	 * startOffset and length.
	 */
	public static String getChildrenText(Element root, int startOffset, int endOffset) {
		String textWritten = "";
		for (int i = 0; i < root.getElementCount(); i++) {
			Element elem = root.getElement(i);
			textWritten += toHtmlRange(elem, startOffset, endOffset - startOffset);
		}
		return textWritten;
	}
	
	/**
	 * Unlike toHtml, this calls writeChildren on the element and bounds the writer by the given
	 * start and length; errors are printed and the text written so far is returned.
	 */
	public static String toHtmlRange(Element element, int start, int length) {
		HTMLDocument doc = (HTMLDocument) element.getDocument();
		StringWriter w = new StringWriter();
		TagPreservingHtmlWriter writer = new TagPreservingHtmlWriter(w, doc,
				start, length);
		try {
			writer.writeChildren(element);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return w.toString();
	}

	/**
	 * Concatenates the full HTML of each child in order; an element without children gives the
	 * initial result unchanged.
	 */
	public static String getInnerHtml(Element element) {
		String ret = "";
		for (int i = 0; i < element.getElementCount(); i++) {
			Element elem = element.getElement(i);
			ret += toHtmlFull(elem);
		}
		return ret;
	}

	/**
	 * Same steps as toHtml: the writer is bounded by the element's own offsets and writes the
	 * element itself.
	 */
	public static String toHtmlFull(Element element) {
		HTMLDocument doc = (HTMLDocument) element.getDocument();
		int startOffset = element.getStartOffset();
		int endOffset = element.getEndOffset();
		StringWriter w = new StringWriter();
		TagPreservingHtmlWriter writer = new TagPreservingHtmlWriter(w, doc, startOffset, endOffset
				- startOffset);
		try {
			writer.writeElement(element);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return w.toString();
	}
	
	/**
	 * Inserts child into parent's child list at index, or appends it when index is at or past the
	 * end; a negative index makes insertElementAt throw, which is printed. The parent must be an
	 * AbstractDocument.BranchElement of an EditorDocument. Example: children [a, b] with index 1
	 * become [a, child, b]; with index 5 they become [a, b, child].
	 */
	public static void insertChild(Element parent, Element child, int index) {
		try {
			int oldCount = parent.getElementCount();
			Element[] padded = new Element[oldCount + 1];
			// The old children are kept so that the ElementEdit can restore them on undo.
			Element[] original = new Element[oldCount];
			Vector padding = new Vector(); 
			for (int i = 0; i < oldCount; i++) {
				padding.addElement(parent.getElement(i));
				original[i] = parent.getElement(i);
			}
			if (index < padding.size()) {
				padding.insertElementAt(child, index);
			} else {
				padding.addElement(child);
			}
			// padded has exactly oldCount + 1 slots, so toArray fills it in place.
			padded = (Element[]) padding.toArray(padded);
			// The change event is created before any change, so the element edit and the content
			// edit below are gathered into one undoable unit.
			AbstractDocument.DefaultDocumentEvent dde = ((EditorDocument) parent
					.getDocument()).createChangeEvent(parent);
			// A fixed string is inserted into the content just past the parent's end offset, and
			// the returned undo edit, when there is one, joins the same event.
			UndoableEdit iuc = ((EditorDocument) parent.getDocument()).getTextContent().insertString(
					parent.getEndOffset() + 1, decodeString(""));
			((javax.swing.text.AbstractDocument.BranchElement) parent).replace(0, oldCount, padded);   
			// All children are replaced at once, from index 0 through the old count, and the
			// ElementEdit records the before and after arrays.
			dde.addEdit(new javax.swing.text.AbstractDocument.ElementEdit(parent, 0, original, padded));
			if (iuc != null)
				dde.addEdit(iuc);
			dde.end();
			// Undo listeners are told only when the content insertion produced an undo edit; the
			// element change alone is not announced to them.
			if (iuc != null)
				((EditorDocument) parent.getDocument())
						.fireUndoableEditUpdate(new UndoableEditEvent(
								(EditorDocument) parent.getDocument(), dde));
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Finds the child's index through TreeNode, which AbstractDocument elements implement, and
	 * removes that one element together with the text between its start and end offsets. Failures
	 * are printed, not thrown.
	 */
	public static void removeChild(Element parent, Element child) {
		try {
			int index = ((javax.swing.tree.TreeNode) parent).getIndex((javax.swing.tree.TreeNode) child);			
			removeElementsAndText(parent, index, 1, child.getStartOffset(), child.getEndOffset());  
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes child, but climbs upwards when that would leave an empty table structure. Example:
	 * removing the only cell of a table's only row calls this again for the table and that row;
	 * the table has one child, so the table is removed from its parent, or, when the table is its
	 * parent's only child, that parent's inner HTML is set to a fixed string.
	 */
	public static void removeChildOrRow(Element parent, Element child) {
		if (parent.getElementCount() == 1)
			if (isTag(parent, HTML.Tag.TABLE)) {
				EditorDocument doc = (EditorDocument) parent.getDocument();
				try {
					try {
						// Removing a table that is its parent's only child would empty that
						// parent, so the parent's inner HTML is replaced instead; otherwise the
						// table itself is removed by recursion.
						if (parent.getParentElement().getElementCount() <= 1)
							doc.setInnerHTML(
									parent.getParentElement(), decodeString(""));
						else
							removeChildOrRow(parent.getParentElement(), parent);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} catch (Throwable t) {
				}
				return;
			} else if (parent.getElementCount() == 1
					&& isTag(parent, HTML.Tag.TR)) {
				// A row whose last cell goes is removed from its table in turn, which may lead
				// into the table case above.
				removeChildOrRow(parent.getParentElement(), parent);
				return;
			}
		try {
			// The normal case removes one element at the child's index through
			// removeChildrenWithUndo, which also takes out its text.
			int index = ((TreeNode) parent).getIndex((TreeNode) child);
			int startOffset = child.getStartOffset();
			int endOffset = child.getEndOffset();
			removeChildrenWithUndo(parent, index, 1);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	
	/**
	 * Walks backwards from the view just before index and returns the first BlockView or
	 * TableView, except that a CssSizedBlockView is passed over when hasDisplayRule finds a
	 * display rule on it; null when no such view precedes.
	 */
	public static View findPrecedingBlockView(int index, View parent)
	{
		for (int i=index-1; i>=0; i--)
		{
			View tmp = parent.getView(i);
			
			if (tmp instanceof BlockView || tmp instanceof TableView)
			{
				if (!(tmp instanceof CssSizedBlockView))
					return tmp;
				if (!hasDisplayRule(tmp, ((CssSizedBlockView)tmp).getStyleSheet()))
					return tmp;
			}
		}

		return null;
	}
	
	/**
	 * Null for the first child; e must have a parent, and getIndexInParent must find e among its
	 * children.
	 */
	public static Element getPreviousSibling(Element e)
	{
	    int index = getIndexInParent(e);
		Element parent = e.getParentElement();
	    if (index == 0)
	    	return null;
	    return parent.getElement(index-1);
	}
	
	/**
	 * Null for the last child; otherwise the element at the next index.
	 */
	public static Element getNextSibling(Element e)
	{
		int index = getIndexInParent(e);
		Element parent = e.getParentElement();
		if (index == parent.getElementCount()-1)
			return null;
		return parent.getElement(index+1);
	}
	
	/**
	 * Returns true exactly when the element is its parent's last child.
	 */
	public static boolean isOddPosition(Element element)
	{
		int index = getIndexInParent(element);
		Element parent = element.getParentElement();
		int size = parent.getElementCount();
		if (index == size-1)
			return true;
		return false;
	}
	
	/**
	 * TreeNode.getIndex gives -1 when e is not among the parent's children; an element without a
	 * parent cannot be passed here.
	 */
	public static int getIndexInParent(Element e)
	{
		return ((TreeNode)e.getParentElement()).getIndex((TreeNode)e);
	}

	/**
	 * True when no later sibling of e has the given tag, which includes the case where e is the
	 * last child.
	 */
	public static boolean hasNoFollowingTag(Element e, HTML.Tag tag)
	{
		Element parent = e.getParentElement();
		
		int elementCount = parent.getElementCount();
		int index = getIndexInParent(e);
		if (index == elementCount-1)
			return true;
		else
		{
			// Only siblings after e are scanned; earlier siblings with the tag do not matter.
			for (int i=index+1; i < elementCount; i++)
			{
				Element el = parent.getElement(i);
				if (isTag(el, tag))
					return false;
			}
			return true;
		}
	}


	/**
	 * The third argument is a count of children, not an end index, as removeChildrenWithUndo reads
	 * it.
	 */
	public static void removeChildren(Element e,
	        int startIndex, int endIndex) throws BadLocationException
	{
		EditorDocument doc = (EditorDocument)e.getDocument();
		
		removeChildrenWithUndo(e, startIndex, endIndex);
	}

	/**
	 * Removes count children of e starting at startIndex, together with the text they cover, as
	 * one undoable edit. Example: startIndex 2 and a count of 3 remove children 2, 3 and 4. A
	 * negative startIndex does nothing, and a count of 0 fails when removedElements[0] is read.
	 */
	public static void removeChildrenWithUndo(Element e, int startIndex, int endIndex) throws BadLocationException
	{
		if (startIndex < 0)
			return;
		Element[] removedElements = new Element[endIndex];
		Element[] addedElements = new Element[0];
		for (int i=0; i<endIndex; i++)
			removedElements[i] = e.getElement(i+startIndex);
		// The text to remove runs from the first removed child's start offset to the last removed
		// child's end offset.
		int start = removedElements[0].getStartOffset();
		int end = removedElements[removedElements.length-1].getEndOffset();
		
		// AbstractDocument keeps one implicit character after the content, so the end position
		// lies one past the length; clamping to one less keeps that character out of the removal.
		if (end >= ((EditorDocument)e.getDocument()).getEndPosition().getOffset())
			end = ((EditorDocument)e.getDocument()).getEndPosition().getOffset()-1;
		
		// The steps follow a fixed order: create the remove event, replace the children, record
		// the ElementEdit, remove the text and add its undo edit, run postRemoveUpdate, end the
		// event and fire it; undo listeners are notified last, and only when the content removal
		// returned an edit.
		AbstractDocument.DefaultDocumentEvent dde = ((EditorDocument)e.getDocument()).createRemoveEvent(e);
		((AbstractDocument.BranchElement)e).replace(startIndex, removedElements.length, addedElements);
		dde.addEdit
		(new AbstractDocument.ElementEdit(e, startIndex, removedElements, addedElements));
	
		UndoableEdit u = ((EditorDocument)e.getDocument()).getDocumentContent().remove(start, end-start);
		if (u != null)
			dde.addEdit(u);
		((EditorDocument)e.getDocument()).postRemoveUpdate(dde);
		dde.end();
		((EditorDocument)e.getDocument()).fireRemoveEvent(dde);
	
		if (u == null)
			return;
		((EditorDocument)e.getDocument()).fireUndoableEditUpdate(new UndoableEditEvent((EditorDocument) e.getDocument(), dde));
	}
	
	/**
	 * Like removeChildrenWithUndo but with the text range given by the caller and clamped the same
	 * way; the third argument is again a count. A span of children reaching past the last child
	 * returns without any change.
	 */
	public static void removeElementsAndText(Element e, int startIndex, int endIndex,
			int textStart, int textEnd) throws BadLocationException
	{
		if (startIndex+endIndex > e.getElementCount())
			return;
		Element[] removedElements = new Element[endIndex];
		Element[] addedElements = new Element[0];
		for (int i=0; i<endIndex; i++)
			removedElements[i] = e.getElement(i+startIndex);
		if (textEnd >= ((EditorDocument)e.getDocument()).getEndPosition().getOffset())
			textEnd = ((EditorDocument)e.getDocument()).getEndPosition().getOffset()-1;

		AbstractDocument.DefaultDocumentEvent dde = ((EditorDocument)e.getDocument()).createRemoveEvent(e);
		((AbstractDocument.BranchElement)e).replace(startIndex, removedElements.length, addedElements);
		dde.addEdit
		(new AbstractDocument.ElementEdit(e, startIndex, removedElements, addedElements));
	
		UndoableEdit u = ((EditorDocument)e.getDocument()).getDocumentContent().remove(textStart, textEnd-textStart);
		if (u != null)
			dde.addEdit(u);
		((EditorDocument)e.getDocument()).postRemoveUpdate(dde);
		dde.end();
		((EditorDocument)e.getDocument()).fireRemoveEvent(dde);
		
		if (u == null)
			return;
		((EditorDocument)e.getDocument()).fireUndoableEditUpdate(new UndoableEditEvent((EditorDocument) e.getDocument(), dde));
	}
	
	/**
	 * Index of v among its parent's children by identity, or -1 when v has no parent or is not
	 * found.
	 */
	public static int getViewIndex(View v)
	{
		View parent = v.getParent();
		if (parent == null)
			return -1;
		int size = parent.getViewCount();
		for (int i=0; i< size; i++)
		{
			View cv = parent.getView(i);
			if (cv == v)
				return i;
		}
		return -1;
	}
	
	/**
	 * Matches only String keys, ignoring case, so attributes keyed by CSS.Attribute or
	 * HTML.Attribute objects are not found; the first match in enumeration order wins and no match
	 * gives null.
	 */
	public static Object findAttributeByName(String name, AttributeSet as)
	{
		for (Enumeration e = as.getAttributeNames(); e.hasMoreElements();)
		{
			Object att = e.nextElement();
			if (att instanceof String)
				if (((String)att).equalsIgnoreCase(name))
					return as.getAttribute(att);
		}
		return null;
	}

	/**
	 * Drops leading characters up to and including the space character, which covers tabs,
	 * newlines and other control characters, and keeps trailing ones. Example: "\t  ab " becomes
	 * "ab ".
	 */
	public static String trimLeadingWhitespace(String text)
	{
	    int start = 0;
	    int end = text.length();

	    char[] buffer = text.toCharArray();
	    while (start < end && buffer[start] <= ' ')
	    {
	        start++;
	    }
	    
	    if (start > 0)
	    	return text.substring(start, end);
	    else
	    	return text;
	}
	
	/**
	 * Merges the attributes of every style whose name contains ".name " or ".name," or ends with
	 * ".name", where name is className. Example: for "note", "p.note" and ".note em" match while
	 * ".notes" does not. Later styles overwrite earlier values for the same key.
	 */
	public static AttributeSet collectClassStyles(String className, StyleSheet sheet)
	{
	    SimpleAttributeSet saset = new SimpleAttributeSet();
		for (Enumeration e = sheet.getStyleNames(); e.hasMoreElements();)
		{
		    String name = (String) e.nextElement();
			Style style = sheet.getStyle(name);
			if (style.getName().indexOf("." + className + " ") != -1)
	        	saset.addAttributes(style);
	        else if (style.getName().indexOf("." + className + ",") != -1 ||
	        		style.getName().endsWith("." + className))
	        	saset.addAttributes(style);		
		}
		return saset;
	}
	
    /**
     * -1 means no usable width: no CSS width found through lookupCssAttribute, a percentage or
     * other value that toPixels rejects, or any exception.
     */
    public static float getWidthPixels(StyleSheet sheet, AttributeSet sAttr)
    {
        try
        {
	        Object o = lookupCssAttribute(sheet, sAttr, CSS.Attribute.WIDTH);
	        if (o == null)
	            return -1;
	        String s = o.toString();
	        return toPixels(s);
        }
        catch (Throwable t)
		{
            return -1;
		}
    }

	/**
	 * Tries the element's attributes first and falls back to the view's attributes only when that
	 * gives -1.
	 */
	public static float getWidthOfView(StyleSheet sheet, View view)
	{
	    float f = getWidthPixels(sheet, view.getElement().getAttributes());
	    if (f == -1)
	        f = getWidthPixels(sheet, view.getAttributes());  	
	    return f;
	}

	/**
	 * Height counterpart of getWidthOfView with the same fallback order.
	 */
	public static float getHeightOfView(StyleSheet sheet, View view)
	{
	    float f = getHeightPixels(sheet, view.getElement().getAttributes());
	    if (f == -1)
	        f = getHeightPixels(sheet, view.getAttributes());  	
	    return f;
	}
	
	/**
	 * Same as getWidthPixels for CSS height, except that an exception is also printed.
	 */
	public static float getHeightPixels(StyleSheet sheet, AttributeSet sAttr)
	{
        try
        {
        	Object o = lookupCssAttribute(sheet, sAttr, CSS.Attribute.HEIGHT);
	        if (o == null)
	            return -1;
	        String s = o.toString();
	        return toPixels(s);
	    }
        catch (Throwable t)
		{
		    t.printStackTrace();
            return -1;
		}
	}

    /**
     * True when the text contains a percent sign or a second fixed marker.
     */
    public static boolean isPercentValue(String s)
    {
        return s.indexOf("%") != -1 || s.indexOf(decodeString("")) != -1;
    }
    
    // Converts a length with a unit suffix to pixels; -1 for percentages or unparsable values
    public static float toPixels(String attr)
    {
        // Suffix tests use indexOf > 0, so at least one character must precede the suffix; a value
        // that is only a suffix falls through to the later branches.
        try
        {            
	        // For the first unit, the number before the suffix is returned as it stands.
	        if (attr.indexOf(decodeString("")) > 0)
	        {
	            String number = attr.substring(0, attr.indexOf(decodeString("")));
	            double scale = Toolkit.getDefaultToolkit().getScreenResolution() / 72f;
	            return Float.parseFloat(number);
	        }
	        else if (attr.indexOf(decodeString("")) > 0)
	        {
	        	// The second unit is scaled by the screen resolution divided by 72. Example: at a
	        	// resolution of 96, a value of 12 gives 96 / 72 × 12 = 16.
	        	String number = attr.substring(0, attr.indexOf(decodeString("")));
	        	double pixels = (double)(Toolkit.getDefaultToolkit().getScreenResolution()/72f) *
	        		(Float.parseFloat(number));
	        	return (float)pixels;
	        }
	        else if (attr.indexOf(decodeString("")) > 0)
	        {
	            // The third unit is multiplied by the full screen resolution, so 2 at a resolution
	            // of 96 gives 192.
	            String number = attr.substring(0, attr.indexOf(decodeString("")));
	            return Toolkit.getDefaultToolkit().getScreenResolution() * 
	            	(Float.parseFloat(number));
	        }
	        else if (attr.indexOf("%") != -1)
	        {
	            // A percentage has no pixel size without a reference length, so it gives -1, as
	            // does the fixed suffix tested next.
	            return -1;
	        }
	        else if (attr.indexOf(decodeString("")) > 0)
	        {
	            return -1;
	        }
    	 
	    	// Text without a recognised suffix must be a plain number; anything else throws and is
	    	// turned into -1.
	    	return Float.parseFloat(attr);
        }
        catch (Throwable t)
		{
		    return -1;
		}
    }
    
	/**
	 * Trims the text and requires it to end with a fixed suffix, else -1; the number before the
	 * first occurrence of the suffix is parsed, and a NumberFormatException is not caught here.
	 */
	public static float parsePixelLength(String length)
	{
		length = length.trim();
	    if (!length.endsWith(decodeString("")))
	    	return -1;
	    length = length.substring(0, length.indexOf(decodeString("")));
		return Float.parseFloat(length);
	}

	// Looks the attribute up in the class rules, then the id rules, then the set itself
	public static Object lookupStyleAttribute(StyleSheet sheet, AttributeSet as, String attrName)
	{
	    // Class selectors are tried as "tag.class" and then ".class tag", id selectors as "#id"
	    // and then "tag.id"; the class and id values are cast to String. Example: for a p element
	    // with class "x", the rules "p.x" and ".x p" are checked first.
	    Object value;
	    AttributeSet ruleSet;
	    String classAttr = (String)as.getAttribute(HTML.Attribute.CLASS);
	    String idAttr = (String)as.getAttribute(HTML.Attribute.ID);
	    if (classAttr != null && as.containsAttribute(HTML.Attribute.CLASS, classAttr))
	    {
	        ruleSet = sheet.getRule(as.getAttribute(StyleConstants.NameAttribute) + "." + classAttr);
	        if (ruleSet != null && ruleSet.getAttribute(attrName) != null)
	            return ruleSet.getAttribute(attrName);
	        ruleSet = sheet.getRule("." + classAttr + " " + as.getAttribute(StyleConstants.NameAttribute));
	        if (ruleSet != null && ruleSet.getAttribute(attrName) != null)
	            return ruleSet.getAttribute(attrName);
	    }
		// The "#id" rule counts only when it defines the attribute itself, while the other rules
		// accept any non-null value, including one reached through the rule's resolving parent.
		if (idAttr != null && as.containsAttribute(HTML.Attribute.ID, idAttr))
		{
			ruleSet = sheet.getRule("#" + idAttr);
			if (ruleSet != null && ruleSet.getAttribute(attrName) != null && ruleSet.isDefined(attrName))
				return ruleSet.getAttribute(attrName);
	        ruleSet = sheet.getRule(as.getAttribute(StyleConstants.NameAttribute) + "." + idAttr);
			if (ruleSet != null && ruleSet.getAttribute(attrName) != null)
			    return ruleSet.getAttribute(attrName);
			value = as.getAttribute(attrName);
		}
		else
			value = as.getAttribute(attrName);
		// A value from the set itself is kept only when containsAttribute confirms it; otherwise
		// null is returned.
		if (value != null && !as.containsAttribute(attrName, value))
			value = null;
		return value;
	}
	
	// Looks the attribute up in the class rules, then the id rules, then the set itself
	public static Object lookupCssAttribute(StyleSheet sheet, AttributeSet as, CSS.Attribute attrName)
	{
	    // Same selector order and fallbacks as lookupStyleAttribute, keyed by a CSS.Attribute
	    // instead of a String name; many of the display, float, clear and size checks in this
	    // class go through it.
	    Object value;
	    AttributeSet ruleSet;
	    String classAttr = (String)as.getAttribute(HTML.Attribute.CLASS);
	    String idAttr = (String)as.getAttribute(HTML.Attribute.ID);
	    if (classAttr != null && as.containsAttribute(HTML.Attribute.CLASS, classAttr))
	    {
	        ruleSet = sheet.getRule(as.getAttribute(StyleConstants.NameAttribute) + "." + classAttr);
	        if (ruleSet != null && ruleSet.getAttribute(attrName) != null)
	            return ruleSet.getAttribute(attrName);
	        ruleSet = sheet.getRule("." + classAttr + " " + as.getAttribute(StyleConstants.NameAttribute));
	        if (ruleSet != null && ruleSet.getAttribute(attrName) != null)
	            return ruleSet.getAttribute(attrName);
	    }
		if (idAttr != null && as.containsAttribute(HTML.Attribute.ID, idAttr))
		{
			ruleSet = sheet.getRule("#" + idAttr);
			if (ruleSet != null && ruleSet.getAttribute(attrName) != null && ruleSet.isDefined(attrName))
				return ruleSet.getAttribute(attrName);
	        ruleSet = sheet.getRule(as.getAttribute(StyleConstants.NameAttribute) + "." + idAttr);
			if (ruleSet != null && ruleSet.getAttribute(attrName) != null)
			    return ruleSet.getAttribute(attrName);
			value = as.getAttribute(attrName);
		}
		else
			value = as.getAttribute(attrName);
		if (value != null && !as.containsAttribute(attrName, value))
			value = null;
		return value;
	}


  /**
   * Resolves a CSS value for an element against its document's style sheet, in order: two
   * class-based rules, an id rule, the rule named by the tag, the element's own value when
   * containsAttribute confirms it, and, for elements with one fixed name, the style sheet rule for
   * the tag and element. The first non-null value wins; null when none is found.
   */
  public static Object getStyleValue(Element el, CSS.Attribute name) {
    StyleSheet sheet = ((HTMLDocument) el.getDocument()).getStyleSheet();
    String cls = (String) el.getAttributes().getAttribute(HTML.Attribute.CLASS);
    String id = (String) el.getAttributes().getAttribute(HTML.Attribute.ID);
    
    AttributeSet set;
    if (cls != null && el.getAttributes().containsAttribute(
      HTML.Attribute.CLASS, cls)) {
      set = sheet.getRule(el.getAttributes().getAttribute(
        StyleConstants.NameAttribute)
        + "" + cls);
      
      if (set != null && set.getAttribute(name) != null)
        return set.getAttribute(name);
      
      set = sheet.getRule("" + cls + " "
        + el.getAttributes().getAttribute(StyleConstants.NameAttribute));
      if (set != null && set.getAttribute(name) != null) return set.getAttribute(name);
    }
    if (id != null && el.getAttributes().containsAttribute(
      HTML.Attribute.ID, id)) {
      set = sheet.getRule("" + id);
      if (set != null && set.getAttribute(name) != null) return set.getAttribute(name);
    }
    if (cls == null) {
      cls = el.getAttributes().getAttribute(StyleConstants.NameAttribute)
        .toString();
    }
    
    // The tag-name rule is consulted before the element's own attributes, so a value in that rule
    // takes precedence over one set on the element.
    AttributeSet tagSet = sheet.getRule(el.getAttributes().getAttribute(
      StyleConstants.NameAttribute).toString());    
    if (tagSet != null && tagSet.getAttribute(name) != null)
      return tagSet.getAttribute(name);
    Object value = el.getAttributes().getAttribute(name);
    
    if (value != null 
      && el.getAttributes().containsAttribute(name, value)) {      
      return value;
    }
    else if(el.getName().equals(decode(""))) {
      // This last step uses getRule with the tag and the element itself, so the element's nesting
      // in the document takes part in choosing the rule.
      set = sheet.getRule((HTML.Tag) el.getAttributes().getAttribute(
        StyleConstants.NameAttribute), el);
      if (set == null) return null;
      if (set.getAttribute(name) == null) return null;
      return set.getAttribute(name);
    }
    return null;
  }
  
  /**
   * String-keyed version of getStyleValue with a shorter chain: class rules, the id rule, then the
   * element's own value confirmed with containsAttribute; there is no tag-name rule step.
   */
  public static Object getStyleValueByName(Element el, String name) {
    StyleSheet sheet = ((HTMLDocument) el.getDocument()).getStyleSheet();
    String cls = (String) el.getAttributes().getAttribute(HTML.Attribute.CLASS);
    String id = (String) el.getAttributes().getAttribute(HTML.Attribute.ID);
    AttributeSet set = null;
    if (cls != null && el.getAttributes().containsAttribute(
      HTML.Attribute.CLASS, cls)) {
      set = sheet.getRule(el.getAttributes().getAttribute(
        StyleConstants.NameAttribute)
        + "" + cls);
      
      if (set != null && set.getAttribute(name) != null)
        return set.getAttribute(name);
      
      set = sheet.getRule("" + cls + " "
        + el.getAttributes().getAttribute(StyleConstants.NameAttribute));
      if (set != null && set.getAttribute(name) != null)  {
        return set.getAttribute(name);
      }
    }
    if (id != null && el.getAttributes().containsAttribute(
      HTML.Attribute.ID, id)) {
      set = sheet.getRule("" + id);
      if (set != null && set.getAttribute(name) != null)
        return set.getAttribute(name);
    }
    Object og = el.getAttributes().getAttribute(name);
  
    if (og != null) {
      return (el.getAttributes().containsAttribute(name, og))
        ? og
        : null;
    }    
    
    return null;
  }
  
    
  /**
   * Rewrites every element in the document's targetElements vector by rebuilding its inner HTML as
   * strings. The vector is first copied into an array so the loop works on a fixed list while
   * inner HTML is replaced, and the changes are made between beginUpdate and endUpdate.
   */
  public static void wrapElements(HTMLEditor editor, JEditorPane mainEditor, String oList) {
    Vector v = ((EditorDocument) mainEditor.getDocument()).targetElements;
       
    if (v.isEmpty()) return;
    
    Element[] goodElements = new Element[((EditorDocument) mainEditor.getDocument()).targetElements.size()];
    ((EditorDocument) mainEditor.getDocument()).targetElements.copyInto(goodElements);
    String elText;
    
    EditorDocument document = (EditorDocument) mainEditor.getDocument();
    document.beginUpdate();
    for (int n = 0; n < goodElements.length; n ++) {
      elText = editor.getInnerHtml(goodElements[n]);
      try {
        // When the inner HTML lacks one fixed marker it is wrapped: content holding another marker
        // gets two replacements, other content is framed by fixed texts, and the result is wrapped
        // again in markup built around oList.
        if (elText.indexOf(decode("")) == -1) {
          if (elText.indexOf(decode("")) != -1) {
            elText = replaceAllIgnoreCase(
              replaceAllIgnoreCase(elText, decode(""), decode(""))
            , decode(""), decode(""));
          }
          else {
            elText = new StringBuffer().append(decode("")).append(elText).append(decode("")).toString();
          }
          
          document.setInnerHTML(goodElements[n], new StringBuffer().append("").append(oList).append("").append(elText).append(decode("")).append(oList).append("").toString());
        }  
        else {
          // Otherwise the wrapping is taken apart: fixed words are removed and fixed texts
          // replaced, and one more fixed text is removed as the inner HTML is set.
          elText = replaceAllIgnoreCase(
            replaceAllIgnoreCase(
              replaceAllIgnoreCase(
                replaceWordIgnoringCase(
                  replaceWordIgnoringCase(elText, decode(""), "")
                , decode(""), "")
              , decode(""), decode(""))
            , decode(""), decode(""))
          , decode(""), "");
          document.setInnerHTML(goodElements[n], replaceAllIgnoreCase(elText, decode(""), ""));
        }
      } 
      catch (Throwable e) {
        // A failure inside the try is printed, and the loop moves on to the next element.
        e.printStackTrace();
      }      
    }
    
    document.endUpdate();
  }
   
  /**
   * Regroups the children of each target element: runs of P and implied paragraphs are enclosed in
   * one wrapper built from oBlock, and any other child closes an open wrapper first. Example:
   * children [P, P, UL, P] produce open, P, P, close, UL, open, P, close.
   */
  public static void rewriteBlocks(HTMLEditor editor, JEditorPane mainEditor, String oBlock) {
    Vector v = ((EditorDocument) mainEditor.getDocument()).targetElements;
    if (v.isEmpty()) return;
    
    Element[] goodElements = new Element[((EditorDocument) mainEditor.getDocument()).targetElements.size()];
    ((EditorDocument) mainEditor.getDocument()).targetElements.copyInto(goodElements);
    String elText;
    
    EditorDocument document = (EditorDocument) mainEditor.getDocument();
    // writen records whether a wrapper has been opened and not yet closed; it carries across
    // children and is cleared before each element's new inner HTML is written.
    boolean writen = false;
    document.beginUpdate();
    for (int n = 0; n < goodElements.length; n ++) {
      String newLines = "";
      for (int i = 0; i < goodElements[n].getElementCount(); i ++) {
        Element prgr = goodElements[n].getElement(i);
        if (prgr != null && isTag(prgr, HTML.Tag.P)) {
            if (!writen) {
              newLines = new StringBuffer().append(newLines).append("").append(oBlock).append("").toString();
              writen = true;
            }
            elText = editor.getOuterHtml(prgr);
              
            elText = replaceAllIgnoreCase(replaceAllIgnoreCase(elText, decode(""), decode("")), decode(""), decode(""));
              
            newLines = new StringBuffer().append(newLines).append(elText).toString();
        }  
        else if (prgr != null && isTag(prgr, HTML.Tag.IMPLIED)) {
            if (!writen) {
              newLines = new StringBuffer().append(newLines).append("").append(oBlock).append("").toString();
              writen = true;
            }
            elText = editor.getOuterHtml(prgr);
              
            // Implied paragraphs are framed by fixed texts before being appended to the open
            // wrapper.
            newLines = new StringBuffer().append(newLines).append(decode("")).append(elText).append(decode("")).toString();        
        }  
        else if (prgr != null && (isTag(prgr, HTML.Tag.UL) || isTag(prgr, HTML.Tag.OL))) {
          // Lists close an open wrapper, then have fixed words removed and one fixed text replaced
          // before being appended.
          if (writen)  {
          
            newLines = new StringBuffer().append(newLines).append(decode("")).append(oBlock).append("").toString();
            writen = false;
          }
            
          elText = replaceAllIgnoreCase(
            replaceWordIgnoringCase(
              replaceWordIgnoringCase(
                editor.getOuterHtml(prgr), decode(""), 
              ""), decode(""), 
            ""), decode(""), decode(""));
          newLines = new StringBuffer().append(newLines).append(elText).toString();    
        }  
        else if (prgr != null) {
          if (writen) {
            newLines = new StringBuffer().append(newLines).append(decode("")).append(oBlock).append("").toString();
            writen = false;
          }
            
          elText = editor.getOuterHtml(prgr);
            
          newLines = new StringBuffer().append(newLines).append(elText).toString();
        }        
      } 
      try {
        // A wrapper still open after the last child is closed before the new inner HTML is
        // written.
        if (writen) {
          newLines = new StringBuffer().append(newLines).append(decode("")).append(oBlock).append("").toString();
          writen = false;
        }
        document.setInnerHTML(goodElements[n], newLines);
      }
      catch (Throwable e) {
        e.printStackTrace();
      }
    }
    document.endUpdate();
  }
   
  /**
   * Flattens each target element into a sequence of paragraphs and lists. ElementIterator walks
   * the element and all its descendants depth-first; paragraphs directly inside list items are
   * skipped because they are already part of the list's outer HTML.
   */
  public static void rewriteListItems(HTMLEditor editor, JEditorPane mainEditor, String oLine) {
    Vector v = ((EditorDocument) mainEditor.getDocument()).targetElements;
    if (v.isEmpty()) return;
    
    Element[] goodElements = new Element[((EditorDocument) mainEditor.getDocument()).targetElements.size()];
    ((EditorDocument) mainEditor.getDocument()).targetElements.copyInto(goodElements);
    String elText;
    
    EditorDocument document = (EditorDocument) mainEditor.getDocument();
    document.beginUpdate();
    for (int n = 0; n < goodElements.length; n ++) {
      ElementIterator parentIt = new ElementIterator(goodElements[n]);
      Vector items = new Vector();  
      String text = "";
      Element child;
      while ((child = parentIt.next()) != null) {
        if (isTag(child, HTML.Tag.P) || isTag(child, HTML.Tag.IMPLIED)) {
          Element parent = child.getParentElement();
          // paragraphs inside list items are carried along with their list
          if (parent == null || isTag(parent, HTML.Tag.LI)) {
            continue;
          }
          elText = editor.getOuterHtml(child);
          // The test looks at the text gathered so far, not at this paragraph, so once that text
          // contains the fixed marker the replacements apply to every later paragraph.
          if (text.indexOf(decode("")) != -1) 
            elText = replaceAllIgnoreCase(replaceAllIgnoreCase(elText, decode(""), decode("")), decode(""), decode(""));
             
          text = new StringBuffer()
            .append(text).append(elText).toString();
        }
        else if (isTag(child, HTML.Tag.UL)
          || isTag(child, HTML.Tag.OL)) {
          // Lists are appended after the same word removals and replacement as in rewriteBlocks.
          elText = replaceAllIgnoreCase(
            replaceWordIgnoringCase(
              replaceWordIgnoringCase(
                editor.getOuterHtml(child)
              , decode(""), "")
            , decode(""), "")
          , decode(""), decode(""));
          text = new StringBuffer()
            .append(text).append(elText).toString();
        }
      }
      try {
        document.setInnerHTML(goodElements[n], text);
      }
      catch (Throwable e) {
        e.printStackTrace();
      }
    }
    document.endUpdate();
  }
   
  /** Removes trailing whitespace and control characters. */
  public static String trimWhitespace(String source) {
    // Only len moves while st stays 0, so leading characters are kept. Example: "ab \n" becomes
    // "ab", a string of only whitespace becomes empty, and a string with nothing to trim is
    // returned as the same object.
    int len = source.length();
    int st = 0;
    int off = 0;
    char[] val = source.toCharArray();

    while ((st < len) && (val[off + len - 1] <= ' '))
      len --;
    return ((st > 0) || (len < source.length())
      ? source.substring(st, len) : source);
  }
 
  /**
   * Returns the TableBorderView that renders the element: a top-level child matches directly, and
   * deeper views are searched with the View-based overload of findViewForElement; a view of any
   * other class for the element is passed over.
   */
  public static View findParagraphView(Element el, JEditorPane editorPane) {
    View vw = editorPane.getUI().getRootView(editorPane);
   
    for (int i = 0; i < vw.getViewCount(); i ++) {
      View v = vw.getView(i);
   
      if (v.getElement() == el && v instanceof TableBorderView)
        return v;
      if (v.getViewCount() <= 0)
        continue;
               
      v = findViewForElement(v, el);
           
      if (v == null) 
        continue;
      if (v instanceof TableBorderView) 
        return v;
    }  
    return null;
  }
   
  /**
   * Unlike the overload taking an editor pane, a match here must be both for the element and a
   * TableBorderView, so the search continues past other views of the same element.
   */
  public static View findViewForElement(View view, Element el) {
    for (int i = 0; i < view.getViewCount(); i ++) {
      View v = view.getView(i);
 
      if (v.getElement() == el && v instanceof TableBorderView)
        return v;
      if (v.getViewCount() <= 0)
        continue;
             
      v = findViewForElement(v, el);
         
      if (v == null) 
        continue;
      if (v instanceof TableBorderView)
        return v;
    }  
    return null;
  }

/**
 * Utility methods for querying HTML element attributes: tag identity,
 * border-related lookups, and color resolution.
 */

    public static void paintBorders(View view, Rectangle allocation, Graphics g)
    {
        // topOffset stays 0, so every y coordinate below comes straight from the allocation.
        int topOffset = 0;
        int bottomOffset = 0;

        StyleSheet sheet = ((HTMLDocument)view.getElement().getDocument()).getStyleSheet();
        int pBorderWidth = (int)sheet.getBoxPainter(view.getElement().getAttributes()).getInset(View.BOTTOM, view);
        bottomOffset = (int)sheet.getBoxPainter(view.getElement().getAttributes()).getInset(View.TOP, view);
        boolean isParagraph = false;
        int margin = 0;
        int delta = 0;
        // For ParagraphView2 the allocation is shrunk by its top and bottom offsets, and the
        // Rectangle passed in is changed in place, so the caller sees the shifted bounds
        // afterwards. Example: y 10, height 40, top offset 4 and bottom offset 6 give y 14 and
        // height 30.
        if (view instanceof ParagraphView2)
        {
            isParagraph = true;
            margin = ((ParagraphView2)view).getBottomOffset();
            delta = ((ParagraphView2)view).getTopOffset();
            allocation.y += delta;
            allocation.height -= margin + delta;
        }

        // Each side is drawn only when its resolved width is positive, with its own color, style
        // and stroke, and the previous stroke is restored afterwards; g must be a Graphics2D for
        // the stroke calls.
        pBorderWidth = bottomBorderWidth(view.getAttributes(), view.getElement());

        // The bottom line runs along y + height, and for one fixed style a second line is drawn 2
        // × width further down. Example: width 1, y 10 and height 20 give lines at 30 and 32.
        if (pBorderWidth > 0)
        {
            Stroke oldStroke = ((Graphics2D)g).getStroke();
            g.setColor(resolveBottomBorderColor(view.getElement(), view.getAttributes()));
            String borderStyle = bottomBorderValue(view.getAttributes());
            Stroke stroke = createBorderStroke(oldStroke, pBorderWidth, borderStyle);
            ((Graphics2D)g).setStroke(stroke);
            ((Graphics2D)g).drawLine(allocation.x, allocation.y - topOffset + allocation.height,
                allocation.x + allocation.width,
                allocation.y - topOffset + allocation.height);
            if (borderStyle.equals(decodeString("")))
            {
                ((Graphics2D)g).drawLine(allocation.x, allocation.y - topOffset + allocation.height + pBorderWidth *
                                         2,
                                         allocation.x + allocation.width,
                                         allocation.y - topOffset + allocation.height + pBorderWidth * 2);
            }
            ((Graphics2D)g).setStroke(oldStroke);
        }

        pBorderWidth = topBorderWidth(view.getAttributes(), view.getElement());
        if (pBorderWidth > 0)
        {
            // Need to paint top border line
            Stroke oldStroke = ((Graphics2D)g).getStroke();
            g.setColor(resolveTopBorderColor(view.getElement(), view.getAttributes()));
            String borderStyle = getBorderStyle(view.getAttributes());
            Stroke stroke = createBorderStroke(oldStroke, pBorderWidth, borderStyle);
            ((Graphics2D)g).setStroke(stroke);
            ((Graphics2D)g).drawLine(allocation.x, allocation.y - topOffset, allocation.x + allocation.width,
                allocation.y - topOffset);
            if (borderStyle.equals(decodeString("")))
            {
                ((Graphics2D)g).drawLine(allocation.x, allocation.y - topOffset - pBorderWidth * 2,
                                         allocation.x + allocation.width,
                                         allocation.y - topOffset - pBorderWidth * 2);
            }
            ((Graphics2D)g).setStroke(oldStroke);
        }

        // The right and left sides follow the same pattern, each extra line placed 2 × width
        // outside its vertical edge.
        pBorderWidth = rightBorderWidth(view.getAttributes(), view.getElement());
        if (pBorderWidth > 0)
        {
            // Need to paint right border line
            Stroke oldStroke = ((Graphics2D)g).getStroke();
            g.setColor(resolveRightBorderColor(view.getElement(), view.getAttributes()));
            String borderStyle = rightBorderValue(view.getAttributes());
            Stroke stroke = createBorderStroke(oldStroke, pBorderWidth, borderStyle);
            ((Graphics2D)g).setStroke(stroke);
            ((Graphics2D)g).drawLine(allocation.x + allocation.width, allocation.y - topOffset,
                allocation.x + allocation.width,
                allocation.y - topOffset + allocation.height);
            if (borderStyle.equals(decodeString("")))
            {
                ((Graphics2D)g).drawLine(allocation.x + allocation.width + pBorderWidth * 2, allocation.y - topOffset,
                                         allocation.x + allocation.width + pBorderWidth * 2,
                                         allocation.y - topOffset + allocation.height);
            }
            ((Graphics2D)g).setStroke(oldStroke);
        }

        pBorderWidth = leftBorderWidth(view.getAttributes(), view.getElement());
        if (pBorderWidth > 0)
        {
            String borderStyle = leftBorderValue(view.getAttributes());
            Stroke oldStroke = ((Graphics2D)g).getStroke();
            g.setColor(resolveLeftBorderColor(view.getElement(), view.getAttributes()));
            Stroke stroke = createBorderStroke(oldStroke, pBorderWidth, borderStyle);
            ((Graphics2D)g).setStroke(stroke);
            ((Graphics2D)g).drawLine(allocation.x, allocation.y - topOffset, allocation.x,
                allocation.y - topOffset + allocation.height);
            if (borderStyle.equals(decodeString("")))
            {
                ((Graphics2D)g).drawLine(allocation.x - pBorderWidth * 2, allocation.y - topOffset,
                                         allocation.x - pBorderWidth * 2,
                                         allocation.y - topOffset + allocation.height);
            }
            ((Graphics2D)g).setStroke(oldStroke);
        }
    }

    /**
     * Two fixed style names get dashed strokes, one with bottomSpacing and one with
     * defaultSpacing, using butt caps, miter joins and a dash phase of 0; any other style gives a
     * solid stroke of the given width.
     */
    public static Stroke createBorderStroke(Stroke oldStroke, int width, String borderStyle)
    {
        Stroke stroke;
        if (borderStyle.equals(decodeString("")))
        {
            stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, bottomSpacing, 0);
        }
        else if (borderStyle.equals(decodeString("")))
        {
            stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, defaultSpacing, 0);
        }
        else
        {
            stroke = new BasicStroke(width);
        }
        return stroke;
    }

    /**
     * border-color is used unless its value equals a fixed text, ignoring case; otherwise the
     * color is resolved from the border shorthand.
     */
    public static Color resolveBorderColor(Element elem, AttributeSet a)
    {
        Object forAttr = a.getAttribute(CSS.Attribute.BORDER_COLOR);

        if ((forAttr != null) && !a.getAttribute(CSS.Attribute.BORDER_COLOR).toString().equalsIgnoreCase(decodeString("")))
        {
            return resolveBorderColorForAttribute(elem, a, CSS.Attribute.BORDER_COLOR);
        }
        forAttr = a.getAttribute(CSS.Attribute.BORDER);

        return resolveBorderColorForAttribute(elem, a, ((forAttr != null) ? CSS.Attribute.BORDER : CSS.Attribute.BORDER));
    }

    /**
     * Order for the top side: border-top, then border-color, then border. A color from border-top
     * is accepted unless it is the Color.gray constant itself, compared by reference; a null
     * result is returned as it is, since only Color.gray falls through.
     */
    public static Color resolveTopBorderColor(Element elem, AttributeSet a)
    {
        Object forAttr = a.getAttribute(CSS.Attribute.BORDER_TOP);

        if (forAttr != null)
        {
            Color color = resolveBorderColorForAttribute(elem, a, CSS.Attribute.BORDER_TOP);
            if (color != Color.gray)
            {
                return color;
            }
        }

        forAttr = a.getAttribute(CSS.Attribute.BORDER_COLOR);
        if ((forAttr != null) && !a.getAttribute(CSS.Attribute.BORDER_COLOR).toString().equalsIgnoreCase(decodeString("")))
        {
            return resolveBorderColorForAttribute(elem, a, CSS.Attribute.BORDER_COLOR);
        }
        forAttr = a.getAttribute(CSS.Attribute.BORDER);
        return resolveBorderColorForAttribute(elem, a, ((forAttr != null) ? CSS.Attribute.BORDER : CSS.Attribute.BORDER));
    }

    /**
     * Bottom-side counterpart of resolveTopBorderColor with the same order and the same Color.gray
     * fallthrough.
     */
    public static Color resolveBottomBorderColor(Element elem, AttributeSet a)
    {
        Object forAttr = a.getAttribute(CSS.Attribute.BORDER_BOTTOM);

        if (forAttr != null)
        {
            Color color = resolveBorderColorForAttribute(elem, a, CSS.Attribute.BORDER_BOTTOM);
            if (color != Color.gray)
            {
                return color;
            }
        }

        forAttr = a.getAttribute(CSS.Attribute.BORDER_COLOR);
        if ((forAttr != null) && !a.getAttribute(CSS.Attribute.BORDER_COLOR).toString().equalsIgnoreCase(decodeString("")))
        {
            return resolveBorderColorForAttribute(elem, a, CSS.Attribute.BORDER_COLOR);
        }
        forAttr = a.getAttribute(CSS.Attribute.BORDER);
        return resolveBorderColorForAttribute(elem, a,
                                              ((forAttr != null) ? CSS.Attribute.BORDER : CSS.Attribute.BORDER));
    }

    /**
     * Right-side counterpart of resolveTopBorderColor, starting from border-right.
     */
    public static Color resolveRightBorderColor(Element elem, AttributeSet a)
    {
        Object forAttr = a.getAttribute(CSS.Attribute.BORDER_RIGHT);

        if (forAttr != null)
        {
            Color color = resolveBorderColorForAttribute(elem, a, CSS.Attribute.BORDER_RIGHT);
            if (color != Color.gray)
            {
                return color;
            }
        }

        forAttr = a.getAttribute(CSS.Attribute.BORDER_COLOR);
        if ((forAttr != null) && !a.getAttribute(CSS.Attribute.BORDER_COLOR).toString().equalsIgnoreCase(decodeString("")))
        {
            return resolveBorderColorForAttribute(elem, a, CSS.Attribute.BORDER_COLOR);
        }
        forAttr = a.getAttribute(CSS.Attribute.BORDER);
        return resolveBorderColorForAttribute(elem, a,
                                              ((forAttr != null) ? CSS.Attribute.BORDER : CSS.Attribute.BORDER));
    }

    /**
     * Left-side counterpart of resolveTopBorderColor, starting from border-left.
     */
    public static Color resolveLeftBorderColor(Element elem, AttributeSet a)
    {
        Object forAttr = a.getAttribute(CSS.Attribute.BORDER_LEFT);

        if (forAttr != null)
        {
            Color color = resolveBorderColorForAttribute(elem, a, CSS.Attribute.BORDER_LEFT);
            if (color != Color.gray)
            {
                return color;
            }
        }

        forAttr = a.getAttribute(CSS.Attribute.BORDER_COLOR);
        if ((forAttr != null) && !a.getAttribute(CSS.Attribute.BORDER_COLOR).toString().equalsIgnoreCase(decodeString("")))
        {
            return resolveBorderColorForAttribute(elem, a, CSS.Attribute.BORDER_COLOR);
        }
        forAttr = a.getAttribute(CSS.Attribute.BORDER);
        return resolveBorderColorForAttribute(elem, a,
                                              ((forAttr != null) ? CSS.Attribute.BORDER : CSS.Attribute.BORDER));
    }

    /**
     * Turns a border attribute into a Color through the document's style sheet. Tables and cells
     * with a positive integer HTML border get a fixed color first; otherwise border-color is
     * converted whole, and a shorthand border value is scanned token by token or cut around a
     * fixed marker. A missing attribute gives null.
     */
    public static Color resolveBorderColorForAttribute(Element elem, AttributeSet a, Object forAttr)
    {
        Object borderSet = null;
        // Tables and cells with a positive HTML border attribute get a fixed color
        if (isTag(elem, HTML.Tag.TABLE) || isTag(elem, HTML.Tag.TD) || isTag(elem, HTML.Tag.TH))
        {
            borderSet = elem.getAttributes().getAttribute(HTML.Attribute.BORDER);

            if (borderSet != null)
            {
                try
                {
                    // A non-numeric border value throws here and is ignored, so the CSS lookup
                    // below still runs.
                    if (Integer.parseInt(elem.getAttributes().getAttribute(HTML.Attribute.BORDER).toString()) > 0)
                    {
                        return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                    }
                }
                catch (Throwable t)
                {
                    // eat it
                }
            }
        }
        borderSet = a.getAttribute(forAttr);

        if (borderSet == null)
        {
            return null;
        }

        String params = a.getAttribute(forAttr).toString();

        if (forAttr == CSS.Attribute.BORDER_COLOR)
        {
            return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(params);
        }

        // Without the fixed marker the value is split on whitespace and tokens are tried left to
        // right: one with a fixed prefix goes to stringToColor as it is, and one equal to a listed
        // keyword maps to that keyword's fixed color. The first such token wins, and no match
        // gives null.
        if (params.indexOf(decodeString("")) == -1)
        {
            StringTokenizer st = new StringTokenizer(params);

            while (st.hasMoreTokens())
            {
                String token = st.nextToken();
                if (token.startsWith(""))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(token);
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }
            }

            return null;
        }

        // With the marker present, the color text runs from the marker to the next closing
        // character inclusive, hence end + 1.
        int start = params.indexOf(decodeString(""));
        int end = params.indexOf("", start);
        return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(params.substring(start, end + 1));
    }

    /**
     * The style comes from a String-keyed attribute when present, else border-top, else the border
     * shorthand, and is reduced to one keyword by extractBorderToken.
     */
    public static String getBorderStyle(AttributeSet a)
    {
        Object borderStyle = a.getAttribute(decodeString(""));
        if (borderStyle != null)
        {
            return extractBorderToken(a, decodeString(""));
        }
        borderStyle = a.getAttribute(CSS.Attribute.BORDER_TOP);
        return extractBorderToken(a, ((borderStyle != null) ? CSS.Attribute.BORDER_TOP : CSS.Attribute.BORDER));
    }


    /**
     * Bottom-side version: a String-keyed attribute first, then border-bottom, then border.
     */
    public static String bottomBorderValue(AttributeSet as) {
        Object o = as.getAttribute(decode(""));
        if (o != null) {
            return extractBorderToken(as, decode(""));
        }

        o = as.getAttribute(CSS.Attribute.BORDER_BOTTOM);

        return extractBorderToken(as, o != null ? CSS.Attribute.BORDER_BOTTOM : CSS.Attribute.BORDER);
    }

    /**
     * Left-side version: a String-keyed attribute first, then border-left, then border.
     */
    public static String leftBorderValue(AttributeSet as) {
        Object o = as.getAttribute(decode(""));
        if (o != null) {
            return extractBorderToken(as, decode(""));
        }

        o = as.getAttribute(CSS.Attribute.BORDER_LEFT);

        return extractBorderToken(as, o != null ? CSS.Attribute.BORDER_LEFT : CSS.Attribute.BORDER);
    }

    /**
     * Right-side version: a String-keyed attribute first, then border-right, then border.
     */
    public static String rightBorderValue(AttributeSet as) {
        Object o = as.getAttribute(decode(""));
        if (o != null) {
            return extractBorderToken(as, decode(""));
        }

        o = as.getAttribute(CSS.Attribute.BORDER_RIGHT);

        return extractBorderToken(as, o != null ? CSS.Attribute.BORDER_RIGHT : CSS.Attribute.BORDER);
    }

    /**
     * Maps a border value to one style keyword by substring tests in a fixed order, so when a
     * value contains several candidates the first one in the list wins; a missing value and an
     * unmatched value each map to a fixed default.
     */
    public static String extractBorderToken(AttributeSet as, Object key) {
        Object value = as.getAttribute(key);
        if (value == null) {
            return decode("");
        } else {
            String borderText = value.toString();
            if (borderText.indexOf(decode("")) != -1) {
                borderText = decode("");
            } else if (borderText.indexOf(decode("")) != -1) {
                borderText = decode("");
            } else if (borderText.indexOf(decode("")) != -1) {
                borderText = decode("");
            } else if (borderText.indexOf(decode("")) != -1) {
                borderText = decode("");
            } else if (borderText.indexOf(decode("")) != -1) {
                borderText = decode("");
            } else if (borderText.indexOf(decode("")) != -1) {
                borderText = decode("");
            } else if (borderText.indexOf(decode("")) != -1) {
                borderText = decode("");
            } else if (borderText.indexOf(decode("")) != -1) {
                borderText = decode("");
            } else if (borderText.indexOf(decode("")) != -1) {
                borderText = decode("");
            } else if (borderText.indexOf(decode("")) != -1) {
                borderText = decode("");
            } else {
                borderText = decode("");
            }

            return borderText;
        }
    }

    /**
     * Picks the most specific key present: border-top-width, then border-top, then border. If that
     * key gives no positive width and was side-specific, the border shorthand is tried. Example: a
     * border-top-width that cannot be parsed gives 0 and falls back to border.
     */
    public static int topBorderWidth(AttributeSet as, Element element) {
        CSS.Attribute key;
        Object o = as.getAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
        if (o != null) {
            key = CSS.Attribute.BORDER_TOP_WIDTH;
        } else {
            o = as.getAttribute(CSS.Attribute.BORDER_TOP);
            key = o != null ? CSS.Attribute.BORDER_TOP : CSS.Attribute.BORDER;
        }

        int retVal = resolveBorderWidth(as, key, element);
        if (retVal > 0) {
            return retVal;
        } else if (key == CSS.Attribute.BORDER_TOP_WIDTH || key == CSS.Attribute.BORDER_TOP) {
            return resolveBorderWidth(as, CSS.Attribute.BORDER, element);
        } else {
            return retVal;
        }
    }

    /**
     * Right-side version of topBorderWidth with the same key order and fallback.
     */
    public static int rightBorderWidth(AttributeSet as, Element element) {
        CSS.Attribute key;
        Object o = as.getAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
        if (o != null) {
            key = CSS.Attribute.BORDER_RIGHT_WIDTH;
        } else {
            o = as.getAttribute(CSS.Attribute.BORDER_RIGHT);
            key = o != null ? CSS.Attribute.BORDER_RIGHT : CSS.Attribute.BORDER;
        }

        int retVal = resolveBorderWidth(as, key, element);
        if (retVal > 0) {
            return retVal;
        } else if (key == CSS.Attribute.BORDER_RIGHT_WIDTH || key == CSS.Attribute.BORDER_RIGHT) {
            return resolveBorderWidth(as, CSS.Attribute.BORDER, element);
        } else {
            return retVal;
        }
    }

    /**
     * Left-side version of topBorderWidth with the same key order and fallback.
     */
    public static int leftBorderWidth(AttributeSet as, Element element) {
        CSS.Attribute key;
        Object o = as.getAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
        if (o != null) {
            key = CSS.Attribute.BORDER_LEFT_WIDTH;
        } else {
            o = as.getAttribute(CSS.Attribute.BORDER_LEFT);
            key = o != null ? CSS.Attribute.BORDER_LEFT : CSS.Attribute.BORDER;
        }

        int retVal = resolveBorderWidth(as, key, element);
        if (retVal > 0) {
            return retVal;
        } else if (key == CSS.Attribute.BORDER_LEFT_WIDTH || key == CSS.Attribute.BORDER_LEFT) {
            return resolveBorderWidth(as, CSS.Attribute.BORDER, element);
        } else {
            return retVal;
        }
    }

    /**
     * The style sheet value from getStyleValue takes precedence over the set's own value; key must
     * be a CSS.Attribute for the cast.
     */
    public static int resolveBorderWidth(AttributeSet as, Object key, Element element) {
        Object o = getStyleValue(element, (CSS.Attribute)key);
        if (o == null) {
            o = as.getAttribute(key);
        }

        if (o == null) {
            return 0;
        } else {
            String str = o.toString();
            // Each marker is tested only when its decoded text is non-empty, since indexOf of an
            // empty string matches at position 0. For a unit marker the number is the last
            // space-separated word before it. Example: if the marker follows "solid 3" in the
            // value, the text before it is "solid 3", the last word is "3", and the width is 3.
            if (decode("").length() > 0 && str.indexOf(decode("")) != -1) {
                str = str.substring(0, str.indexOf(decode(""))).trim();
                int space = str.indexOf(" ");
                if (space != -1) {
                    str = str.substring(str.lastIndexOf(" ")).trim();
                }

                try {
                    return Integer.parseInt(str);
                } catch (Throwable e) {
                    return 0;
                }
            }

            // A second unit marker is handled the same way, taking the last word before it.
            if (decode("").length() > 0 && str.indexOf(decode("")) != -1) {
                str = str.substring(0, str.indexOf(decode(""))).trim();
                int space = str.indexOf(" ");
                if (space != -1) {
                    str = str.substring(str.lastIndexOf(" ")).trim();
                }

                try {
                    return Integer.parseInt(str);
                } catch (Throwable e) {
                    return 0;
                }
            }

            // keyword widths, otherwise the value is read as a plain number
            if (decode("").length() > 0 && str.indexOf(decode("")) != -1) {
                return 2;
            } else if (decode("").length() > 0 && str.indexOf(decode("")) != -1) {
                return 5;
            } else if (decode("").length() > 0 && str.indexOf(decode("")) != -1) {
                return 10;
            } else if (decode("").length() > 0 && str.indexOf(decode("")) != -1) {
                return 4;
            }

            // Anything else must be a plain integer; a parse failure gives 0, so fractional widths
            // also give 0.
            try {
                return Integer.parseInt(str);
            } catch (Throwable e) {
                return 0;
            }
        }
    }

    /**
     * Bottom-side version of topBorderWidth with the same key order and fallback.
     */
    public static int bottomBorderWidth(AttributeSet as, Element element) {
        CSS.Attribute key;
        Object o = as.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
        if (o != null) {
            key = CSS.Attribute.BORDER_BOTTOM_WIDTH;
        } else {
            o = as.getAttribute(CSS.Attribute.BORDER_BOTTOM);
            key = o != null ? CSS.Attribute.BORDER_BOTTOM : CSS.Attribute.BORDER;
        }

        int retVal = resolveBorderWidth(as, key, element);
        if (retVal > 0) {
            return retVal;
        } else if (key == CSS.Attribute.BORDER_BOTTOM_WIDTH || key == CSS.Attribute.BORDER_BOTTOM) {
            return resolveBorderWidth(as, CSS.Attribute.BORDER, element);
        } else {
            return retVal;
        }
    }

    /**
     * Null passes through. When the lower-cased text contains a fixed marker, the result runs from
     * that marker to the next closing character inclusive; otherwise the text is returned
     * unchanged.
     */
    public static String normalizeCssText(String source) {
        if (source == null) {
            return source;
        } else {
            String s = source.toLowerCase();
            if (s.indexOf(decode("")) != -1) {
                int i = source.toLowerCase().indexOf(decode(""));
                int j = source.indexOf("", i);
                return source.substring(i, j + 1);
            } else {
                return source;
            }
        }
    }

    /**
     * When a fixed marker is present, the text between fixed delimiters is extracted; the last
     * fallback starts 4 characters after the marker. Any exception leaves the source unchanged.
     */
    public static String extractBodyContent(String source) {
        if (source.indexOf(decode("")) != -1) {
            try {
                if (source.indexOf("") != -1) {
                    return source.substring(source.indexOf(""), source.lastIndexOf(""));
                }
                if (source.indexOf("") != -1) {
                    return source.substring(source.indexOf(""), source.lastIndexOf(""));
                }
                return source.substring(source.indexOf(decode("")) + 4, source.lastIndexOf(""));
            } catch (Throwable e) {
            }
        }

        return source;
    }

    /**
     * Maps the first selected element to the table element that the EditorDocument reports at its
     * start offset; an empty vector gives null.
     */
    public static Element firstBlockElement(Vector elements) {
        if (elements.isEmpty()) {
            return null;
        }
        Element element = (Element)elements.elementAt(0);
        return ((EditorDocument)element.getDocument()).getTableElement(element.getStartOffset());
    }

    /**
     * Rebuilds HTML for the selected cells of a table: each TR child whose cells include selected
     * ones is written with only those cells inside fixed row markers, and rows without selected
     * cells are left out. The table's attributes, converted by CssToHtmlConverter, become name and
     * value pairs in the opening text. Example: rows [a, b] and [c] with b selected give one row
     * holding b.
     */
    public static String buildSelectionHtml(Vector selElements) {
        String html = "";

        AttributeSet baseAttributes;
        Element body = firstBlockElement(selElements);
        if (body != null) {
            try {
                for(int indexTr = 0; indexTr < body.getElementCount(); ++indexTr) {
                    Element trElement = body.getElement(indexTr);
                    baseAttributes = trElement.getAttributes();
                    // The row test calls equals on the name, so a child without a name throws;
                    // that and any other failure in the loop are swallowed and keep the rows built
                    // so far.
                    if (baseAttributes.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TR)) {
                        boolean isHTML = false;

                        for(int indexTd = 0; indexTd < trElement.getElementCount(); ++indexTd) {
                            Element tdElement = trElement.getElement(indexTd);
                            if (selElements.contains(tdElement)) {
                                if (!isHTML) {
                                    html = html + decode("");
                                    isHTML = true;
                                }

                                html = html + toHtml(tdElement);
                            }
                        }

                        if (isHTML) {
                            html = html + decode("");
                            isHTML = false;
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }
        // Without a table there is nothing to wrap, so html is returned as built.
        if (body == null) {
            return html;
        }

        baseAttributes = body.getAttributes();

        CssToHtmlConverter cssToHtml = new CssToHtmlConverter();
        AttributeSet as = cssToHtml.convert(baseAttributes, cssToHtml.styleAttributes);
        String tmp = "";

        for(Enumeration e = as.getAttributeNames(); e.hasMoreElements(); ) {
            Object attrName = e.nextElement();
            tmp = tmp + " " + attrName + decode("") + as.getAttribute(attrName) + "";
        }

        return decode("") + tmp + "" + html + decode("");
    }

    /**
     * Produces the element's name followed by its converted attributes as name and value pairs,
     * leaving out the NameAttribute that holds the tag.
     */
    public static String describeElement(Element elem) {
        AttributeSet attributes = elem.getAttributes();
        CssToHtmlConverter cssToHtml = new CssToHtmlConverter();
        AttributeSet as = cssToHtml.convert(attributes, cssToHtml.styleAttributes);
        String tmp = "";

        for(Enumeration e = as.getAttributeNames(); e.hasMoreElements(); ) {
            Object nextAttrName = e.nextElement();
            if (nextAttrName != StyleConstants.NameAttribute) {
                tmp = tmp + " " + nextAttrName + decode("") + as.getAttribute(nextAttrName) + "";
            }
        }

        tmp = elem.getName() + " " + tmp;
        return "" + tmp + "";
    }

    /**
     * Counts the tables enclosing the offset: 0 when the document reports no table there, else 1
     * plus each TABLE ancestor above the table's parent. Example: when the document reports a
     * table inside a cell of another table, the walk starts at the cell, tests the row, the outer
     * table and the ancestors above, and gives 2.
     */
    public static int tableNestingDepth(int offs, EditorDocument document) {
        Element element = document.getTableElement(offs);
        if (element == null) {
            return 0;
        } else {
            Element parent = element.getParentElement();
            int depth = 1;

            // The loop moves up before testing, so the table's immediate parent is never counted;
            // it ends when the move reaches null.
            do {
                parent = parent.getParentElement();
                if (parent == null) {
                    break;
                }

                if (isTag(parent, HTML.Tag.TABLE)) {
                    ++depth;
                }
            } while(true);

            return depth;
        }
    }

    /**
     * Counts nested DIV elements at the offset: 0 when the document reports no div, else 1 plus
     * one for each DIV among the parent and every ancestor above it. Example: a reported div whose
     * parent is a DIV inside the body gives 2.
     */
    public static int divNestingDepth(int offs, EditorDocument document) {
        Element element = document.getDivElement(offs);
        if (element == null) {
            return 0;
        } else {
            Element parent = element.getParentElement();
            boolean checkParent;
            int depth = 1;
            if (isTag(parent, HTML.Tag.DIV)) {
                ++depth;
            }
            checkParent = false;

            // The loop alternates between moving up one level and testing that level, so each
            // ancestor above the parent is tested once; it ends when the move reaches null.
            do {
                if (!checkParent) {
                    parent = parent.getParentElement();
                    checkParent = true;
                } else {
                    if (parent == null) {
                        break;
                    }

                    if (isTag(parent, HTML.Tag.DIV)) {
                        ++depth;
                    }
                    checkParent = false;
                }
            } while(true);

            return depth;
        }
    }

    /**
     * Returns the text between an opening marker's closing character and an end marker, trying two
     * spellings of each marker. A missing opening marker or a missing end marker returns the text
     * unchanged, and an end before the start throws, is swallowed and also leaves the text
     * unchanged.
     */
    public static String extractInnerText(String s) {
        try {
            int begTokIndex = s.indexOf(decode(""));
            if (begTokIndex == -1) {
                begTokIndex = s.indexOf(decode(""));
            }

            begTokIndex = begTokIndex != -1 ? s.indexOf("", begTokIndex) : -1;
            int endTokInd = s.indexOf(decode(""));
            if (endTokInd == -1) {
                endTokInd = s.indexOf(decode(""));
            }

            if (begTokIndex == -1) {
                return s;
            }
            if (endTokInd != -1) {
                s = s.substring(begTokIndex + 1, endTokInd);
            }
        } catch (Exception ex) {
        }

        return s;
    }


	/**
	 * Peels one wrapper off the segment for each table level enclosing the offset: the new start
	 * is just after the closing character of the first opening marker and the new end is the last
	 * closing marker. Example: at nesting 2 two wrappers are removed; a pass whose markers are
	 * missing leaves the segment as it is.
	 */
	static public String trimSegment(String segment, int book_amp_pos, EditorDocument doc)
	{
		int nesting = tableNestingDepth(book_amp_pos, doc);
		if (nesting == 0)
			return segment;

		for (int i = 0; i < nesting; i++)
		{
			int nb_idx, na_idx;
			nb_idx = segment.indexOf(HtmlViewUtils.decodeString(""));
			if (nb_idx != -1 && segment.lastIndexOf(HtmlViewUtils.decodeString("")) != -1)
			{
				na_idx = segment.indexOf("", nb_idx) + 1;
				segment = segment.substring(na_idx, segment.lastIndexOf(HtmlViewUtils.decodeString("")));
			}
		}
		return segment;
	}

	/**
	 * Copies selected declarations from a rule body into the named style, creating the style when
	 * the sheet lacks it. The rule is lower-cased and split into declarations, each into a name
	 * and a value; only names listed in cssAttr are kept, stored under String keys. Only the name
	 * is trimmed. Failures are printed.
	 */
	static void applyInlineStyle(String rule, StyleSheet styleSheet, String sname)
	{
		try
		{
			rule = rule.toLowerCase();

			final String cssAttr[] = { decodeString(""), decodeString(""), decodeString(""), decodeString(""),
					decodeString(""), decodeString(""), decodeString("") };

			Style style = styleSheet.getStyle(sname);
			if (style == null)
			{
				style = styleSheet.addStyle(sname, null);
			}

			StringTokenizer attrs = new StringTokenizer(rule, "");
			while (attrs.hasMoreTokens())
			{
				StringTokenizer avpair = new StringTokenizer(attrs.nextToken(), "");
				// A declaration without both a name and a value is skipped.
				if (avpair.countTokens() < 2) continue;

				String a = avpair.nextToken();
				String v = avpair.nextToken();
				for (int i = 0; i < cssAttr.length; i++)
				{
					a = a.trim();
					if (a.equals(cssAttr[i]))
					{
						style.addAttribute(a, v);
					}
				}
			}
		} catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	/**
	 * Splits style sheet text into selectors and bodies with a tokenizer that also returns the
	 * delimiters. An opening delimiter starts a body and a closing one ends it; text outside a
	 * body becomes the current selector, and each body is passed to applyInlineStyle for that
	 * selector. Example: tokens sel, open, decls, close call applyInlineStyle with decls and sel.
	 */
	static public void loadRuleSets(String str, StyleSheet styleSheet)
	{
		boolean isBody = false;
		String sname = "";
		StringTokenizer st = new StringTokenizer(str, decodeString(""), true);
		while (st.hasMoreTokens())
		{
			String tok = st.nextToken();
			if (tok.equals(""))
			{
				isBody = true;
				continue;
			}
			if (tok.equals(""))
			{
				isBody = false;
				continue;
			}
			if (!isBody)
			{
				sname = tok.trim();
			} else
				if (isBody)
				{
					try
					{
						applyInlineStyle(tok, styleSheet, sname);
					} catch (Throwable t)
					{
						t.printStackTrace();
					}
				}
		}
	}

	/**
	 * Loads rules only for selectors that start with a fixed prefix. When such a selector is
	 * followed by a body, one fixed selector name is loaded under a fixed rule text, and any other
	 * name has its first character dropped and is lower-cased before StyleSheet.loadRules reads
	 * it. Failures while loading are ignored.
	 */
	static public void loadSelectorRules(String str, StyleSheet styleSheet)
	{
		boolean notSelector = false;
		boolean isBody = false;
		String sname = "";
		StringTokenizer st = new StringTokenizer(str, decodeString(""), true);
		while (st.hasMoreTokens())
		{
			String tok = st.nextToken();
			if (tok.equals(""))
			{
				isBody = true;
				continue;
			}
			if (tok.equals(""))
			{
				isBody = false;
				continue;
			}
			if (!isBody && tok.trim().startsWith(""))
			{
				notSelector = true;
				sname = tok.trim();
			} else if (!isBody)
				notSelector = false;

			if (isBody && notSelector)
			{
				StringBuffer sb = null;
				if (sname.equals(""))
				{
					try
					{
						sb = new StringBuffer(decodeString(""));
						sb.append(tok).append("");
						styleSheet.loadRules(new StringReader(sb.toString()), styleSheet.getBase());
					} catch (Throwable t)
					{
					}
				}
				else
					if (sname.startsWith(""))
					{
						String selector = sname.substring(1);
						try
						{
							sb = new StringBuffer(selector.toLowerCase());
							sb.append("");
							sb.append(tok).append("");
							styleSheet.loadRules(new StringReader(sb.toString()), styleSheet.getBase());
						} catch (Throwable t)
						{
						}
					}
			}
			// notSelector is cleared after any body token, so only the first body token after a
			// selector is loaded.
			if (isBody)
				notSelector = false;
		}
	}

	/**
	 * Copies tag attributes into at: when the sheet has a style named after the tag, keys that
	 * style already defines are left out; without such a style all are copied. A null tag leaves
	 * at unchanged, and the same at object is returned.
	 */
	static public AttributeSet mergeTagStyle(MutableAttributeSet tagattr, MutableAttributeSet at, StyleSheet ds,
			HTML.Tag tag)
	{
		if (tag != null)
		{
			Style cs = ds.getStyle(tag.toString());
			if (cs != null)
			{
				for (Enumeration e = tagattr.getAttributeNames(); e.hasMoreElements();)
				{
					Object key = e.nextElement();
					if (!cs.isDefined(key))
						at.addAttribute(key, tagattr.getAttribute(key));
				}
			} else
			{
				at.addAttributes(tagattr);
			}
		}
		return at;
	}

	/**
	 * Peels DIV wrappers off a segment between two offsets. The count is the smaller of the div
	 * depths at both ends, reduced by one when the depths differ and the offsets fall in different
	 * elements. Example: depths 3 and 2 in different elements give 1 pass; equal depths of 2 give
	 * 2 passes. Each pass needs the first opening marker to come before the last closing one.
	 */
	static public String trimSegmentRange(String segment, int start, int end, EditorDocument doc)
	{
		int nestingStart = divNestingDepth(start, doc);
		int nestingEnd = divNestingDepth(end, doc);
		int na_idx = 0;
		int nb_idx = 0;
		int nesting = 0;
		Element eStart = doc.elementAt(start);
		Element eEnd = doc.elementAt(end);
		nesting = Math.min(nestingStart, nestingEnd);
		if (nestingStart != nestingEnd && eStart != eEnd)
			nesting--;
		if (nesting <= 0)
			return segment;
		while (nesting-- > 0)
		{
			nb_idx = segment.indexOf(HtmlViewUtils.decodeString(""));
			if (nb_idx != -1 && (segment.lastIndexOf(HtmlViewUtils.decodeString("")) != -1)
					&& (nb_idx < segment.lastIndexOf(HtmlViewUtils.decodeString(""))))
			{
				na_idx = segment.indexOf("", nb_idx) + 1;
				segment = segment.substring(na_idx, segment.lastIndexOf(HtmlViewUtils.decodeString("")));
			}
		}
		return segment;
	}

	/**
	 * Both factories wrap the table in a span-axis object: ViewSpanAxis2 here and BoxSpanAxis in
	 * createRowLayout.
	 */
	static ViewSpanAxis2 createColumnLayout(TableView ttable)
	{
		return new ViewSpanAxis2(ttable);
	}

	static BoxSpanAxis createRowLayout(TableView ttable)
	{
		return new BoxSpanAxis(ttable);
	}

	/**
	 * Lays out the items of an axis within aHeight. The first pass collapses margins and sets each
	 * item to its preferred size while summing, per flag bucket, how far items can grow and
	 * shrink; the second pass spreads the difference between the space left and the preferred
	 * total over the buckets in order and places items end to end. getFlags must return 0 or 1,
	 * since it indexes two-slot arrays.
	 */
	static void distributeSpace(SpanAxis axis, int aHeight)
	{
		int allocated_height = 0;
		int divideHeight = 0;
		long pref = 0;
		int count = axis.getCount();
		long[] fixedPrecentageWeight =
		{ 0, 0 };
		long[] flowPercentageWeight =
		{ 0, 0 };

		for (int i = 0; i < 2; i++)
		{
			flowPercentageWeight[i] = 0;
			fixedPrecentageWeight[i] = 0;
		}

		for (int i = 0; i < count; i++)
		{
			axis.setIndex(i);
			// adjoining margins collapse: the larger of the two is the gap
			int previousMargin = divideHeight;
			axis.setPosition(Math.max(previousMargin, (int) axis.getBeforeMargin()));
			if (axis.getPosition() != 0)
			{
				allocated_height += axis.getPosition();
			}

			// Items start at their preferred size, and their slack toward maximum and toward
			// minimum is added to their bucket.
			long req = (long) axis.getPreferred((float) aHeight);
			axis.setSize((int) req);

			pref += req;
			fixedPrecentageWeight[axis.getFlags()] += ((long) axis.getMaximum((float) aHeight) - req);
			flowPercentageWeight[axis.getFlags()] += (req - (long) axis.getMinimum((float) aHeight));

			divideHeight = (int) axis.getAfterMargin();
		}
		// The last item's after margin closes the run of margins.
		allocated_height += divideHeight;

		// Turns the two buckets into running totals, so slot 1 holds the slack of both buckets.
		for (int i = 1; i < 2; i++)
		{
			fixedPrecentageWeight[i] += fixedPrecentageWeight[i - 1];
			flowPercentageWeight[i] += flowPercentageWeight[i - 1];
		}

		// error is the space left after margins minus the preferred total: a positive value means
		// items must grow toward their maximum using the first weights, otherwise they shrink
		// toward their minimum using the second.
		int remaining = aHeight - allocated_height;
		long error = remaining - pref;
		boolean isDistributable;
		long aggWeights[];
		if (error > 0)
		{
			isDistributable = false;
			aggWeights = fixedPrecentageWeight;
		} else
		{
			isDistributable = true;
			aggWeights = flowPercentageWeight;
		}

		error = Math.abs(error);

		// firstNonZeroWeight becomes the first bucket whose running slack covers the error, or 2
		// when even both buckets together cannot, in which case every item is set fully to its
		// limit.
		int firstNonZeroWeight = 0;
		while (firstNonZeroWeight <= 1 && aggWeights[firstNonZeroWeight] < error)
		{
			firstNonZeroWeight++;
		}

		// adjustmentDivider is the fraction of the chosen bucket's own slack that is needed.
		// Example: two items in bucket 0 with preferred 30 and 40, maximum 60 and aHeight 100
		// without margins give error 30 and slack 50, so the fraction is 0.6; the items grow by
		// floor(0.6 × 30) = 18 and floor(0.6 × 20) = 12 to 48 and 52, ending at 100.
		float adjustmentDivider = 0.0F;
		if ((firstNonZeroWeight <= 1))
		{
			long adjustmentDividend = (error - ((firstNonZeroWeight > 0) ? aggWeights[firstNonZeroWeight - 1] : 0));
			if (adjustmentDividend != 0)
			{
				adjustmentDivider = (float) adjustmentDividend / (aggWeights[firstNonZeroWeight] - (firstNonZeroWeight > 0 ? aggWeights[firstNonZeroWeight - 1]
						: 0));
			}

		}

		int accumulatedAdjustment = 0;
		for (int i = 0; i < count; i++)
		{
			axis.setIndex(i);
			// Positions still hold the collapsed margin gap from the first pass; adding the end of
			// the previous item turns them into absolute positions.
			int adj = accumulatedAdjustment;
			axis.setPosition(axis.getPosition() + adj);
			int woff = axis.getFlags();
			int adjustment = 0;
			// Buckets before the chosen one are set fully to their minimum or maximum, the chosen
			// bucket gets the proportional adjustment, and later buckets keep their preferred
			// size.
			if (woff < firstNonZeroWeight)
			{
				double redistributionVariable;
				if (isDistributable)
				{
					redistributionVariable = Math.ceil(axis.getMinimum((float) aHeight));
				} else
				{
					redistributionVariable = Math.floor(axis.getMaximum((float) aHeight));
				}
				adjustment = (int) redistributionVariable;
				axis.setSize(adjustment);
			}
			if (woff == firstNonZeroWeight)
			{
				int factor = isDistributable ? -1 : 1;

				adjustment = (factor * (int) Math.floor(adjustmentDivider
						* ((factor == 1) ? ((int) axis.getMaximum((float) aHeight) - axis.getSize())
								: (axis.getSize() - (int) axis.getMinimum((float) aHeight)))));

				axis.setSize(axis.getSize() + adjustment);
			}

			// The item's end, clamped to Integer.MAX_VALUE, becomes the starting offset for the
			// next item.
			adjustment = (int) Math.min((long) axis.getPosition() + axis.getSize(), Integer.MAX_VALUE);
			accumulatedAdjustment = adjustment;

		}
	}

	/**
	 * Sums the minimum, preferred and maximum spans of all items plus the collapsed margins, each
	 * gap being the larger of the previous after margin and the current before margin. Example:
	 * before and after margins of 5 and 8, then 3 and 4, add 5 + 8 + 4 = 17 to each total. Sums
	 * above Integer.MAX_VALUE are clamped, and r is filled in, or created when null.
	 */
	static SizeRequirements computeSizeRequirements(SpanAxis axis, SizeRequirements r)
	{
		long minSumWidth = 0;
		long prefSumWidth = 0;
		long maxSumWidth = 0;
		int prefDivideHeight = 0;
		int prefGap = 0;
		int count = axis.getCount();
		for (int i = 0; i < count; i++)
		{
			axis.setIndex(i);
			int ans = Math.max(prefDivideHeight, (int) axis.getBeforeMargin());
			if (ans != 0)
			{
				prefGap += ans;
			}

			prefSumWidth += (int) axis.getPreferred(0.0F);
			minSumWidth = (long) (minSumWidth + axis.getMinimum(0.0F));
			maxSumWidth = (long) (maxSumWidth + axis.getMaximum(0.0F));
			prefDivideHeight = (int) axis.getAfterMargin();
		}
		prefGap += prefDivideHeight;

		minSumWidth += prefGap;
		prefSumWidth += prefGap;
		maxSumWidth += prefGap;

		if (r == null)
		{
			r = new SizeRequirements();
		}

		r.minimum = (minSumWidth > Integer.MAX_VALUE) ? Integer.MAX_VALUE : (int) minSumWidth;
		r.preferred = (prefSumWidth > Integer.MAX_VALUE) ? Integer.MAX_VALUE : (int) prefSumWidth;
		r.maximum = (maxSumWidth > Integer.MAX_VALUE) ? Integer.MAX_VALUE : (int) maxSumWidth;

		return r;

	}


	/**
	 * Each character is combined by XOR with one of five key values chosen by its index modulo 5,
	 * so applying the method twice gives back the original text.
	 */
	private static String decodeString(String values)
	{
		char[] string = values.toCharArray();

		int i = 0;
		if (i < string.length) do
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 10;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 47;
					break;
				case 3:
					key = 45;
					break;
				default:
					key = 64;
					break;
			}
			string[i] = (char) (string[i] ^ key);
			i++;
		} while (i < string.length);

		return new String(string);
	}

	/**
	 * Short alias for decodeString used throughout the class.
	 */
	private static String decode(String s)
	{
		return decodeString(s);
	}
}
