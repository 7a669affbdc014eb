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

   static HTML.Tag[] blockTags2 = { HTML.Tag.P, HTML.Tag.H1, HTML.Tag.H2,
         HTML.Tag.H3, HTML.Tag.H4, HTML.Tag.H5, HTML.Tag.H6,
         HTML.Tag.IMPLIED
   , HTML.Tag.DT };

   static float[] defaultSpacing = new float[] {2};

   static float[] bottomSpacing = new float[] {7};

   /**
    * Replaces the first occurrence of a string, searching the document
    * paragraph by paragraph from its start.
    */
   public static void replaceInParagraphs(String old, String replacement, JTextComponent tc, boolean isCaseSensitive) {
		int posInPara = -1;
		int endPos = -1;
		try {
		while (posInPara == -1) {
			if (endPos == -1)
				endPos = 0;
			else if (endPos >= tc.getDocument().getEndPosition().getOffset())
				break;
			Element paraElement = Utilities.getParagraphElement(tc, endPos);
			int start = paraElement.getStartOffset();
			int end = paraElement.getEndOffset();
			String paraContent = tc.getText(start, end - start);
			if (isCaseSensitive)
				posInPara = paraContent.indexOf(old, endPos - start);
			else
				posInPara = paraContent.toLowerCase().indexOf(old.toLowerCase(), endPos - start);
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

   public static boolean isTextBlockElement(Element e) {
      for (int counter = 0; counter < HtmlViewUtils.blockTags2.length; counter++) {
         if (HtmlViewUtils.blockTags2[counter] == (HTML.Tag) (e.getAttributes()
            .getAttribute(StyleConstants.NameAttribute)))
            return true;
      }
      return false;
   }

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
			if (elem instanceof AttributeSet) {
				ret += key + decode("") + decode("")
						+ describeAttributes((MutableAttributeSet) elem) + decode("");
			} else {
				ret += "\n" + key + "" + elem + " ";
			}
		}
		return ret;
	}

   public static View findViewForElement(Element paraElement, JEditorPane tc) {
      // this guy will have to traverse the element until it finds its view from
      // the root
      View root = tc.getUI().getRootView(tc);
      for (int i = 0; i < root.getViewCount(); i++) {
         View v = root.getView(i);
         if (v.getElement() == paraElement)
            return v;
         if (v.getViewCount() > 0)
         {
            View pv = findChildViewForElement(v, paraElement);
            if (pv != null)
               return pv;
         }
      }
      return null;
   }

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
      AttributeSet sa = ss.getRule((HTML.Tag) v.getElement().getAttributes()
            .getAttribute(StyleConstants.NameAttribute), v.getElement());
      boolean matches = (sa != null) ? hasDisplayValue(sa, ss) : false;
      if (!matches)
         matches = hasDisplayValue(v.getElement().getAttributes(), ss);
      if (!matches) // may be a TAG style
         matches = hasDisplayValue(v.getAttributes(), ss);
      return matches;
   }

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
   public static boolean hasMatchingAlignment(AttributeSet att, StyleSheet ss) {
      boolean aligned = false;
      Object alignment = att.getAttribute(HTML.Attribute.ALIGN);
      if (alignment != null)
         if (att.containsAttribute(HTML.Attribute.ALIGN, att
            .getAttribute(HTML.Attribute.ALIGN)))
            return att.getAttribute(HTML.Attribute.ALIGN).toString()
               .equalsIgnoreCase(decode(""));
      alignment = att.getAttribute(CSS.Attribute.TEXT_ALIGN);
      if (alignment != null)
         if (att.containsAttribute(CSS.Attribute.TEXT_ALIGN, att
            .getAttribute(CSS.Attribute.TEXT_ALIGN)))
            return att.getAttribute(CSS.Attribute.TEXT_ALIGN).toString()
               .equalsIgnoreCase(decode(""));
      alignment = att.getAttribute(AttributeKeys.STYLE);
      if (alignment != null) {
         aligned = (att.getAttribute(AttributeKeys.STYLE)).equals(decode(""));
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
      AttributeSet sa = v.getElement().getAttributes();
      Object back = lookupCssAttribute(ss, sa, CSS.Attribute.DISPLAY);
      if (back != null)
         if (sa.isDefined(CSS.Attribute.DISPLAY))
            if ((((back = lookupCssAttribute(ss, sa,
               CSS.Attribute.DISPLAY).toString()).toString())
               .indexOf(decode(""))) != -1)
                  return true;
      back = lookupStyleAttribute(ss, sa, decode(""));
      if (back != null)
         if (sa.isDefined(decode("")))
            if (((back = lookupStyleAttribute(ss, sa, decode(""))
               .toString()).toString()).indexOf(decode("")) != -1)
                  return true;
      sa = v.getAttributes();
      back = lookupCssAttribute(ss, sa, CSS.Attribute.DISPLAY);
      if (back != null)
         if (sa.isDefined(CSS.Attribute.DISPLAY))
            if ((((back = lookupCssAttribute(ss, sa,
               CSS.Attribute.DISPLAY).toString()).toString())
               .indexOf(decode(""))) != -1)
                  return true;
      back = lookupStyleAttribute(ss, sa, decode(""));
      if (back != null)
         if (sa.isDefined(decode("")))
            if (((back = lookupStyleAttribute(ss, sa, decode(""))
               .toString()).toString()).indexOf(decode("")) != -1)
                  return true;
      return false;
   }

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
      boolean isFocus = false;
      Object back = lookupCssAttribute(ss, sa, CSS.Attribute.CLEAR);
      if (back == null)
         return isFocus;
      isFocus = ((lookupCssAttribute(ss, sa, CSS.Attribute.CLEAR)
         .toString()).indexOf(decode(""))) != -1;
      return isFocus;
   }

   public static boolean hasClearPropertyAlt(AttributeSet sa, StyleSheet ss) {
      boolean isFocus = false;
      Object back = lookupCssAttribute(ss, sa, CSS.Attribute.CLEAR);
      if (back == null)
         return isFocus;
      isFocus = ((lookupCssAttribute(ss, sa, CSS.Attribute.CLEAR)
         .toString()).indexOf(decode(""))) != -1;
      return isFocus;
   }

   public static boolean hasClearValue(AttributeSet sa, StyleSheet ss) {
      boolean isFocus = false;
      Object back = sa.getAttribute(CSS.Attribute.CLEAR);
      if (back == null)
         return isFocus;
      isFocus = sa.isDefined(CSS.Attribute.CLEAR);
      if (isFocus)
         isFocus = ((sa.getAttribute(CSS.Attribute.CLEAR)
            .toString()).indexOf(decode(""))) != -1;
      return isFocus;
   }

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
}
