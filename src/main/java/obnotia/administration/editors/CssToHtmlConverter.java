/*
 * Converts a Swing HTML element's attribute set into an output set for writing HTML: CSS font
 * family, size and color become FONT tag attributes, CSS weight, style, decoration and vertical
 * align become B, I, U, STRIKE, SUP and SUB entries, and other CSS properties are gathered into
 * one STYLE attribute. convert empties the target set and then fills it through either
 * translateCss or wrapInSpan, chosen by useSpan, which starts false and is never assigned in this
 * class. containsInTags decides whether a font property already comes from a SPAN, default or A
 * tag set. addAttributeOrMerge keeps repeated tag entries from replacing one another.
 */
package obnotia.administration.editors;

import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

public class CssToHtmlConverter {
   /**
    * convert falls back to this shared set when it gets a null target, so each such call empties
    * and refills the set returned by the previous one; a caller keeping a result must copy it
    * first.
    */
   MutableAttributeSet defaultAttributes = new SimpleAttributeSet();
   MutableAttributeSet styleAttributes = new SimpleAttributeSet();

   /**
    * When true, convert copies non-CSS attributes as they are and folds all CSS ones into a nested
    * SPAN set instead of translating them into tags.
    */
   private boolean useSpan = false;

   /**
    * Returns the set it filled, which is attributeSet or, when that is null, defaultAttributes.
    */
   public AttributeSet convert(AttributeSet originalAttrs, MutableAttributeSet attributeSet) {
      if (attributeSet == null) attributeSet = defaultAttributes;
      // Clear old attributes before converting:
      attributeSet.removeAttributes(attributeSet);
      if (useSpan)
         wrapInSpan(originalAttrs, attributeSet);
      else
         translateCss(originalAttrs, attributeSet);
      return attributeSet;
   }
   // Checks whether the SPAN, default or A tag attributes hold the same value for css:
   public static boolean containsInTags(AttributeSet tag, Object css) {
      // Looks in the order SPAN, EditorTag.defaultTag, A, and returns true at the first nested set
      // that holds css with exactly the element's own value tag.getAttribute(css); false if none
      // is defined or none matches. Each of these keys must map to an AttributeSet, or the casts
      // throw. Example: an element with color red whose SPAN set also has color red returns true
      // without checking the other two.
      boolean val = false;
      if (tag.isDefined(HTML.Tag.SPAN)) {
         val = ((AttributeSet) tag.getAttribute(HTML.Tag.SPAN)).containsAttribute(css, tag.getAttribute(css));
         if (val)
            return true;
         else val = tag.isDefined(EditorTag.defaultTag);
      } else val = tag.isDefined(EditorTag.defaultTag);
      if (val) {
         val = ((AttributeSet) tag.getAttribute(EditorTag.defaultTag)).containsAttribute(css, tag.getAttribute(css));
         if (val)
            return true;
         else val = tag.isDefined(HTML.Tag.A);
      } else val = tag.isDefined(HTML.Tag.A);
      if (val) {
         val = ((AttributeSet) tag.getAttribute(HTML.Tag.A)).containsAttribute(css, tag.getAttribute(css));
         if (val)
            return true;
      }
      return val;
   }

   public static void translateCss(AttributeSet originalAttrs, MutableAttributeSet attributeSet) {
      if (originalAttrs == null)
         return;

      // Collects CSS properties that have no tag equivalent; they are written as a single STYLE
      // attribute once the loop has seen every key.
      String style = "";
      for (Enumeration e = originalAttrs.getAttributeNames(); e.hasMoreElements();) {
         Object key = e.nextElement();

         // CSS keys are translated here; the later branches handle a key whose name matches a
         // fixed string, a FONT tag entry, and finally any other attribute with a non-null value,
         // which is copied unchanged.
         if (key instanceof CSS.Attribute || key instanceof CssAttributeValue) {
            // Family, size and color become FONT attributes unless a SPAN, default or A set
            // already carries the same value; then only the element's own FONT set, if any, is
            // carried over.
            if (key == CSS.Attribute.FONT_FAMILY ||
                  key == CSS.Attribute.FONT_SIZE ||
                  key == CSS.Attribute.COLOR) {
               if (originalAttrs == null)
                  continue;
               // Elements with unknown tags get no font translation.
               if (originalAttrs.getAttribute(StyleConstants.NameAttribute) instanceof HTML.UnknownTag)
                  continue;
               if (!containsInTags(originalAttrs, key))
                  addFontAttribute((CSS.Attribute)key, originalAttrs, attributeSet);
               else if (originalAttrs.getAttribute(HTML.Tag.FONT) != null)
                  addAttributeOrMerge(attributeSet, HTML.Tag.FONT, originalAttrs.getAttribute(HTML.Tag.FONT));
            } else if (key == CSS.Attribute.FONT_WEIGHT) {
               // A B entry is added only when the value is present and StyleConstants reports the
               // element as bold.
               Object weightAttrs = originalAttrs.getAttribute(key);
               if (weightAttrs != null && StyleConstants.isBold(originalAttrs))
                  addAttributeOrMerge(attributeSet, HTML.Tag.B, SimpleAttributeSet.EMPTY);
            } else if (key == CSS.Attribute.FONT_STYLE) {
               if (StyleConstants.isItalic(originalAttrs))
                  addAttributeOrMerge(attributeSet, HTML.Tag.I, SimpleAttributeSet.EMPTY);
            } else if (key == CSS.Attribute.TEXT_DECORATION) {
               // the style sheet's attribute sets read the CSS value back as StyleConstants
               if (StyleConstants.isUnderline(originalAttrs))
                  addAttributeOrMerge(attributeSet, HTML.Tag.U, SimpleAttributeSet.EMPTY);
               if (StyleConstants.isStrikeThrough(originalAttrs))
                  addAttributeOrMerge(attributeSet, HTML.Tag.STRIKE, SimpleAttributeSet.EMPTY);
            } else if (key == CSS.Attribute.VERTICAL_ALIGN) {
               // Superscript and subscript are checked separately, so an element reporting both
               // gets both SUP and SUB.
               if (StyleConstants.isSuperscript(originalAttrs))
                  addAttributeOrMerge(attributeSet, HTML.Tag.SUP, SimpleAttributeSet.EMPTY);
               if (StyleConstants.isSubscript(originalAttrs))
                  addAttributeOrMerge(attributeSet, HTML.Tag.SUB, SimpleAttributeSet.EMPTY);
            } else if (key == CSS.Attribute.TEXT_ALIGN && originalAttrs.isDefined(HTML.Attribute.ALIGN)) {
               // TEXT_ALIGN becomes ALIGN only when the element also defines an HTML ALIGN
               // attribute; otherwise it drops to the next branch and ends up in the style text.
               addAttributeOrMerge(attributeSet, HTML.Attribute.ALIGN, originalAttrs.getAttribute(key).toString());
            } else {
               // Any other CSS property is appended to the style text, skipped when its value is
               // null.
               if (originalAttrs.getAttribute(key) == null)
                  continue;
               String value = originalAttrs.getAttribute(key).toString();
               if (value == null) continue;
               if (style.length() > 0) style += decryptString("");
               if (originalAttrs.getAttribute(key) != null) style += key + decryptString("") + originalAttrs.getAttribute(key);
            }
         } else if (key.toString().equalsIgnoreCase(decryptString(""))) {
            if (style.length() > 0) style += decryptString("");
            if (originalAttrs.getAttribute(key) != null) style += key + decryptString("") + originalAttrs.getAttribute(key);
         } else if (key instanceof HTML.Tag && originalAttrs.getAttribute(key) instanceof AttributeSet &&
            key == HTML.Tag.FONT) {
            // A FONT tag entry is merged into the output, except for SCRIPT, COMMENT and
            // unknown-tag elements.
            Object name = originalAttrs.getAttribute(StyleConstants.NameAttribute);
            // Skip script and comment elements:
            if (name == HTML.Tag.SCRIPT || originalAttrs.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.COMMENT)
               continue;
            // Just in case, check for unknown tags as well:
            if (originalAttrs == null || originalAttrs.getAttribute(StyleConstants.NameAttribute) instanceof HTML.UnknownTag)
               continue;

            SimpleAttributeSet doNotTouch = new SimpleAttributeSet();
            addAttributeOrMerge(attributeSet, HTML.Tag.FONT, originalAttrs.getAttribute(key));
         } else if (originalAttrs.getAttribute(key) == null || originalAttrs.getAttribute(key).toString() == null)
            continue;
         else attributeSet.addAttribute(key, originalAttrs.getAttribute(key));
      }

      // SCRIPT tags get no style attribute:
      if (style.length() <= 0 || HtmlViewUtils.isTag(originalAttrs, HTML.Tag.SCRIPT)) return;
      // STYLE is added once, after all keys, and not at all for SCRIPT elements or when nothing
      // was collected.
      attributeSet.addAttribute(HTML.Attribute.STYLE, style);
   }

   private static void addFontAttribute(
      CSS.Attribute key, AttributeSet attrIn, MutableAttributeSet attrOut) {
      // what the font tag sets itself is written as the tag has it, whichever comes first
      AttributeSet tag = (AttributeSet) attrIn.getAttribute(HTML.Tag.FONT);
      // The nested conditional maps FONT_FAMILY to FACE, FONT_SIZE to SIZE and any other key to
      // COLOR; a value already set there on the element's FONT set is kept.
      if (tag != null && tag.isDefined(key == CSS.Attribute.FONT_FAMILY ? HTML.Attribute.FACE
         : key == CSS.Attribute.FONT_SIZE ? HTML.Attribute.SIZE : HTML.Attribute.COLOR))
         return;
      // a copy: the font set added before may be the document's own
      MutableAttributeSet atts = new SimpleAttributeSet();
      // Earlier face, size or color entries are copied in, so several font properties end up in
      // one FONT set.
      if (attrOut.getAttribute(HTML.Tag.FONT) != null)
         atts.addAttributes((AttributeSet) attrOut.getAttribute(HTML.Tag.FONT));
      // atts is added before it is filled; it is the same object, so the additions below still
      // show up in attrOut.
      attrOut.addAttribute(HTML.Tag.FONT, atts);

      String strVal = attrIn.getAttribute(key).toString();
      if (key == CSS.Attribute.FONT_FAMILY)
         atts.addAttribute(HTML.Attribute.FACE, strVal);
      else if (key == CSS.Attribute.FONT_SIZE) {
         // Depending on how the size text ends, the size goes either into the FONT SIZE attribute
         // or into the FONT set's STYLE text.
         if (decryptString("").length() == 0 || !strVal.endsWith(decryptString("")) && !strVal.endsWith(decryptString("")) &&
            !strVal.endsWith(decryptString("")) && !strVal.endsWith("")) {
            if (decryptString("").length() != 0 && HTMLEditor.fontSizeMode.startsWith(decryptString(""))) {
               // In this mode the size must be a plain number, or parseFloat throws
               // NumberFormatException; findSizeIndex turns it into the index that is written as
               // SIZE.
               int iValue = FontSizeStyleSheet.findSizeIndex(Float.parseFloat(strVal));
               atts.addAttribute(HTML.Attribute.SIZE, iValue + "");
            } else
               atts.addAttribute(HTML.Attribute.SIZE, strVal);
         } else {
            // If we already have a style attribute, add the font size to it:
            if (atts.getAttribute(HTML.Attribute.STYLE) != null && atts.isDefined(HTML.Attribute.STYLE)) {
               // An existing STYLE text is extended with the size rather than replaced.
               String attValue = atts.getAttribute(HTML.Attribute.STYLE).toString();
               attValue = (attValue
                  .trim().endsWith(""))
                  ? attValue + decryptString("") + strVal
                  : attValue + decryptString("") + strVal;
               atts.addAttribute(HTML.Attribute.STYLE, attValue);
            } else
               atts.addAttribute(HTML.Attribute.STYLE, decryptString("") + strVal);
         }
      } else if (key == CSS.Attribute.COLOR) {
         atts.addAttribute(HTML.Attribute.COLOR, strVal);
      }

      // The element's custom font marker, if its FONT set has one, is copied so it survives the
      // conversion.
      if (attrIn.getAttribute(HTML.Tag.FONT) == null) return;
      if (((AttributeSet) attrIn.getAttribute(HTML.Tag.FONT))
         .getAttribute(EditorDocument.customFontAttribute) != null) {
         atts.addAttribute(EditorDocument.customFontAttribute,
            ((AttributeSet) attrIn.getAttribute(HTML.Tag.FONT))
               .getAttribute(EditorDocument.customFontAttribute));
      }
   }
   private static void wrapInSpan(AttributeSet originalAttrs, MutableAttributeSet attributeSet) {
      if (originalAttrs == null)
         return;

      String style = "";
      // Non-CSS attributes are copied as they are; each CSS key and value is appended to one
      // string, each after a space, which becomes the STYLE of a new SPAN set, added only when at
      // least one CSS key was found.
      for (Enumeration e = originalAttrs.getAttributeNames(); e.hasMoreElements();) {
         Object key = e.nextElement();

         // Non-CSS attributes are copied as they are:
         if (!(key instanceof CSS.Attribute)) {
            attributeSet.addAttribute(key, originalAttrs.getAttribute(key));
            continue;
         }
         style += " " + key + "" + originalAttrs.getAttribute(key) + "";
      }

      if (style.length() <= 0) return;
      SimpleAttributeSet spanAttrs = new SimpleAttributeSet();
      spanAttrs.addAttribute(HTML.Attribute.STYLE, style);
      attributeSet.addAttribute(HTML.Tag.SPAN, spanAttrs);
   }
   private static void addAttributeOrMerge(MutableAttributeSet attributeSet,
                                           Object attr,
                                           Object value) {
      // Stores value when attr is absent or holds the shared EMPTY set. If the existing value is a
      // mutable set and value is a set, value's entries are added into that existing set in place,
      // which may be a set taken from the element, as in the FONT branch. In every other case the
      // existing value is kept.
      Object existing = attributeSet.getAttribute(attr);
      if (existing == null || existing == SimpleAttributeSet.EMPTY)
         attributeSet.addAttribute(attr, value);
      else if (!(existing instanceof MutableAttributeSet)) return;
      else if (value instanceof AttributeSet) {
         MutableAttributeSet atts = (MutableAttributeSet)existing;
         AttributeSet newSet = (AttributeSet)value;
         atts.addAttributes(newSet);
      }
   }
   private static String decryptString(String arg) {
      // toCharArray yields a fresh array, so arg is untouched; each character is XORed with a key
      // picked by its position modulo 5, and the result has the same length.
      char[] chars = arg.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:  key = 0x43; break;
            case 1:  key = 0x4e; break;
            case 2:  key = 0x0e; break;
            case 3:  key = 0x3a; break;
            default: key = 0x47; break;
         }

         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
   }

}
