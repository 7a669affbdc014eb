/*
 * Lays out a list element's children vertically and draws each child beside a marker from the
 * style sheet's ListPainter. paint calls setPropertiesFromAttributes before painting to refresh
 * listPainter, which paintChild and paintBackgroundAndChildren then use. Insets are CSS padding
 * plus border width. paintChild chooses the marker's horizontal side from the DIR attribute and
 * its vertical position from computeMarkerY, which lines the marker up with the first row of the
 * item's first paragraph. All string constants compared against are produced by xorDecode.
 */
package obnotia.administration.editors;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

public class ListItemView extends CssSizedBlockView {

    public ListItemView(Element element) {
        super(element, Y_AXIS);
    }

    /**
     * Padding plus border width, narrowed to the short type of the inherited inset methods; sums
     * above 32767 wrap.
     */
    public short getLeftInset() {
        int inset = getLeftPadding() + HtmlViewUtils.leftBorderWidth(getAttributes(), getElement());
        return (short)inset;
    }

    public short getRightInset() {
        int inset = getRightPadding() + HtmlViewUtils.rightBorderWidth(getAttributes(), getElement());
        return (short)inset;
    }

    /**
     * Centred on both axes; any other axis value throws IllegalArgumentException with the axis
     * appended to the message.
     */
    public float getAlignment(int axis)
    {
        switch (axis) {
        case X_AXIS:
            return 0.5F;
        case Y_AXIS:
            return 0.5F;
        }
        throw new IllegalArgumentException(xorDecode("") + axis);
    }

    /**
     * Refreshes listPainter from the current attributes so the markers drawn during this paint
     * follow the latest style.
     */
    public void paint(Graphics g, Shape s)
    {
      setPropertiesFromAttributes();

      super.paint(g, s);
    }
    /**
     * Paints the box background over the whole allocation, then each child whose bounds meet the
     * clip through paintChild, offset by the left and top insets.
     */
    public void paintBackgroundAndChildren(Graphics g, Shape allocation)
    {
        StyleSheet styleSheet = getStyleSheet();
        AttributeSet viewAttributes = styleSheet.getViewAttributes(this);

        StyleSheet.BoxPainter boxPainter = styleSheet.getBoxPainter(viewAttributes);
        Rectangle bounds = (Rectangle)allocation;
        boxPainter.paint(g, bounds.x, bounds.y, bounds.width, bounds.height, this);
        if (!(allocation instanceof Rectangle))
            bounds = allocation.getBounds();
        else
            bounds = (Rectangle)allocation;
        int count = getViewCount();

        int x = bounds.x + getLeftInset();
        int y = bounds.y + getTopInset();
        Rectangle clip = g.getClipBounds();

        for (int index = 0; index < count; index++) {
            this.childBounds.x = (x + getOffset(X_AXIS, index));
            this.childBounds.y = (y + getOffset(Y_AXIS, index));
            this.childBounds.width = getSpan(X_AXIS, index);
            this.childBounds.height = getSpan(Y_AXIS, index);
            if (this.childBounds.intersects(clip))
                paintChild(g, this.childBounds, index);
        }
        // Markers are painted in the left inset, so they only need extra painting when the clip lies entirely left of the children.
        if ((clip.x + clip.width) >= bounds.x + getLeftInset()) {
            return;
        }
        // childRect is the same object as bounds, so bounds is overwritten from here on. Children
        // are walked top-down: the loop stops at the first child starting at or below the clip
        // bottom, for example a child at y 60 under a clip from 0 to 50, and markers are drawn for
        // children reaching the clip top.
        Rectangle childRect = bounds;
        Rectangle inside = getInsideAllocation(allocation);
        int clipBottom = clip.y + clip.height;
        for (int index = 0; index < count; index++) {
            childRect.setBounds(inside);
            childAllocation(index, childRect);
            if (childRect.y >= clipBottom)
                break;
            if (childRect.y + childRect.height >= clip.y)
                this.listPainter.paint(g, childRect.x, childRect.y, childRect.width, childRect.height, this, index);
        }
    }

    /**
     * A UL element whose TYPE is absent or matches the decoded constant gets antialiased markers,
     * skipped for children whose CSS display matches another constant. Any other list gets a
     * marker for every child, with no display check and no antialiasing. In both cases a DIR match
     * puts the marker at the right edge, rect.x + rect.width, instead of rect.x, and the child is
     * painted afterwards.
     */
    protected void paintChild(Graphics g, Rectangle rect, int index)
    {
        Object tag;
        int markerY;
if (getElement().getAttributes().getAttribute(HTML.Attribute.TYPE) == null || getElement().getAttributes().getAttribute(HTML.Attribute.TYPE).equals(xorDecode(""))) {
        tag = getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);

        if (tag == HTML.Tag.UL)
        {
            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);


            if (getElement().getAttributes().getAttribute(HTML.Attribute.DIR) != null && getElement().getAttributes().getAttribute(HTML.Attribute.DIR).toString().equalsIgnoreCase(xorDecode("")))
            {
                markerY = computeMarkerY(index, rect);

                if (getView(index).getAttributes().getAttribute(CSS.Attribute.DISPLAY) != null) {
                    if (!getView(index).getAttributes().getAttribute(CSS.Attribute.DISPLAY).toString().equalsIgnoreCase(xorDecode("")))
                    {
                        this.listPainter.paint(g, rect.x + rect.width, markerY, rect.width, rect.height, this, index);
                    }
                }
                else {
                    this.listPainter.paint(g, rect.x + rect.width, markerY, rect.width, rect.height, this, index);
                }

            }
            else
            {
                markerY = computeMarkerY(index, rect);

                if (getView(index).getAttributes().getAttribute(CSS.Attribute.DISPLAY) != null) {
                    if (!getView(index).getAttributes().getAttribute(CSS.Attribute.DISPLAY).toString().equalsIgnoreCase(xorDecode("")))
                    {
                        this.listPainter.paint(g, rect.x, markerY, rect.width, rect.height, this, index);
                    }
                }
                else {
                    this.listPainter.paint(g, rect.x, markerY, rect.width, rect.height, this, index);
                }
            }

            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);

            super.paintChild(g, rect, index);
            return;
        }
}
        if (getElement().getAttributes().getAttribute(HTML.Attribute.DIR) != null && getElement().getAttributes().getAttribute(HTML.Attribute.DIR).toString().equalsIgnoreCase(xorDecode("")))
        {
            markerY = computeMarkerY(index, rect);
            this.listPainter.paint(g, rect.x + rect.width, markerY, rect.width, rect.height, this, index);

            super.paintChild(g, rect, index);
            return;
        }
        markerY = computeMarkerY(index, rect);
        this.listPainter.paint(g, rect.x, markerY, rect.width, rect.height, this, index);

        super.paintChild(g, rect, index);
    }

    /**
     * Defaults to the top of rect. When the item's first view is a ParagraphView2 with children, P
     * and implied paragraphs use rect.y plus getMarkerOffset. Other paragraphs whose first row is
     * taller than the font ascent centre the marker on that row: y 100, height 30, ascent 12 gives
     * 100 + 15 - 6 = 109, capped at the bottom of rect. Shorter rows use the row's top.
     */
    int computeMarkerY(int index, Rectangle rect)
    {

        int y = rect.y;

        View itemView = getView(index);

        int ascent = 0;
        // The ascent comes from default toolkit metrics for a fixed 12-point plain font, not from
        // the item's own font.
        Font font = new Font(xorDecode(""), Font.PLAIN, 12);

        if (font != null) {
            ascent = Toolkit.getDefaultToolkit().getFontMetrics(font).getAscent();
        }

        if (itemView.getViewCount() > 0)
        {


            if (itemView.getView(0) instanceof ParagraphView2) {
                int offset = ((ParagraphView2)itemView.getView(0)).getMarkerOffset();
                View paragraph = itemView.getView(0);
                // Assumes both child allocations are Rectangles; any other Shape throws
                // ClassCastException.
                Rectangle paragraphAlloc = (Rectangle)itemView.getChildAllocation(0, rect);

                if (paragraph.getViewCount() > 0) {

                    Rectangle firstAlloc = (Rectangle)paragraph.getChildAllocation(0, paragraphAlloc);

                    Object tag = paragraph.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);

                    if ((tag == HTML.Tag.P) || (tag == HTML.Tag.IMPLIED) )
                    {
                        y = rect.y + offset;
                    } else if (firstAlloc.height > ascent)
                    {
                        y = Math.min(firstAlloc.y + firstAlloc.height / 2 - ascent / 2, rect.y + rect.height);
                    } else
                    {
                        y = firstAlloc.y;
                    }
                } }
        }
        return y;
    }

    /**
     * Runs the inherited attribute refresh first, then fetches the ListPainter matching this
     * view's attributes.
     */
    protected void setPropertiesFromAttributes() {
        super.setPropertiesFromAttributes();
        StyleSheet styleSheet = getStyleSheet();
        this.listPainter = styleSheet.getListPainter(getAttributes());
}

/**
 * XORs each character with one of five key values chosen by its index modulo 5, so indexes 0, 5
 * and 10 share a key, and returns a new string built from the result.
 */
private static String xorDecode(String s) {
    char[] arr = s.toCharArray();
    int i = 0;
    if (i < arr.length) do {
      switch (i % 5) {
        case 0: {
          arr[i] ^= 0x5a;
          break;
        }
        case 1: {
          arr[i] ^= 0x5f;
          break;
        }
        case 2: {
          arr[i] ^= 0x4f;
          break;
        }
        case 3: {
          arr[i] ^= 0x6f;
          break;
        }
        default: {
          arr[i] ^= 0x3c;
          break;
        }
      }
      i++;
    } while (i < arr.length);
    return new String(arr);
  }

    /**
     * Assigned by setPropertiesFromAttributes and used for every marker drawn by paintChild and
     * paintBackgroundAndChildren.
     */
    private StyleSheet.ListPainter listPainter;
}
