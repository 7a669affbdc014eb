/*
 * Lays table rows out as axis items, letting cells that span several rows push extra height into
 * those rows. resetSpans precomputes that extra height per row, and setLayoutArrays supplies the
 * arrays that setPosition and setSize fill. Each call acts on the row last chosen with setIndex.
 */
package obnotia.administration.editors;

import javax.swing.text.View;

/**
 * View span axis to be used when a row table cell is
 * spanning more than one row.
 */
class ViewSpanAxis extends LayoutAxisBase {
    TableView container;
    private int index;
    private int[] adjustedSpans;
    private int[] positions;
    private int[] sizes;
    private final HtmlViewUtils owner;
    ViewSpanAxis(HtmlViewUtils owner, TableView container) {
    	super(owner);
        this.owner = owner;
        this.container = container;
    }
    /**
     * Allocates a fresh adjustedSpans each time, so earlier requests never carry over; rows
     * without cells are skipped.
     */
    void resetSpans() {
        if(container.rowRequests) {
            int rowCount = container.getRowCount();
            adjustedSpans = new int[rowCount];
            for(int row = 0; row < rowCount; row++) {
                BoxView2 rv = container.getRow(row);
                if(!rv.hasCells) {
                    continue;
                }
                int nc = rv.getViewCount();
                for(int cell = 0; cell < nc; cell++) {
                    View c = rv.getView(cell);
                    int rs = container.getRowSpan(c);
                    if(rs > 1) {
                        distributeSpan((int) c.getPreferredSpan(View.Y_AXIS), rs, row);
                    }
                }
            }
        } else {
            adjustedSpans = null;
        }
    }
    void distributeSpan(int span, int rs, int row) {
        // Clamps a span running past the last row: a cell on the last row with span 3 is cut to 1.
        if(row + rs > getCount()) {
            rs = getCount() - row;
            if(rs < 1) return;
        }
        int totalHeight = 0;    
        for(int i = 0; i < rs; i++) {
            BoxView2 rv = container.getRow(row + i);
            totalHeight += rv.getPreferredSpan(View.Y_AXIS);
        }
        // Spreads only a shortfall. Span 100 over four rows totalling 70 leaves 30; dh is 7, the
        // first row takes 7 plus the remainder 2, and 9+7+7+7 covers the 30.
        if(span > totalHeight) {
            int deltaHeight = span - totalHeight;
            int dh = deltaHeight / rs;
            int units = dh + (deltaHeight - dh * rs);
            BoxView2 rv0 = container.getRow(row);
            // Math.max keeps the largest request when several spanning cells cover one row.
            adjustedSpans[row] = Math.max(adjustedSpans[row], units);
            for(int i = 1; i < rs; i++) {
                adjustedSpans[row + i] = Math.max(adjustedSpans[row + i], dh);
            }
        }
    }
    void setLayoutArrays(int[] positions, int[] sizes) {
        this.positions = positions;
        this.sizes = sizes;
    }
    /** {@inheritDoc} */
    void setPosition(int pos) {
        BoxView2 rv = container.getRow(index);
        // Index maps to a row whose own index addresses the arrays; a missing row is ignored on
        // set and reads 0 on get.
        if(rv != null) positions[rv.index] = pos;
    }
    /** {@inheritDoc} */
    int getPosition() {
        BoxView2 rv = container.getRow(index);
        return rv != null ? positions[rv.index] : 0;
    }
    /** {@inheritDoc} */
    void setSize(int size) {
        BoxView2 rv = container.getRow(index);
        if(rv != null) sizes[rv.index] = size;
    }
    /** {@inheritDoc} */
    int getSize() {
        BoxView2 rv = container.getRow(index);
        return rv != null ? sizes[rv.index] : 0;
    }
    /** {@inheritDoc} */
    int getCount() {
        return container.rowList.size();
    }
    /** {@inheritDoc} */
    void setIndex(int i) {
        index = i;
    }
    /** {@inheritDoc} */
    float getMinimum(float l) {
        return getPreferred(l);
    }
    /** {@inheritDoc} */
    float getPreferred(float l) {
        BoxView2 rv = container.getRow(index);
        if(rv != null) {
            int spanAdjustment = adjustedSpans == null ? 0 : adjustedSpans[index]; 
            // A 40 row with extra 9 and margin 2 gives 53. Minimum and maximum return this too, so
            // rows never stretch.
            return rv.getPreferredSpan(container.getAxis()) + (spanAdjustment + 2 * container.margin);
        }
        return 0;
    }
    /** {@inheritDoc} */
    float getMaximum(float l) {
        return getPreferred(l);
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
        return 0;
    }
}
