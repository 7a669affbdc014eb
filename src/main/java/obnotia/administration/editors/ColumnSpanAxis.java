/*
 * Feeds table columns to a generic layout routine through the LayoutAxisBase contract.
 * setLayoutArrays hands over the offset and span arrays and rescans every cell for a CSS width.
 * The caller then picks a column with setIndex before each get or set. Percentage widths raise
 * that column's minimum, preferred and maximum.
 */
package obnotia.administration.editors;

import javax.swing.text.View;
import javax.swing.text.html.CSS;

/**
 * Column span axis.
 */
class ColumnSpanAxis extends LayoutAxisBase {
	TableView container;
    private int index;
    private int[] requestedSpans;
    private int[] percentFlags;
    private int[] positions;
    private int[] sizes;
    private final HtmlViewUtils owner;
    public ColumnSpanAxis(HtmlViewUtils owner, TableView container) {
    	super(owner);
        this.owner = owner;
        this.container = container;
    }
    void clearRequests() {
        requestedSpans = null;
    }
    /**
     * Rebuilds percentFlags, and also requestedSpans when container.columnRequests is set, from
     * every cell of every row. span is the total that percentages are measured against.
     */
    private void computeRequests(int span) {
        percentFlags = new int[container.columns.length];
        for(int i = 0; i < container.columns.length; i++) {
            percentFlags[i] = 0;
        }
        if(container.columnRequests) {
            requestedSpans = new int[container.columns.length];
        } else {
            requestedSpans = null;
        }
        int rc = container.getRowCount();
        for(int row = 0; row < rc; row++) {
            BoxView2 rv = container.getRow(row);
            int cellIndex = 0;
            int nc = rv.getViewCount();
            for(int cell = 0; cell < nc; cell++) {
                View c = rv.getView(cell);
                // Skips slots already taken by cells spanning down from earlier rows, so cellIndex
                // is the first free column for this cell.
                while(rv.isCellOccupied(cellIndex)) {
                    cellIndex++;
                }
                container.getRowSpan(c);
                int cs = container.getColumnSpan(c);
                Object widthAttr = c.getAttributes().getAttribute(CSS.Attribute.WIDTH);
                if(widthAttr != null) {
                    int width = 0;
                    boolean percent = false;
                    percent = widthAttr.toString().endsWith("%");
                    float value = HtmlViewUtils.toPixels(widthAttr.toString());
                    width = (int) value;
                    // With span 600 and cs 2, the value is multiplied by 300, and adding 0.5 makes
                    // the cast round to the nearest pixel.
                    if(percent) {
                        // percentage of the total span, shared across the spanned columns
                        width = (int) (value * span / cs + 0.5f);
                    }
                    // Each spanned column keeps the largest request seen over all rows, and is
                    // flagged even for a non-percentage width.
                    for(int i = 0; i < cs; i++) {
                        if(percent) {
                            requestedSpans[cellIndex + i] = Math.max(requestedSpans[cellIndex + i], width);
                        }
                        percentFlags[cellIndex + i] = 1;
                    }
                    // When a width is present, a cell of span 3 at column 2 leaves cellIndex at 5
                    // after the increment below.
                    cellIndex += cs - 1;
                }
                cellIndex++;
            }
        }
        
    }
    
	
    /**
     * Keeps the caller's arrays, so setPosition and setSize write straight into them. It must run
     * before any getter, since percentFlags is created only here.
     */
    public void setLayoutArrays(int[] offsets, int[] spans, int totalSpan) {
        positions = offsets;
        sizes = spans;
        computeRequests(totalSpan);
    }
    /** {@inheritDoc} */
    void setPosition(int pos) {
        positions[index] = pos;
    }
    /** {@inheritDoc} */
    int getPosition() {
        return positions[index];
    }
    /** {@inheritDoc} */
    void setSize(int size) {
        sizes[index] = size;
    }
    /** {@inheritDoc} */
    int getSize() {
        return sizes[index];
    }
    /** {@inheritDoc} */
    int getCount() {
        return container.columns.length;
    }
    /** {@inheritDoc} */
    void setIndex(int i) {
        index = i;
    }
    /** {@inheritDoc} */
    float getMinimum(float l) {
        // A nonzero request overrides a smaller minimum: a request of 150 with a minimum of 80
        // gives 150, while a request of 0 falls back to 80.
        return (requestedSpans != null) && (requestedSpans[index] != 0) ? 
            Math.max(requestedSpans[index], container.columns[index].minimum) : container.columns[index].minimum;
    }
    /** {@inheritDoc} */
    float getPreferred(float l) {
        return (requestedSpans != null) && (requestedSpans[index] != 0) ? 
            Math.max(requestedSpans[index], container.columns[index].preferred) : container.columns[index].preferred;
    }
    /** {@inheritDoc} */
    float getMaximum(float l) {
        // With a request, the maximum becomes the larger of the request and the preferred span,
        // not the column maximum.
        return (requestedSpans != null) && (requestedSpans[index] != 0) ?
            Math.max(requestedSpans[index], container.columns[index].preferred) : container.columns[index].maximum;
    }
    /** {@inheritDoc} */
    float getLeadingMargin() {
        return container.margin;
    }
    /** {@inheritDoc} */
    float getTrailingMargin() {
        return container.margin;
    }
    /** {@inheritDoc} */
    int getFlag() {
        return percentFlags[index];
    }
}
