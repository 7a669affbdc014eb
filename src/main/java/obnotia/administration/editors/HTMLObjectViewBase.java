/*
 * An HTML IMG view that extends the JDK ImageView. It reads the border, hspace, vspace, width and
 * height attributes into insets and an explicit size, and uses these for its preferred span. It
 * paints selection highlights behind the image and a border drawn as nested rectangles. As an
 * image observer it repaints the last allocation while pixels arrive and schedules a re-layout
 * once the image size is known.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.ImageView;

/**
 * The image view of the editor (IMG): the JDK's ImageView, with the state its
 * subclasses paint with (sizes given by the attributes, insets, the last
 * allocation) kept where they can read it.
 */
public class HTMLObjectViewBase extends ImageView implements ImageObserver {

    /** the width and height attributes, -1 when not given */
    int attrWidth = -1;

    /**
     * Only meaningful when the matching bit in flags is set; updateSize stores -1 whenever the
     * attribute is absent or unparsable.
     */
    int attrHeight = -1;

    /** 4 when the width attribute is given, 8 when the height attribute is given */
    int flags;

    /**
     * Left and right insets are equal: hspace plus border, so hspace 3 and border 2 give 5 on each
     * side.
     */
    short leftInset;

    short rightInset;

    short topInset;

    short bottomInset;

    short borderSize;

    /**
     * The region imageUpdate repaints as image data arrives.
     */
    Rectangle lastAllocation = new Rectangle();

    Rectangle paintBounds = new Rectangle();

    /**
     * Defaults to this view, so size queries in isImageReady register this view for imageUpdate
     * callbacks.
     */
    ImageObserver imageObserver = this;

    public HTMLObjectViewBase(Element elem) {
        super(elem);
    }

    /**
     * Reloads the image and the attributes when they have changed.
     */
    protected void refreshState() {
        // The returned image is discarded; the call is made only so ImageView brings its state up
        // to date before sizes are read.
        getImage();
    }

    protected void setPropertiesFromAttributes() {
        super.setPropertiesFromAttributes();
        borderSize = (short) getIntAttribute(HTML.Attribute.BORDER, 0);
        leftInset = rightInset = (short) (getIntAttribute(HTML.Attribute.HSPACE, 0) + borderSize);
        topInset = bottomInset = (short) (getIntAttribute(HTML.Attribute.VSPACE, 0) + borderSize);
        updateSize();
    }

    /**
     * Reads the width and height attributes.
     */
    protected void updateSize() {
        attrWidth = getIntAttribute(HTML.Attribute.WIDTH, -1);
        attrHeight = getIntAttribute(HTML.Attribute.HEIGHT, -1);
        // A zero value sets no flag, so the span falls back to the image's own size; negatives
        // were already clamped to zero.
        flags = (attrWidth > 0 ? 4 : 0) | (attrHeight > 0 ? 8 : 0);
    }

    /**
     * The width and the height given by the attributes, or those of the image.
     */
    public float getPreferredSpan(int axis) {
        refreshState();
        if (axis == View.X_AXIS && (flags & 4) != 0) {
            // An explicit width of 100 with insets of 5 gives a span of 110.
            return attrWidth + leftInset + rightInset;
        }
        if (axis == View.Y_AXIS && (flags & 8) != 0) {
            return attrHeight + topInset + bottomInset;
        }
        return super.getPreferredSpan(axis);
    }

    private int getIntAttribute(HTML.Attribute name, int defaultValue) {
        AttributeSet set = getElement().getAttributes();
        if (!set.isDefined(name)) {
            return defaultValue;
        }
        try {
            // Negative values become 0, and surrounding spaces are allowed; a value such as "50%"
            // fails to parse and yields the default.
            return Math.max(0, Integer.parseInt(set.getAttribute(name).toString().trim()));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Paints the highlights (the selection) behind the view.
     */
    protected void paintBackground(Graphics g, Shape a) {
        Container c = getContainer();
        if (c instanceof JTextComponent) {
            Highlighter h = ((JTextComponent) c).getHighlighter();
            if (h instanceof LayeredHighlighter) {
                ((LayeredHighlighter) h).paintLayeredHighlights(g, getStartOffset(), getEndOffset(), a, (JTextComponent) c, this);
            }
        }
    }

    /**
     * Paints the border given by the border attribute, in the text colour.
     */
    protected void paintBorder(Graphics g, Rectangle rect) {
        Color color = ((StyledDocument) getDocument()).getForeground(getAttributes());
        if (borderSize <= 0 || color == null) {
            return;
        }
        // This is the hspace part of the inset, so the border sits just inside the spacing.
        int xOffset = leftInset - borderSize;
        int yOffset = topInset - borderSize;
        g.setColor(color);
        // Each pass draws a one-pixel rectangle one step further inward; with border 2 and a width
        // of 110, the widths are 103, then 101.
        for (int i = 0; i < borderSize; i++) {
            g.drawRect(rect.x + xOffset + i, rect.y + yOffset + i,
                    rect.width - i - i - xOffset - xOffset - 1, rect.height - i - i - yOffset - yOffset - 1);
        }
    }

    protected boolean isImageReady(Image image) {
        // Image dimensions stay at -1 until they are known, so both must be positive.
        return image != null && image.getWidth(imageObserver) > 0 && image.getHeight(imageObserver) > 0;
    }

    protected Icon getLoadingIcon() {
        return getLoadingImageIcon();
    }

    /**
     * The view of the alternative text; none is kept.
     */
    protected View getAltView() {
        return null;
    }

    protected boolean loadsSynchronously() {
        return getLoadsSynchronously();
    }

    protected boolean isSelected() {
        // Requires the document to be an EditorDocument; membership is tested against its shared
        // selectedElements collection.
        return ((EditorDocument) getDocument()).selectedElements.contains(getElement());
    }

    /**
     * Repaints the last allocation as the image comes in, and lays the view
     * out again once its size is known.
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        if ((infoflags & (ImageObserver.WIDTH | ImageObserver.HEIGHT)) != 0) {
            // Deferred to the event dispatch thread because image callbacks can arrive on loader
            // threads.
            SwingUtilities.invokeLater(new PreferenceChangeTask(this));
        }
        Container c = getContainer();
        if (c != null && (infoflags & (ImageObserver.ALLBITS | ImageObserver.FRAMEBITS | ImageObserver.SOMEBITS)) != 0) {
            c.repaint(lastAllocation.x, lastAllocation.y, lastAllocation.width, lastAllocation.height);
        }
        // Returning false once the image is complete, aborted or failed tells the producer to stop
        // sending updates.
        return (infoflags & (ImageObserver.ALLBITS | ImageObserver.ABORT | ImageObserver.ERROR)) == 0;
    }
}
