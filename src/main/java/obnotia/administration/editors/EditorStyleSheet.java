/*
 * Adapts Swing style-sheet handling for the HTML editor, on top of FontSizeStyleSheet, by
 * overriding how CSS text is added, how rules and view attributes are resolved and how fonts and
 * colours are derived. CSS text enters through addRule, which also records it in ruleText, or
 * through loadStyleSheet, which reads a URL and passes the text to addPreprocessedRule. Both hand
 * the rule to the parent parser and to HtmlViewUtils.loadRuleSets. At render time, getRule merges
 * per-tag entries from tagStyles into the parent rule, and getViewAttributes layers pixel lengths,
 * font and colour values over the view attributes. getFont scales sizes by the editor's
 * fontSizeOffset and a 1.33 factor unless compactFonts is set, and the static
 * HTMLEditor.versionString chooses between several conversion formulas; most failures are
 * swallowed and replaced by fallbacks.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

/** This class is an own implementation of StyleSheet been used by the HTMLEditor.
 **/
class EditorStyleSheet extends FontSizeStyleSheet {
        /** 
         The editor to which this stylesheet belongs.
         **/
        private final HTMLEditor editor;

        /** The rule text added to this stylesheet.
         **/
        String ruleText;

        /** The tag styles of this stylesheet. Each tag of the document may have it's own style.
         **/
        Hashtable tagStyles;

        /** The URL of the stylesheet loaded last.
         **/
        URL currentUrl;

        /** The URLs of the stylesheets loaded by this stylesheet.
         **/
        public Vector importedUrls;

        /** When set, font sizes are not scaled by 1.33.
         **/
        public boolean compactFonts;

        /** Creates a new EditorStyleSheet.
         @param editor The editor for which this editor stylesheet is created.
         **/
        EditorStyleSheet(HTMLEditor editor) {
                // The editor is used later for fontSizeOffset in getFont, replaceText in
                // getDeclaration, preprocessRule in addRule and addPreprocessedRule, and
                // loadReferencedStyleSheet in loadStyleSheet, so those paths need it to be set.
                this.editor = editor;

                // ruleText only grows in addRule; addPreprocessedRule and loadStyleSheet never
                // append to it, so getRuleText returns only rules that were added directly.
                ruleText = "";
                // Nothing in this class puts entries into tagStyles; getRule looks them up by the
                // lower-cased tag name and casts each value to AttributeSet.
                tagStyles = new Hashtable();
                // loadStyleSheet records each URL before it opens the stream, so a URL whose
                // stylesheet then fails to load still appears in this list.
                importedUrls = new Vector();
                // With false, getFont multiplies most sizes by 1.33; with true the factor is 1.0,
                // so for example a 12 pt base with zero offset stays 12 instead of becoming 15.96.
                compactFonts = false;
        }

        /** Translates the HTML attributes into CSS attributes. Table cells whose table has a border attribute also get border widths.
         @param translate The attribute set
         @return The translated attribute set
         **/
        public AttributeSet translateHTMLToCSS(AttributeSet translate) {
                // Starts null and is always replaced below, either by the parent's result or by an
                // empty set.
                AttributeSet translated = null;

                // If the parent conversion throws, an empty SimpleAttributeSet stands in; the
                // casts to MutableAttributeSet below assume the result is mutable, which that
                // fallback satisfies.
                try { translated = super.translateHTMLToCSS(translate); } catch (Throwable e) { translated = new SimpleAttributeSet(); }

                // The argument is cast to Element, so callers must pass an element's attribute
                // set; the element is needed to climb to the enclosing table.
                Element currentElement = (Element) translate;

                HTML.Tag name = (HTML.Tag) translate.getAttribute(StyleConstants.NameAttribute);
                // Only table data and header cells get the extra border handling; every other tag
                // returns the parent's translation unchanged.
                if (name == HTML.Tag.TD || name == HTML.Tag.TH) {
                        // Two getParentElement steps go from the cell to its row and from the row
                        // to the table, whose BORDER attribute decides whether the cell gets
                        // borders; for example in table, tr, td the second step reaches the table
                        // element.
                        AttributeSet attr = currentElement.getParentElement().getParentElement().getAttributes();
                        if (attr.getAttribute(HTML.Attribute.BORDER) != null) {
                                String s = attr.getAttribute(HTML.Attribute.BORDER).toString();
                                // If the border value contains the searched constant, only the
                                // text before its first occurrence is kept for the integer parse
                                // below.
                                int i = s.indexOf(decode(""));
                                if (i != -1) {
                                        s = s.substring(0, s.indexOf(decode("")));
                                }

                                // A numeric border above 2 adds four border widths to the cell; a
                                // value from 0 to 2 adds nothing, and a value that does not parse
                                // as an integer goes to the catch block and also adds all four.
                                try {
                                        int size = Integer.parseInt(s);
                                        // Worked cases: border 5 parses to 5 and adds all four
                                        // widths; border 1 adds none; a non-numeric value throws
                                        // NumberFormatException and adds them through the catch
                                        // branch.
                                        if (size > 2) {
                                                addCSSAttribute((MutableAttributeSet) translated, CSS.Attribute.BORDER_BOTTOM_WIDTH, "");
                                                addCSSAttribute((MutableAttributeSet) translated, CSS.Attribute.BORDER_TOP_WIDTH, "");
                                                addCSSAttribute((MutableAttributeSet) translated, CSS.Attribute.BORDER_LEFT_WIDTH, "");
                                                addCSSAttribute((MutableAttributeSet) translated, CSS.Attribute.BORDER_RIGHT_WIDTH, "");
                                        }
                                } catch (Throwable ex) {
                                        addCSSAttribute((MutableAttributeSet) translated, CSS.Attribute.BORDER_BOTTOM_WIDTH, "");
                                        addCSSAttribute((MutableAttributeSet) translated, CSS.Attribute.BORDER_TOP_WIDTH, "");
                                        addCSSAttribute((MutableAttributeSet) translated, CSS.Attribute.BORDER_LEFT_WIDTH, "");
                                        addCSSAttribute((MutableAttributeSet) translated, CSS.Attribute.BORDER_RIGHT_WIDTH, "");
                                }
                        }
                }
                // The caller gets the parent's result extended with border widths, or the empty
                // fallback set if the parent failed.
                return translated;
        }
        
        /** Returns the attributes of a view, extended by converted lengths, fonts and colors.
         @param view The view of the HTML document
         @return The view attributes combined with the converted attributes, or the plain view attributes if nothing was converted.
         **/
        public AttributeSet getViewAttributes(View view) {
                // The parent's view attributes form the base; any values converted below are
                // placed ahead of them, not merged into them.
                AttributeSet attr = super.getViewAttributes(view);
                // Goes through this class's getRule, so the rule already includes the tagStyles
                // entry for the tag and, for body, the html rule.
                AttributeSet rule = getRule((HTML.Tag) view.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute), view.getElement());
                getStyle("");
                // Conversion only runs when a rule exists for the element's tag; otherwise the
                // parent attributes are returned untouched at the end.
                if (rule != null) {
                        SimpleAttributeSet simple = new SimpleAttributeSet();
                        // The class attribute is read from the element itself, not from the view
                        // attributes.
                        Object classes = view.getElement().getAttributes().getAttribute(HTML.Attribute.CLASS);
                        boolean containsClasses = (classes != null) ? view.getElement().getAttributes().containsAttribute(HTML.Attribute.CLASS, classes) : false;

                        if (containsClasses) {
                                String classesString = classes.toString();
                                // Only a class value containing a space is split; each class
                                // name's named style, looked up under the constant prefix plus the
                                // name, is copied into the result. For class "note wide" two
                                // lookups happen, while a single class name gets no lookup here.
                                if (classesString.indexOf(" ") != -1) {
                                        StringTokenizer tokenizer = new StringTokenizer(classesString, " ");
                                        while (tokenizer.hasMoreTokens()) {
                                                String token = tokenizer.nextToken();
                                                Style tokenStyle = getStyle("" + token);
                                                if (tokenStyle != null) {
                                                        simple.addAttributes(tokenStyle);
                                                }
                                        }
                                }
                        }
                        // containsClasses is reused from here on as a scratch flag for whether
                        // each CSS property is defined in the view attributes.
                        containsClasses = attr.isDefined(CSS.Attribute.BACKGROUND_POSITION);

                        if (containsClasses && attr.getAttribute(CSS.Attribute.BACKGROUND_POSITION) != null) {
                                // Each length property follows the same pattern: resolve the value
                                // through HtmlViewUtils.lookupCssAttribute, convert it with
                                // HtmlViewUtils.toPixels, and re-add it as a plain number unless
                                // the conversion returns -1, which marks a value that could not be
                                // converted.
                                Object loc = HtmlViewUtils.lookupCssAttribute(this, attr, CSS.Attribute.BACKGROUND_POSITION);
                                float i = HtmlViewUtils.toPixels((loc).toString());
                                // The float is written with string concatenation, so a converted
                                // value of 12 is added as the text "12.0".
                                if (i != -1) addCSSAttribute(simple, CSS.Attribute.BACKGROUND_POSITION, i + "");
                        }
                        // Height follows the same lookup and pixel conversion as background
                        // position.
                        containsClasses = attr.isDefined(CSS.Attribute.HEIGHT);
                        if (containsClasses && attr.getAttribute(CSS.Attribute.HEIGHT) != null) {
                                Object loc = HtmlViewUtils.lookupCssAttribute(this, attr, CSS.Attribute.HEIGHT);
                                float i = HtmlViewUtils.toPixels((loc).toString());
                                if (i != -1) addCSSAttribute(simple, CSS.Attribute.HEIGHT, i + "");
                        }

                        // The four paddings are converted one by one; a side that is undefined or
                        // fails to convert keeps whatever value the parent attributes carry.
                        containsClasses = attr.isDefined(CSS.Attribute.PADDING_TOP);
                        if (containsClasses && attr.getAttribute(CSS.Attribute.PADDING_TOP) != null) {
                                Object loc = HtmlViewUtils.lookupCssAttribute(this, attr, CSS.Attribute.PADDING_TOP);
                                float i = HtmlViewUtils.toPixels((loc).toString());
                                if (i != -1) addCSSAttribute(simple, CSS.Attribute.PADDING_TOP, i + "");
                        }
                        containsClasses = attr.isDefined(CSS.Attribute.PADDING_BOTTOM);

                        if (containsClasses && attr.getAttribute(CSS.Attribute.PADDING_BOTTOM) != null) {
                                Object loc = HtmlViewUtils.lookupCssAttribute(this, attr, CSS.Attribute.PADDING_BOTTOM);
                                float i = HtmlViewUtils.toPixels((loc).toString());
                                if (i != -1) addCSSAttribute(simple, CSS.Attribute.PADDING_BOTTOM, i + "");
                        }
                        containsClasses = attr.isDefined(CSS.Attribute.PADDING_RIGHT);
                        if (containsClasses && attr.getAttribute(CSS.Attribute.PADDING_RIGHT) != null) {
                                Object loc = HtmlViewUtils.lookupCssAttribute(this, attr, CSS.Attribute.PADDING_RIGHT);
                                float i = HtmlViewUtils.toPixels((loc).toString());
                                if (i != -1) addCSSAttribute(simple, CSS.Attribute.PADDING_RIGHT, i + "");
                        }
                        containsClasses = attr.isDefined(CSS.Attribute.PADDING_LEFT);

                        if (containsClasses && attr.getAttribute(CSS.Attribute.PADDING_LEFT) != null) {
                                Object loc = HtmlViewUtils.lookupCssAttribute(this, attr, CSS.Attribute.PADDING_LEFT);
                                float i = HtmlViewUtils.toPixels((loc).toString());
                                if (i != -1) addCSSAttribute(simple, CSS.Attribute.PADDING_LEFT, i + "");
                        }
                        // The four margins use the same per-side conversion as the paddings.
                        containsClasses = attr.isDefined(CSS.Attribute.MARGIN_TOP);

                        if (containsClasses && attr.getAttribute(CSS.Attribute.MARGIN_TOP) != null) {
                                Object loc = HtmlViewUtils.lookupCssAttribute(this, attr, CSS.Attribute.MARGIN_TOP);
                                float i = HtmlViewUtils.toPixels((loc).toString());
                                if (i != -1) addCSSAttribute(simple, CSS.Attribute.MARGIN_TOP, i + "");
                        }

                        containsClasses = attr.isDefined(CSS.Attribute.MARGIN_BOTTOM);
                        if (containsClasses && attr.getAttribute(CSS.Attribute.MARGIN_BOTTOM) != null) {
                                Object loc = HtmlViewUtils.lookupCssAttribute(this, attr, CSS.Attribute.MARGIN_BOTTOM);
                                float i = HtmlViewUtils.toPixels((loc).toString());
                                if (i != -1) addCSSAttribute(simple, CSS.Attribute.MARGIN_BOTTOM, i + "");
                        }
                        containsClasses = attr.isDefined(CSS.Attribute.MARGIN_RIGHT);

                        if (containsClasses && attr.getAttribute(CSS.Attribute.MARGIN_RIGHT) != null) {
                                Object loc = HtmlViewUtils.lookupCssAttribute(this, attr, CSS.Attribute.MARGIN_RIGHT);
                                float i = HtmlViewUtils.toPixels((loc).toString());
                                if (i != -1) addCSSAttribute(simple, CSS.Attribute.MARGIN_RIGHT, i + "");
                        }
                        containsClasses = attr.isDefined(CSS.Attribute.MARGIN_LEFT);

                        if (containsClasses && attr.getAttribute(CSS.Attribute.MARGIN_LEFT) != null) {
                                Object loc = HtmlViewUtils.lookupCssAttribute(this, attr, CSS.Attribute.MARGIN_LEFT);
                                float i = HtmlViewUtils.toPixels((loc).toString());
                                if (i != -1) addCSSAttribute(simple, CSS.Attribute.MARGIN_LEFT, i + "");
                        }
                        // Width is the last length property converted; the font family, size and
                        // colour handled below are not lengths and use other rules.
                        containsClasses = attr.isDefined(CSS.Attribute.WIDTH);

                        if (containsClasses && attr.getAttribute(CSS.Attribute.WIDTH) != null) {
                                Object loc = HtmlViewUtils.lookupCssAttribute(this, attr, CSS.Attribute.WIDTH);

                                float i = HtmlViewUtils.toPixels((loc).toString());

                                if (i != -1) addCSSAttribute(simple, CSS.Attribute.WIDTH, i + "");
                        }
                        // A defined font family is cut at the first occurrence of a separator
                        // constant, keeping only the first family name, and only when the guard
                        // condition holds.
                        containsClasses = attr.isDefined(CSS.Attribute.FONT_FAMILY);
                        if (containsClasses && attr.getAttribute(CSS.Attribute.FONT_FAMILY) != null) {

                                String family = attr.getAttribute(CSS.Attribute.FONT_FAMILY).toString();
                                int i = family.indexOf("");
                                if (i != -1 && !"".isEmpty()) {
                                        String font = family.substring(0, family.indexOf(""));
                                        addCSSAttribute(simple, CSS.Attribute.FONT_FAMILY, font);
                                }
                        }
                        // Font sizes are recomputed relative to the parent for two suffix forms;
                        // any other size text is left to the parent attributes.
                        containsClasses = attr.isDefined(CSS.Attribute.FONT_SIZE);
                        if (containsClasses && attr.getAttribute(CSS.Attribute.FONT_SIZE) != null) {

                                // The size text is trimmed before its suffix is tested, so
                                // surrounding spaces do not change which branch applies.
                                String size = attr.getAttribute(CSS.Attribute.FONT_SIZE).toString();
                                if (size != null) {
                                        size = size.trim();
                                        if (!"".isEmpty() && size.endsWith("")) {
                                                if (view.getParent() != null) {
                                                        // With a parent view, the base is the parent's font
                                                        // size from this class's getFont, and the number
                                                        // before the one-character suffix is taken as a
                                                        // percentage of it.
                                                        int rootSize = getFont(view.getParent().getAttributes()).getSize();

                                                        float step = Float.parseFloat(size.trim().substring(0, size.trim().length() - 1));
                                                        // Which formula applies depends on
                                                        // HTMLEditor.versionString: for a parent font of 16
                                                        // and step 150, the first gives (int)(16*150/100) =
                                                        // 24 and the second (int)(16/1.33*150/100) = 18,
                                                        // undoing the 1.33 scaling that getFont applies.
                                                        if (HTMLEditor.versionString.startsWith(decode(""))) {
                                                                addCSSAttribute(simple, CSS.Attribute.FONT_SIZE, ((int) (rootSize * step / 100)) + decode(""));
                                                        }
                                                        else {
                                                                addCSSAttribute(simple, CSS.Attribute.FONT_SIZE, ((int) (rootSize / 1.33 * step / 100)) + "");
                                                        }
                                                }
                                                else {
                                                        // Without a parent view, 12 is the base: step 200
                                                        // gives 24, which the first version branch passes
                                                        // through convertFontSize to get 18, while the
                                                        // second keeps 24.
                                                        int rootSize = 12;
                                                        float step = Float.parseFloat(size.trim().substring(0, size.trim().length() - 1));
                                                        if (HTMLEditor.versionString.startsWith(decode(""))) {
                                                                addCSSAttribute(simple, CSS.Attribute.FONT_SIZE, convertFontSize((int) (rootSize * step / 100)) + decode(""));
                                                        }
                                                        else {
                                                                addCSSAttribute(simple, CSS.Attribute.FONT_SIZE, ((int) (rootSize * step / 100)) + decode(""));
                                                        }
                                                }

                                        }
                                        else if (decode("").length() != 0 && size.endsWith(decode(""))) {
                                                if (view.getParent() != null) {
                                                        // The parent's attributes come from a recursive
                                                        // getViewAttributes call, so the ancestor chain is
                                                        // converted first and nested relative sizes
                                                        // compound.
                                                        AttributeSet parentAttr = getViewAttributes(view.getParent());

                                                        int rootSize = getFont(parentAttr).getSize();

                                                        // This suffix form strips two characters and treats
                                                        // the number as a multiplier: parent 12 with factor
                                                        // 1.5 gives 18, and factor 0.5 gives 6, which the
                                                        // next check raises to 10.
                                                        float factor = Float.parseFloat(size.trim().substring(0, size.trim().length() - 2));

                                                        int newSize = (int) (rootSize * factor);
                                                        if (newSize < 10) newSize = 10;
                                                        addCSSAttribute(simple, CSS.Attribute.FONT_SIZE, newSize + decode(""));
                                                }
                                                else {
                                                        // Without a parent view, the base comes from the
                                                        // rule of the parent element instead, and no minimum
                                                        // of 10 is applied, so 12 times 0.5 stays 6.
                                                        AttributeSet parentRule = getRule((HTML.Tag) view.getElement().getParentElement().getAttributes().getAttribute(StyleConstants.NameAttribute), view.getElement().getParentElement());
                                                        int rootSize = getFont(parentRule).getSize();
                                                        float factor = Float.parseFloat(size.trim().substring(0, size.trim().length() - 2));

                                                        int newSize = (int) (rootSize * factor);
                                                        addCSSAttribute(simple, CSS.Attribute.FONT_SIZE, newSize + decode(""));
                                                }
                                        }
                                }
                        }

                        // The element's own attributes supply font family, size and colour; each
                        // has two sources, a FONT tag entry first and the element's CSS attribute
                        // otherwise, and all are skipped when HTMLEditor.disableElementFontStyles
                        // is set.
                        AttributeSet style = view.getElement().getAttributes();

                        // if we found some font family add it...
                        if (!HTMLEditor.disableElementFontStyles && style != null && style.getAttribute(HTML.Tag.FONT) != null && style.isDefined(CSS.Attribute.FONT_FAMILY) && style.getAttribute(CSS.Attribute.FONT_FAMILY) != null)
                                addCSSAttribute(simple, CSS.Attribute.FONT_FAMILY, style.getAttribute(CSS.Attribute.FONT_FAMILY).toString());

                        // otherwise take it from the element's CSS attributes
                        else if (!HTMLEditor.disableElementFontStyles && style != null && style.isDefined(CSS.Attribute.FONT_FAMILY) && style.getAttribute(CSS.Attribute.FONT_FAMILY) != null) {
                                // A family found here is added after any family cut from the view
                                // attributes above, so both may be written to the same key in
                                // simple.
                                addCSSAttribute(simple, CSS.Attribute.FONT_FAMILY, style.getAttribute(CSS.Attribute.FONT_FAMILY).toString());

                        }
                        // if we found some font size add it... 
                        if (!HTMLEditor.disableElementFontStyles && style != null && style.getAttribute(HTML.Tag.FONT) != null && ((AttributeSet) style.getAttribute(HTML.Tag.FONT)).getAttribute(HTML.Attribute.SIZE) != null) {
                                // A SIZE from a FONT tag goes through addCSSAttributeFromHTML, so
                                // it is converted to a point size there instead of being added as
                                // raw CSS text.
                                addCSSAttributeFromHTML(simple, CSS.Attribute.FONT_SIZE, ((AttributeSet) style.getAttribute(HTML.Tag.FONT)).getAttribute(HTML.Attribute.SIZE).toString());
                        }
                        // otherwise take it from the element's CSS attributes
                        else if (!HTMLEditor.disableElementFontStyles && style != null && style.isDefined(CSS.Attribute.FONT_SIZE) && style.getAttribute(CSS.Attribute.FONT_SIZE) != null) {
                                // The element's CSS font size also goes through
                                // addCSSAttributeFromHTML, so it gets the same integer and
                                // point-size handling as a FONT tag size.
                                addCSSAttributeFromHTML(simple, CSS.Attribute.FONT_SIZE, style.getAttribute(CSS.Attribute.FONT_SIZE).toString());
                        }
                        // if we found some color add it...
                        if (!HTMLEditor.disableElementFontStyles && style != null && style.getAttribute(HTML.Tag.FONT) != null && style.isDefined(CSS.Attribute.COLOR) && style.getAttribute(CSS.Attribute.COLOR) != null)
                                addCSSAttribute(simple, CSS.Attribute.COLOR, style.getAttribute(CSS.Attribute.COLOR).toString());
                        // otherwise take it from the element's CSS attributes
                        else if (!HTMLEditor.disableElementFontStyles && style != null && style.isDefined(CSS.Attribute.COLOR) && style.getAttribute(CSS.Attribute.COLOR) != null)
                                addCSSAttribute(simple, CSS.Attribute.COLOR, style.getAttribute(CSS.Attribute.COLOR).toString());

                        // Only when something was converted is a new AttributeSetList built,
                        // holding simple ahead of the parent attributes; an empty result returns
                        // the parent attributes as they are.
                        if (!simple.isEmpty())
                                return new AttributeSetList(new AttributeSet[]{simple, attr});
                }
                // Reached when no rule exists or nothing was converted; callers then get exactly
                // the parent's view attributes.
                return attr;
        }

        /** Converts an HTML attribute value into a CSS attribute, handling font sizes itself.
         @param attr The attribute set to which the converted attribute is added.
         @param key The CSS key.
         @param value The HTML value.
         @return true if the attribute has been added.
         **/
        public boolean addCSSAttributeFromHTML(MutableAttributeSet attr, CSS.Attribute key, String value) {
                // Own handling only applies to FONT_SIZE and only when HTMLEditor.versionString
                // starts with the constant; every other key or version goes straight to the
                // parent.
                if (HTMLEditor.versionString.startsWith(decode("")) && key == CSS.Attribute.FONT_SIZE) {
                        try {
                                // A value without either prefix that parses to an integer above 7
                                // is taken as a point size and stored as is, for example "14";
                                // values up to 7, or values with a prefix, are converted by
                                // getPointSize instead.
                                if (!(value.startsWith("")) && !(value.startsWith(""))) {
                                        if (Integer.parseInt(value) > 7) {
                                                // The size is stored twice, under the CSS key and
                                                // under StyleConstants.FontSize, both as the same
                                                // text.
                                                attr.addAttribute(key, value);
                                                attr.addAttribute(StyleConstants.FontSize, value);

                                                return true;
                                        }
                                }
                                // The converted point size is written under the CSS key, under
                                // StyleConstants.FontSize, and again through addCSSAttribute,
                                // which hands it to the parent's parsing; getPointSize is
                                // evaluated for each of the three.
                                attr.addAttribute(key, ((int) getPointSize(value)) + "");
                                attr.addAttribute(StyleConstants.FontSize, ((int) getPointSize(value)) + "");
                                addCSSAttribute(attr, key, ((int) getPointSize(value)) + "");
                                return true;
                        } catch (Throwable ex) {
                                // A value that neither parses as an integer nor is accepted by
                                // getPointSize throws, and the parent conversion is used instead.
                                return super.addCSSAttributeFromHTML(attr, key, value);
                        }
                }
                else {
                        return super.addCSSAttributeFromHTML(attr, key, value);
                }
        }

        /** Adds a CSS attribute. Margin and padding shorthands and list styles are split into their single attributes; invalid values are ignored.
         @param attr The attributes set were the key will be added.
         @param key The key to add.
         @param value The value of the key.
         **/
        public void addCSSAttribute(MutableAttributeSet attr, CSS.Attribute key, String value) {
                // Left and right margins equal to a keyword constant, or containing one of two
                // marker constants, are stored raw under the key from
                // CssAttributeValue.fromCssAttribute, so they skip the parent's parsing and keep
                // their text.
                if (value.trim().equalsIgnoreCase(decode("")) && (key == CSS.Attribute.MARGIN_LEFT || key == CSS.Attribute.MARGIN_RIGHT)) {
                        attr.addAttribute(CssAttributeValue.fromCssAttribute(key), value);
                        return;
                }
                if ((value.trim().indexOf("") != -1 || value.trim().indexOf(decode("")) != -1) && (key == CSS.Attribute.MARGIN_LEFT || key == CSS.Attribute.MARGIN_RIGHT)) {
                        attr.addAttribute(CssAttributeValue.fromCssAttribute(key), value);
                        return;
                }

                // Everything below sits in one try block, so an invalid value stops processing
                // silently, and anything already added for a shorthand stays in attr.
                try {
                        // One background-colour keyword is replaced by another constant before
                        // parsing; the comparison ignores case.
                        if (value.equalsIgnoreCase(decode("")) && key == CSS.Attribute.BACKGROUND_COLOR) {
                                value = decode("");
                        }

                        // A list-style shorthand is split on spaces: a token with the image prefix
                        // becomes LIST_STYLE_IMAGE, a token matching one of eleven type names
                        // becomes LIST_STYLE_TYPE, and any other token is dropped.
                        if (key == CSS.Attribute.LIST_STYLE) {
                                StringTokenizer tokenizer = new StringTokenizer(value, " ");
                                while (tokenizer.hasMoreTokens()) {
                                        String token = tokenizer.nextToken();

                                        if (token.toLowerCase().startsWith(decode(""))) super.addCSSAttribute(attr, CSS.Attribute.LIST_STYLE_IMAGE, token);
                                        else if (token.toLowerCase().equals(decode("")) ||
                                                        token.toLowerCase().equals(decode("")) ||
                                                        token.toLowerCase().equals(decode("")) ||
                                                        token.toLowerCase().equals(decode("")) ||
                                                        token.toLowerCase().equals(decode("")) ||
                                                        token.toLowerCase().equals(decode("")) ||
                                                        token.toLowerCase().equals(decode("")) ||
                                                        token.toLowerCase().equals(decode("")) ||
                                                        token.toLowerCase().equals(decode("")) ||
                                                        token.toLowerCase().equals(decode("")) ||
                                                        token.toLowerCase().equals(decode(""))) super.addCSSAttribute(attr, CSS.Attribute.LIST_STYLE_TYPE, token);
                                }
                        }
                        else if (key == CSS.Attribute.PADDING) {
                                // A padding shorthand has a trailing suffix constant cut at its
                                // first occurrence, then follows the usual top, right, bottom,
                                // left order: one value sets all sides, two set vertical then
                                // horizontal, three set top, horizontal, bottom, and four set one
                                // side each.
                                String st = value.trim();
                                if (decode("").length() != 0 && st.endsWith(decode(""))) st = st.substring(0, st.indexOf(decode("")));
                                StringTokenizer vt = new StringTokenizer(st, " ");
                                CSS.Attribute keys[] = new CSS.Attribute[]{CSS.Attribute.PADDING_TOP, CSS.Attribute.PADDING_RIGHT, CSS.Attribute.PADDING_BOTTOM, CSS.Attribute.PADDING_LEFT};
                                // count decides the expansion before any token is read; a fifth or
                                // later value is ignored because the loop stops after four keys.
                                int count = vt.countTokens();
                                // only the first four values are used
                                if (count > 4) count = 4;

                                // For one to three values the first pass consumes every token, so
                                // hasMoreTokens ends the loop after one pass; with four values
                                // each pass takes the next token for keys[i].
                                for (int i = 0; i < keys.length && vt.hasMoreTokens(); i++) {

                                        String sv = vt.nextToken().trim();
                                        if (count == 4) {
                                                // Each side is added through this same method, so
                                                // the per-side special cases above also apply to
                                                // values taken from the shorthand.
                                                addCSSAttribute(attr, keys[i], sv);
                                        }
                                        else if (count == 2) {
                                                // Example: "4 8" sets top and bottom to 4 and right
                                                // and left to 8.
                                                addCSSAttribute(attr, keys[0], sv);
                                                addCSSAttribute(attr, keys[2], sv);
                                                sv = vt.nextToken();
                                                addCSSAttribute(attr, keys[1], sv);
                                                addCSSAttribute(attr, keys[3], sv);
                                        }
                                        else if (count == 1) {
                                                addCSSAttribute(attr, keys[0], sv);
                                                addCSSAttribute(attr, keys[1], sv);
                                                addCSSAttribute(attr, keys[2], sv);
                                                addCSSAttribute(attr, keys[3], sv);
                                        }
                                        else if (count == 3) {
                                                // Example: "1 2 3" sets top to 1, right and left to
                                                // 2, and bottom to 3.
                                                addCSSAttribute(attr, keys[0], sv);
                                                sv = vt.nextToken();
                                                addCSSAttribute(attr, keys[1], sv);
                                                addCSSAttribute(attr, keys[3], sv);
                                                sv = vt.nextToken();
                                                addCSSAttribute(attr, keys[2], sv);
                                        }
                                }
                        }
                        else if (key == CSS.Attribute.MARGIN) {
                                // Margins are expanded exactly like paddings, except that the
                                // single tokens are not trimmed again; StringTokenizer tokens
                                // split on spaces carry no spaces anyway.
                                String st = value.trim();
                                if (decode("").length() != 0 && st.endsWith(decode(""))) st = st.substring(0, st.indexOf(decode("")));
                                StringTokenizer vt = new StringTokenizer(st, " ");
                                CSS.Attribute keys[] = new CSS.Attribute[]{CSS.Attribute.MARGIN_TOP, CSS.Attribute.MARGIN_RIGHT, CSS.Attribute.MARGIN_BOTTOM, CSS.Attribute.MARGIN_LEFT};
                                int count = vt.countTokens();
                                // only the first four values are used
                                if (count > 4) count = 4;

                                for (int i = 0; i < keys.length && vt.hasMoreTokens(); i++) {

                                        String sv = vt.nextToken();

                                        // The recursive calls route right and left margins through
                                        // the raw-storage checks at the start, so a special margin
                                        // keyword inside the shorthand is kept as text.
                                        if (count == 4) {
                                                addCSSAttribute(attr, keys[i], sv);
                                        }
                                        else if (count == 2) {
                                                // Example: "10 20" sets top and bottom to 10 and
                                                // right and left to 20.
                                                addCSSAttribute(attr, keys[0], sv);
                                                addCSSAttribute(attr, keys[2], sv);
                                                sv = vt.nextToken();
                                                addCSSAttribute(attr, keys[1], sv);
                                                addCSSAttribute(attr, keys[3], sv);
                                        }
                                        else if (count == 1) {
                                                addCSSAttribute(attr, keys[0], sv);
                                                addCSSAttribute(attr, keys[1], sv);
                                                addCSSAttribute(attr, keys[2], sv);
                                                addCSSAttribute(attr, keys[3], sv);
                                        }
                                        else if (count == 3) {
                                                // Example: "10 20 30" sets top to 10, right and left
                                                // to 20, and bottom to 30.
                                                addCSSAttribute(attr, keys[0], sv);
                                                sv = vt.nextToken();
                                                addCSSAttribute(attr, keys[1], sv);
                                                addCSSAttribute(attr, keys[3], sv);
                                                sv = vt.nextToken();
                                                addCSSAttribute(attr, keys[2], sv);
                                        }
                                }
                        }
                        else {
                                // Any key without special handling goes to the parent unchanged.
                                super.addCSSAttribute(attr, key, value);
                        }
                } catch (Throwable ex) {
                        // ignore invalid values
                }
        }

        /** Returns the rule for a tag, merged with the tag style stored in this stylesheet. The rule of the body also receives the rule of the html tag.
         @param tag The tag which style we want.
         @param element The element where this tag should be applied.
         @return The merged style.
         **/
        public Style getRule(HTML.Tag tag, Element element) {
                // The parent rule is copied into a new NamedStyleAlt named after the tag; tag must
                // not be null, since its toString is called.
                Style rule = super.getRule(tag, element);

                NamedStyleAlt uppercasedStyle = new NamedStyleAlt(this, tag.toString());
                uppercasedStyle.addAttributes(rule);
                // The tagStyles entry is looked up by the lower-cased tag name and added after the
                // parent rule.
                AttributeSet style = (AttributeSet) tagStyles.get(tag.toString().toLowerCase());
                if (style != null) uppercasedStyle.addAttributes(style);
                // For body, the html tag's rule is added last, so page-level html styles reach the
                // body's rule.
                if (tag == HTML.Tag.BODY) {
                        Style htmlRule = super.getRule(HTML.Tag.HTML, element);
                        if (htmlRule != null) uppercasedStyle.addAttributes(htmlRule);
                }
                return uppercasedStyle;
        }

        /** Parses a CSS declaration. Some additional keys are copied into the result, and an empty background position is removed.
         @param declarations The declaration to parse.
         @return The attribute set of the declarations, or an empty set on error.
         **/
        public AttributeSet getDeclaration(String declarations) {

                // If the declaration text contains a constant, every occurrence is replaced
                // through editor.replaceText before parsing.
                if (declarations.indexOf(decode("")) != -1) {
                        declarations = editor.replaceText(declarations, decode(""), decode(""));
                }

                try {
                        // The parent parses the declaration first; the second pass below only adds
                        // to that result.
                        AttributeSet attr = super.getDeclaration(declarations);

                        try {
                                // The text is lower-cased before the second pass, so copied values
                                // are lower-case even though the parent parsed the original text.
                                declarations = declarations.toLowerCase();

                                String words[] = {decode(""), decode(""), decode(""),
                                                 decode(""), decode(""), decode(""), decode("")};

                                // The outer tokenizer splits the text into declarations and the
                                // inner one splits each into a key and a value; pieces after the
                                // first two are ignored.
                                StringTokenizer tokenizer = new StringTokenizer(declarations, (""));
                                while (tokenizer.hasMoreTokens()) {
                                        String token = tokenizer.nextToken();
                                        StringTokenizer vt = new StringTokenizer(token, (""));

                                        if (vt.countTokens() >= 2) {
                                                String key = vt.nextToken(); // key
                                                String value = vt.nextToken(); // value
                                                // Only the seven keys in words are copied, stored
                                                // under the plain string key with a trimmed value
                                                // next to whatever the parent produced.
                                                for (int i = 0; i < words.length; i++) {
                                                        key = key.trim();
                                                        if (key.equals(words[i])) {
                                                                ((MutableAttributeSet) attr).addAttribute(key, value.trim());
                                                        }
                                                }
                                        }
                                }
                        } catch (Throwable ex) {
                        }

                        // fix for backgroundPosition=null

                        Object pos = attr.getAttribute(CSS.Attribute.BACKGROUND_POSITION);
                        // Without a background position the parsed set is returned as is; with
                        // one, it is removed only if its text is null.
                        if (pos == null) {
                                return attr;
                        }
                        if (attr.getAttribute(CSS.Attribute.BACKGROUND_POSITION).toString() == null) {
                                ((MutableAttributeSet) attr).removeAttribute(CSS.Attribute.BACKGROUND_POSITION);
                        }

                        return attr;
                } catch (Throwable ex) {
                        // Any failure of the parent parse yields an empty SimpleAttributeSet
                        // instead of an exception.
                        return new SimpleAttributeSet();
                }
        }

        /** This method should be called to obtain the font for certain attributes set.
         @param attr The attributes used for obtaining the font.
         @return The font for given attributes.
         **/
        public Font getFont(AttributeSet attr) {

                try {
                        // The size text starts as a constant and is replaced by the CSS FONT_SIZE
                        // value when one is present.
                        Object size = attr.getAttribute(CSS.Attribute.FONT_SIZE);

                        String szs = decode("");

                        if (size != null) szs = size.toString();

                        try {
                                String s = szs.trim();
                                // If the trimmed text ends with a suffix constant, it is cut at
                                // that constant's first occurrence.
                                if (s.endsWith(decode(""))) {
                                        szs = szs.substring(0, szs.indexOf(decode("")));

                                }
                                s = szs;
                                // Sizes ending with either of two suffixes go straight to the
                                // parent's getFont, without the editor offset and without the 1.33
                                // factor.
                                if (s != null && (szs.trim().endsWith("") || szs.trim().endsWith(decode("")))) {
                                        return super.getFont(attr);
                                }
                                else s = szs;

                                if (s != null && szs.trim().endsWith(decode(""))) {
                                }

                                // When the size equals a constant and the resolve parent's size is
                                // below 10, a 12 pt font is built directly; a missing parent or a
                                // parent size of 10 or more throws, and the inner catch lets
                                // processing continue below.
                                if (s != null && (szs.trim().equals(decode("")))) {
                                        AttributeSet parentAttr = attr.getResolveParent();
                                        if (parentAttr == null) throw new Exception();
                                        if (StyleConstants.getFontSize(parentAttr) >= 10) throw new Exception();
                                        String family = StyleConstants.getFontFamily(attr);
                                        boolean bold = StyleConstants.isBold(attr);
                                        boolean italic = StyleConstants.isItalic(attr);
                                        int style = Font.PLAIN;
                                        if (bold) {
                                                // PLAIN is 0, so the two XORs set BOLD, ITALIC or
                                                // both, giving BOLD|ITALIC when both flags are true.
                                                style = (style ^ (Font.BOLD));
                                        }
                                        if (italic) {
                                                style = (style ^ (Font.ITALIC));
                                        }

                                        int size1 = 12;
                                        // A missing family falls back to a constant family name.
                                        if (family == null) family = decode("");
                                        return new Font(family, style, size1);
                                }
                        } catch (Throwable ex) {
                                // on error simply go on...
                        }

                        // Unless compactFonts is set, the remaining branches scale by 1.33, except
                        // the two-character suffix branch below, which uses no factor.
                        float multiply = 1.33f;

                        if (compactFonts == true) multiply = 1.0f;

                        // For this suffix the parent's font size is used: size 12 with offset 2
                        // gives (12+2)*1.33 = 18.62, or 14 with compactFonts.
                        if (szs != null && szs.trim().endsWith(decode(""))) {
                                Toolkit tk = Toolkit.getDefaultToolkit();

                                int screenDPI = tk.getScreenResolution();
                                if (compactFonts == true) {

                                        multiply = 1.0f;
                                }

                                Font font = super.getFont(attr);

                                int size2 = font.getSize();

                                return font.deriveFont((size2 + editor.fontSizeOffset) * multiply);
                        }

                        // For this suffix the number before the last two characters is used
                        // directly as points plus the editor offset: 9.5 with offset 2 gives 11.5,
                        // with no 1.33 factor.
                        if (szs != null && szs.trim().endsWith(decode(""))) {
                                Toolkit tk = Toolkit.getDefaultToolkit();

                                int screenHeight = tk.getScreenSize().height;

                                float px = 72f / (float) tk.getScreenResolution();

                                Font font = super.getFont(attr);

                                float pt = Float.parseFloat(szs.substring(0, szs.length() - 2));

                                return font.deriveFont(pt + editor.fontSizeOffset);
                        }

                        // For other version strings, or when no FONT_SIZE is set, the parent's
                        // size plus offset is scaled: 12 with offset 0 becomes 15.96.
                        if (!HTMLEditor.versionString.startsWith(decode("")) || size == null) {
                                Font font = super.getFont(attr);
                                return font.deriveFont((font.getSize() + editor.fontSizeOffset) * multiply);
                        }

                        try {
                                // A plain integer up to 7 is converted by getPointSize; a larger
                                // one is taken as points, so "14" with offset 0 gives 14*1.33 =
                                // 18.62.
                                int s = Integer.parseInt(szs);
                                float points = getPointSize(s);

                                if (s > 7) points = s;
                                return super.getFont(attr).deriveFont((points + editor.fontSizeOffset) * multiply);

                        } catch (Throwable ex2) {
                                // A size that is not an integer falls back to the parent's size
                                // plus offset, scaled by the multiplier.
                                Font font = super.getFont(attr);
                                return font.deriveFont((font.getSize() + editor.fontSizeOffset) * multiply);
                        }
                } catch (Throwable ex) {
                        // The outer catch rebuilds a font from attr alone, without the parent's
                        // getFont; attr may be null here, and then the plain fallback below is
                        // used.
                        String szs = null;
                        String s = null;
                        Object size = null;
                        if (attr != null) size = attr.getAttribute(CSS.Attribute.FONT_SIZE);
                        if (size != null) {
                                size = attr.getAttribute(CSS.Attribute.FONT_SIZE);
                                szs = size.toString();
                        }
                        if (szs != null) s = szs.trim();

                        if (s != null && s.endsWith("")) {
                                try {
                                        int fontSize = 12;
                                        // One suffix character is stripped and the number taken as
                                        // a percentage of 12: 150 gives 18, and 50 gives 6, which
                                        // is raised to the minimum of 10.
                                        szs = s.trim().substring(0, s.trim().length() - 1);
                                        double pts = fontSize * (Float.parseFloat(szs) / 100f);
                                        if (pts < 10) pts = 10; // minimal size...
                                        String family = StyleConstants.getFontFamily(attr);
                                        boolean bold = StyleConstants.isBold(attr);
                                        boolean italic = StyleConstants.isItalic(attr);
                                        int style = Font.PLAIN;
                                        if (bold) {
                                                style = (style ^ (Font.BOLD));
                                        }
                                        if (italic) {
                                                style = (style ^ (Font.ITALIC));
                                        }
                                        if (family == null) family = decode("");
                                        return new Font(family, style, (int) pts);
                                } catch (Throwable ex2) {
                                }
                        }
                        // Any other failure ends with a plain 10 pt font in a constant family.
                        return new Font(decode(""), Font.PLAIN, 10);
                }
        }

        /** This method returns the CSS rules added to this stylesheet.
         @return A string with the CSS rules.
         **/
        public String getRuleText() {
                // Holds only rules appended by addRule, in the order added, after the removals
                // addRule applies.
                return ruleText;
        }


        /** This method overrides the superclass implementation and also appends the rule string to the rule text of this stylesheet.
         @param rule The rule to add.
         **/
        public void addRule(String rule) {
                // Markup is stripped first and three constants are removed case-insensitively, so
                // the text tested and recorded below is already cleaned.
                rule = HtmlViewUtils.replaceMarkupWith(rule, "");

                rule = HtmlViewUtils.replaceAllIgnoreCase(rule, decode(""), "");
                rule = HtmlViewUtils.replaceAllIgnoreCase(rule, decode(""), "");
                rule = HtmlViewUtils.replaceAllIgnoreCase(rule, decode(""), "");

                // A rule equal, after trimming, to one of three constants is neither appended to
                // ruleText nor preprocessed, but it still goes through selector loading and the
                // parent's addRule below.
                boolean ignoreRule = rule.trim().equals(decode(""));

                if (!ignoreRule) ignoreRule = rule.trim().equals(decode(""));
                if (!ignoreRule) ignoreRule = rule.trim().equals(decode(""));

                if (!ignoreRule) {
                        // The rule is appended before preprocessing, so ruleText keeps the cleaned
                        // input rather than the editor's preprocessed form.
                        ruleText += rule;
                        rule = editor.preprocessRule(rule, this);
                }

                // HtmlViewUtils.loadSelectorRules runs for every rule here, including ignored
                // ones; addPreprocessedRule does not call it.
                HtmlViewUtils.loadSelectorRules(rule, this);

                // A rule starting with either of two constants has its first four characters
                // replaced by a constant.
                if (decode("").length() != 0 && (rule.startsWith(decode("")) || rule.startsWith(decode("")))) {
                        rule = decode("") + rule.substring(4);
                }

                rule = rule.trim();

                // After trimming, a rule starting with a constant loses its first four characters
                // and has up to two trailing constants cut at their last occurrence.
                if (decode("").length() != 0 && rule.startsWith(decode(""))) {
                        rule = rule.substring(4);

                        if (rule.endsWith(decode(""))) rule = rule.substring(0, rule.lastIndexOf(decode("")));

                        if (rule.endsWith(decode(""))) {
                                rule = rule.substring(0, rule.lastIndexOf(decode("")));
                        }
                }
                try {
                        // For two version-string prefixes the parent receives the rule
                        // lower-cased, while HtmlViewUtils.loadRuleSets always receives the rule
                        // in its original case.
                        if (HTMLEditor.versionString.startsWith(decode("")) || HTMLEditor.versionString.startsWith(decode(""))) {
                                super.addRule(rule.toLowerCase());
                        }
                        else {
                                super.addRule(rule);
                        }
                        // Runs only if the parent's addRule returned normally; an exception there
                        // skips the rule-set loading and is ignored.
                        HtmlViewUtils.loadRuleSets(rule, this);

                } catch (Throwable t) {
                        // ignore stylesheet errors...
                }
        }

        /** 
         Adds a rule without appending it to the rule text; used after a stylesheet has been loaded.
         **/
        public void addPreprocessedRule(String rule) {
                // Preprocessed but not appended to ruleText and not stripped of markup, unlike
                // addRule; loadStyleSheet strips markup itself before calling this.
                rule = editor.preprocessRule(rule, this);

                try {
                        // Errors from the parent parser or from loadRuleSets are ignored, so a
                        // broken stylesheet adds whatever was registered before the failure.
                        super.addRule(rule);
                        HtmlViewUtils.loadRuleSets(rule, this);
                } catch (Throwable t) {
                        // ignore stylesheet errors...
                }
        }

        /** Returns the Color to use for the specified color string. A three-digit color is expanded to six digits first.
         @param value The color string.
         @return the new Color object
         **/
        public Color stringToColor(String value) {
                // A shorthand colour, meaning a trimmed value of length 4 that starts with the
                // prefix and is not made only of letters, has each digit doubled: the digits f0c
                // become ff00cc after the leading literal.
                if (value != null && value.trim().startsWith("") && value.trim().length() == 4 && !value.trim().matches("[a-zA-Z]*")) {
                        char r = value.charAt(1);
                        char g = value.charAt(2);
                        char b = value.charAt(3);
                        value = "" + r + r + g + g + b + b;
                }

                // value must not be null here, because equalsIgnoreCase is called on it; one
                // keyword is mapped to another constant colour name.
                if (value.equalsIgnoreCase(decode(""))) {
                        return super.stringToColor(decode(""));
                }

                return super.stringToColor(value);
        }

        /** Return the foreground color referenced by the attribute set. 
         @param attr The attribute set
         @return The Color object if specified, the default color for this view otherwise.
         **/
        public Color getForeground(AttributeSet attr) {
                // The COLOR attribute goes through this class's stringToColor, so shorthand
                // colours are expanded; without it the parent's foreground is used.
                Object o = attr.getAttribute(CSS.Attribute.COLOR);

                return (o != null) ? stringToColor(o.toString()) : super.getForeground(attr);
        }

        /** Return the background color referenced by the attribute set. 
         **/
        public Color getBackground(AttributeSet attr) {
                Color background = null;

                // The background colour is resolved through HtmlViewUtils.lookupCssAttribute,
                // falling back to the HTML BGCOLOR attribute.
                Object o = HtmlViewUtils.lookupCssAttribute(this, attr, CSS.Attribute.BACKGROUND_COLOR);
                if (o == null) o = attr.getAttribute(HTML.Attribute.BGCOLOR);
                // A value passing the first test is turned into a Color through this class's
                // stringToColor.
                if (o != null && !o.toString().trim().equals("")) {
                        return stringToColor(o.toString());
                }
                else if (o != null && o.toString().trim().equals("") || o != null && o.toString().toLowerCase().trim().equals(decode(""))) {
                        // A value that fails the first test but matches the second returns null
                        // instead of falling back to the parent's lookup.
                        return null;
                }

                // Only when neither source gives a value does the parent's background apply.
                background = super.getBackground(attr);

                if (background == null) return background;
                String line = background.toString();
                if (line == null) return background;
                // The parent's Color is returned unchanged unless its text starts with the prefix
                // constant and has length 4, in which case it is re-parsed through stringToColor.
                if (!line.trim().startsWith("")) {
                        return background;
                }

                if (line.trim().length() == 4) {
                        return stringToColor(line);
                }
                else return background;
        }

        /** This method will read and parse a CSS stylesheet given by an URL and eventually add the rules to the current document.
         @param url The url for which the stylesheet will be parsed and added to the current document.
         **/
        public void importStyleSheet(URL url) {
                // Catches Throwable, so errors that loadStyleSheet's Exception catch lets through
                // are also swallowed.
                try {
                        loadStyleSheet(url);
                } catch (Throwable t) {
                }
        }

        /** This method will read and parse a CSS stylesheet given by an URL and eventually add the rules to the current document.
         @param url The url for which the stylesheet will be parsed and added to the current document.
         **/
        public void loadStyleSheet(URL url) {
                try {
                        // The URL is recorded and made current before the stream is opened, so it
                        // stays in importedUrls even if opening fails.
                        importedUrls.addElement(url);
                        currentUrl = url;
                        // The reader uses the platform default charset, because no charset is
                        // given.
                        InputStreamReader inputReader = new InputStreamReader(url.openStream());
                        BufferedReader reader = new BufferedReader(inputReader);

                        StringBuffer buffer = new StringBuffer();

                        String line;
                        while ((line = reader.readLine()) != null) {

                                // A line containing the marker constant is treated as a reference:
                                // the text from the marker up to the next closing literal is
                                // passed, with this URL as base, to
                                // editor.loadReferencedStyleSheet, and the whole line is dropped
                                // from the buffer.
                                if (line.indexOf(decode("")) != -1) {
                                        String href = line.substring(line.indexOf(decode("")), line.indexOf("", line.indexOf(decode(""))));
                                        editor.loadReferencedStyleSheet(href, url);
                                        continue;
                                }

                                // A line starting with either of two constants has its first
                                // character replaced by a constant.
                                if (line.trim().startsWith(decode("")) || line.trim().startsWith(decode(""))) {
                                        line = decode("") + line.trim().substring(1);
                                }

                                // Five characters starting at the first occurrence of the constant
                                // are removed; later occurrences on the same line stay.
                                if (line.indexOf(decode("")) != -1) {

                                        int pos = line.indexOf(decode(""));
                                        line = line.substring(0, pos) + line.substring(pos + 5);
                                }

                                // A newline is kept after each line, so rules spanning several
                                // lines stay separated after joining.
                                buffer.append(line + "\n");
                        }
                        line = buffer.toString();
                        // Nothing reaches the stylesheet until the whole file has been read, so a
                        // read error part way through adds no rules from this file.
                        line = (HtmlViewUtils.replaceMarkupWith(line, ""));

                        // The same two version-string prefixes as in addRule choose lower-casing;
                        // addPreprocessedRule is used, so ruleText is not extended.
                        if (HTMLEditor.versionString.startsWith(decode("")) || HTMLEditor.versionString.startsWith(decode(""))) {
                                addPreprocessedRule(line.toLowerCase());
                        }
                        else {
                                addPreprocessedRule(line);
                        }
                        return;
                } catch (Exception ex) {
                        //ignore stylesheet if error...
                }
        }

        /** Converts a font size to the size this style sheet shows (see getFont) **/
        int convertFontSize(int size) {
                // Divides by 1.33 and truncates, undoing getFont's scaling: 24 gives 18 and 12
                // gives 9.
                return (int) (size / 1.33);
        }

        /** Decodes a string constant of this class stored with a repeating XOR key.
         **/
        private static String decode(String s) {
                // Each character is XORed with one of five values chosen by its position modulo 5,
                // so positions 0, 5 and 10 share a value; applying it twice returns the input, and
                // the result has the input's length.
                char[] cs = s.toCharArray();
                int i = 0;
                // The if before the do-while stops a zero-length input from indexing the array; it
                // then returns an empty string.
                if (i < cs.length) do {
                        int key;
                        switch (i % 5) {
                                case 0:
                                        key = 54;
                                        break;
                                case 1:
                                        key = 70;
                                        break;
                                case 2:
                                        key = 110;
                                        break;
                                case 3:
                                        key = 7;
                                        break;
                                default:
                                        key = 108;
                                        break;
                        }
                        cs[i] = (char) (cs[i] ^ key);
                        i++;
                } while (i < cs.length);
                return new String(cs);
        }
}
