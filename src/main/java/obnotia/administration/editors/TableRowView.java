package obnotia.administration.editors;

import javax.swing.SizeRequirements;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.HTML;

class TableRowView extends BlockView {

    private final TableView context;

    public TableRowView(TableView context, Element elem) {
        super(elem, View.Y_AXIS);
        this.context = context;
    }

    /**
     * Lays out the children along the major axis and, when they don't fill
     * the target span, shifts them according to the vertical alignment.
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
        
        int alloc = 0;
        int n = spans.length;
        for (int i = 0; i < n; i++) {
            alloc += spans[i];
        }
        
        
        int align = 0;
        if (alloc < targetSpan) {
            String valign = (String)getElement().getAttributes().
                getAttribute(HTML.Attribute.VALIGN);

            if (valign == null) {
                valign = 
                    (String)getElement().getParentElement().getAttributes().
                        getAttribute(HTML.Attribute.VALIGN);
            }

            if (valign == null || valign.equals(decode(""))) {
                align = (targetSpan - alloc) / 2;
            } else if (valign.equals(decode(""))) {
                align = targetSpan - alloc;            }
        }
        
        if (align == 0)
        {                                
            return;
        }
        
        for (int i = 0; i < n; i++) {
            offsets[i] += align;
        }
    }
    
    /**
     * Calculates the requirements along the major axis with an unbounded
     * maximum.
     */
    @Override
    protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r) 
    {
        r = super.calculateMajorAxisRequirements(axis, r);
        r.maximum = Integer.MAX_VALUE;
        return r;
    }
    private static String decode(String s) {

char[] c = s.toCharArray();
int len = c.length;
int i = 0;
if (i < len) do {
  c[i]=(char)(c[i]^(((i%5)==0)?5:(((i%5)==1)?119:(((i%5)==2)?89:(((i%5)==3)?101:55)))));
  i++;
} while (i < len);
return new String(c);

}
}
