package obnotia.administration.editors;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.Style;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

/**
 * Translates an HTML document with embedded style sheets into one whose styles
 * are written directly into the tags. The driver method is the public
 * <code>inlineStyles</code> method.
 */
public class StyleSheetInliner {

    public StyleSheetInliner() {
    }

    /**
     * We keep a copy of the string being processed as well as one that's
     * converted to lower case. The latter is useful for case insensitive
     * searches
     */
    StringBuffer text;
    StringBuffer lowerText;

    StyleSheet styleSheet;
    Hashtable styleMap = new Hashtable();

    public String inlineStyles(String txt) {

        if (!HTMLEditor.useStringReplacement) {
            try {
                text = new StringBuffer(txt);
                lowerText = new StringBuffer(txt.toLowerCase());

                extractStyleSheet();
                cleanMarkup();
                stripMarkup();
                removeMarkup();

                if (text.indexOf(xorDecode("")) != -1) {
                    if (text.indexOf(xorDecode("")) == -1)
                        replaceIgnoreCase(text, xorDecode(""), xorDecode(""));
                }

                if (this.inlineOnly)
                    text = stripMarkedBlocks();

            } catch (Throwable e) {
                e.printStackTrace();
            }
            return text.toString();
        } else {
            text = new StringBuffer(txt);
            lowerText = new StringBuffer(txt.toLowerCase());

            String result = processStyleBlock(txt);

            result = HtmlViewUtils.replaceAllIgnoreCase(result, xorDecode(""), "");
            result = HtmlViewUtils.replaceAllIgnoreCase(result, xorDecode(""), "");
            result = HtmlViewUtils.replaceAllIgnoreCase(result, xorDecode(""), "");
            result = HtmlViewUtils.replaceAllIgnoreCase(result, xorDecode(""), "");

            result = HtmlViewUtils.replaceAllIgnoreCase(result, xorDecode(""), xorDecode(""));
            result = HtmlViewUtils.replaceAllIgnoreCase(result, xorDecode(""), xorDecode(""));

            result = HtmlViewUtils.replaceAllIgnoreCase(result, xorDecode(""), "");
            result = HtmlViewUtils.replaceAllIgnoreCase(result, xorDecode(""), "");

            if (result.indexOf(xorDecode("")) != -1) {
                if (result.indexOf(xorDecode("")) == -1)
                    result = HtmlViewUtils.replaceAllIgnoreCase(result, xorDecode(""), xorDecode(""));
            }

            return result;
        }
    }

    /**
     * Removes unwanted markup from the text
     */
    void cleanMarkup() {
        replaceIgnoreCase(text, xorDecode(""), "");
        replaceIgnoreCase(text, xorDecode(""), "");
    }

    /**
     * Replaces unwanted markup in the text
     */
    void replaceMarkup() {
        replaceIgnoreCase(text, xorDecode(""), xorDecode(""));
        replaceIgnoreCase(text, xorDecode(""), xorDecode(""));
    }

    /**
     * Removes unwanted markup from the text
     */
    void stripMarkup() {
        replaceIgnoreCase(text, xorDecode(""), "");
        replaceIgnoreCase(text, xorDecode(""), "");
    }

    /**
     * Removes unwanted markup from the text
     */
    void removeMarkup() {
        replaceIgnoreCase(text, xorDecode(""), "");
        replaceIgnoreCase(text, xorDecode(""), "");
    }

    /**
     * The standard StringBuffer doesn't offer a case insensitive search or replace
     * operation so one is implemented here
     * 
     * @param source
     * the actual string being searched for and replaced
     * @param search
     * the string being searched for
     * @param replace
     * the string that will be used to replace the search string
     */
    void replaceIgnoreCase(StringBuffer source, String search, String replace) {
        if (HTMLEditor.useStringReplacement) {
            {
                String v = HtmlViewUtils.replaceAllIgnoreCase(source.toString(), search, replace);
                source = new StringBuffer(v);
                lowerText = new StringBuffer(v.toLowerCase());
            }
            return;
        }

        int index = 0;

        // every search starts again at the beginning until nothing is found
        while (index != -1 && search.length() > 0) {
            int found = lowerText.indexOf(search, index);
            if (found == -1)
                found = lowerText.indexOf(search.toLowerCase(), index);
            if (found == -1)
                found = lowerText.indexOf(search.toUpperCase(), index);

            if (found != -1) {
                lowerText.replace(found, found + search.length(), replace);
                source.replace(found, found + search.length(), replace);

            } else
                index = -1;
        }
    }

    /**
     * Case insensitive replacement of those occurrences of the search string that
     * are directly followed by one of the given strings. If no strings are given,
     * every occurrence is replaced.
     * 
     * @param source
     * the actual string being searched for and replaced
     * @param search
     * the string being searched for
     * @param replace
     * the string that will be used to replace the search string
     * @param followedBy
     * the strings one of which must follow the search string, or null
     */
    void replaceIfFollowedBy(StringBuffer source, String search, String replace, String[] followedBy) {
        if (HTMLEditor.useStringReplacement) {
            {
                String v = HtmlViewUtils.replaceIfFollowedByAny(source.toString(), search, replace, followedBy);
                source = new StringBuffer(v);
                lowerText = new StringBuffer(v.toLowerCase());
            }
            return;
        }

        int index = 0;

        while (index != -1 && search.length() > 0) {
            int found = lowerText.indexOf(search, index);
            if (found == -1)
                found = lowerText.indexOf(search.toLowerCase(), index);
            if (found == -1)
                found = lowerText.indexOf(search.toUpperCase(), index);

            if (found == -1) {
                index = -1;
                continue;
            }

            if (followedBy != null) {
                boolean followedByMatch = false;

                for (int i = 0; i < followedBy.length; i++) {
                    int len = followedBy[i].length();

                    if (found + search.length() + len <= lowerText.length()) {
                        String substr = lowerText.substring(found + search.length(), found + search.length() + len);
                        if (substr.equals(followedBy[i])) {
                            followedByMatch = true;
                            break;
                        }
                    }
                }

                if (!followedByMatch) {
                    index = found + 1;
                    continue;
                }
            }

            lowerText.replace(found, found + search.length(), replace);
            source.replace(found, found + search.length(), replace);

            // continue behind the replaced part
            index = found + search.length();
        }
    }

    String processStyleBlock(String doc) {
        try {
            int start = doc.indexOf(xorDecode(""));
            int end = doc.indexOf(xorDecode(""));
            if (start == -1 || end == -1 || xorDecode("").length() == 0)
                return doc;

            while (start != -1) {
                String blk = doc.substring(start, end + 8);
                styleSheet = new StyleSheet();
                styleSheet.addRule(blk);
                doc = collectStyles(doc);
                // see if there are more style sections
                start = doc.indexOf(xorDecode(""), end);
                end = doc.indexOf(xorDecode(""), start);
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return doc;
    }

    void extractStyleSheet() {
        if (HTMLEditor.useStringReplacement) {
            {
                String rm = processStyleBlock(text.toString());
                text = new StringBuffer(rm);
            }
            return;
        }

        try {
            int start = text.indexOf(xorDecode(""));
            int end = text.indexOf(xorDecode(""));
            if (start == -1 || end == -1 || xorDecode("").length() == 0)
                return;

            while (start != -1) {
                String blk = text.substring(start, end + 8);
                styleSheet = new StyleSheet();
                styleSheet.addRule(blk);
                collectStyleNames();
                // see if there are more style sections
                start = text.indexOf(xorDecode(""), end);
                end = text.indexOf(xorDecode(""), start);
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Collects the styles of the current style sheet into the style map and
     * applies them to the given document.
     */
    @SuppressWarnings("unchecked")
    public String collectStyles(String doc) {

        Vector dStyleNames = new Vector();

        StyleSheet ss = styleSheet;
        String empty = "";
        Enumeration names = ss.getStyleNames();
        output = new StringBuffer();
        appendStyle(empty, ss.getStyle(empty), false);
        String defaultAttrs = output.toString();
        if (defaultAttrs == null)
            defaultAttrs = "";
        else
            defaultAttrs += "";

        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            output = new StringBuffer();
            appendStyle(name, ss.getStyle(name), false);
            String attrs = xorDecode("") + defaultAttrs + output.toString() + "";

            // add the attribute string to the style map
            if (name.indexOf("") != -1)
                name = name.substring(name.indexOf("") + 1);
            styleMap.put(name, attrs);

            boolean isExcluded = (name.equals(xorDecode("")));
            if (!isExcluded)
                dStyleNames.addElement(name);
        }

        return applyStyles(doc);
    }

    /**
     * Collects the styles of the current style sheet into the style map, applies
     * them to the text and returns the collected style names.
     */
    @SuppressWarnings("unchecked")
    public Vector collectStyleNames() {

        Vector dStyleNames = new Vector();

        StyleSheet ss = styleSheet;
        String empty = "";
        Enumeration names = ss.getStyleNames();
        output = new StringBuffer();
        appendStyle(empty, ss.getStyle(empty), false);
        String defaultAttrs = output.toString();
        if (defaultAttrs == null)
            defaultAttrs = "";
        else
            defaultAttrs += "";

        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            output = new StringBuffer();
            appendStyle(name, ss.getStyle(name), false);
            String attrs = xorDecode("") + defaultAttrs + output.toString() + "";

            // add the attribute string to the style map
            if (name.indexOf("") != -1)
                name = name.substring(name.indexOf("") + 1);
            styleMap.put(name, attrs);

            boolean isExcluded = (name.equals(xorDecode("")));
            if (!isExcluded)
                dStyleNames.addElement(name);
        }

        applyStylesToText();
        return dStyleNames;
    }

    void applyStylesToText() {

        Enumeration names = styleMap.keys();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            String styleNested = (String) styleMap.get(name);

            if (!inlineOnly) {
                replaceIfFollowedBy(text, xorDecode("") + name, styleNested, new String[] { " ", "" });

                replaceIfFollowedBy(text, "" + name, "" + name + " " + styleNested, new String[] { " ", "" });

                replaceIgnoreCase(text, xorDecode(""), xorDecode(""));

                replaceIfFollowedBy(text, xorDecode("") + name, styleNested, new String[] { " ", "", "" });

                replaceIgnoreCase(text, xorDecode(""), "");
            } else {
                // elide the styles if we want to strip the styles out of the source
                replaceIgnoreCase(text, xorDecode("") + name, "");

                replaceIgnoreCase(text, xorDecode(""), "");
            }
        }
    }

    String applyStyles(String doc) {
        Enumeration names = styleMap.keys();

        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            String styleNested = (String) styleMap.get(name);

            if (!inlineOnly) {
                doc = HtmlViewUtils.replaceIfFollowedByAny(doc, xorDecode("") + name, styleNested, new String[] { " ", "" });

                doc = HtmlViewUtils.replaceIfFollowedByAny(doc, "" + name, "" + name + " " + styleNested, new String[] { " ", "" });

                doc = HtmlViewUtils.replaceAllIgnoreCase(doc, xorDecode(""), xorDecode(""));

                doc = HtmlViewUtils.replaceIfFollowedByAny(doc, xorDecode("") + name, styleNested, new String[] { " ", "", "" });

                doc = HtmlViewUtils.replaceAllIgnoreCase(doc, xorDecode(""), "");
            } else {
                // elide the styles if we want to strip the styles out of the source
                doc = HtmlViewUtils.replaceAllIgnoreCase(doc, xorDecode("") + name, "");

                doc = HtmlViewUtils.replaceAllIgnoreCase(doc, xorDecode(""), "");
            }
        }

        return doc;
    }

    /**
     * This method appends a style's attributes to the output buffer
     * 
     * @param name
     * the style name
     * @param style
     * the style
     * @return whether any attribute was appended
     */
    boolean appendStyle(String name, Style style, boolean elide) {

        boolean appended = false;
        if (style == null)
            return false;

        Enumeration names = style.getAttributeNames();
        if (names == null)
            return appended;

        // for each attribute in the style...
        while (names.hasMoreElements()) {
            Object obj = names.nextElement();
            if (obj instanceof CSS.Attribute) {
                Object val = style.getAttribute(obj);
                String value = val.toString();
                if (value != null) {
                    if (!elide)
                        elide = true;
                    // separator between attributes
                    if (appended)
                        appendOutput("");
                    else
                        appended = true;
                    appendOutput(obj.toString());
                    appendOutput(xorDecode(""));
                    appendOutput(value);
                }
            }
        }
        return appended;
    }

    /**
     * Appends the string to the output buffer
     * 
     * @param s
     * string to append
     */
    void appendOutput(String s) {
        output.append(s);
    }

    StringBuffer output;
    boolean inlineOnly = false;

    public void setInlineOnly(boolean inOnly) {
        this.inlineOnly = inOnly;
    }

    public static void main(String[] args) {
        new StyleSheetInliner().inlineStyles(xorDecode(""));
    }

    /**
     * Removes every section from a start marker up to the following end marker
     * out of the text.
     */
    public StringBuffer stripMarkedBlocks() {

        int index = 0;
        String beg = xorDecode("");
        String end = "";

        String tag = "";
        StringBuffer res = text;

        int pos = res.indexOf(xorDecode(""));
        if (pos != -1) {
            beg = xorDecode("");
            end = "";
        }

        // every search starts again at the beginning until nothing is found
        while (index != -1) {

            pos = res.indexOf(beg, index);
            if (pos == -1)
                pos = res.indexOf(beg.toLowerCase(), index);
            if (pos == -1)
                pos = res.indexOf(beg.toUpperCase(), index);

            if (pos == -1) {
                index = -1;
            } else {
                int e = res.indexOf(end, pos + 8);
                res.replace(pos, e + 1, tag);
            }
        }

        return res;
    }

    /**
     * Decode XOR-encoded string.
     */
    private static String xorDecode(final String input) {

        final char[] chars = input.toCharArray();
        final int length = chars.length;

        int i = 0;
        if (i < length) do {
            chars[i] = (char) (chars[i] ^ (char) (i % 5 == 3 ? 123 : i % 5 == 1 ? 44 : i % 5 == 0 ? 71 : i % 5 == 2 ? 127 : 88));
            i++;
        } while (i < length);

        return new String(chars);
    }
}
