/*
 * Lays out and paints the children of a Swing HTML block with CSS-like floats, centering, pixel
 * and percentage left margins, and per-child shifts read from extra attributes. The minor-axis
 * pass sets each child's x and width and stores them, with the line width, in fields; the
 * major-axis pass reads those to decide which children share a row and sets each child's y and
 * height. Both passes keep their result arrays as xOffsets, widths, yOffsets and heights, which
 * getOffset and getSpan prefer over the superclass values and which hit testing and painting also
 * read. layout runs the superclass layout, may rerun the minor then the major pass on the cached
 * arrays, and then, when a paragraph child reported floats or a removal happened, moves later
 * children clear of earlier paragraphs' floats. getAttributes rebuilds the view attributes
 * whenever the element's attributes no longer equal a stored copy.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * Keeps its own per-axis copies of child offsets and spans so that the float logic can read the x
 * results while placing on y, and so later paint and hit-test calls see the adjusted values rather
 * than the superclass layout.
 */
public class CssBlockView extends BlockView implements GridMetrics {

    /**
     * true after the major axis has been laid out
     */
    boolean majorLaidOut = false;
    /**
     * Copy of the element attributes the view attributes were built from.
     */
    AttributeSet elementAttributes;
    /**
     * A set of attributes processed for convenience.
     */
    AttributeSet viewAttributes;
    /**
     * The CSS style sheet for rendering the view.
     */
    StyleSheet styleSheet;
    /**
     * Flags used when querying attributes to know if a span was found.
     */
    boolean hasRightSpan = false;
    /**
     * Set true by getLeftMargin, getCssHeight and getCssWidth when they return a value from the
     * font-size-scaled fallback rather than from the CSS attribute.
     */
    boolean hasLeftSpan = false;
    int cachedLeftMargin = 0;
    int cachedLeftPadding = 0;
    int cachedTopMargin = 0;
    int cachedTopPadding = 0;
    int cachedBottomPadding = 0;
    /**
     * Cleared at the start of each minor-axis pass and set once a ParagraphView2 child reports
     * hasFloats; it gates layoutFloatView and the extra float pass at the end of layout.
     */
    boolean hasFloatingChild;
    /**
     * Index of the child at which the minor-axis pass last started a new line; findBreakOffset
     * scans from here, and its initial -1 is read there as 0.
     */
    int lastBreakIndex = -1;
    /**
     * The offsets for the children.
     */
    int[] xOffsets = new int[0];
    /**
     * Empty arrays mean no cached layout, so getOffset and getSpan fall back to the superclass;
     * layout sizes empty ones to the child count.
     */
    int[] yOffsets = new int[0];
    /**
     * The spans of each child on both axes.
     */
    int[] widths = new int[0];
    /**
     * widths and heights, like the offset arrays, hold the array objects last passed to the axis
     * passes, not copies of them.
     */
    int[] heights = new int[0];
    // Span used by the last minor axis layout.
    int minorSpan = 0;
    int minorExtent = 0;
    int majorExtentA = 0;
    int majorExtentB = 0;
    /**
     * Running major-axis position: layoutMajorAxis zeroes it and advances it child by child, while
     * layoutMinorAxis also adds margins and widths to it and clears it after floats, so its value
     * depends on which pass ran last.
     */
    int majorOffset = 0;
    /**
     * Scratch rectangle for child bounds; paintBoxes writes into it and paint replaces it with
     * each child allocation.
     */
    Rectangle childBounds = new Rectangle();
    /**
     * When true, paint draws an outline whose colour shows the float kind plus the element name in
     * two corners.
     */
    boolean debugOutline = false;
    /**
     * Recreated on every paint whose allocation meets the clip, so it always reflects the
     * attributes current at that paint.
     */
    BackgroundImagePainter boxPainter;
    /**
     * Font for the debug labels; its family name comes from decrypt.
     */
    static Font debugFont = new Font(decrypt(""), Font.BOLD, 11);
    /**
     * Set by removeUpdate so the next layout reruns the float pass even when no floating child was
     * seen; layout clears it afterwards.
     */
    boolean relayoutPending = false;
    /**
     * lastWidth and lastHeight record the last size passed to setSize.
     */
    float lastWidth = 0;
    float lastHeight = 0;


    public CssBlockView(Element elem, int axis) {
        super(elem, axis);
    }

    /**
     * Rebuilds the view attributes when the element attributes have changed.
     */
    public AttributeSet getAttributes() {
        // The stylesheet field is refreshed on every call before it is used to build view
        // attributes below.
        styleSheet = getStyleSheet();
        // First call: snapshot the element attributes and build the view attributes; the snapshot
        // is what later calls compare against.
        if (viewAttributes == null) {
            elementAttributes = getElement().getAttributes().copyAttributes();
            viewAttributes = styleSheet.getViewAttributes(this);
        }
        // When the live element attributes no longer equal the snapshot, the box properties and
        // view attributes are rebuilt, except for the HTML root element, whose view attributes and
        // snapshot are left as they were, so for it this comparison is repeated on each call.
        if (!elementAttributes.equals(getElement().getAttributes())) {
            if (!HtmlViewUtils.isTag(getElement(), HTML.Tag.HTML)) {
                // The snapshot is updated before setPropertiesFromAttributes so that a nested
                // getAttributes call made during the update finds the sets equal and does not
                // rebuild again.
                elementAttributes = getElement().getAttributes().copyAttributes();
                setPropertiesFromAttributes();
                viewAttributes = styleSheet.getViewAttributes(this);
            }
        }

        return viewAttributes;
    }

    /**
     * Gets the stylesheet.
     */
    public StyleSheet getStyleSheet() {
        return super.getStyleSheet();
    }

    /**
     * Returns null for negative indices.
     */
    public View getView(int n) {
        // Callers compute indices such as i - 1; a negative index yields null instead of reaching
        // the superclass child lookup.
        if (n < 0) {
            return null;
        }
        return super.getView(n);
    }

    /**
     * Returns the cached offset when available.
     */
    public int getOffset(int axis, int index) {
        // Uses the cached arrays from the axis passes when the index lies within them; an X_AXIS
        // index past xOffsets goes on to the yOffsets check.
        if (axis == X_AXIS) {
            if (xOffsets != null) {
                if (index < xOffsets.length) {
                    return xOffsets[index];
                }
            }
        }
        if (yOffsets != null) {
            if (index < yOffsets.length) {
                return yOffsets[index];
            }
        }
        // Anything the superclass throws, for example for an index outside its own arrays, is
        // turned into offset 0.
        try {
            return super.getOffset(axis, index);
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Returns the cached span when available.
     */
    public int getSpan(int axis, int index) {
        // Same lookup order as getOffset, on widths and heights; here the superclass fallback has
        // no exception guard.
        if (axis == X_AXIS) {
            if (widths != null) {
                if (index < widths.length) {
                    return widths[index];
                }
            }
        }
        if (heights != null) {
            if (index < heights.length) {
                return heights[index];
            }
        }

        return super.getSpan(axis, index);
    }

    /**
     * Gets the left margin.
     */
    public int getLeftMargin() {
        // The flag is reset first, so after the call it tells whether this result came from the
        // font-size-scaled fallback.
        hasLeftSpan = false;
        // First source is the CSS margin-left of the view attributes; a toPixels result of -1
        // means it could not be converted and the lookup moves on.
        Object o = getAttributes().getAttribute(CSS.Attribute.MARGIN_LEFT);
        if (o != null) {
            if (getAttributes().isDefined(CSS.Attribute.MARGIN_LEFT)) {
                if (getAttributes().containsAttribute(CSS.Attribute.MARGIN_LEFT, o)) {
                    int px = (int) HtmlViewUtils.toPixels(o.toString());
                    if (px != -1) {
                        return px;
                    }
                }
            }
        }
        // Fallback is the CssAttributeValue.MARGIN_LEFT string, first on the element and otherwise
        // on the view attributes; atts follows whichever set supplied it so isDefined is asked of
        // the same set.
        String l = (String) getElement().getAttributes().getAttribute(CssAttributeValue.MARGIN_LEFT);
        AttributeSet atts = getElement().getAttributes();
        if (l == null) {
            l = (String) getAttributes().getAttribute(CssAttributeValue.MARGIN_LEFT);
            atts = getAttributes();
        }
        if (l != null) {
            if (atts.isDefined(CssAttributeValue.MARGIN_LEFT)) {
                float x = HtmlViewUtils.parsePixelLength(l);
                if (x != -1) {
                    // The parsed number is multiplied by the point size of the view's font and
                    // truncated: 1.5 with a 12-point font gives 18.
                    int px = (int) (x * getStyleSheet().getFont(getAttributes()).getSize());
                    hasLeftSpan = true;
                    return px;
                }
            }
        }

        // Nothing convertible was found, so no margin applies.
        return 0;
    }

    /**
     * Gets the right margin.
     */
    public int getRightMargin() {
        // Same order as getLeftMargin, except that the fallback attribute is read from the
        // element's attributes only, never from the view attributes.
        hasRightSpan = false;

        Object o = getAttributes().getAttribute(CSS.Attribute.MARGIN_RIGHT);
        if (o != null) {
            if (getAttributes().isDefined(CSS.Attribute.MARGIN_RIGHT)) {
                if (getAttributes().containsAttribute(CSS.Attribute.MARGIN_RIGHT, o)) {
                    int px = (int) HtmlViewUtils.toPixels(o.toString());
                    if (px != -1) {
                        return px;
                    }
                }
            }
        }
        String l = (String) getElement().getAttributes().getAttribute(CssAttributeValue.MARGIN_RIGHT);
        if (l != null) {
            if (getElement().getAttributes().isDefined(CssAttributeValue.MARGIN_RIGHT)) {
                float x = HtmlViewUtils.parsePixelLength(l);
                if (x != -1) {
                    int px = (int) (x * getStyleSheet().getFont(getAttributes()).getSize());
                    hasRightSpan = true;
                    return px;
                }
            }
        }
        return 0;
    }

    /**
     * Gets the right padding.
     */
    public int getRightPadding() {
        // Same resolution as getRightMargin, applied to padding-right; the flag is set when the
        // font-size-scaled fallback supplies the value.
        hasRightSpan = false;

        Object o = getAttributes().getAttribute(CSS.Attribute.PADDING_RIGHT);
        if (o != null) {
            if (getAttributes().isDefined(CSS.Attribute.PADDING_RIGHT)) {
                if (getAttributes().containsAttribute(CSS.Attribute.PADDING_RIGHT, o)) {
                    int px = (int) HtmlViewUtils.toPixels(o.toString());
                    if (px != -1) {
                        return px;
                    }
                }
            }
        }
        String l = (String) getElement().getAttributes().getAttribute(CssAttributeValue.PADDING_RIGHT);
        if (l != null) {
            if (getElement().getAttributes().isDefined(CssAttributeValue.PADDING_RIGHT)) {
                float x = HtmlViewUtils.parsePixelLength(l);
                if (x != -1) {
                    int px = (int) (x * getStyleSheet().getFont(getAttributes()).getSize());
                    hasRightSpan = true;
                    return px;
                }
            }
        }

        return 0;
    }

    /**
     * Gets the left padding.
     */
    public int getLeftPadding() {
        hasRightSpan = false;

        // Same resolution as getRightPadding, applied to padding-left.
        Object o = getAttributes().getAttribute(CSS.Attribute.PADDING_LEFT);
        if (o != null) {
            if (getAttributes().isDefined(CSS.Attribute.PADDING_LEFT)) {
                if (getAttributes().containsAttribute(CSS.Attribute.PADDING_LEFT, o)) {
                    int px = (int) HtmlViewUtils.toPixels(o.toString());
                    if (px != -1) {
                        return px;
                    }
                }
            }
        }
        String l = (String) getElement().getAttributes().getAttribute(CssAttributeValue.PADDING_LEFT);
        if (l != null) {
            if (getElement().getAttributes().isDefined(CssAttributeValue.PADDING_LEFT)) {
                float x = HtmlViewUtils.parsePixelLength(l);
                if (x != -1) {
                    int px = (int) (x * getStyleSheet().getFont(getAttributes()).getSize());
                    hasRightSpan = true;
                    return px;
                }
            }
        }

        return 0;
    }

    /**
     * Gets the top margin.
     */
    public int getTopMargin() {
        // Only the CSS margin-top of the view attributes is read; there is no element attribute or
        // font-size-scaled fallback as on the left and right sides.
        if (getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP) == null) {
            return 0;
        }
        if (getAttributes().isDefined(CSS.Attribute.MARGIN_TOP)) {
            String l = getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP).toString();
            return (int) HtmlViewUtils.toPixels(l);
        }

        return 0;
    }

    /**
     * Gets the top padding.
     */
    public int getTopPadding() {
        // Same lookup as getTopMargin, applied to padding-top.
        if (getAttributes().getAttribute(CSS.Attribute.PADDING_TOP) == null) {
            return 0;
        }
        if (getAttributes().isDefined(CSS.Attribute.PADDING_TOP)) {
            String l = getAttributes().getAttribute(CSS.Attribute.PADDING_TOP).toString();
            return (int) HtmlViewUtils.toPixels(l);
        }

        return 0;
    }

    /**
     * Gets the bottom padding.
     */
    public int getBottomPadding() {
        // Same lookup as getTopMargin, applied to padding-bottom.
        if (getAttributes().getAttribute(CSS.Attribute.PADDING_BOTTOM) == null) {
            return 0;
        }
        if (getAttributes().isDefined(CSS.Attribute.PADDING_BOTTOM)) {
            String l = getAttributes().getAttribute(CSS.Attribute.PADDING_BOTTOM).toString();
            return (int) HtmlViewUtils.toPixels(l);
        }

        return 0;
    }

    /**
     * Gets the bottom margin.
     */
    public int getBottomMargin() {
        // Same lookup as getTopMargin, applied to margin-bottom; getFloatBottom and
        // getEndOfRowSpan add it between stacked sized blocks.
        if (getAttributes().getAttribute(CSS.Attribute.MARGIN_BOTTOM) == null) {
            return 0;
        }
        if (getAttributes().isDefined(CSS.Attribute.MARGIN_BOTTOM)) {
            String l = getAttributes().getAttribute(CSS.Attribute.MARGIN_BOTTOM).toString();
            return (int) HtmlViewUtils.toPixels(l);
        }

        return 0;
    }

    /**
     * Sum of left and right border widths; layoutMinorAxis adds it to the available span before
     * laying children out.
     */
    public int getHorizontalExtra() {
        return HtmlViewUtils.leftBorderWidth(getAttributes(), getElement()) +
                HtmlViewUtils.rightBorderWidth(getAttributes(), getElement());
    }

    /**
     * Sum of top and bottom border widths.
     */
    public int getVerticalExtra() {
        return HtmlViewUtils.topBorderWidth(getAttributes(), getElement()) +
                HtmlViewUtils.bottomBorderWidth(getAttributes(), getElement());
    }

    /**
     * Insets are padding plus border, narrowed to short to match the superclass inset type:
     * padding 5 and border 2 give 7. They offset children in paintBoxes and are added to the
     * preferred block sizes.
     */
    public short getLeftInset() {
        return (short) (getLeftPadding() + HtmlViewUtils.leftBorderWidth(getAttributes(), getElement()));
    }

    public short getRightInset() {
        return (short) (getRightPadding() + HtmlViewUtils.rightBorderWidth(getAttributes(), getElement()));
    }

    public short getTopInset() {
        return (short) (getTopPadding() + HtmlViewUtils.topBorderWidth(getAttributes(), getElement()));
    }

    public short getBottomInset() {
        return (short) (getBottomPadding() + HtmlViewUtils.bottomBorderWidth(getAttributes(), getElement()));
    }

    public void setInsets(short top, short left, short bottom, short right) {

        super.setInsets(top, left, bottom, right);
    }

    /**
     * Gets the index of this view in its parent, or -1.
     */
    public int getIndexInParent() {
        // Identity search through the parent's children; the view must have a parent, or
        // getViewCount is called on null.
        View parentView = getParent();
        int maxChildIndex = parentView.getViewCount();
        for (int index = 0; index < maxChildIndex; index++) {
            View childView = parentView.getView(index);
            if (childView == this) {
                return index;
            }
        }
        // Not found among the parent's children.
        return -1;
    }

    /**
     * Lays out the children horizontally, placing left and right floats,
     * centered and percentage-positioned blocks.
     */
    protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {

        // Reset for this pass; it becomes true after the first paragraph child with floats, so
        // only children after that paragraph get layoutFloatView below.
        hasFloatingChild = false;

        // span used by left floats on the current line
        int maxSpanA = 0;
        // span used by right floats on the current line
        int maxSpanB = 0;
        // x at which the current in-flow child would begin; set in the in-flow branch and read by
        // the sized-block margin logic for the same child.
        int lineStart = 0;
        // A BODY element takes its own left and right margins off the available width: 800 with
        // margins 8 and 8 leaves 784.
        boolean isInBody = HtmlViewUtils.isTag(getElement().getAttributes(), HTML.Tag.BODY);
        if (isInBody) {
            targetSpan = targetSpan - getLeftMargin() - getRightMargin();
        } else {
            // evaluated only for the span flags they set
            getLeftMargin();
            getRightMargin();
        }
        // Borders are added to give the span the children are placed in, so 784 with borders 1 and
        // 1 gives 786; this value is also stored as minorSpan for the major pass.
        int layoutSpan = targetSpan + getHorizontalExtra();
        // The superclass fills offsets and spans first; the loop only adjusts its results.
        super.layoutMinorAxis(layoutSpan, axis, offsets, spans);
        try {
            for (int i = 0; i < offsets.length; i++) {

                View row = getView(i);

                // Children matched by hasDisplayRule collapse to zero width at x 0 and take no
                // part in line filling.
                if (HtmlViewUtils.hasDisplayRule(row, getStyleSheet())) {
                    offsets[i] = 0;
                    spans[i] = 0;
                    continue;
                }
                // Children without clear or inline style start after the left floats already on
                // the current line.
                if (!HtmlViewUtils.hasClearStyle(getView(i), getStyleSheet())) {
                    if (!HtmlViewUtils.hasInlineStyle(getView(i), getStyleSheet())) {
                        offsets[i] = maxSpanA;
                    }
                }
                // Left float: when wider than the room between the left and right floats it is
                // shrunk to that room, but only if the room still meets its minimum span; with
                // layoutSpan 600 and floats using 200 and 100, a 350-wide float becomes 300 if its
                // minimum is at most 300.
                if (HtmlViewUtils.hasPositionStyle(row, getStyleSheet())) {
                    // LEFT FLOAT ----------------------------------
                    if (spans[i] > layoutSpan - (maxSpanB + maxSpanA)) {
                        if (layoutSpan - (maxSpanB + maxSpanA) >= row.getMinimumSpan(View.X_AXIS)) {
                            // CAN BE RESIZED
                            spans[i] = layoutSpan - (maxSpanB + maxSpanA);
                        }
                    }
                    // For a paragraph whose first image is aligned, the line consumes the
                    // paragraph's leftFloatWidth instead of its whole span.
                    if (HtmlViewUtils.isFirstImageAligned(row)) {
                        maxSpanA = (int) (maxSpanA + ((ParagraphView2) row).leftFloatWidth);
                        row.getView(0).getView(0).getPreferredSpan(View.X_AXIS);
                    } else {
                        maxSpanA = maxSpanA + spans[i];
                    }
                    // Filling the line exactly places the float at its right end and starts a new
                    // line; with layoutSpan 600, a line total of 400 and a 200-wide float, the
                    // float goes to x 400 and the total resets to 0.
                    if (maxSpanA == layoutSpan) {
                        offsets[i] = maxSpanA - spans[i];
                        maxSpanA = 0;
                    } else if (maxSpanA > layoutSpan) {
                        // LAYOUT BREAK ----------------------------------
                        try {
                            // On overflow the float is placed on the next line at the x given by
                            // findBreakOffset, measured from the previous break; if that call
                            // throws, the overflowing total is kept as the offset.
                            maxSpanA = findBreakOffset(this.lastBreakIndex, i, spans,
                                                       offsets, spans[i], layoutSpan);
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                        offsets[i] = maxSpanA;
                        // This child becomes the start of the next line for later findBreakOffset
                        // calls.
                        this.lastBreakIndex = i;
                        maxSpanA += spans[i];
                    }
                } else if (HtmlViewUtils.hasListStyle(row, getStyleSheet())) {
                    // RIGHT FLOAT ----------------------------------
                    row.getPreferredSpan(X_AXIS);
                    // Right float: a leading-image paragraph only adds its image width to the
                    // right-side total and keeps its offset; other children are pushed to the
                    // right edge, to the left of earlier right floats when the preceding block is
                    // not float-styled. With layoutSpan 600, a right total of 100 and span 150,
                    // the offset is 350 and the total 250.
                    if (HtmlViewUtils.isLeadingImageAligned(row)) {
                        maxSpanB = (int) (maxSpanB + row.getView(0).getView(1).getPreferredSpan(X_AXIS));
                    } else if (i > 0) {
                        if (HtmlViewUtils.findPrecedingBlockView(i, this) != null) {
                            if (!HtmlViewUtils.hasFloatStyle(
                                    HtmlViewUtils.findPrecedingBlockView(i, this),
                                    getStyleSheet())) {
                                offsets[i] = layoutSpan - spans[i] - maxSpanB;
                                maxSpanB = maxSpanB + spans[i];
                            } else {
                                // After a float-styled block, with no preceding block, or for the
                                // first child, the right float sits at the edge and the right-side
                                // total restarts at its own span.
                                offsets[i] = layoutSpan - spans[i];
                                maxSpanB = spans[i];
                            }
                        } else {
                            offsets[i] = layoutSpan - spans[i];
                            maxSpanB = spans[i];
                        }
                    } else {
                        offsets[i] = layoutSpan - spans[i];
                        maxSpanB = spans[i];
                    }

                    // Once the left and right floats together fill the line, the right-side total
                    // resets.
                    if (maxSpanB + maxSpanA >= layoutSpan) {
                        maxSpanB = 0;
                    }
                } else {
                    // CASE AFTER RIGHT FLOAT ----------------
                    if (i > 0) {
                        // In-flow child after a list-styled (right float) block: a float- or
                        // inline-styled child clears the right-side total and majorOffset;
                        // otherwise a child too wide for the room left is narrowed by the
                        // right-side total and its offset pulled back by the same amount.
                        if (HtmlViewUtils.findPrecedingBlockView(i, this) != null) {
                            if (HtmlViewUtils.hasListStyle(
                                    HtmlViewUtils.findPrecedingBlockView(i, this),
                                    getStyleSheet())) {
                                if (HtmlViewUtils.hasFloatStyle(row, getStyleSheet())
                                        || HtmlViewUtils.hasInlineStyle(row, getStyleSheet())) {
                                    maxSpanB = 0;
                                    majorOffset = 0;
                                } else if (spans[i] > layoutSpan - maxSpanB) {
                                    spans[i] = spans[i] - maxSpanB;
                                    offsets[i] = offsets[i] - maxSpanB;
                                }
                            }
                        }
                    }
                    // CASE AFTER LEFT FLOAT ----------------
                    if (i > 0) {
                        // In-flow child after a position-styled (left float) block: a clear- or
                        // inline-styled child clears the left-side total and majorOffset;
                        // otherwise a too-wide child is narrowed by the left-side total, but only
                        // when it keeps its minimum span.
                        if (HtmlViewUtils.findPrecedingBlockView(i, this) != null) {
                            if (HtmlViewUtils.hasPositionStyle(
                                    HtmlViewUtils.findPrecedingBlockView(i, this),
                                    getStyleSheet())) {
                                if (HtmlViewUtils.hasClearStyle(row, getStyleSheet())
                                        || HtmlViewUtils.hasInlineStyle(row, getStyleSheet())) {
                                    maxSpanA = 0;
                                    majorOffset = 0;
                                } else if (spans[i] > layoutSpan - maxSpanA) {
                                    if (spans[i] - maxSpanA >= row.getMinimumSpan(X_AXIS)) {
                                        spans[i] = spans[i] - maxSpanA;
                                        offsets[i] = offsets[i] - maxSpanA;
                                    }
                                }
                            }
                        }
                    }
                    // The child's width is added to the line total, then: with room left it sits
                    // at the old total and the total is restored, so in-flow blocks do not use up
                    // line width; filling the line resets the total; overflowing puts the child at
                    // x 0, records a break and starts the next line with its width. With
                    // layoutSpan 600, total 200 and span 300, the child goes to x 200 and the
                    // total stays 200.
                    lineStart = maxSpanA;
                    maxSpanA += spans[i];
                    majorOffset += spans[i];
                    if (maxSpanA < layoutSpan) {
                        offsets[i] = maxSpanA - spans[i];
                        maxSpanA -= spans[i];
                    } else if (maxSpanA == layoutSpan) {
                        offsets[i] = maxSpanA - spans[i];
                        maxSpanA = 0;
                    } else {
                        offsets[i] = 0;
                        this.lastBreakIndex = i;
                        maxSpanA = spans[i];
                    }
                    // When both sides together reach the line width, both totals reset for the
                    // next line.
                    if (maxSpanB + maxSpanA >= layoutSpan) {
                        maxSpanB = 0;
                        maxSpanA = 0;
                    }
                }

                if (!HtmlViewUtils.hasPositionStyle(row, getStyleSheet())
                        && !HtmlViewUtils.hasListStyle(row, getStyleSheet())) {
                }
                // MARGIN-LEFT OF SIZED BLOCKS ----------------------------------
                if (row instanceof CssSizedBlockView) {
                    // Sized blocks apply their own left margin here. A margin-left string found on
                    // the row or its element is read as an integer percentage of layoutSpan, so 25
                    // with layoutSpan 800 gives 200; parse failures are caught and printed,
                    // leaving the offset from the steps above.
                    CssSizedBlockView sizedBlock = (CssSizedBlockView) row;
                    try {
                        String percent = null;
                        Object marginLeft = row.getAttributes().getAttribute(CssAttributeValue.MARGIN_LEFT);
                        if (marginLeft != null && marginLeft.toString().indexOf("") != -1) {
                            percent = row.getAttributes().getAttribute(
                                    CssAttributeValue.MARGIN_LEFT).toString().trim();
                        } else {
                            marginLeft = row.getElement().getAttributes().getAttribute(CssAttributeValue.MARGIN_LEFT);
                            if (marginLeft != null) {
                                if (row.getElement().getAttributes().getAttribute(
                                        CssAttributeValue.MARGIN_LEFT).toString().indexOf("") != -1) {
                                    percent = row.getElement().getAttributes().getAttribute(
                                            CssAttributeValue.MARGIN_LEFT).toString().trim();
                                }
                            }
                        }

                        if (percent != null) {
                            int valuePerCent = Integer.parseInt(percent.substring(0, percent.indexOf("")));
                            if (!HtmlViewUtils.hasPositionStyle(row, getStyleSheet())
                                    && !HtmlViewUtils.hasListStyle(row, getStyleSheet())) {
                                // In-flow sized block: the margin position is used only when it
                                // lies beyond lineStart, and it is also added to majorOffset;
                                // otherwise the block stays at lineStart if it still fits. Floats
                                // instead add the margin to their offset and to the left-side
                                // total.
                                if (valuePerCent * layoutSpan / 100 > lineStart) {
                                    offsets[i] = valuePerCent * layoutSpan / 100;
                                    majorOffset += valuePerCent * layoutSpan / 100;
                                } else if (lineStart + spans[i] < layoutSpan) {
                                    offsets[i] = lineStart;
                                }
                            } else {
                                offsets[i] = offsets[i] + valuePerCent * layoutSpan / 100;
                                maxSpanA = maxSpanA + sizedBlock.getLeftMargin();
                            }
                        } else {
                            if (!HtmlViewUtils.hasPositionStyle(row, getStyleSheet())
                                    && !HtmlViewUtils.hasListStyle(row, getStyleSheet())) {
                                // Same choice with the pixel margin from the sized block's
                                // getLeftMargin; as a last case, a non-clearing, non-inline block
                                // after a left float stays at lineStart when the remaining width
                                // meets its minimum span.
                                if (sizedBlock.getLeftMargin() > lineStart) {
                                    offsets[i] = sizedBlock.getLeftMargin();
                                    majorOffset += sizedBlock.getLeftMargin();
                                } else if (lineStart + spans[i] < layoutSpan) {
                                    offsets[i] = lineStart;
                                } else if (!HtmlViewUtils.hasClearStyle(row, getStyleSheet())
                                        && !HtmlViewUtils.hasInlineStyle(row, getStyleSheet())
                                        && i > 0
                                        && HtmlViewUtils.findPrecedingBlockView(i, this) != null
                                        && HtmlViewUtils.hasPositionStyle(
                                                HtmlViewUtils.findPrecedingBlockView(i, this),
                                                getStyleSheet())) {
                                    if (layoutSpan - lineStart >= row.getMinimumSpan(X_AXIS)) {
                                        offsets[i] = lineStart;
                                    }
                                }
                            } else {
                                offsets[i] = offsets[i] + sizedBlock.getLeftMargin();
                                maxSpanA = maxSpanA + sizedBlock.getLeftMargin();
                            }
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    // The sized block is clamped to the line: offset 700 and span 200 with
                    // layoutSpan 800 give span 100.
                    if (offsets[i] + spans[i] > layoutSpan) {
                        spans[i] = layoutSpan - offsets[i];
                    }
                }

                // CENTER VALUE -------------------
                boolean isCenter = false;
                // A margin-left equal to a fixed decoded keyword on the row or its element centers
                // the row: layoutSpan 800 and span 300 give offset 250. Rows as wide as the line
                // or wider keep their offset.
                if (row.getAttributes().getAttribute(CssAttributeValue.MARGIN_LEFT) != null
                        && row.getAttributes().getAttribute(CssAttributeValue.MARGIN_LEFT).equals(decrypt(""))) {
                    isCenter = true;
                } else if (row.getElement().getAttributes().getAttribute(CssAttributeValue.MARGIN_LEFT) != null
                        && row.getElement().getAttributes().getAttribute(CssAttributeValue.MARGIN_LEFT)
                                .equals(decrypt(""))) {
                    isCenter = true;
                }
                if (isCenter) {
                    if (layoutSpan > spans[i]) {
                        offsets[i] = (int) ((layoutSpan - spans[i]) * 0.5);
                    }
                } else if (HtmlViewUtils.isCenterAligned(row.getElement().getAttributes(), getStyleSheet())
                        || HtmlViewUtils.isCenterAligned(row.getAttributes(), getStyleSheet())
                        || HtmlViewUtils.isCenterAligned(row.getParent().getElement().getAttributes(), getStyleSheet())
                        || HtmlViewUtils.isCenterAligned(row.getParent().getAttributes(), getStyleSheet())) {
                    // Center alignment found on the row, its element or its parent is applied only
                    // to tables or when this block is itself center-aligned, and never to a
                    // floating or aligned row.
                    if (HtmlViewUtils.isTag(row.getElement().getAttributes(), HTML.Tag.TABLE)
                            || HtmlViewUtils.isCenterAligned(getElement().getAttributes(), getStyleSheet())
                            || HtmlViewUtils.isCenterAligned(getAttributes(), getStyleSheet())) {
                        if (!HtmlViewUtils.isFloatingOrAligned(row.getAttributes(), getStyleSheet())
                                && !HtmlViewUtils.isFloatingOrAlignedIgnoreCase(row.getAttributes(), getStyleSheet())) {
                            if (layoutSpan > spans[i]) {
                                offsets[i] = (int) ((layoutSpan - spans[i]) * 0.5);
                            }
                        }
                    }
                }
                // PARAGRAPH VALUE ---------------------------
                if (row instanceof ParagraphView2) {
                    ((ParagraphView2) row).prepareFloats();
                }
                // This runs before hasFloatingChild is updated for the current row, so a
                // paragraph's own floats affect only the children that follow it.
                if (hasFloatingChild) {
                    layoutFloatView(this, i, layoutSpan, offsets, spans, row);
                }
                if (row instanceof ParagraphView2) {
                    if (((ParagraphView2) row).hasFloats) {
                        hasFloatingChild = true;
                    }
                }
                // GridMetrics children, including nested CssBlockViews: visible ones are shifted
                // right by getRows(), editable ones are placed at getRows().
                if (row instanceof GridMetrics) {
                    if (((GridMetrics) row).isVisible2()) {
                        offsets[i] += ((GridMetrics) row).getRows();
                    } else if (((GridMetrics) row).isEditable()) {
                        offsets[i] = ((GridMetrics) row).getRows();
                    }
                }
            }

            // The adjusted arrays are kept for getOffset, getSpan, hit testing and the major pass,
            // and minorSpan is the line width the major pass compares its running width total
            // against.
            this.widths = spans;
            this.xOffsets = offsets;
            minorSpan = layoutSpan;
        } catch (Throwable ex) {
            // Any failure is printed and the cached arrays and minorSpan keep their previous
            // values, since they are assigned only at the end of the try block.
            ex.printStackTrace();
        }
    }

    /**
     * Lays out the floats of every paragraph child.
     */
    protected void layoutFloats(int targetSpan, int[] offsets, int[] spans) {

        // Runs layoutFloatView for each paragraph child in index order with this view as the
        // container; layoutFloatView returns at once when hasFloatingChild is false.
        ParagraphView2 paragraph = null;
        for (int i = 0; i < this.getViewCount(); i++) {
            if (this.getView(i) instanceof ParagraphView2) {
                paragraph = (ParagraphView2) this.getView(i);
                layoutFloatView(this, i, targetSpan, offsets, spans, paragraph);
            }
        }
    }

    /**
     * Moves and narrows the child at index i so that it does not overlap the
     * floats of the preceding paragraphs, then lays the child out again.
     */
    protected void layoutFloatView(View row, int i, int targetSpan, int[] offsets, int[] spans, View floatView) {

        // No paragraph reported floats in the last minor pass, so nothing needs moving.
        if (!this.hasFloatingChild) {
            return;
        }
        // The first child has no earlier siblings whose floats could overlap it.
        if (i == 0) {
            return;
        }
        try {
            // Copies the left and right float rectangles of every earlier paragraph sibling, moved
            // down by that paragraph's getFlowY so all share the container's coordinates: a float
            // at y 10 in a paragraph whose flow y is 200 is recorded at 210. The paragraphs' own
            // rectangles are left untouched.
            Vector<Rectangle> newFloatsLeft = new Vector<Rectangle>();
            Vector<Rectangle> newFloatsRight = new Vector<Rectangle>();
            for (int j = 0; j < i; j++) {
                View sibling = row.getView(j);
                if (sibling instanceof ParagraphView2) {
                    ParagraphView2 paragraph = (ParagraphView2) sibling;
                    int newY = paragraph.getFlowY();
                    for (int f = 0; f < paragraph.leftFloats.size(); f++) {
                        Rectangle a = (Rectangle) paragraph.leftFloats.elementAt(f);
                        Rectangle add = new Rectangle(a.x, a.y,
                                a.width,
                                a.height);
                        add.y = add.y + newY;
                        newFloatsLeft.addElement(add);
                    }
                    for (int f = 0; f < paragraph.rightFloats.size(); f++) {
                        Rectangle a = (Rectangle) paragraph.rightFloats.elementAt(f);
                        Rectangle add = new Rectangle(a.x, a.y,
                                a.width,
                                a.height);
                        add.y = add.y + newY;
                        newFloatsRight.addElement(add);
                    }
                }
            }

            // FIRST STEP : UNDO THE PREVIOUS SHIFT ----------
            if (floatView instanceof ParagraphView2) {
                // Undoes the shift and narrowing recorded on this paragraph by the previous call,
                // so repeated layouts do not add up; offset 150 with topShift 100 returns to 50,
                // and a spanReduction of 40 is added back to the span. The offset is clamped at 0.
                ParagraphView2 child = (ParagraphView2) floatView;
                if (offsets[i] > child.topShift) {
                    offsets[i] -= child.topShift;
                } else {
                    offsets[i] = 0;
                }
                spans[i] += child.spanReduction;
                child.topShift = 0;
                child.spanReduction = 0;
            }
            // A left float whose bottom reaches this paragraph's flow y or lower pushes the child
            // right; clear- and inline-styled children are left in place.
            for (int j = 0; j < newFloatsLeft.size(); j++) {
                int scrollY = 0;
                if (floatView instanceof ParagraphView2) {
                    scrollY = ((ParagraphView2) floatView).getFlowY();
                }
                Rectangle a = newFloatsLeft.elementAt(j);
                if (a.y + a.height >= scrollY) {
                    if (row.getView(i - 1) instanceof ParagraphView2) {
                        if (HtmlViewUtils.hasClearStyle(this.getView(i), this.getStyleSheet())) {
                            continue;
                        }
                        if (HtmlViewUtils.hasInlineStyle(this.getView(i), this.getStyleSheet())) {
                            continue;
                        }
                        // After a paragraph the child starts at that paragraph's offset plus its
                        // leftFloatWidth, recorded in topShift so the next call can undo it; an
                        // overflow past targetSpan is cut and kept in spanReduction. Previous
                        // offset 0, float width 120, span 600 and targetSpan 640 give offset 120,
                        // span 520 and reduction 80.
                        int leftFloatWidth = (int) ((ParagraphView2) row.getView(i - 1)).leftFloatWidth;
                        if (floatView instanceof ParagraphView2) {
                            ((ParagraphView2) floatView).topShift = offsets[i - 1] + leftFloatWidth;
                        }
                        offsets[i] = offsets[i - 1] + leftFloatWidth;
                        if (offsets[i] + spans[i] > targetSpan) {
                            if (floatView instanceof ParagraphView2) {
                                ((ParagraphView2) floatView).spanReduction = spans[i] - (targetSpan - offsets[i]);
                            }
                            spans[i] = targetSpan - offsets[i];
                        }
                    } else {
                        if (HtmlViewUtils.hasClearStyle(this.getView(i), this.getStyleSheet())) {
                            continue;
                        }
                        if (HtmlViewUtils.hasInlineStyle(this.getView(i), this.getStyleSheet())) {
                            continue;
                        }
                        // After a non-paragraph sibling the child takes that sibling's offset and
                        // is cut back to targetSpan if needed; no shift is recorded here.
                        offsets[i] = offsets[i - 1];
                        if (offsets[i] + spans[i] > targetSpan) {
                            spans[i] = targetSpan - offsets[i];
                        }
                    }
                }
            }

            // Right floats reaching this paragraph narrow the child instead of moving it; float-
            // and inline-styled children are left as they are.
            for (int j = 0; j < newFloatsRight.size(); j++) {
                int scrollY = 0;
                if (floatView instanceof ParagraphView2) {
                    scrollY = ((ParagraphView2) floatView).getFlowY();
                }
                Rectangle a = newFloatsRight.elementAt(j);
                if (a.y + a.height >= scrollY) {
                    if (row.getView(i - 1) instanceof ParagraphView2) {
                        if (HtmlViewUtils.hasFloatStyle(this.getView(i), this.getStyleSheet())) {
                            continue;
                        }
                        if (HtmlViewUtils.hasInlineStyle(this.getView(i), this.getStyleSheet())) {
                            continue;
                        }
                        // With a right float column of width w after the previous paragraph, the
                        // child is narrowed to end at targetSpan - w: targetSpan 640, w 150 and
                        // offset 0 give span 490. Without a column, a child reaching past the
                        // previous sibling's end takes that sibling's span. No spanReduction is
                        // recorded for these changes.
                        int column = (int) ((ParagraphView2) row.getView(i - 1)).rightFloatWidth;
                        if (column > 0 && offsets[i] + spans[i] > targetSpan - column) {
                            spans[i] = targetSpan - column - offsets[i];
                        } else if (offsets[i] + spans[i] > offsets[i - 1] + spans[i - 1]) {
                            spans[i] = spans[i - 1];
                        }
                    } else {
                        if (!HtmlViewUtils.hasFloatStyle(this.getView(i), this.getStyleSheet())) {
                            if (!HtmlViewUtils.hasInlineStyle(this.getView(i), this.getStyleSheet())) {
                                spans[i] = spans[i - 1];
                            }
                        }
                    }
                }
            }
            // Only paragraphs are laid out again at their new width.
            if (!(floatView instanceof ParagraphView2)) {
                return;
            }
            // The height for the relayout comes from the major-axis cache, which may not cover
            // this index yet.
            if (this.heights.length <= i) {
                return;
            }
            // The paragraph is relaid at its new width with its cached height unless
            // HTMLEditor.editorMode starts with a fixed decoded prefix.
            if (!HTMLEditor.editorMode.startsWith(decrypt(""))) {
                ((ParagraphView2) floatView).layout(spans[i], this.heights[i]);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shifts the child at index i past the floating views collected from the
     * paragraph children.
     */
    protected void layoutFloatSiblings(View row, int i, int targetSpan, int[] offsets, int[] spans, View floatView) {

        // Same container and index conventions as layoutFloatView, but the floats come from the
        // left and right float views held by each paragraph's ChildPainter rows.
        if (i == 0) {
            return;
        }
        try {
            // Each collected ViewSpan pairs a float view with its bottom and top in container
            // coordinates, plus its paragraph, computed from the row offset within the paragraph
            // plus the paragraph's flow y.
            Vector<ViewSpan> newFloats = new Vector<ViewSpan>();
            // Floats starting above this y are ignored; for a paragraph child the paragraph's flow
            // y is used instead of its cached offset.
            int targetOffset = getOffset(Y_AXIS, i);
            if (getView(i) instanceof ParagraphView2) {
                System.out.println(decrypt(""));
                targetOffset = ((ParagraphView2) floatView).getFlowY();
            }
            for (int j = 0; j < this.getViewCount(); j++) {
                View sibling = row.getView(j);
                if (sibling instanceof ParagraphView2) {
                    ParagraphView2 paragraph = (ParagraphView2) sibling;
                    for (int g = 0; g < paragraph.getViewCount(); g++) {
                        // Every row of a paragraph is cast to ChildPainter; a row of another type
                        // throws ClassCastException, which the outer catch prints, abandoning the
                        // rest of the shift.
                        Vector floats = ((ChildPainter) paragraph.getView(g)).leftFloatViews;
                        if (floats != null) {
                            floats = ((ChildPainter) paragraph.getView(g)).leftFloatViews;
                            if (!floats.isEmpty()) {
                                System.out.println(decrypt("") + floats.size() + decrypt("")
                                        + paragraph.leftFloats.size());
                                for (int q = 0; q < floats.size(); q++) {
                                    View m = (View) floats.elementAt(q);
                                    if (m != null) {
                                        if (m.getParent() != null && m.getParent().getParent() == paragraph) {
                                            int rowIndex = paragraph.getChildIndex(m.getParent());
                                            if (rowIndex != -1) {
                                                int offset = paragraph.getOffset(Y_AXIS, rowIndex);
                                                newFloats.addElement(
                                                        new ViewSpan(
                                                                m,
                                                                offset +
                                                                paragraph.getFlowY() +
                                                                (int) m.getPreferredSpan(Y_AXIS),
                                                                offset +
                                                                paragraph.getFlowY(),
                                                                paragraph));
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        Vector clearFloats = ((ChildPainter) paragraph.getView(g)).rightFloatViews;
                        if (clearFloats != null) {
                            clearFloats = ((ChildPainter) paragraph.getView(g)).rightFloatViews;
                            if (!clearFloats.isEmpty()) {
                                for (int q = 0; q < clearFloats.size(); q++) {
                                    View m = (View) clearFloats.elementAt(q);
                                    if (m != null) {
                                        if (m.getParent() != null && m.getParent().getParent() == paragraph) {
                                            int rowIndex = paragraph.getChildIndex(m.getParent());
                                            if (rowIndex != -1) {
                                                int offset = paragraph.getOffset(Y_AXIS, rowIndex);
                                                newFloats.addElement(
                                                        new ViewSpan(
                                                                m,
                                                                offset +
                                                                paragraph.getFlowY() +
                                                                (int) m.getPreferredSpan(Y_AXIS),
                                                                offset +
                                                                paragraph.getFlowY(),
                                                                paragraph));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // CONTENT SHIFT
            for (int j = 0; j < newFloats.size(); j++) {
                ViewSpan layoutSpan = newFloats.elementAt(j);
                boolean floatAligned;
                // An aligned float starting at or below the child's position and belonging to
                // another paragraph moves the child right past the previous paragraph's
                // leftFloatWidth, or to the previous sibling's offset, clamped to targetSpan.
                if (HtmlViewUtils.hasAlignment(layoutSpan.startView) && layoutSpan.startOffset >= targetOffset) {
                    if (layoutSpan.endView != floatView) {
                        if (row.getView(i - 1) instanceof ParagraphView2) {
                            if (!HtmlViewUtils.hasClearStyle(this.getView(i), this.getStyleSheet())
                                    && !HtmlViewUtils.hasInlineStyle(this.getView(i), this.getStyleSheet())) {
                                int floatWidth = (int) ((ParagraphView2) row.getView(i - 1)).leftFloatWidth;
                                offsets[i] = offsets[i - 1] + floatWidth;
                                if (offsets[i] + spans[i] > targetSpan) {
                                    spans[i] = targetSpan - offsets[i];
                                }
                            }
                        } else {
                            if (!HtmlViewUtils.hasClearStyle(this.getView(i), this.getStyleSheet())
                                    && !HtmlViewUtils.hasInlineStyle(this.getView(i), this.getStyleSheet())) {
                                offsets[i] = offsets[i - 1];
                                if (offsets[i] + spans[i] > targetSpan) {
                                    spans[i] = targetSpan - offsets[i];
                                }
                            }
                        }
                        floatAligned = HtmlViewUtils.hasFloatAlignment(layoutSpan.startView);
                    } else {
                        floatAligned = HtmlViewUtils.hasFloatAlignment(layoutSpan.endView);
                    }
                } else {
                    floatAligned = HtmlViewUtils.hasFloatAlignment(layoutSpan.startView);
                }
                // Only float-aligned views at or below the target, not from the child's own
                // paragraph, narrow the child below.
                if (!floatAligned) {
                    continue;
                }
                if (layoutSpan.startOffset < targetOffset) {
                    continue;
                }
                if (layoutSpan.endView == floatView) {
                    continue;
                }
                // After a paragraph with floats, a child too wide for the room beside its right
                // floats loses that width; otherwise the child takes the previous sibling's span.
                if (row.getView(i - 1) instanceof ParagraphView2
                        && ((ParagraphView2) row.getView(i - 1)).hasFloats) {
                    if (HtmlViewUtils.hasFloatStyle(this.getView(i), this.getStyleSheet())) {
                        continue;
                    }
                    if (HtmlViewUtils.hasInlineStyle(this.getView(i), this.getStyleSheet())) {
                        continue;
                    }
                    int floatWidth = (int) ((ParagraphView2) row.getView(i - 1)).rightFloatWidth;
                    if (spans[i] > targetSpan - floatWidth) {
                        spans[i] = spans[i] - floatWidth;
                    }
                } else {
                    if (!HtmlViewUtils.hasFloatStyle(this.getView(i), this.getStyleSheet())
                            && !HtmlViewUtils.hasInlineStyle(this.getView(i), this.getStyleSheet())) {
                        spans[i] = spans[i - 1];
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finds the offset at which a child that no longer fits on the line is
     * placed; 0 if it does not fit there either.
     */
    int findBreakOffset(int viewStartIndex, int endIndex, int[] childSpans, int[] childOffsets, int span, int maxSpan) {

        // A start index past the arrays yields 0; -1 means no break yet and the scan starts at 0.
        if (viewStartIndex >= childSpans.length) {
            return 0;
        }
        if (viewStartIndex == -1) {
            viewStartIndex = 0;
        }
        int longestSpan = 0;
        int rowLongestIndex = 0;
        // Finds the tallest child, by cached height, between the last break and the overflowing
        // child.
        for (int i = viewStartIndex; i < endIndex; i++) {
            if (i > childSpans.length || i > childOffsets.length) {
                break;
            }
            if (getSpan(Y_AXIS, i) > longestSpan) {
                longestSpan = getSpan(Y_AXIS, i);
                rowLongestIndex = i;
            }
        }
        int offset = 0;
        // The break x is the summed width of the children before the tallest one, or the tallest
        // child's own width when it is the first one. Start 2, tallest 4, widths 100 and 150 at
        // indices 2 and 3 give 250.
        for (int i = viewStartIndex; i < rowLongestIndex; i++) {
            if (i > childSpans.length || i > childOffsets.length) {
                break;
            }
            offset += childSpans[i];
        }
        if (viewStartIndex == rowLongestIndex) {
            offset = childSpans[viewStartIndex];
        }
        // If the overflowing child would not fit after that x, it starts at x 0 instead.
        if (offset + span > maxSpan) {
            return 0;
        }
        return offset;
    }

    /**
     * Returns the end of the last child that is not a floating DIV, plus the
     * insets; a larger CSS height wins.
     */
    int getPreferredBlockHeight(int viewStartIndex, int viewEndIndex, int[] offsets, int[] spans) {

        // An index range reaching beyond the arrays yields 0 instead of a height.
        if (viewStartIndex >= offsets.length) {
            return 0;
        }
        if (viewEndIndex > offsets.length) {
            return 0;
        }
        if (viewStartIndex == -1) {
            viewStartIndex = 0;
        }
        int maxWidthB = 0;
        // Takes the end (offset plus span) of the last child in the range, not the largest end,
        // skipping floating DIVs that do not clear.
        for (int i = viewStartIndex; i < viewEndIndex; i++) {
            if (i > offsets.length || i > spans.length) {
                break;
            }
            View row = getView(i);
            if (HtmlViewUtils.isTag(row.getElement(), HTML.Tag.DIV)) {
                if (HtmlViewUtils.isFloatingOrAligned(row.getAttributes(), getStyleSheet())
                        || HtmlViewUtils.isFloatingOrAlignedIgnoreCase(row.getAttributes(), getStyleSheet())) {
                    if (!HtmlViewUtils.hasClearValue(row.getAttributes(), getStyleSheet())
                            && !HtmlViewUtils.hasClearProperty(row.getAttributes(), getStyleSheet())
                            && !HtmlViewUtils.hasClearPropertyAlt(row.getAttributes(), getStyleSheet())) {
                        continue;
                    }
                }
            }
            maxWidthB = offsets[i] + spans[i];
        }
        // Top and bottom insets are added: an end of 300 with insets 10 and 5 gives 315, and a CSS
        // height of 400 would replace it.
        int maxHeightA = maxWidthB + getBottomInset();
        maxHeightA = maxHeightA + getTopInset();

        float rel = getCssHeight();
        if (rel != -1) {
            if (rel > maxHeightA) {
                return (int) rel;
            }
        }
        return maxHeightA;
    }

    /**
     * Returns the largest child end, plus the insets; a larger CSS height
     * wins.
     */
    int getPreferredBlockWidth(int viewStartIndex, int viewEndIndex, int[] offsets, int[] spans) {

        if (viewStartIndex >= offsets.length) {
            return 0;
        }
        if (viewEndIndex > offsets.length) {
            return 0;
        }
        if (viewStartIndex == -1) {
            viewStartIndex = 0;
        }
        // Largest offset plus span in the range, plus top and bottom insets; a larger CSS height
        // replaces the result. layoutMajorAxis uses it as a sized child's height from that child's
        // cached vertical arrays.
        int maxWidthB = 0;
        for (int i = viewStartIndex; i < viewEndIndex; i++) {
            if (i > offsets.length || i > spans.length) {
                break;
            }
            if (offsets[i] + spans[i] > maxWidthB) {
                maxWidthB = offsets[i] + spans[i];
            }
        }
        int maxHeightA = maxWidthB + getBottomInset();
        maxHeightA = maxHeightA + getTopInset();

        float rel = getCssHeight();
        if (rel != -1) {
            if (rel > maxHeightA) {
                return (int) rel;
            }
        }
        return maxHeightA;
    }

    /**
     * Returns the largest value in [startIndex...endIndex).
     */
    int getMaxValueInRange(int startIndex, int endIndex, int[] values) {

        // Result is at least 0; a start of -1 is read as 0.
        int maxValue = 0;
        if (startIndex == -1) {
            startIndex = 0;
        }
        for (int k = startIndex; k < endIndex; k++) {
            if (values[k] > maxValue) {
                maxValue = values[k];
            }
        }
        return maxValue;
    }

    /**
     * Returns the largest offset plus span in [startIndex...endIndex), at
     * least maxEnd.
     */
    int getMaxEndInRange(int startIndex, int endIndex, int[] offsets, int[] spans, int maxEnd) {

        if (startIndex == -1) {
            startIndex = 0;
        }
        // A start of -1 is read as 0; the result never falls below the maxEnd passed in.
        for (int k = startIndex; k < endIndex; k++) {
            if (offsets[k] + spans[k] > maxEnd) {
                maxEnd = offsets[k] + spans[k];
            }
        }
        return maxEnd;
    }

    int getPrecedingSpan(int viewStartIndex, int columnCount, int[] offsets, int[] spans, int maxHeightB) {

        // The end of the child at columnCount - 1, or maxHeightB unchanged when columnCount is 0
        // or less; viewStartIndex is not read.
        if (columnCount > 0) {
            maxHeightB = spans[columnCount - 1] + offsets[columnCount - 1];
        }

        return maxHeightB;
    }

    /**
     * Moves the child at endIndex right past the earlier children it overlaps
     * while room remains. Returns its y offset when it can move no further,
     * otherwise 0.
     */
    int getFloatOffset(int viewStartIndex, int endIndex) {

        int nextTargetOffsetX;
        int nextTargetOffsetY;
        int nextTargetOffsetWidth;
        int nextTargetOffsetHeight;
        // Begins with the target's cached rectangle; the loop below updates the cached xOffsets
        // and widths entries of the target in place.
        nextTargetOffsetX = xOffsets[endIndex];
        nextTargetOffsetY = yOffsets[endIndex];
        nextTargetOffsetWidth = widths[endIndex];
        nextTargetOffsetHeight = heights[endIndex];

        Rectangle target = new Rectangle(nextTargetOffsetX, nextTargetOffsetY,
                                         nextTargetOffsetWidth, nextTargetOffsetHeight);

        for (int k = viewStartIndex; k < endIndex; k++) {
            View child = getView(k);
            nextTargetOffsetX = xOffsets[k];
            nextTargetOffsetY = yOffsets[k];
            nextTargetOffsetWidth = widths[k];
            nextTargetOffsetHeight = heights[k];
            // Aligned-image paragraphs are measured by their image's preferred size instead of
            // their cached span.
            if (HtmlViewUtils.isFirstImageAligned(child)) {
                nextTargetOffsetWidth = (int) child.getView(0).getView(0).getPreferredSpan(View.X_AXIS);
                nextTargetOffsetHeight = (int) child.getView(0).getView(0).getPreferredSpan(View.Y_AXIS);
            } else if (HtmlViewUtils.isLeadingImageAligned(child)) {
                nextTargetOffsetWidth = (int) child.getView(0).getView(1).getPreferredSpan(View.X_AXIS);
                nextTargetOffsetHeight = (int) child.getView(0).getView(1).getPreferredSpan(View.Y_AXIS);
            }

            /*** OVERLAPPING CHECKS **/
            Rectangle other = new Rectangle(nextTargetOffsetX, nextTargetOffsetY,
                                            nextTargetOffsetWidth, nextTargetOffsetHeight);
            // Each earlier child overlapping the target moves it right by the child's width and
            // narrows it by the same amount: a target at x 0 of width 500 overlapping a 120-wide
            // float becomes x 120, width 380.
            if (other.intersects(target)) {
                // The move stops, returning the target's y, when the narrowed width would fall
                // below the overlapping child's minimum span.
                if (widths[endIndex] - nextTargetOffsetWidth < child.getMinimumSpan(X_AXIS)) {
                    return yOffsets[endIndex];
                }
                // The width terms cancel, so this is the target's current right edge; past
                // minorSpan the move also stops and returns its y.
                int overlap = xOffsets[endIndex] +
                              nextTargetOffsetWidth +
                              widths[endIndex] -
                              nextTargetOffsetWidth;
                if (overlap > minorSpan) {
                    return yOffsets[endIndex];
                }
                xOffsets[endIndex] += nextTargetOffsetWidth;
                widths[endIndex] = widths[endIndex] - nextTargetOffsetWidth;
            }
        }
        return 0;

    }

    /**
     * Returns the lowest bottom (plus margins) of the earlier children that
     * collide with the child at targetIndex placed at y, at least y.
     */
    int getFloatBottom(int startIndex, int targetIndex, int[] spans, int[] offsets, int y) {
        if (startIndex == -1) {
            startIndex = 0;
        }

        // The target is tested at the proposed y with its cached x, width and height, or with its
        // aligned image's size for image paragraphs.
        Rectangle positionFloatRectangle = new Rectangle(xOffsets[targetIndex], y,
                widths[targetIndex],
                heights[targetIndex]);
        if (HtmlViewUtils.isLeadingImageAligned(getView(targetIndex))) {
            positionFloatRectangle.height = (int) getView(targetIndex).getView(0).getView(1).getPreferredSpan(Y_AXIS);
            positionFloatRectangle.width = (int) getView(targetIndex).getView(0).getView(1).getPreferredSpan(X_AXIS);
        } else if (HtmlViewUtils.isFirstImageAligned(getView(targetIndex))) {
            positionFloatRectangle.height = (int) getView(targetIndex).getView(0).getView(0).getPreferredSpan(Y_AXIS);
            positionFloatRectangle.width = (int) getView(targetIndex).getView(0).getView(0).getPreferredSpan(X_AXIS);
        }

        for (int i = startIndex; i < targetIndex; i++) {
            // Editable GridMetrics children are placed by attribute and never push others down.
            if (getView(i) instanceof GridMetrics) {
                if (((GridMetrics) getView(i)).isEditable()) {
                    continue;
                }
            }
            /*** OVERLAPPING CHECKS **/
            Rectangle columnRectangle = new Rectangle(xOffsets[i], yOffsets[i],
                    widths[i],
                    heights[i]);
            if (HtmlViewUtils.isLeadingImageAligned(getView(i))) {
                columnRectangle.height = (int) getView(i).getView(0).getView(1).getPreferredSpan(Y_AXIS);
                columnRectangle.width = (int) getView(i).getView(0).getView(1).getPreferredSpan(X_AXIS);
            } else if (HtmlViewUtils.isFirstImageAligned(getView(i))) {
                columnRectangle.height = (int) getView(i).getView(0).getView(0).getPreferredSpan(Y_AXIS);
                columnRectangle.width = (int) getView(i).getView(0).getView(0).getPreferredSpan(X_AXIS);
            }
            // Rectangles with zero width or height cannot collide and are skipped.
            if (columnRectangle.height == 0) {
                continue;
            }
            if (columnRectangle.width == 0) {
                continue;
            }
            if (positionFloatRectangle.width == 0) {
                continue;
            }
            if (positionFloatRectangle.height == 0) {
                continue;
            }
            if (getView(i).getElement().getName().equals(decrypt(""))
                    && getView(targetIndex).getElement().getName().equals(decrypt(""))) {
            }
            // An earlier child that neither overlaps nor contains the target is ignored when it
            // starts at or above the target's bottom.
            if (!columnRectangle.contains(positionFloatRectangle)
                    && !columnRectangle.intersects(positionFloatRectangle)
                    && !positionFloatRectangle.contains(columnRectangle)
                    && !positionFloatRectangle.intersects(columnRectangle)) {
                if (columnRectangle.y <= positionFloatRectangle.y + positionFloatRectangle.height) {
                    continue;
                }
            }
            // Children ending at or above y are ignored, so y never moves up.
            if (columnRectangle.y + columnRectangle.height <= y) {
                continue;
            }
            // y moves to the colliding child's bottom plus its top margin and the preceding
            // child's bottom margin when those are sized blocks: bottom 300 with top margin 10
            // gives 310.
            y = columnRectangle.y + columnRectangle.height;
            if (getView(i) instanceof CssSizedBlockView) {
                y = y + ((CssSizedBlockView) getView(i)).getTopMargin();
            }
            if (i > 0) {
                if (getView(i - 1) instanceof CssSizedBlockView) {
                    y = y + ((CssSizedBlockView) getView(i - 1)).getBottomMargin();
                }
            }
        }

        return y;
    }

    /**
     * Returns the lowest bottom (plus margins) of the earlier children that
     * overlap the column of the child at targetIndex, at least yPos.
     */
    int getEndOfRowSpan(int viewStartIndex, int targetIndex, int[] spans, int[] offsets, int yPos) {

        int startIndex = viewStartIndex;
        if (startIndex == -1) {
            startIndex = 0;
        }
        for (int k = startIndex; k < targetIndex; k++) {
            // Returns yPos unchanged when the child just before the target starts right of the
            // target's right edge.
            if (xOffsets[k] > xOffsets[targetIndex] + widths[targetIndex]) {
                if (k == targetIndex - 1) {
                    return yPos;
                }
            }
            boolean found = false;
            // A cell starting left of the target that reaches into it
            if (xOffsets[k] <= xOffsets[targetIndex]) {
                if (offsets[k] <= offsets[targetIndex]) {
                    if (offsets[k] + spans[k] > offsets[targetIndex]) {
                        if (xOffsets[k] + widths[k] > xOffsets[targetIndex]) {
                            found = true;
                        }
                    }
                }
            }
            // A cell starting right of the target inside its rows
            if (!found) {
                if (xOffsets[k] <= xOffsets[targetIndex]) {
                    continue;
                }
                if (offsets[k] <= offsets[targetIndex]) {
                    continue;
                }
                if (offsets[k] >= offsets[targetIndex] + spans[targetIndex]) {
                    continue;
                }
                if (xOffsets[k] >= xOffsets[targetIndex] + widths[targetIndex]) {
                    continue;
                }
            }
            // Each match replaces yPos with that child's bottom plus margins, so the result comes
            // from the last matching child in index order.
            yPos = offsets[k] + spans[k];
            if (getView(k) instanceof CssSizedBlockView) {
                yPos += ((CssSizedBlockView) getView(k)).getTopMargin();
            }
            if (k > 0) {
                if (getView(k - 1) instanceof CssSizedBlockView) {
                    yPos += ((CssSizedBlockView) getView(k - 1)).getBottomMargin();
                }
            }
        }
        return yPos;
    }

    /**
     * Determine the offsets for the major axis of the box. They are based off
     * the value returned by getSpans of superclass.
     */
    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets,
                                   int[] spans) {

        // Per-pass totals start at zero; maxSpanA is the running width of children sharing the
        // current row, compared against minorSpan from the minor pass.
        majorExtentA = 0;
        majorExtentB = 0;
        majorOffset = 0;
        int maxSpanA = 0;
        // The superclass fills offsets and spans first; this loop then positions children using
        // the widths and xOffsets the minor pass cached.
        super.layoutMajorAxis(targetSpan, axis, offsets, spans);
        for (int i = 0; i < offsets.length; i++) {
            View row = getView(i);
            if (HtmlViewUtils.hasDisplayRule(row, getStyleSheet())) {
                offsets[i] = 0;
                spans[i] = 0;
                continue;
            }
            // A sized block child's height is recomputed from its own cached vertical arrays and
            // insets.
            if (row instanceof CssSizedBlockView) {
                spans[i] = ((CssSizedBlockView) row).getPreferredBlockWidth(0, row.getViewCount(),
                             ((CssSizedBlockView) row).heights, ((CssSizedBlockView) row).yOffsets);
            }
            // A BODY child shorter than the container's visible area is stretched to the visible
            // height minus the container's top and bottom insets: visible 600 with insets 2 and 2
            // gives 596. The container must be a JComponent.
            if (HtmlViewUtils.isTag(row.getElement(), HTML.Tag.BODY)) {
                if (this.getContainer() != null) {
                    JComponent com = (JComponent) getContainer();
                    if (spans[i] < com.getVisibleRect().height) {
                        spans[i] = com.getVisibleRect().height -
                                   com.getInsets().top - com.getInsets().bottom;
                    }
                }
            }

            // Left float: while the row has width left it shares the previous child's y; filling
            // the row exactly also shares that y but then advances majorOffset by its height;
            // overflowing starts a new row at majorOffset.
            if (HtmlViewUtils.isFloatingOrAligned(row.getAttributes(), getStyleSheet())
                    || HtmlViewUtils.isFloatingOrAligned(row.getElement().getAttributes(), getStyleSheet())
                    || HtmlViewUtils.isFirstImageAligned(row)) {
                // LEFT FLOAT
                maxSpanA += widths[i];
                if (maxSpanA < minorSpan) {
                    if (i > 0) {
                        offsets[i] = offsets[i - 1];
                    } else {
                        offsets[i] = majorOffset;
                    }
                } else if (maxSpanA == minorSpan) {
                    if (i > 0) {
                        offsets[i] = offsets[i - 1];
                    } else {
                        offsets[i] = majorOffset;
                    }
                    maxSpanA = 0;
                    majorOffset += spans[i];
                } else {
                    offsets[i] = majorOffset;
                    maxSpanA = 0;
                    majorOffset += spans[i];
                }
            } else if (HtmlViewUtils.isFloatingOrAlignedIgnoreCase(row.getAttributes(), getStyleSheet())
                    || HtmlViewUtils.isFloatingOrAlignedIgnoreCase(row.getElement().getAttributes(), getStyleSheet())
                    || HtmlViewUtils.isLeadingImageAligned(row)) {
                // RIGHT FLOAT
                maxSpanA += widths[i];
                // Right float: same row rules as left floats, except that majorOffset advances by
                // its height even while the row still has room.
                if (maxSpanA < minorSpan) {
                    if (i > 0) {
                        offsets[i] = offsets[i - 1];
                    } else {
                        offsets[i] = majorOffset;
                    }
                    majorOffset += spans[i];
                } else if (maxSpanA == minorSpan) {
                    if (i > 0) {
                        offsets[i] = offsets[i - 1];
                    } else {
                        offsets[i] = majorOffset;
                    }
                    maxSpanA = 0;
                    majorOffset += spans[i];
                } else {
                    offsets[i] = majorOffset;
                    maxSpanA = 0;
                    majorOffset += spans[i];
                }
            } else if (HtmlViewUtils.isWrappedComment(row)) {
                // Wrapped comments share the previous child's y and do not advance majorOffset.
                if (i > 0) {
                    offsets[i] = offsets[i - 1];
                } else {
                    offsets[i] = majorOffset;
                }
            } else {
                // In-flow child: placed at majorOffset, which advances by its height; its width
                // counts toward the row and the count resets once it exceeds minorSpan.
                offsets[i] = majorOffset;
                maxSpanA += widths[i];
                majorOffset += spans[i];
                if (maxSpanA > minorSpan) {
                    maxSpanA = 0;
                }
            }

            // NEXT TO A PRECEDING FLOAT
            if (i > 0) {
                // A child lying wholly left of a preceding right float, or wholly right of a
                // preceding left float, moves up beside it when both widths fit in minorSpan, and
                // the float's height is taken back off majorOffset. With minorSpan 800, a 200-wide
                // float at x 600 and a 500-wide child at x 0 share a row.
                View previous = getView(i - 1);
                if (HtmlViewUtils.isFloatingOrAlignedIgnoreCase(previous.getAttributes(), getStyleSheet())
                        || HtmlViewUtils.isFloatingOrAlignedIgnoreCase(previous.getElement().getAttributes(), getStyleSheet())
                        || HtmlViewUtils.isLeadingImageAligned(previous)) {
                    if (xOffsets[i] + widths[i] <= xOffsets[i - 1]) {
                        if (widths[i] + widths[i - 1] <= this.minorSpan) {
                            offsets[i] = offsets[i - 1];
                            majorOffset -= spans[i - 1];
                        }
                    }
                } else if (HtmlViewUtils.isFloatingOrAligned(previous.getAttributes(), getStyleSheet())
                        || HtmlViewUtils.isFloatingOrAligned(previous.getElement().getAttributes(), getStyleSheet())
                        || HtmlViewUtils.isFirstImageAligned(previous)) {
                    if (xOffsets[i] >= xOffsets[i - 1] + widths[i - 1]) {
                        if (widths[i] + widths[i - 1] <= this.minorSpan) {
                            offsets[i] = offsets[i - 1];
                            majorOffset -= spans[i - 1];
                        }
                    }
                }
            }
            // Published before getFloatBottom, which reads the cached heights and yOffsets through
            // the fields.
            this.heights = spans;
            this.yOffsets = offsets;
            // Pushes the child below any earlier child it collides with; majorOffset is raised so
            // later children start no higher than that.
            int targetHeight = getFloatBottom(0, i, spans, offsets, offsets[i]);
            if (targetHeight > offsets[i]) {
                offsets[i] = targetHeight;
            }
            if (targetHeight > majorOffset) {
                majorOffset = targetHeight;
            }

            // GridMetrics children: visible ones move down by getColumns(), editable ones are
            // placed at getColumns() and their height is taken off majorOffset so they do not push
            // later children.
            if (row instanceof GridMetrics) {
                if (((GridMetrics) (row)).isVisible2()) {
                    offsets[i] += ((GridMetrics) (row)).getColumns();
                } else if (((GridMetrics) (row)).isEditable()) {
                    offsets[i] = ((GridMetrics) (row)).getColumns();
                    majorOffset = majorOffset - spans[i];
                }
            }
        }

        // Final publish for getOffset, getSpan, hit testing, painting and the float pass.
        this.heights = spans;
        this.yOffsets = offsets;

        majorLaidOut = true;

    }

    /**
     * Gets the CSS-height value, -1 if none.
     */
    public float getCssHeight() {
        float desiredSpan = -1;

        // CSS height looked up through the stylesheet and converted by toPixels; -1 from toPixels
        // falls through to the attribute fallback.
        Object o = HtmlViewUtils.lookupCssAttribute(getStyleSheet(), getAttributes(),
                CSS.Attribute.HEIGHT);
        if (o != null) {
            String l = HtmlViewUtils.lookupCssAttribute(getStyleSheet(), getAttributes(),
                    CSS.Attribute.HEIGHT).toString();
            desiredSpan = HtmlViewUtils.toPixels(l);
            if (desiredSpan != -1) {
                return desiredSpan;
            }
        }
        // Fallback is a named element attribute parsed by parsePixelLength and scaled by the font
        // size, as in getLeftMargin.
        String l = (String) getElement().getAttributes().getAttribute(decrypt(""));
        if (l != null && getElement().getAttributes().isDefined(decrypt(""))) {
            float x = HtmlViewUtils.parsePixelLength(l);
            if (x != -1) {
                int px = (int) (x * getStyleSheet().getFont(getAttributes()).getSize());
                hasLeftSpan = true;
                return px;
            }
        }

        return desiredSpan;
    }

    /**
     * Gets the CSS-width value, -1 if none.
     */
    public float getCssWidth() {
        float desiredSpan = -1;
        StyleSheet s = getStyleSheet();
        // getWidthOfView is tried first; -1 means it found no width.
        desiredSpan = HtmlViewUtils.getWidthOfView(s, this);
        if (desiredSpan != -1) {
            return desiredSpan;
        }
        // Fallback reads a named attribute from the element, else from the view attributes, scaled
        // by the font size; it must be defined in either set.
        String l = (String) getElement().getAttributes().getAttribute(decrypt(""));
        AttributeSet att = getAttributes();
        if (l == null) {
            l = (String) att.getAttribute(decrypt(""));
        }
        boolean b = l != null;
        boolean defined = getElement().getAttributes().isDefined(decrypt(""))
                || att.isDefined(decrypt(""));
        if (b & defined) {
            float x = HtmlViewUtils.parsePixelLength(l);
            if (x != -1) {
                int px = (int) (x * getStyleSheet().getFont(att).getSize());
                hasLeftSpan = true;
                return px;
            }
        }
        return desiredSpan;
    }

    /**
     * Sums the preferred spans of the floating children that fit into the
     * maximum span, which the CSS width caps. Returns -1 if a floating child
     * clears.
     */
    public float getPreferredSpanCapped(int axis) {
        float sumSpan = 0;
        // The cap is the superclass maximum span, replaced by the CSS width when that is positive.
        float maxSpan = super.getMaximumSpan(axis);
        float cssWidth = getCssWidth();
        if (cssWidth > 0) {
            maxSpan = cssWidth;
        }
        for (int i = 0; i < getViewCount(); i++) {
            // Non-floating children are ignored. A clearing float ends the sum with -1 whether or
            // not it fits; a non-clearing float that would overflow is skipped and later ones may
            // still fit. Cap 500 with floats 200, 400 and 250 gives 450.
            View v = getView(i);
            if (!HtmlViewUtils.isFloatingOrAligned(v.getAttributes(), getStyleSheet())
                    && !HtmlViewUtils.isFloatingOrAlignedIgnoreCase(v.getAttributes(), getStyleSheet())) {
                continue;
            }
            float span = v.getPreferredSpan(axis);
            boolean clears = HtmlViewUtils.hasClearValue(v.getAttributes(), getStyleSheet())
                    || HtmlViewUtils.hasClearProperty(v.getAttributes(), getStyleSheet())
                    || HtmlViewUtils.hasClearPropertyAlt(v.getAttributes(), getStyleSheet());
            if (sumSpan + span > maxSpan) {
                if (!clears) {
                    continue;
                }
                return -1;
            }
            if (clears) {
                return -1;
            }
            if (sumSpan + span <= maxSpan) {
                sumSpan += span;
            }
        }

        return sumSpan;
    }

    /**
     * getViewAtPoint is used by the system to know what view is represented at
     * a particular location. This is used for the hit detection.
     */
    protected View getViewAtPoint(int x, int y, Rectangle alloc) {
        // Tests each child's cached rectangle, edges excluded; the first hit in index order wins.
        for (int i = 0; i < getViewCount(); i++) {
            int xSpan = widths[i];
            int ySpan = heights[i];
            int xOffs = xOffsets[i];
            int yOffs = yOffsets[i];
            int index = -1;
            if (x > alloc.x + xOffs) {
                if (x < alloc.x + xOffs + xSpan) {
                    if (y > alloc.y + yOffs) {
                        if (y < alloc.y + yOffs + ySpan) {
                            index = i;
                        }
                    }
                }
            }
            if (index != -1) {
                // childAllocation changes alloc in place to the child's allocation before the
                // child is returned.
                childAllocation(index, alloc);
                return getView(index);
            }
            // Second test compares x against the cached offset without alloc.x, while y is still
            // offset by alloc.y.
            if (x > xOffs) {
                if (x < xOffs + xSpan) {
                    if (y > alloc.y + yOffs) {
                        if (y < alloc.y + yOffs + ySpan) {
                            index = i;
                        }
                    }
                }
            }

            if (index != -1) {
                childAllocation(index, alloc);
                return getView(index);
            }
        }
        // Points outside every cached rectangle go to the superclass lookup.
        return super.getViewAtPoint(x, y, alloc);
    }

    /**
     * Gets the vertical span before this view in its parent.
     */
    public int getSpanBeforeSelf() {
        int maxY = -1;
        View row = getParent();
        // Inside a ParagraphView2 or CssSizedBlockView parent, the parent's y offset for this view
        // is returned.
        if (row instanceof ParagraphView2) {
            maxY = ((ParagraphView2) (row)).getOffset(Y_AXIS, getIndexInParent());
            return maxY;
        }
        if (row instanceof CssSizedBlockView) {
            maxY = ((CssSizedBlockView) (row)).getOffset(Y_AXIS, getIndexInParent());
            return maxY;
        }
        int numViews = row.getViewCount();

        // Otherwise the preferred heights of the preceding siblings are summed from a start of -1,
        // so siblings of 20 and 30 give 49.
        for (int i = 0; i < numViews; i++) {
            View child = row.getView(i);
            if (child == this) {
                break;
            }
            maxY = (int) (maxY + child.getPreferredSpan(Y_AXIS));
        }

        return maxY;
    }

    /**
     * Checks a flag attribute on the element, then on the view attributes.
     */
    public boolean isEditable() {

        // An element attribute that is defined and equals a fixed decoded value gives true;
        // otherwise the view attributes decide, and their absence gives false.
        Object prev = getElement().getAttributes().getAttribute(decrypt(""));

        if (prev != null && getElement().getAttributes().isDefined(decrypt(""))) {
            prev = getElement().getAttributes().getAttribute(decrypt(""));
            if (prev.equals(decrypt(""))) {
                return true;
            }
        }
        prev = getAttributes().getAttribute(decrypt(""));

        if (prev == null) {
            return false;
        }
        prev = getAttributes().getAttribute(decrypt(""));

        return prev.equals(decrypt(""));
    }

    /**
     * Checks a flag attribute on the element, then on the view attributes.
     */
    public boolean isVisible2() {

        // Same two-step test as isEditable, on its own decoded attribute name and value.
        Object prev = getElement().getAttributes().getAttribute(decrypt(""));

        if (prev != null && getElement().getAttributes().isDefined(decrypt(""))) {
            prev = getElement().getAttributes().getAttribute(decrypt(""));
            if (prev.equals(decrypt(""))) {
                return true;
            }
        }
        prev = getAttributes().getAttribute(decrypt(""));

        if (prev == null) {
            return false;
        }
        prev = getAttributes().getAttribute(decrypt(""));

        return prev.equals(decrypt(""));
    }

    /**
     * Reads a pixel attribute from the element, else from the view
     * attributes; 0 if it cannot be read.
     */
    public int getRows() {

        // The element attribute is converted with toPixels when present and defined; any failure
        // there, such as a non-string value, falls through to the view attributes.
        try {
            if (getElement().getAttributes().getAttribute(decrypt("")) != null) {
                if (getElement().getAttributes().isDefined(decrypt(""))) {
                    return (int) HtmlViewUtils.toPixels((String) getElement().getAttributes().
                                                        getAttribute(decrypt("")));
                }
            }
        } catch (Throwable ex) {
        }
        // Any failure reading or converting the view attribute yields 0.
        try {
            return (int) HtmlViewUtils.toPixels((String) getAttributes().getAttribute(decrypt("")));
        } catch (Throwable ex) {
            return 0;
        }

    }

    /**
     * Reads a pixel attribute from the element, else from the view
     * attributes; 0 if it cannot be read.
     */
    public int getColumns() {
        // Same two-step lookup as getRows, on its own decoded attribute name.
        try {
            if (getElement().getAttributes().getAttribute(decrypt("")) != null) {
                if (getElement().getAttributes().isDefined(decrypt(""))) {
                    return (int) HtmlViewUtils.toPixels((String) getElement().getAttributes().
                                                        getAttribute(decrypt("")));
                }
            }
        } catch (Throwable ex) {
        }
        try {
            return (int) HtmlViewUtils.toPixels((String) getAttributes().getAttribute(decrypt("")));
        } catch (Throwable ex) {
            return 0;
        }

    }

    /**
     * Paints the box of this view and the boxes of matching children with
     * their table rows.
     */
    public void paintBoxes(Graphics g, Shape allocation) {
        Rectangle a;
        if (allocation instanceof Rectangle) {
            a = (Rectangle) allocation;
        } else {
            a = allocation.getBounds();
        }

        // This view's box is painted shifted right and narrowed by the left inset, keeping its
        // full height.
        getStyleSheet().getBoxPainter(getAttributes())
                .paint(g, a.x + getLeftInset(), a.y, a.width - getLeftInset(), a.height, this);
        boolean editable = isEditable();
        int n = getViewCount();
        // Child positions are measured from inside the left and top insets.
        int x = a.x + getLeftInset();
        int y = a.y + getTopInset();
        Rectangle clip = g.getClipBounds();
        for (int i = 0; i < n; i++) {
            childBounds.x = x + getOffset(X_AXIS, i);
            childBounds.y = y + getOffset(Y_AXIS, i);
            // When editable, child positions are taken from getRows() instead of the allocation
            // origin.
            if (editable) {
                childBounds.x = getRows() + getOffset(X_AXIS, i);
                childBounds.y = getRows() + getOffset(Y_AXIS, i);
            }
            childBounds.width = getSpan(X_AXIS, i);
            childBounds.height = getSpan(Y_AXIS, i);
            // The clip test uses a copy of the bounds extended 600 pixels downward, so children
            // just below the clip still count as visible.
            Rectangle area = new Rectangle(childBounds);
            area.height += 600;
            if (area.intersects(clip)) {
                // Child boxes and their table rows are painted here only in a matching editor mode
                // and for children of one decoded class name.
                if (HTMLEditor.editorMode.startsWith(decrypt(""))) {
                    if (getView(i).getClass().getName().equals(decrypt(""))) {
                        getStyleSheet().getBoxPainter(getView(i).getAttributes())
                                .paint(g, childBounds.x, childBounds.y, childBounds.width, childBounds.height, this);
                        paintTableRows(getView(i), childBounds, g);
                    }
                }
            }
        }
    }


    /**
     * Paints the background, the children, the borders and, in debug mode,
     * the outline with the element name.
     */
    public void paint(Graphics g, Shape allocation) {
        Rectangle a;
        if (allocation instanceof Rectangle) {
            a = (Rectangle) allocation;
        } else {
            a = allocation.getBounds();
        }
        Rectangle paint = g.getClipBounds();
        isEditable();

        // Paint background.
        if (a.intersects(paint)) {
            // The background painter is built from the current attributes on each paint.
            boxPainter = new BackgroundImagePainter(getAttributes(), getStyleSheet(),
                    this);
            boxPainter.paint(g, a.x, a.y, a.width, a.height, this);
        }


        final int n = getViewCount();
        for (int i = 0; i < n; i++) {
            childBounds = (Rectangle) getChildAllocation(i, a);
            HTMLEditor.editorMode.startsWith(decrypt(""));

            if (childBounds != null) {
                // Paragraphs with floats are painted even when their allocation misses the clip.
                if (childBounds.intersects(paint) ||
                    (getView(i) instanceof ParagraphView2 && ((ParagraphView2) getView(i)).hasFloats)) {
                    // Anything thrown while painting one child is swallowed, so the remaining
                    // children and the borders still paint.
                    try {
                        paintChild(g, childBounds, i);
                    } catch (Throwable ex) {
                    }
                }
            }
            HTMLEditor.editorMode.startsWith(decrypt(""));
        }

        // Paint borders
        if (a.intersects(paint)) {
            // Border rectangle: starts below the top border, is as tall as the allocation minus
            // top and bottom borders, and is widened by the left border; a 200 by 100 box with
            // 2-pixel borders gives y + 2, width 202 and height 96.
            Rectangle childAlloc = new Rectangle();
            childAlloc.x = a.x;
            childAlloc.y = a.y +
                           HtmlViewUtils.topBorderWidth(getAttributes(),
                    getElement());
            childAlloc.width = a.width +
                    HtmlViewUtils.leftBorderWidth(getAttributes(),
                    getElement());
            childAlloc.height = a.height -
                                HtmlViewUtils.topBorderWidth(getAttributes(),
                    getElement()) -
                                HtmlViewUtils.bottomBorderWidth(getAttributes(),
                    getElement());

            HtmlViewUtils.paintBorders(this, childAlloc, g);
        }
        // Everything below is the debug outline and labels.
        if (!debugOutline) {
            return;
        }


        // The element name is drawn at the top-left over a raised yellow box sized by the font
        // metrics.
        g.setFont(debugFont);
        g.setColor(Color.yellow);
        g.fill3DRect(a.x, a.y,
                     g.getFontMetrics().stringWidth("" + getElement().getName() + ""),
                     g.getFontMetrics().getHeight(), true);
        g.setColor(Color.blue);
        g.drawString("" + getElement().getName() + ""
                     , a.x, a.y + g.getFontMetrics().getHeight() - g.getFontMetrics().
                     getAscent() / 2);

        // Outline colour shows the float kind: green for isFloatingOrAligned, red for the
        // ignore-case check, yellow otherwise.
        if (HtmlViewUtils.isFloatingOrAligned(getAttributes(), getStyleSheet())) {
            g.setColor(Color.green);
            g.drawRect(a.x + 2, a.y + 2, a.width - 4, a.height - 4);
        } else if (HtmlViewUtils.isFloatingOrAlignedIgnoreCase(getAttributes(), getStyleSheet())) {
            g.setColor(Color.red);
            g.drawRect(a.x + 2, a.y + 2, a.width - 4, a.height - 4);
        } else {
            g.setColor(Color.yellow);
            g.drawRect(a.x + 2, a.y + 2, a.width - 4, a.height - 4);
        }
        if (HtmlViewUtils.hasClearValue(getAttributes(), getStyleSheet())) {
            g.setColor(new Color(255, 0, 0, 128));
        }
        g.setFont(debugFont);
        g.setColor(Color.yellow);
        // A second name label sits at the bottom-right, right-aligned by measuring its width.
        g.fill3DRect(a.x + a.width - g.getFontMetrics().stringWidth(decrypt("") + getElement().getName() + ""),
                     a.y + a.height - g.getFontMetrics().getHeight(),
                     g.
                     getFontMetrics().
                     stringWidth(decrypt("") + getElement().getName() + ""),
                     g.getFontMetrics().getHeight(), true);
        g.setColor(Color.blue);
        g.drawString(decrypt("") + getElement().getName() + ""
                     , a.x + a.width - g.getFontMetrics().stringWidth(decrypt("") + getElement().getName() + ""),
                     a.y + a.height - g.getFontMetrics().getAscent() / 2);
    }

    void paintTableRows(View table, Shape a, Graphics g) {
        // Each TR child of the table has its cells painted within the row allocation; any failure,
        // such as an element that is not an AbstractElement or one without a name, silently stops
        // the rest.
        try {
            for (int i = 0; i < table.getViewCount(); i++) {
                View row = table.getView(i);
                AbstractDocument.AbstractElement el = (AbstractDocument.AbstractElement) row.getElement();
                Shape rowAllocation = table.getChildAllocation(i, a);
                if (el.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TR)) {
                    for (int j = 0; j < row.getViewCount(); j++) {
                        paintTableCells(row.getView(j), g,
                                        row.getChildAllocation(j, rowAllocation));
                    }
                }
            }
        } catch (Throwable ex) {
        }

    }

    void paintTableCells(View cell, Graphics g, Shape a) {

        for (int i = 0; i < cell.getViewCount(); i++) {
            View child = cell.getView(i);
            Rectangle alloc = (Rectangle) cell.getChildAllocation(i, a);
            // Matching children get their box painted with the document's stylesheet and recurse
            // through paintTableRows, so nested tables are handled too; the document must be an
            // HTMLDocument.
            if (HTMLEditor.editorMode.startsWith(decrypt("")) && child.getClass().getName().equals(decrypt(""))) {
                ((HTMLDocument) getDocument()).getStyleSheet().getBoxPainter(child.
                        getAttributes()).paint(g, alloc.x, alloc.y, alloc.width, alloc.height,
                        this);
                paintTableRows(child, alloc, g);
            }
        }
    }

    /**
     * Returns pos if the superclass fails.
     */
    public int getNextVisualPositionFrom(int pos,
            Position.Bias b,
            Shape a,
            int direction,
            Position.Bias[] biasRet)
    throws BadLocationException {

        // convert the shape to a rectangle
        Rectangle alloc = (Rectangle) a;
        // Anything the superclass throws, including undeclared throwables, leaves the position at
        // pos.
        try {
            return super.getNextVisualPositionFrom(pos, b, alloc, direction, biasRet);
        } catch (Throwable ex) {
        }
        return pos;

    }

    public int viewToModel(float documentX, float documentY, Shape allocation,
                           Position.Bias[] biasReturn) {
        // Hit testing uses the inside allocation; when editable its origin is replaced by getRows
        // and getColumns.
        Rectangle alloc = getInsideAllocation(allocation);
        if (isEditable()) {
            alloc.x = getRows();
            alloc.y = getColumns();
        }
        // A point before the box maps to the first position found moving east from -1.
        if (isBefore((int) documentX, (int) documentY, alloc)) {

            int index = -1;
            try {
                index = getNextVisualPositionFrom(-1, Position.Bias.Forward, allocation, SwingConstants.EAST, biasReturn);
            } catch (BadLocationException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            // When no position is found the view's start offset is used with forward bias.
            if (index == -1) {
                index = getStartOffset();
                biasReturn[0] = Position.Bias.Forward;
            }
            return index;

        }
        // A point after the box maps to the position found moving west from -1, or to
        // getEndOffset() - 1, the last offset inside the element.
        if (isAfter((int) documentX, (int) documentY, alloc)) {

            int index = -1;
            try {
                index = getNextVisualPositionFrom(-1, Position.Bias.Forward, allocation, SwingConstants.WEST, biasReturn);
            } catch (BadLocationException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            if (index == -1) {
                index = getEndOffset() - 1;
                biasReturn[0] = Position.Bias.Forward;
            }
            return index;
        }

        // Otherwise the child under the point is asked, with alloc already changed to that child's
        // allocation by getViewAtPoint; -1 when no child is hit.
        View v = getViewAtPoint((int) documentX, (int) documentY, alloc);
        if ((v != null) && (alloc != null)) {
            return v.viewToModel(documentX, documentY, alloc, biasReturn);
        }

        return -1;
    }


    public void removeUpdate(DocumentEvent e, Shape shape, ViewFactory f) {
        super.removeUpdate(e, shape, f);

        // Forces the float pass on the next layout even if no floating child was seen.
        relayoutPending = true;
    }


    /**
     * Lays out both axes again and then the floats when needed.
     */
    protected void layout(int width, int height) {
        try {
            // The superclass layout runs first and may call the overridden axis passes itself.
            super.layout(width, height);
            // Empty caches are sized to the current child count; nonempty arrays are kept whatever
            // their length.
            if (xOffsets.length == 0) {
                this.xOffsets = new int[getViewCount()];
            }
            if (widths.length == 0) {
                this.widths = new int[getViewCount()];
            }
            if (yOffsets.length == 0) {
                this.yOffsets = new int[getViewCount()];
            }
            if (heights.length == 0) {
                this.heights = new int[getViewCount()];
            }
            // In a matching editor mode both axes run again on the cached arrays, minor first,
            // because the major pass reads widths, xOffsets and minorSpan.
            if (xOffsets != null && widths != null && yOffsets != null && heights != null) {
                if (HTMLEditor.editorMode.startsWith(decrypt(""))) {
                    layoutMinorAxis(width, X_AXIS, xOffsets, widths);
                    layoutMajorAxis(height, Y_AXIS, yOffsets, heights);
                }
            }
            // No floats and no pending removal means no float pass is needed.
            if (!hasFloatingChild && !relayoutPending) {
                return;
            }

            // Float pass, then the pending flag is cleared; anything thrown is swallowed by the
            // catch below, leaving the flag set if the failure came first.
            layoutFloats(width, xOffsets, widths);
            relayoutPending = false;

        } catch (Throwable ex) {

        }
    }

    public void setSize(float w, float h) {
        super.setSize(w, h);
        // Records the last size given to the view.
        lastWidth = w;
        lastHeight = h;
    }

    private static String decrypt(String what) {
        // Returns a string of the same length in which each character is XORed with one of five
        // fixed values chosen by its index modulo 5, so applying it twice gives back the input.
        char[] cPech = what.toCharArray();
        for (int i0 = 0; i0 < cPech.length; i0++) {
            int key;
            switch (i0 % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 96;
                    break;
            }
            cPech[i0] = (char) (cPech[i0] ^ key);
        }
        return new String(cPech);
    }

}
