/*
 * Lays out and paints one table cell as a vertical block inside a TableView. getAttributes caches
 * the style-sheet view attributes and recomputes them only when the element's attributes change.
 * paint draws the background through BackgroundImagePainter, then the children, a light-gray
 * outline, the borders and, for cells in HTMLEditor.selectedCells, a translucent highlight.
 * layoutMajorAxis shifts children for vertical alignment. When HTMLEditor.layoutMode starts with a
 * decoded prefix, the span methods make the cell's vertical minimum the sum of its children's
 * minimums.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;

import javax.swing.SizeRequirements;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

class TableCellView extends BlockView {

    /**
     * Resolved view attributes returned by getAttributes; null until its first call.
     */
    AttributeSet cellAttributes;
    StyleSheet styleSheet;
    /**
     * Snapshot of the element's attributes taken when cellAttributes was last resolved, compared
     * with the live set to detect changes.
     */
    AttributeSet cachedAttributes;
    BackgroundImagePainter painter;
    /**
     * Components of the system text highlight colour; selectionColor adds alpha 125 of 255, so the
     * selection fill lets the cell show through.
     */
    int selectionRed, selectionGreen, selectionBlue;
    Color selectionColor;
    private final TableView context;

    @Override
    public AttributeSet getAttributes() {
        // The style sheet is looked up once and then kept for later calls.
        if (styleSheet == null) {
            styleSheet = getStyleSheet();
        }
        if (cellAttributes != null) {
            if (!cachedAttributes.equals(getElement().getAttributes())) {
                cellAttributes = styleSheet.getViewAttributes(this);
                // A copy is stored, not the live set, so later edits to the element make the
                // equals test fail and trigger a recompute.
                cachedAttributes = getElement().getAttributes().copyAttributes();
            }
        } else {
            cellAttributes = styleSheet.getViewAttributes(this);
            cachedAttributes = getElement().getAttributes().copyAttributes();
        }
        return cellAttributes;
    }

    @Override
    public void paint(Graphics g, Shape a) {
        Rectangle alloc = (Rectangle) a;
        // A new painter is built on every paint from the current attributes.
        painter = new BackgroundImagePainter(getAttributes(), getStyleSheet(), this);
        painter.paint(g, alloc.x, alloc.y, alloc.width, alloc.height, this);
        int n = getViewCount();
        // Any Throwable raised while painting children is caught here, so the outline, borders and
        // highlight are still drawn.
        try {
            for (int i = 0; i < n; i++) {
                View v = getView(i);
                Shape r = getChildAllocation(i, a);
                v.paint(g, r);
            }
        } catch (Throwable ex) {
        }

        // The outline goes down before the borders, so paintBorders draws over it.
        g.setColor(Color.lightGray);
        g.drawRect(alloc.x, alloc.y, alloc.width, alloc.height);
        HtmlViewUtils.paintBorders(this, alloc, g);

        // The fill is applied last, so it covers the text and borders of a selected cell.
        if (HTMLEditor.selectedCells.contains(getElement())) {
            g.setColor(selectionColor);
            g.fillRect(alloc.x, alloc.y, alloc.width, alloc.height);
            g.setPaintMode();
        }
    }

    public TableCellView(TableView context, Element elem) {
        super(elem, View.Y_AXIS);
        this.context = context;

        // The highlight colour is read once per view, when the view is created.
        selectionRed = SystemColor.textHighlight.getRed();
        selectionGreen = SystemColor.textHighlight.getGreen();
        selectionBlue = SystemColor.textHighlight.getBlue();
        selectionColor = new Color(selectionRed, selectionGreen, selectionBlue, 125);

    }

    /**
     * Lays out the children along the major axis and, when they don't fill
     * the target span, shifts them according to the cell's vertical alignment.
     *
     * @param targetSpan alloc total size
     * @param axis the axis being laid out
     * @param offsets resulting children's offsets for major axis measured from
     * the major axis start
     * @param spans resulting children's spans for major axis.
     */
    @Override
    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        super.layoutMajorAxis(targetSpan, axis, offsets, spans);
        // alloc totals the child spans from the superclass layout, and only the shortfall against
        // targetSpan is redistributed; for example, targetSpan 100 with spans 30 and 20 leaves a
        // gap of 50.
        int alloc = 0;
        int n = spans.length;
        for (int i = 0; i < n; i++) {
            alloc += spans[i];
        }

        int align = 0;
        if (alloc < targetSpan) {
            // Alignment comes from the cell's VALIGN, then the parent's VALIGN, then the CSS
            // vertical-align of the resolved attributes.
            String valign = (String) getElement().getAttributes().getAttribute(
                    HTML.Attribute.VALIGN);

            if (valign == null) {
                valign = (String) getElement().getParentElement().getAttributes().getAttribute(
                        HTML.Attribute.VALIGN);
                if (valign == null) {
                    Object cssValign = getAttributes().getAttribute(CSS.Attribute.VERTICAL_ALIGN);
                    if (cssValign != null) {
                        cssValign = cssValign.toString();
                    }
                    valign = (String) cssValign;
                }
            }

            // With a gap of 50, a missing or first-matching value gives align 25 (centred) and the
            // second match gives 50 (bottom). The third keeps the top and sets the first offset to
            // 0, and any other value leaves align 0.
            if ((valign == null) || valign.equals(decode(""))) {
                align = (targetSpan - alloc) / 2;
            } else if (valign.equals(decode(""))) {
                align = targetSpan - alloc;
            } else if (valign.equals(decode(""))) {
                align = 0;
                offsets[0] = 0;
            }
        }

        // With align 0 the superclass offsets stay as laid out.
        if (align == 0) {
            return;
        }

        // Every child moves by the same amount, so their spacing is kept.
        for (int i = 0; i < n; i++) {
            offsets[i] += align;
        }
    }

    /**
     * Calculates the requirements along the major axis with an unbounded
     * maximum.
     */
    @Override
    protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r) {
        r = super.calculateMajorAxisRequirements(axis, r);
        // An unbounded maximum lets the cell stretch to whatever height its parent assigns.
        r.maximum = Integer.MAX_VALUE;
        // In this mode the vertical minimum becomes the sum of the children's minimum spans, the
        // same value getMinimumSpan returns.
        if (axis == View.Y_AXIS && HTMLEditor.layoutMode.startsWith(decode(""))) {
            int maxValue = 0;
            for (int i = 0; i < getViewCount(); i++) {
                maxValue += getView(i).getMinimumSpan(axis);
            }

            r.minimum = maxValue;
        }
        return r;
    }

    @Override
    public float getMaximumSpan(int axis) {
        float r = super.getMaximumSpan(axis);

        // The maximum is raised to at least the minimum, so maximum >= minimum still holds once
        // the minimum becomes the children's sum.
        if ((axis == View.Y_AXIS) && (HTMLEditor.layoutMode.startsWith(decode("")))) {
            float min = getMinimumSpan(axis);
            if (r < min) {
                r = min;
            }
        }
        return r;
    }

    @Override
    public float getPreferredSpan(int axis) {
        float r = super.getPreferredSpan(axis);

        // Likewise the preferred height never falls below the summed minimum.
        if ((axis == View.Y_AXIS) && (HTMLEditor.layoutMode.startsWith(decode("")))) {
            float min = getMinimumSpan(axis);
            if (r < min) {
                r = min;
            }
        }
        return r;
    }

    @Override
    public float getMinimumSpan(int axis) {
        // For example, children with minimum heights 12, 18 and 20 give 50.
        if (axis == View.Y_AXIS && HTMLEditor.layoutMode.startsWith(decode(""))) {
            float res = 0;

            for (int i = 0; i < getViewCount(); i++) {
                res += getView(i).getMinimumSpan(axis);
            }
            return res;
        }
        return super.getMinimumSpan(axis);
    }

    /**
     * Calculates the requirements along the minor axis, keeping the minimum
     * no larger than the largest minimum span of the children.
     *
     * @param axis the interested axis
     * @param r the result is stored here and returned to the caller.
     * @return the calculated requirements
     */
    @Override
    protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
        // The minimum is clamped to the largest child minimum: a superclass minimum of 80 with
        // children at 30 and 45 gives 45, a superclass minimum of 40 stays 40, and with no
        // children it becomes at most 0.
        SizeRequirements res = super.calculateMinorAxisRequirements(axis, r);
        int n = getViewCount();
        int maxValue = 0;
        for (int i = 0; i < n; i++) {
            int tmp = (int) getView(i).getMinimumSpan(axis);
            maxValue = Math.max(tmp, maxValue);
        }
        res.minimum = Math.min(res.minimum, maxValue);
        return res;
    }
    /**
     * Same scheme as in ListItemView2 but with its own five constants: each character is XORed by
     * index modulo 5 and a new string is returned.
     */
    private static String decode(String s) {

char[] c = s.toCharArray();
int len = c.length;
int i = 0;
if (i < len) do {
  c[i]=(char)(c[i]^(((i%5)==0)?16:(((i%5)==1)?10:(((i%5)==2)?109:(((i%5)==3)?115:125)))));
  i++;
} while (i < len);
return new String(c);

}
}
