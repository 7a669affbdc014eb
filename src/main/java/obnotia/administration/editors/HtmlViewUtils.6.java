package obnotia.administration.editors;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.StringTokenizer;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * Utility methods for querying HTML element attributes: tag identity,
 * border-related lookups, and color resolution.
 */
public class HtmlViewUtils
{
    static HTML.Tag[] blockTags2 = new HTML.Tag[] {
            HTML.Tag.P, HTML.Tag.H1, HTML.Tag.H2, HTML.Tag.H3, HTML.Tag.H4, HTML.Tag.H5, HTML.Tag.H6, HTML.Tag.IMPLIED, HTML.Tag.DT
        };

    static float[] defaultSpacing = new float[] {2};
    static float[] bottomSpacing = new float[] {7};

    public static void paintBorders(View view, Rectangle allocation, Graphics g)
    {
        int topOffset = 0;
        int bottomOffset = 0;

        StyleSheet sheet = ((HTMLDocument)view.getElement().getDocument()).getStyleSheet();
        int pBorderWidth = (int)sheet.getBoxPainter(view.getElement().getAttributes()).getInset(View.BOTTOM, view);
        bottomOffset = (int)sheet.getBoxPainter(view.getElement().getAttributes()).getInset(View.TOP, view);
        boolean isParagraph = false;
        int margin = 0;
        int delta = 0;
        if (view instanceof ParagraphView2)
        {
            isParagraph = true;
            margin = ((ParagraphView2)view).getBottomOffset();
            delta = ((ParagraphView2)view).getTopOffset();
            allocation.y += delta;
            allocation.height -= margin + delta;
        }

        pBorderWidth = bottomBorderWidth(view.getAttributes(), view.getElement());

        if (pBorderWidth > 0)
        {
            Stroke oldStroke = ((Graphics2D)g).getStroke();
            g.setColor(resolveBottomBorderColor(view.getElement(), view.getAttributes()));
            String borderStyle = bottomBorderValue(view.getAttributes());
            Stroke stroke = createBorderStroke(oldStroke, pBorderWidth, borderStyle);
            ((Graphics2D)g).setStroke(stroke);
            ((Graphics2D)g).drawLine(allocation.x, allocation.y - topOffset + allocation.height,
                allocation.x + allocation.width,
                allocation.y - topOffset + allocation.height);
            if (borderStyle.equals(decodeString("")))
            {
                ((Graphics2D)g).drawLine(allocation.x, allocation.y - topOffset + allocation.height + pBorderWidth *
                                         2,
                                         allocation.x + allocation.width,
                                         allocation.y - topOffset + allocation.height + pBorderWidth * 2);
            }
            ((Graphics2D)g).setStroke(oldStroke);
        }

        pBorderWidth = topBorderWidth(view.getAttributes(), view.getElement());
        if (pBorderWidth > 0)
        {
            // Need to paint top border line
            Stroke oldStroke = ((Graphics2D)g).getStroke();
            g.setColor(resolveTopBorderColor(view.getElement(), view.getAttributes()));
            String borderStyle = getBorderStyle(view.getAttributes());
            Stroke stroke = createBorderStroke(oldStroke, pBorderWidth, borderStyle);
            ((Graphics2D)g).setStroke(stroke);
            ((Graphics2D)g).drawLine(allocation.x, allocation.y - topOffset, allocation.x + allocation.width,
                allocation.y - topOffset);
            if (borderStyle.equals(decodeString("")))
            {
                ((Graphics2D)g).drawLine(allocation.x, allocation.y - topOffset - pBorderWidth * 2,
                                         allocation.x + allocation.width,
                                         allocation.y - topOffset - pBorderWidth * 2);
            }
            ((Graphics2D)g).setStroke(oldStroke);
        }

        pBorderWidth = rightBorderWidth(view.getAttributes(), view.getElement());
        if (pBorderWidth > 0)
        {
            // Need to paint right border line
            Stroke oldStroke = ((Graphics2D)g).getStroke();
            g.setColor(resolveRightBorderColor(view.getElement(), view.getAttributes()));
            String borderStyle = rightBorderValue(view.getAttributes());
            Stroke stroke = createBorderStroke(oldStroke, pBorderWidth, borderStyle);
            ((Graphics2D)g).setStroke(stroke);
            ((Graphics2D)g).drawLine(allocation.x + allocation.width, allocation.y - topOffset,
                allocation.x + allocation.width,
                allocation.y - topOffset + allocation.height);
            if (borderStyle.equals(decodeString("")))
            {
                ((Graphics2D)g).drawLine(allocation.x + allocation.width + pBorderWidth * 2, allocation.y - topOffset,
                                         allocation.x + allocation.width + pBorderWidth * 2,
                                         allocation.y - topOffset + allocation.height);
            }
            ((Graphics2D)g).setStroke(oldStroke);
        }

        pBorderWidth = leftBorderWidth(view.getAttributes(), view.getElement());
        if (pBorderWidth > 0)
        {
            String borderStyle = leftBorderValue(view.getAttributes());
            Stroke oldStroke = ((Graphics2D)g).getStroke();
            g.setColor(resolveLeftBorderColor(view.getElement(), view.getAttributes()));
            Stroke stroke = createBorderStroke(oldStroke, pBorderWidth, borderStyle);
            ((Graphics2D)g).setStroke(stroke);
            ((Graphics2D)g).drawLine(allocation.x, allocation.y - topOffset, allocation.x,
                allocation.y - topOffset + allocation.height);
            if (borderStyle.equals(decodeString("")))
            {
                ((Graphics2D)g).drawLine(allocation.x - pBorderWidth * 2, allocation.y - topOffset,
                                         allocation.x - pBorderWidth * 2,
                                         allocation.y - topOffset + allocation.height);
            }
            ((Graphics2D)g).setStroke(oldStroke);
        }
    }

    public static Stroke createBorderStroke(Stroke oldStroke, int width, String borderStyle)
    {
        Stroke stroke;
        if (borderStyle.equals(decodeString("")))
        {
            stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, bottomSpacing, 0);
        }
        else if (borderStyle.equals(decodeString("")))
        {
            stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, defaultSpacing, 0);
        }
        else
        {
            stroke = new BasicStroke(width);
        }
        return stroke;
    }

    public static Color resolveBorderColor(Element elem, AttributeSet a)
    {
        Object forAttr = a.getAttribute(CSS.Attribute.BORDER_COLOR);

        if ((forAttr != null) && !a.getAttribute(CSS.Attribute.BORDER_COLOR).toString().equalsIgnoreCase(decodeString("")))
        {
            return resolveBorderColorForAttribute(elem, a, CSS.Attribute.BORDER_COLOR);
        }
        forAttr = a.getAttribute(CSS.Attribute.BORDER);

        return resolveBorderColorForAttribute(elem, a, ((forAttr != null) ? CSS.Attribute.BORDER : CSS.Attribute.BORDER));
    }

    public static Color resolveTopBorderColor(Element elem, AttributeSet a)
    {
        Object forAttr = a.getAttribute(CSS.Attribute.BORDER_TOP);

        if (forAttr != null)
        {
            Color color = resolveBorderColorForAttribute(elem, a, CSS.Attribute.BORDER_TOP);
            if (color != Color.gray)
            {
                return color;
            }
        }

        forAttr = a.getAttribute(CSS.Attribute.BORDER_COLOR);
        if ((forAttr != null) && !a.getAttribute(CSS.Attribute.BORDER_COLOR).toString().equalsIgnoreCase(decodeString("")))
        {
            return resolveBorderColorForAttribute(elem, a, CSS.Attribute.BORDER_COLOR);
        }
        forAttr = a.getAttribute(CSS.Attribute.BORDER);
        return resolveBorderColorForAttribute(elem, a, ((forAttr != null) ? CSS.Attribute.BORDER : CSS.Attribute.BORDER));
    }

    public static Color resolveBottomBorderColor(Element elem, AttributeSet a)
    {
        Object forAttr = a.getAttribute(CSS.Attribute.BORDER_BOTTOM);

        if (forAttr != null)
        {
            Color color = resolveBorderColorForAttribute(elem, a, CSS.Attribute.BORDER_BOTTOM);
            if (color != Color.gray)
            {
                return color;
            }
        }

        forAttr = a.getAttribute(CSS.Attribute.BORDER_COLOR);
        if ((forAttr != null) && !a.getAttribute(CSS.Attribute.BORDER_COLOR).toString().equalsIgnoreCase(decodeString("")))
        {
            return resolveBorderColorForAttribute(elem, a, CSS.Attribute.BORDER_COLOR);
        }
        forAttr = a.getAttribute(CSS.Attribute.BORDER);
        return resolveBorderColorForAttribute(elem, a,
                                              ((forAttr != null) ? CSS.Attribute.BORDER : CSS.Attribute.BORDER));
    }

    public static Color resolveRightBorderColor(Element elem, AttributeSet a)
    {
        Object forAttr = a.getAttribute(CSS.Attribute.BORDER_RIGHT);

        if (forAttr != null)
        {
            Color color = resolveBorderColorForAttribute(elem, a, CSS.Attribute.BORDER_RIGHT);
            if (color != Color.gray)
            {
                return color;
            }
        }

        forAttr = a.getAttribute(CSS.Attribute.BORDER_COLOR);
        if ((forAttr != null) && !a.getAttribute(CSS.Attribute.BORDER_COLOR).toString().equalsIgnoreCase(decodeString("")))
        {
            return resolveBorderColorForAttribute(elem, a, CSS.Attribute.BORDER_COLOR);
        }
        forAttr = a.getAttribute(CSS.Attribute.BORDER);
        return resolveBorderColorForAttribute(elem, a,
                                              ((forAttr != null) ? CSS.Attribute.BORDER : CSS.Attribute.BORDER));
    }

    public static Color resolveLeftBorderColor(Element elem, AttributeSet a)
    {
        Object forAttr = a.getAttribute(CSS.Attribute.BORDER_LEFT);

        if (forAttr != null)
        {
            Color color = resolveBorderColorForAttribute(elem, a, CSS.Attribute.BORDER_LEFT);
            if (color != Color.gray)
            {
                return color;
            }
        }

        forAttr = a.getAttribute(CSS.Attribute.BORDER_COLOR);
        if ((forAttr != null) && !a.getAttribute(CSS.Attribute.BORDER_COLOR).toString().equalsIgnoreCase(decodeString("")))
        {
            return resolveBorderColorForAttribute(elem, a, CSS.Attribute.BORDER_COLOR);
        }
        forAttr = a.getAttribute(CSS.Attribute.BORDER);
        return resolveBorderColorForAttribute(elem, a,
                                              ((forAttr != null) ? CSS.Attribute.BORDER : CSS.Attribute.BORDER));
    }

    public static Color resolveBorderColorForAttribute(Element elem, AttributeSet a, Object forAttr)
    {
        Object borderSet = null;
        // Tables and cells with a positive HTML border attribute get a fixed color
        if (isTag(elem, HTML.Tag.TABLE) || isTag(elem, HTML.Tag.TD) || isTag(elem, HTML.Tag.TH))
        {
            borderSet = elem.getAttributes().getAttribute(HTML.Attribute.BORDER);

            if (borderSet != null)
            {
                try
                {
                    if (Integer.parseInt(elem.getAttributes().getAttribute(HTML.Attribute.BORDER).toString()) > 0)
                    {
                        return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                    }
                }
                catch (Throwable t)
                {
                    // eat it
                }
            }
        }
        borderSet = a.getAttribute(forAttr);

        if (borderSet == null)
        {
            return null;
        }

        String params = a.getAttribute(forAttr).toString();

        if (forAttr == CSS.Attribute.BORDER_COLOR)
        {
            return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(params);
        }

        if (params.indexOf(decodeString("")) == -1)
        {
            StringTokenizer st = new StringTokenizer(params);

            while (st.hasMoreTokens())
            {
                String token = st.nextToken();
                if (token.startsWith(""))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(token);
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }

                if (token.equalsIgnoreCase(decodeString("")))
                {
                    return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(decodeString(""));
                }
            }

            return null;
        }

        int start = params.indexOf(decodeString(""));
        int end = params.indexOf("", start);
        return ((HTMLDocument)elem.getDocument()).getStyleSheet().stringToColor(params.substring(start, end + 1));
    }

    public static String getBorderStyle(AttributeSet a)
    {
        Object borderStyle = a.getAttribute(decodeString(""));
        if (borderStyle != null)
        {
            return extractBorderToken(a, decodeString(""));
        }
        borderStyle = a.getAttribute(CSS.Attribute.BORDER_TOP);
        return extractBorderToken(a, ((borderStyle != null) ? CSS.Attribute.BORDER_TOP : CSS.Attribute.BORDER));
    }

}
