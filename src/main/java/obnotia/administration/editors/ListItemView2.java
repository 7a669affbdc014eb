/*
 * Renders a list item as a vertical block where each child gets a list marker drawn by the style
 * sheet's list painter, and the child is then painted itself. paint refreshes the painter from the
 * current attributes before the superclass calls paintChild, which relies on that painter.
 * computeBulletY picks the marker's vertical position from the first line of a MarginParagraphView
 * child. The element's DIR attribute decides whether the marker's x origin is the left or the
 * right edge of the child allocation.
 */
package obnotia.administration.editors;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

public class ListItemView2 extends BlockView
{
    /** ListPainter for the StyleSheet, based on CSS attribute list-style-type */
    private StyleSheet.ListPainter listPainter;

    public ListItemView2(Element elem)
    {
        super(elem, View.Y_AXIS);
    }

    /**
     * Centres the view on both axes; any other axis value throws IllegalArgumentException with the
     * axis appended to the message.
     */
    public float getAlignment(int axis)
    {
        switch (axis)
        {
            case View.X_AXIS:
                return 0.5f;
            case View.Y_AXIS:
                return 0.5f;
            default:
                throw new IllegalArgumentException(decode("") + axis);
        }
    }


    public void paint(Graphics g, Shape allocation)
    {
        // Runs before super.paint, so every repaint uses a painter built from the attributes as
        // they are now.
        setPropertiesFromAttributes();
        super.paint(g, allocation);
    }


    protected void paintChild(Graphics g, Rectangle alloc, int index)
    {
        // TYPE is read first; when it is absent or equals the decoded constant, the element's tag
        // name is used instead, so listStyle holds either a TYPE value or an HTML.Tag.
        Object listStyle = getElement().getAttributes().getAttribute(HTML.Attribute.TYPE);
 

        if (listStyle == null || 
                listStyle.equals(decode("")))
        {
                listStyle = getElement().getAttributes()
                    .getAttribute(StyleConstants.NameAttribute);
        }
        
            // The UL branch also turns anti-aliasing on for the marker and resets the hint to
            // default, so the child is drawn with default rendering; both branches otherwise paint
            // the marker and then the child.
            if (listStyle == HTML.Tag.UL)
            {
                ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
               
                Object dir = (getElement().getAttributes().getAttribute(HTML.Attribute.DIR));
                // dirMatches is false when DIR is missing, and the comparison ignores case.
                boolean dirMatches = dir != null && getElement().getAttributes().getAttribute(
                                HTML.Attribute.DIR).toString().equalsIgnoreCase(decode(""));
    
                // a matching direction puts the bullet at the right edge
                if (dirMatches)
                {
                    // The painter's x origin is alloc.x + alloc.width here; for example x 10 and
                    // width 200 give 210.
                    int bulletY = computeBulletY(index, alloc);
                    listPainter.paint(g, alloc.x + alloc.width, bulletY,
                            alloc.width, alloc.height, this, index);
                }
                else {
                    int bulletY = computeBulletY(index, alloc);
                    listPainter.paint(g, alloc.x, bulletY,
                            alloc.width, alloc.height, this, index);                }
                
                    ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
                    // The child is painted after the marker, so it draws over any overlap.
                    super.paintChild(g, alloc, index);
            } 
            else {
                Object dir = getElement().getAttributes().getAttribute(HTML.Attribute.DIR);
                boolean dirMatches = dir != null && getElement().getAttributes().getAttribute(HTML.Attribute.DIR).toString().equalsIgnoreCase(decode(""));
    
                if (dirMatches)
                {
                    int bulletY = computeBulletY(index, alloc);
                    listPainter.paint(g, alloc.x + alloc.width, bulletY,
                            alloc.width, alloc.height, this, index);
                    super.paintChild(g, alloc, index);
                }
                else
                {
                    int bulletY = computeBulletY(index, alloc);
                    listPainter.paint(g, alloc.x, bulletY,
                            alloc.width, alloc.height, this, index);
                    super.paintChild(g, alloc, index);                }
                }
    }


    
    /**
     * Returns alloc.y unless the child's first view is a MarginParagraphView with at least one
     * line, in which case the first line's box sets the position. The ascent comes from a plain
     * 12-point font with a decoded name, measured through the default toolkit.
     */
    int computeBulletY(int index, Rectangle alloc)
    {
        int baseY = alloc.y;
        View childView = this.getView(index);

        int ascent = 0;
        Font f = new Font( decode(""), Font.PLAIN, 12);
        if (f != null)
        {
            FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
            ascent = fm.getAscent();
        }

        if(childView.getViewCount()>0){
            if(childView.getView(0) instanceof MarginParagraphView){
                View paragraph = childView.getView(0);
                Rectangle paragraphAlloc = (Rectangle)childView.getChildAllocation(0, alloc);
                
                if(paragraph.getViewCount()>0){
                    Rectangle firstLineAlloc = (Rectangle)paragraph.getChildAllocation(0, paragraphAlloc);
	
                    // centre the bullet on the first line when it is taller than the font
                    if(firstLineAlloc.height<=ascent){
                        // A line no taller than the ascent puts the marker at the line's top.
                        baseY = firstLineAlloc.y;
                    }else{
                        // For example, a first line at y 100 with height 30 and ascent 12 gives
                        // 100 + 15 - 6 = 109; the result never passes the bottom of the
                        // allocation.
                        baseY = Math.min(firstLineAlloc.y + firstLineAlloc.height/2-ascent/2, alloc.y+alloc.height);
                    }			}
            }
        }
        return baseY;
            
    }


    protected void setPropertiesFromAttributes() {
        super.setPropertiesFromAttributes();
        // The painter is fetched for the view's resolved attributes, which carry the list-style
        // settings.
        listPainter = getStyleSheet().getListPainter(getAttributes());
    }
    /**
     * XORs each character with one of five constants picked by its index modulo 5 and returns a
     * new string; toCharArray copies the input, so the argument is left unchanged.
     */
    private static String decode(String s) {
		char[] c = s.toCharArray();
		int len = c.length;
		int i = 0;
		if (i < len) do {
			c[i]=(char)(c[i]^(((i%5)==0)?40:(((i%5)==1)?39:(((i%5)==2)?51:(((i%5)==3)?51:101)))));
			i++;
		} while (i < len);
		return new String(c);
	}

}
