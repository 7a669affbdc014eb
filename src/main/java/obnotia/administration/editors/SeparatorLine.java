/*
 * Paints a one-pixel black dashed line through the component's centre, horizontal or vertical by
 * orientation, horizontal by default.
 */
package obnotia.administration.editors;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

public class SeparatorLine extends JComponent {
    
	/**
	 * Shared by all instances; a one-entry dash array gives 3-unit dashes and 3-unit gaps.
	 */
	static float dashes[] = { 3.0f };
	static BasicStroke dashStroke = new BasicStroke(1.0f, 
		BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dashes, 0.0f);
	public static final int HORIZONTAL = 0,
							VERTICAL = 1;
	    
    int orientation = HORIZONTAL;

    public void paint(Graphics g) {
        g.setColor(Color.black);
        Graphics2D g2d =  (Graphics2D) g;
        g2d.setStroke(dashStroke);
        // The line sits at half the height or width, so a 20-pixel-high component draws at y=10;
        // other orientation values draw nothing.
        if (orientation == HORIZONTAL) g.drawLine(0, getHeight()/2, getWidth(), getHeight()/2);
        if (orientation == VERTICAL) g.drawLine(getWidth()/2, 0, getWidth()/2, getHeight());
        }
        
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        }
}
