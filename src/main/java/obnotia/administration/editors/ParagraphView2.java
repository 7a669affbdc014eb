/*
 * Lays out an HTML paragraph as Swing's ParagraphView does, and on request measures where its IMG
 * children sit in the rows. prepareFloats walks every row and child, sorts the images into a left
 * list and a right list by the HtmlViewUtils alignment tests, and records how far each side
 * reaches into the paragraph. getFlowY reads the paragraph's y offset from the yOffsets array of a
 * CssBlockView parent. The margin and inset getters report the space outside and around the rows.
 * Call prepareFloats after layout, since it reads the row offsets and the paragraph width.
 */
package obnotia.administration.editors;

import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.ParagraphView;

/**
 * A paragraph view that keeps the bounds of its floating images, so that the
 * block holding it (CssBlockView) can move the following paragraphs beside
 * them.
 */
public class ParagraphView2 extends ParagraphView
{
    /** the widths the left and the right floats take from the paragraph */
    float leftFloatWidth;
    float rightFloatWidth;

    /**
     * True after prepareFloats when either list got at least one rectangle.
     */
    boolean hasFloats;

    /** the bounds of the floats (Rectangles), relative to the paragraph */
    Vector leftFloats = new Vector();
    Vector rightFloats = new Vector();

    /** the shift and the narrowing the block gave the paragraph beside a float */
    int topShift;
    int spanReduction;

    public ParagraphView2(Element elem) {
        super(elem);
    }

    /**
     * Collects the images of the rows that float left or right.
     */
    void prepareFloats() {
        // Lists and widths are cleared first, so that repeated calls never add the same image
        // twice.
        leftFloats.removeAllElements();
        rightFloats.removeAllElements();
        leftFloatWidth = 0;
        rightFloatWidth = 0;
        for (int i = 0; i < getViewCount(); i++) {
            View row = getView(i);
            // x starts at the row's offset and grows by each child's preferred width, so every
            // child's left edge is the sum of the widths before it in that row.
            int x = getOffset(X_AXIS, i);
            for (int j = 0; j < row.getViewCount(); j++) {
                View v = row.getView(j);
                int width = (int) v.getPreferredSpan(X_AXIS);
                if (HtmlViewUtils.isTag(v.getElement(), HTML.Tag.IMG)) {
                    Rectangle bounds = new Rectangle(x, getOffset(Y_AXIS, i), width, (int) v.getPreferredSpan(Y_AXIS));
                    // hasAlignment picks the left list and hasFloatAlignment the right list; an
                    // image that passes neither is left out of both.
                    if (HtmlViewUtils.hasAlignment(v)) {
                        leftFloats.addElement(bounds);
                        // The left width is the right edge of the farthest image: one at x 10 with
                        // width 50 gives 60.
                        leftFloatWidth = Math.max(leftFloatWidth, bounds.x + bounds.width);
                    } else if (HtmlViewUtils.hasFloatAlignment(v)) {
                        rightFloats.addElement(bounds);
                        // The right width runs from the image's left edge to the paragraph's right
                        // edge: in a paragraph 400 wide, an image at x 300 gives 100.
                        rightFloatWidth = Math.max(rightFloatWidth, getWidth() - bounds.x);
                    }
                }
                x += width;
            }
        }
        hasFloats = !leftFloats.isEmpty() || !rightFloats.isEmpty();
    }

    /**
     * The offset of the paragraph along the y axis of the block holding it.
     */
    int getFlowY() {
        View parent = getParent();
        if (parent instanceof CssBlockView) {
            int index = getChildIndex(this, parent);
            int[] yOffsets = ((CssBlockView) parent).yOffsets;
            // A parent whose yOffsets array is shorter than this view's index, or a paragraph that
            // is not among its parent's children, falls through to 0.
            if (index != -1 && index < yOffsets.length) {
                return yOffsets[index];
            }
        }
        return 0;
    }

    int getChildIndex(View child) {
        return getChildIndex(child, this);
    }

    /**
     * Matches by identity and gives -1 when the child is not among the parent's views.
     */
    private static int getChildIndex(View child, View parent) {
        for (int i = 0; i < parent.getViewCount(); i++) {
            if (parent.getView(i) == child) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The space above and below the rows.
     */
    int getExtraSpan() {
        return getTopInset() + getBottomInset();
    }

    /**
     * The offset of the first row from the top of the paragraph, where a list
     * marker is drawn.
     */
    int getMarkerOffset() {
        return getTopInset();
    }

    /**
     * The top and bottom margins, which the borders are drawn inside.
     */
    int getTopOffset() {
        return getMargin(CSS.Attribute.MARGIN_TOP);
    }

    int getBottomOffset() {
        return getMargin(CSS.Attribute.MARGIN_BOTTOM);
    }

    private int getMargin(CSS.Attribute key) {
        Object margin = getAttributes().getAttribute(key);
        if (margin == null) {
            return 0;
        }
        // A missing margin gives 0; a parsed value is truncated to whole pixels, and a negative
        // one becomes 0.
        return Math.max(0, (int) HtmlViewUtils.toPixels(margin.toString()));
    }

    /**
     * Redeclared so that other classes of this package can call it, because protected access
     * covers the package of the declaring class; it only delegates.
     */
    protected int getOffset(int axis, int childIndex) {
        return super.getOffset(axis, childIndex);
    }

    /**
     * Redeclared for package access as well; layout is unchanged.
     */
    protected void layout(int width, int height) {
        super.layout(width, height);
    }
}
