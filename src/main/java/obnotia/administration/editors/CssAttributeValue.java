/*
 * A mutable holder for one CSS value string, with shared constants whose text comes from fixed
 * literals run through a position-keyed XOR transform. fromCssAttribute maps a Swing CSS.Attribute
 * to one of those constants by comparing the attribute's name against further transformed
 * literals, or returns a fresh instance when none matches. The constants are shared objects, so
 * setValue on any of them changes the value every holder of that constant sees.
 */
package obnotia.administration.editors;

import javax.swing.text.html.CSS;

public class CssAttributeValue {

    /**
     * Package-private and mutable; getValue and toString hand it back unchanged, so a null passed
     * to the constructor comes back as null.
     */
    String value;
    
    /**
     * Each style constant is built once during class initialization from the transform of its
     * literal.
     */
    public static final CssAttributeValue FIRST_STYLE   =
        new CssAttributeValue(xorWithKeyCycle(""));
    
    
    public static final CssAttributeValue SECOND_STYLE  =
        new CssAttributeValue(xorWithKeyCycle(""));
    
    public static final CssAttributeValue THIRD_STYLE =
        new CssAttributeValue(xorWithKeyCycle("")); 
    public static final CssAttributeValue FOURTH_STYLE =
        new CssAttributeValue(xorWithKeyCycle(""));
    public static final CssAttributeValue FIFTH_STYLE =
        new CssAttributeValue(xorWithKeyCycle(""));
    public static final CssAttributeValue SIXTH_STYLE =
        new CssAttributeValue(xorWithKeyCycle(""));
    public static final CssAttributeValue SEVENTH_STYLE =
        new CssAttributeValue(xorWithKeyCycle(""));
    public static final CssAttributeValue EIGHTH_STYLE =
        new CssAttributeValue(xorWithKeyCycle(""));
    public static final CssAttributeValue NINTH_STYLE = 
        new CssAttributeValue(xorWithKeyCycle(""));
    public static final CssAttributeValue TENTH_STYLE = 
        new CssAttributeValue(xorWithKeyCycle(""));
    public static final CssAttributeValue ELEVENTH_STYLE =
        new CssAttributeValue(xorWithKeyCycle(""));
    /**
     * These four are declared after the style constants because static fields initialize in
     * textual order; fromCssAttribute returns those constants, which would still be null if this
     * ran earlier.
     */
    public static final CssAttributeValue MARGIN_LEFT = fromCssAttribute(CSS.Attribute.MARGIN_LEFT);
    public static final CssAttributeValue MARGIN_RIGHT = fromCssAttribute(CSS.Attribute.MARGIN_RIGHT);
    public static final CssAttributeValue PADDING_LEFT = fromCssAttribute(CSS.Attribute.PADDING_LEFT);
    public static final CssAttributeValue PADDING_RIGHT = fromCssAttribute(CSS.Attribute.PADDING_RIGHT);
    /**
     * Constructs an instance holding the given value.
     */
    public CssAttributeValue(String value) {
        this.value = value;
    }
    
    public String getValue() {
        return value;
    }
    
    public void setValue(String value) {
        this.value = value;
    }
    
    /**
     * Returns the raw value, so an instance prints as its CSS text.
     */
    public String toString() {
        return this.value;
    }
    
    /**
     * Fetches the CssAttributeValue matching the name of the Css Attribute
     * given or - if no match found - returns a new instance with a fixed
     * default value.
     */
    public static CssAttributeValue fromCssAttribute(CSS.Attribute attribute) {
        // The flag is read once per call; when it is nonzero every guarded block is skipped, and
        // only the first comparison decides between TENTH_STYLE and a new instance.
        int flag = EditorDocument.flowFlag;
        // Comparisons run in sequence and the first match wins, in the order FIRST through SIXTH,
        // then ELEVENTH, NINTH and finally TENTH.
        boolean check = attribute.toString().equals(xorWithKeyCycle(""));
        if (flag == 0) {
            if(check) {
            return FIRST_STYLE;
            }
            check=attribute.toString().equals(xorWithKeyCycle(""));
        }
        if (flag == 0) {
            if(check) {
            return SECOND_STYLE;
            }
            check=attribute.toString().equals(xorWithKeyCycle(""));
        }
        if (flag == 0) {
            if(check) {
            return THIRD_STYLE;
            }
            check=attribute.toString().equals(xorWithKeyCycle(""));
        }
        if (flag == 0) {
            if(check) {
            return FOURTH_STYLE;
            }
            check=attribute.toString().equals(xorWithKeyCycle(""));
        }
        if (flag == 0) {
            if(check) {
            return FIFTH_STYLE;
            }
            check=attribute.toString().equals(xorWithKeyCycle(""));
        }
        if (flag == 0) {
            if(check) {
            return SIXTH_STYLE;
            }
            check=attribute.toString().equals(xorWithKeyCycle(""));
        }
        if (flag == 0) {
            if(check) {
            return ELEVENTH_STYLE;
            }
            check=attribute.toString().equals(xorWithKeyCycle(""));
        }
        if (flag == 0) {
            if(check) {
            return NINTH_STYLE;
            }
            check=attribute.toString().equals(xorWithKeyCycle(""));
        }
        if(check) {
            return TENTH_STYLE;
        }
        // No match gives a new object on every call, so == against any shared constant is false
        // for it.
        return new CssAttributeValue(xorWithKeyCycle(""));
    }
    
    /**
     * XORs each character with a key picked by its index modulo 5 and returns a new string built
     * from the altered array.
     */
    private static String xorWithKeyCycle(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        // nothing is decoded when the string is empty
        boolean check = length == 0;
        char current;
        // Runs while check is false; check is recomputed at the end of each pass and becomes true
        // after index length - 1.
        for (int i = 0; !check; i++) {
            current = chars[i];
            int code;
            // For example, index 7 gives 7 % 5 = 2 and so key 55.
            switch (i % 5) {
                case 0:
                    code = 101;
                    break;
                case 1:
                    code=105;
                    break;
                case 2:
                    code=55;
                    break;
                case 3:
                    code=125;
                    break;
                case 4:
                default:
                    code=6;
                    break;
            }
            // Applying the same key twice restores the character, so the transform undoes itself.
            chars[i]=(char)(current^code);
            check = !(i + 1 < length);
        }
        return new String(chars);
    }
}
