/*
 * An inline HTML view whose size can be fixed by CSS or element attributes, and which adds CSS
 * padding to its measured spans. getAttributes caches the style sheet's view attributes and
 * rebuilds them when the element's attributes stop matching a stored copy; all the sizing and
 * padding methods read through it. The span methods use -1 from getCssWidth and getCssHeight to
 * mean no fixed size. They then fall back to the superclass span plus padding, and to the glyph
 * painter when that span is zero. A color given to setForeground overrides the inherited
 * foreground.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.CSS;
import javax.swing.text.html.InlineView;
import javax.swing.text.html.StyleSheet;

public class StyledInlineView extends InlineView implements GridMetrics
{
    boolean visible;
    boolean underlined;
    Color foreground;
    /**
     * Snapshot of the element's attributes taken when viewAttributes was last computed; it is
     * compared with the live set to detect changes.
     */
    AttributeSet cachedAttributes;
    /**
     * Style sheet view attributes returned by getAttributes until a change in the element's
     * attributes forces a rebuild.
     */
    AttributeSet viewAttributes;
    
    public StyledInlineView(final Element elem) {
        super(elem);
        this.visible = false;
        this.underlined = false;
        this.foreground = null;
    }
    
    public boolean isEditable() {
        // An attribute defined on the element itself and equal to the expected value wins;
        // otherwise the resolved view attributes decide, and an absent value gives false.
        if (this.getElement().getAttributes().getAttribute(decrypt("")) != null
                && this.getElement().getAttributes().isDefined(decrypt(""))
                && this.getElement().getAttributes().getAttribute(decrypt("")).equals(decrypt(""))) {
            return true;
        }
        if (this.getAttributes().getAttribute(decrypt("")) == null) {
            return false;
        }
        return this.getAttributes().getAttribute(decrypt("")).equals(decrypt(""));
    }
    
    public boolean isVisible2() {
        // Uses the same two-step lookup as isEditable: the element's own defined value first, then
        // the view attributes.
        if (this.getElement().getAttributes().getAttribute(decrypt("")) != null
                && this.getElement().getAttributes().isDefined(decrypt(""))
                && this.getElement().getAttributes().getAttribute(decrypt("")).equals(decrypt(""))) {
            return true;
        }
        if (this.getAttributes().getAttribute(decrypt("")) == null) {
            return false;
        }
        return this.getAttributes().getAttribute(decrypt("")).equals(decrypt(""));
    }
    
    public int getRows() {
        try {
            // Uses the element's own defined value, converted by toPixels and truncated; any
            // Throwable here, such as a non-String value, falls through to the view attributes.
            if (this.getElement().getAttributes().getAttribute(decrypt("")) != null && this.getElement().getAttributes().isDefined(decrypt(""))) {
                return (int)HtmlViewUtils.toPixels((String)this.getElement().getAttributes().getAttribute(decrypt("")));
            }
        }
        catch (Throwable throwable) {
            // fall back to the view attributes below
        }
        try {
            // Any Throwable from the view-attribute lookup or conversion returns 0.
            return (int)HtmlViewUtils.toPixels((String)this.getAttributes().getAttribute(decrypt("")));
        }
        catch (Throwable throwable) {
            return 0;
        }
    }
    
    public int getColumns() {
        try {
            // Same fallback order as getRows: element value first, then view attributes, and 0 on
            // any failure.
            if (this.getElement().getAttributes().getAttribute(decrypt("")) != null && this.getElement().getAttributes().isDefined(decrypt(""))) {
                return (int)HtmlViewUtils.toPixels((String)this.getElement().getAttributes().getAttribute(decrypt("")));
            }
        }
        catch (Throwable throwable) {
            // fall back to the view attributes below
        }
        try {
            return (int)HtmlViewUtils.toPixels((String)this.getAttributes().getAttribute(decrypt("")));
        }
        catch (Throwable throwable) {
            return 0;
        }
    }
    
    @Override
    public AttributeSet getAttributes() {
        final StyleSheet s = this.getStyleSheet();
        // On the first call this only takes a snapshot, so the change test below has something to
        // compare against.
        if (this.cachedAttributes == null) {
            this.cachedAttributes = this.getElement().getAttributes().copyAttributes();
        }
        // The element's attributes differ from the snapshot, so the style sheet recomputes the
        // view attributes and a fresh snapshot is taken.
        if (this.viewAttributes != null && this.cachedAttributes != null && !this.cachedAttributes.equals(this.getElement().getAttributes())) {
            this.viewAttributes = s.getViewAttributes(this);
            this.cachedAttributes = this.getElement().getAttributes().copyAttributes();
        }
        // First computation, which sets both the cached view attributes and the snapshot.
        if (this.viewAttributes == null) {
            this.viewAttributes = s.getViewAttributes(this);
            this.cachedAttributes = this.getElement().getAttributes().copyAttributes();
        }
        return this.viewAttributes;
    }
    
    /**
     * Tries in order HtmlViewUtils.getHeightOfView, then the CSS height converted to pixels, then
     * an element attribute string. That string is parsed by parsePixelLength and multiplied by the
     * font size, so a parsed 2 with a 12-point font gives 24. If none gives a value, it returns
     * -1.
     */
    public float getCssHeight() {
        StyleSheet s = this.getStyleSheet();
        float height = HtmlViewUtils.getHeightOfView(s, this);
        if (height != -1.0f) {
            return height;
        }
        s = this.getStyleSheet();
        AttributeSet a = this.getAttributes();
        Object oHeight = HtmlViewUtils.lookupCssAttribute(s, a, CSS.Attribute.HEIGHT);
        String value = null;
        if (oHeight != null) {
            value = HtmlViewUtils.lookupCssAttribute(this.getStyleSheet(), this.getAttributes(), CSS.Attribute.HEIGHT).toString();
            height = HtmlViewUtils.toPixels(value);
            if (height != -1.0f) {
                return height;
            }
            oHeight = this.getElement().getAttributes().getAttribute(decrypt(""));
            value = oHeight instanceof String ? (String)oHeight : null;
        }
        else {
            oHeight = this.getElement().getAttributes().getAttribute(decrypt(""));
            value = oHeight instanceof String ? (String)oHeight : null;
        }
        // The element attribute must be defined on the element itself, not merely resolved, to be
        // used.
        if (value != null && this.getElement().getAttributes().isDefined(decrypt(""))) {
            height = HtmlViewUtils.parsePixelLength(value);
            if (height != -1.0f) {
                final Font f = this.getStyleSheet().getFont(this.getAttributes());
                height *= f.getSize();
                return (int)height;
            }
        }
        return -1.0f;
    }
    
    /**
     * Like getCssHeight but without the CSS width step: after getWidthOfView, it takes the element
     * attribute, or the view attribute if the element has none, and scales a parsed value by the
     * font size.
     */
    public float getCssWidth() {
        StyleSheet s = this.getStyleSheet();
        float width = HtmlViewUtils.getWidthOfView(s, this);
        if (width != -1.0f) {
            return width;
        }
        Object o = this.getElement().getAttributes().getAttribute(decrypt(""));
        final AttributeSet a = this.getAttributes();
        if (o == null) {
            o = a.getAttribute(decrypt(""));
        }
        // the font chooser keeps its Font under a key that may be the same; only a String is a width
        String value = o instanceof String ? (String)o : null;
        boolean canBeTrimmed = value != null;
        // The value is usable only if it is defined directly on the element or on the view
        // attribute set.
        canBeTrimmed &= (this.getElement().getAttributes().isDefined(decrypt("")) || a.isDefined(decrypt("")));
        if (value != null && canBeTrimmed) {
            width = HtmlViewUtils.parsePixelLength(value);
            if (width != -1.0f) {
                final Font f = this.getStyleSheet().getFont(a);
                width *= f.getSize();
                return (int)width;
            }
        }
        return -1.0f;
    }
    
    @Override
    public float getPreferredSpan(final int axis) {
        if (axis == X_AXIS) {
            final float width = this.getCssWidth();
            if (width != -1.0f) {
                return width;
            }
        }
        else if (axis == Y_AXIS) {
            final float height = this.getCssHeight();
            if (height != -1.0f) {
                return height;
            }
        }
        float size = super.getPreferredSpan(axis);
        if (axis == Y_AXIS) {
            size = size + this.getPaddingTop() + this.getPaddingBottom();
        }
        if (axis == X_AXIS) {
            size = size + this.getPaddingLeft() + this.getPaddingRight();
        }
        // A null glyph painter or a nonzero size returns as is; only an exact zero makes the glyph
        // painter measure the text.
        if (this.getGlyphPainter() == null || size != 0.0f) {
            return size;
        }
        if (axis == X_AXIS) {
            return this.getGlyphPainter().getSpan(this, this.getStartOffset(), this.getEndOffset(), this.getTabExpander(), 0.0f);
        }
        return this.getGlyphPainter().getHeight(this);
    }
    
    @Override
    public float getMinimumSpan(final int axis) {
        float size = super.getMinimumSpan(axis);
        if (this.getGlyphPainter() == null || size != 0.0f) {
            return size;
        }
        if (axis == X_AXIS) {
            size = this.getGlyphPainter().getSpan(this, this.getStartOffset(), this.getEndOffset(), this.getTabExpander(), 0.0f);
        }
        else {
            size = this.getGlyphPainter().getHeight(this);
        }
        return size;
    }
    
    @Override
    public float getMaximumSpan(final int axis) {
        if (axis == X_AXIS) {
            final float width = this.getCssWidth();
            if (width != -1.0f) {
                return width;
            }
        }
        else if (axis == Y_AXIS) {
            final float height = this.getCssHeight();
            if (height != -1.0f) {
                return height;
            }
        }
        float size = super.getMaximumSpan(axis);
        if (axis == Y_AXIS) {
            size = size + this.getPaddingTop() + this.getPaddingBottom();
        }
        if (axis == X_AXIS) {
            size = size + this.getPaddingLeft() + this.getPaddingRight();
        }
        if (this.getGlyphPainter() == null || size != 0.0f) {
            return size;
        }
        if (axis == X_AXIS) {
            return this.getGlyphPainter().getSpan(this, this.getStartOffset(), this.getEndOffset(), this.getTabExpander(), 0.0f);
        }
        return this.getGlyphPainter().getHeight(this);
    }
    
    public int getPaddingTop() {
        int height = 0;
        // Gives 0 when padding-top is absent or not defined on this set; otherwise its text goes
        // through toPixels and is truncated. The other three padding getters follow the same rule.
        if (this.getAttributes().getAttribute(CSS.Attribute.PADDING_TOP) == null || !this.getAttributes().isDefined(CSS.Attribute.PADDING_TOP)) {
            return height;
        }
        height = (int)HtmlViewUtils.toPixels(this.getAttributes().getAttribute(CSS.Attribute.PADDING_TOP).toString());
        return height;
    }
    
    public int getPaddingBottom() {
        int height = 0;
        if (this.getAttributes().getAttribute(CSS.Attribute.PADDING_BOTTOM) == null || !this.getAttributes().isDefined(CSS.Attribute.PADDING_BOTTOM)) {
            return height;
        }
        height = (int)HtmlViewUtils.toPixels(this.getAttributes().getAttribute(CSS.Attribute.PADDING_BOTTOM).toString());
        return height;
    }
    
    public int getPaddingRight() {
        int width = 0;
        if (this.getAttributes().getAttribute(CSS.Attribute.PADDING_RIGHT) == null || !this.getAttributes().isDefined(CSS.Attribute.PADDING_RIGHT)) {
            return width;
        }
        width = (int)HtmlViewUtils.toPixels(this.getAttributes().getAttribute(CSS.Attribute.PADDING_RIGHT).toString());
        return width;
    }
    
    public int getPaddingLeft() {
        int width = 0;
        if (this.getAttributes().getAttribute(CSS.Attribute.PADDING_LEFT) == null || !this.getAttributes().isDefined(CSS.Attribute.PADDING_LEFT)) {
            return width;
        }
        width = (int)HtmlViewUtils.toPixels(this.getAttributes().getAttribute(CSS.Attribute.PADDING_LEFT).toString());
        return width;
    }
    
    @Override
    public void paint(final Graphics g, final Shape s) {
        super.paint(g, s);
    }
    
    public void setForeground(final Color c) {
        // Overrides the attribute-derived color until null is set again, which restores the
        // superclass value.
        this.foreground = c;
    }
    
    @Override
    public Color getForeground() {
        if (this.foreground != null) {
            return this.foreground;
        }
        return super.getForeground();
    }
    
    // XOR-decodes an obfuscated string literal with a five-value cycling key
    private static String decrypt(final String value) {
        final char[] chars = value.toCharArray();
        final int length = chars.length;
        int i = 0;
        if (i < length) do {
            int key;
            // Index 6 gives 6 % 5 = 1, so key 89 is used; XOR with the same key again restores the
            // original character.
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        } while (i < length);
        return new String(chars);
    }
}
