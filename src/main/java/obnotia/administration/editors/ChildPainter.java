/*
 * A BoxView on the given axis with two view lists, leftFloatViews and rightFloatViews, for other
 * code of the package to use; paintChild only calls BoxView's own.
 */
package obnotia.administration.editors;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.text.BoxView;
import javax.swing.text.Element;

/**
 * A row of a paragraph, with the floating views it holds.
 */
class ChildPainter extends BoxView
{
    Vector leftFloatViews = new Vector();
    Vector rightFloatViews = new Vector();

    ChildPainter(Element elem, int axis) {
        super(elem, axis);
    }

    protected void paintChild(Graphics g, Rectangle alloc, int index) {
        super.paintChild(g, alloc, index);
    }
}
