/*
 * An HTML paragraph view that also reports its CSS top margin in whole pixels; setInsets is
 * overridden only to forward to the superclass.
 */
package obnotia.administration.editors;

import javax.swing.text.Element;
import javax.swing.text.html.CSS;
import javax.swing.text.html.ParagraphView;

public class MarginParagraphView extends ParagraphView
{
    public MarginParagraphView(final Element elem) {
        super(elem);
    }
    
    public int getMarginTop() {
        int height = 0;
        // An absent margin-top, or one not defined on this set, gives 0; otherwise its text is
        // converted by HtmlViewUtils.toPixels and truncated to int.
        if (this.getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP) == null || !this.getAttributes().isDefined(CSS.Attribute.MARGIN_TOP)) {
            return height;
        }
        height = (int)HtmlViewUtils.toPixels(this.getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP).toString());
        return height;
    }
    
    @Override
    protected void setInsets(final short top, final short left, final short bottom, final short right) {
        super.setInsets(top, left, bottom, right);
    }
}
