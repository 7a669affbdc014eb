/*
 * Supplies row-axis sizing to a table layout. Rows are selected by index, but each row's size and
 * position are stored in the caller's arrays at the row's own viewIndex. Minimum, preferred and
 * maximum all equal the row's preferred span plus any extra that reset assigns to rows covered by
 * multi-row cells. setArrays and reset must run before the getters and setters; a missing row
 * reads as 0 and ignores writes.
 */
package obnotia.administration.editors;

import javax.swing.text.View;

class ViewSpanAxis2 extends SpanAxis {
  TableView layout;

  private int index;

  private int[] adjusted;

  private int[] sizes;

  private int[] positions;

  ViewSpanAxis2(TableView layout) {
    this.layout = layout;
  }

  /**
   * Recomputes the row adjustments for cells spanning several rows, or
   * clears them when the table has no such cells.
   */
  void reset() {
    // Only tables flagged with multi-row cells get an adjustment array; otherwise getPreferred
    // sees null and adds nothing.
    if (layout.multiRowCells) {
      int n = layout.getRowCount();
      adjusted = new int[n];
      for (int row = 0; row < n; row++) {
        BoxView2 bv = layout.getRow(row);
        if (bv.multiRowCells) {
          int nv = bv.getViewCount();
          for (int vPos = 0; vPos < nv; vPos++) {
            View v = bv.getView(vPos);
            int rspan = layout.getRowSpan(v);
            if (rspan > 1) {
              float pref = v.getPreferredSpan(View.Y_AXIS);
              distribute((int) pref, rspan, row);
            }
          }
        }
      }
      return;
    }
    adjusted = null;
  }

  /**
   * Spreads the part of a spanning cell's span that exceeds the rows'
   * preferred spans over those rows; the first row takes the remainder.
   */
  void distribute(int span, int rowSpan, int rootIndex) {
    int rowPref = 0;
    // Clips the span to the rows that exist; a root at or past the last row returns with no
    // change.
    if (rootIndex + rowSpan > getCount()) {
      rowSpan = getCount() - rootIndex;
      if (rowSpan < 1) {
        return;
      }
    }
    for (int rowOffset = 0; rowOffset < rowSpan; rowOffset++) {
      BoxView2 row = layout.getRow(rootIndex + rowOffset);
      rowPref += row.getPreferredSpan(View.Y_AXIS);
    }
    // Rows that together are already tall enough need no extra.
    if (span <= rowPref) {
      return;
    }
    span -= rowPref;
    // For example, a 100-pixel cell over three rows preferring 20 each leaves 40 extra: base is
    // 13, the first row gets 13+1=14 and the others 13.
    int base = span / rowSpan;
    int offset = base + (span - base * rowSpan);
    // Taking the max keeps the largest demand when several spanning cells cover the same row.
    adjusted[rootIndex] = Math.max(adjusted[rootIndex], offset);
    for (int i = 1; i < rowSpan; i++) {
      adjusted[rootIndex + i] = Math.max(adjusted[rootIndex + i], base);
    }
  }

  void setArrays(int[] sizes, int[] positions) {
    this.sizes = sizes;
    this.positions = positions;
  }

  void setSize(int width) {
    BoxView2 row = layout.getRow(index);
    if (row != null) {
      // Indexed by the row's viewIndex rather than by index, so the arrays follow child view
      // order.
      sizes[row.viewIndex] = width;
    }
  }

  int getSize() {
    BoxView2 row = layout.getRow(index);
    if (row != null) {
      return sizes[row.viewIndex];
    }
    return 0;
  }

  void setPosition(int pos) {
    BoxView2 row = layout.getRow(index);
    if (row != null) {
      positions[row.viewIndex] = pos;
    }
  }

  int getPosition() {
    BoxView2 row = layout.getRow(index);
    if (row != null) {
      return positions[row.viewIndex];
    }
    return 0;
  }

  int getCount() {
    return layout.rows.size();
  }

  void setIndex(int n) {
    index = n;
  }

  float getMinimum(float maxSpan) {
    return getPreferred(maxSpan);
  }

  float getPreferred(float maxSpan) {
    BoxView2 row = layout.getRow(index);
    if (row != null) {
      int adj = (adjusted == null) ? 0 : adjusted[index];
      return adj + row.getPreferredSpan(layout.getAxis());
    }
    return 0.0f;
  }

  float getMaximum(float maxSpan) {
    return getPreferred(maxSpan);
  }

  float getBeforeMargin() {
    return layout.spacing;
  }

  float getAfterMargin() {
    return layout.spacing;
  }

  int getFlags() {
    // Rows never report flags.
    return 0;
  }
}
