/*
 * Draws a two-pixel Swing bevel border, raised or lowered, in colors given at construction. Where
 * a color is null, it uses shades derived from the painted component's background. paintBorder
 * picks a painter from bevelType. Each painter asks the per-component color getters for its colors
 * and draws one-pixel lines along the four edges.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;

public class ColoredBevelBorder extends BevelBorder {

    public ColoredBevelBorder(int bevelType) {
        super(bevelType);
    }

    /**
     * The highlight color becomes the inner highlight and its brighter variant the outer one; the
     * shadow becomes the outer shadow and its brighter variant the inner one. Both arguments must
     * be non-null because brighter() is called on them.
     */
    public ColoredBevelBorder(int bevelType,
                                  Color newHighlight,
                                  Color newShadow) {
        super (bevelType, newHighlight.brighter(), newHighlight, newShadow, newShadow.brighter());
        }

    public ColoredBevelBorder(int bevelType,
                                  Color newHighlightOuter, Color newHighlightInner, 
                                  Color newShadowOuter, Color newShadowInner) {
        super (bevelType, newHighlightOuter, newHighlightInner, newShadowOuter, newShadowInner);
        }

    /**
     * Any bevelType other than RAISED or LOWERED paints nothing.
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        if (bevelType == RAISED)
            paintRaisedBevel(c, g, x, y, width, height);
        else if (bevelType == LOWERED)
            paintLoweredBevel(c, g, x, y, width, height);
        }

    public Insets getBorderInsets(Component c)       {
        return new Insets(2, 2, 2, 2);
        }

    /**
     * Overwrites and returns the caller's Insets instead of allocating one, with the same 2-pixel
     * values as the one-argument form.
     */
    public Insets getBorderInsets(java.awt.Component c, Insets insets) {
        insets.left = insets.top = insets.right = insets.bottom = 2;
        return insets;
        }

    /**
     * A constructor color wins; when it is null, the background is brightened twice, so the outer
     * highlight is lighter than the inner, which is brightened once.
     */
    public java.awt.Color getHighlightOuterColor(java.awt.Component c) {
        Color color = getHighlightOuterColor();
        if (color != null) return color;
        return c.getBackground().brighter().brighter();
        }

    public java.awt.Color getHighlightInnerColor(java.awt.Component c) {
        Color color = getHighlightInnerColor();
        if (color != null) return color;
        return c.getBackground().brighter();
        }

    /**
     * The null fallback mirrors the highlight getters: the outer shadow darkens the background
     * twice, the inner shadow once.
     */
    public java.awt.Color getShadowOuterColor(java.awt.Component c) {
        Color color = getShadowOuterColor();
        if (color != null) return color;
        return c.getBackground().darker().darker();
        }

    public java.awt.Color getShadowInnerColor(java.awt.Component c) {
        Color color = getShadowInnerColor();
        if (color != null) return color;
        return c.getBackground().darker();
        }

    public Color getHighlightOuterColor() {
        return highlightOuter;
        }

    public Color getHighlightInnerColor() {
        return highlightInner;
        }

    public Color getShadowInnerColor() {
        return shadowInner;
        }

    public Color getShadowOuterColor() {
        return shadowOuter;
        }

    public int getBevelType() {
        return bevelType;
        }

    public boolean isBorderOpaque() {
        return true;
        }

    /**
     * Translates to the border origin so lines use local coordinates, and restores translation and
     * color afterwards. For a 10x6 border the bottom line runs from (0,5) to (9,5) and the right
     * one from (9,0) to (9,4).
     */
    protected void paintRaisedBevel(Component c, Graphics g, int x, int y, int width, int height) {
        Color oldColor = g.getColor();
        int h = height;
        int w = width;
        g.translate(x, y);
        g.setColor(getHighlightOuterColor(c));
        g.drawLine(0, 0, 0, h-2);
        g.drawLine(1, 0, w-2, 0);
        g.setColor(getShadowOuterColor(c));
        g.drawLine(0, h-1, w-1, h-1);
        g.drawLine(w-1, 0, w-1, h-2);
        g.translate(-x, -y);
        g.setColor(oldColor);
        }

    /**
     * Left and top edges take the inner shadow, bottom and right the outer highlight.
     */
    protected void paintLoweredBevel(Component c, Graphics g, int x, int y, int width, int height) {
        Color oldColor = g.getColor();
        int h = height;
        int w = width;
        g.translate(x, y);
        g.setColor(getShadowInnerColor(c));
        g.drawLine(0, 0, 0, h-1);
        g.drawLine(1, 0, w-1, 0);
        g.setColor(getHighlightOuterColor(c));
        g.drawLine(1, h-1, w-1, h-1);
        g.drawLine(w-1, 1, w-1, h-2);
        g.translate(-x, -y);
        g.setColor(oldColor);
        }

}
