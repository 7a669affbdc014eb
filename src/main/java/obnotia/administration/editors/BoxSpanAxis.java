/*
 * Supplies column-axis sizing to a table layout. setup stores the caller's size and position
 * arrays and scans every row's cells for CSS width attributes; a layout routine then selects each
 * column with setIndex and reads or writes its entry through the getters and setters. A column
 * with any explicit width gets flag 1, and a percentage width produces an adjusted span that
 * raises the column's minimum, preferred and maximum above the layout's own column requirements.
 * setup must run before any size, position or flag call, since those calls index the arrays it
 * fills.
 */
package obnotia.administration.editors;

import javax.swing.text.AttributeSet;
import javax.swing.text.View;
import javax.swing.text.html.CSS;

class BoxSpanAxis extends SpanAxis {
  TableView layout;

  private int index;

  private int[] adjusted;

  private int[] flags;

  private int[] sizes;

  private int[] positions;

  public BoxSpanAxis(TableView layout) {
    this.layout = layout;
  }

  /**
   * Dropping the adjustments makes the getters fall back to the plain column requirements until
   * setup runs again; flags keep their last values.
   */
  void reset() {
    adjusted = null;
  }

  /**
   * Marks the columns that carry an explicit CSS width and, for percentage
   * widths, records the adjusted column span relative to the given total span.
   */
  private void computeSpans(int totalSpan) {
    try {
      flags = new int[layout.columnRequirements.length];
      for (int i = 0; i < layout.columnRequirements.length; i++) {
        flags[i] = 0;
      }
      adjusted = new int[layout.columnRequirements.length];
      int n = layout.getRowCount();
      for (int row = 0; row < n; row++) {
        BoxView2 rv = layout.getRow(row);
        int hPos = 0;
        int nv = rv.getViewCount();
        for (int vPos = 0; vPos < nv; vPos++) {
          View v = rv.getView(vPos);
          // Skips columns already occupied by cells spanning down from earlier rows, so hPos lands
          // on this cell's real column.
          while (rv.isColumnFilled(hPos)) {
            hPos++;
          }
          int colSpan = layout.getColumnSpan(v);
          AttributeSet va = v.getAttributes();
          Object width = va.getAttribute(CSS.Attribute.WIDTH);
          if (width != null) {
            boolean percent = width.toString().endsWith("%");
            float w = HtmlViewUtils.toPixels(width.toString());
            int adj = (int) w;
            if (percent) {
              String mOfTotal = width.toString().substring(0, width.toString().indexOf("%"));
              w = Float.parseFloat(mOfTotal) / 100.0f;
              // A 100% width in a row of several cells is split evenly, so three cells that each
              // claim 100% get one third each.
              if (w == 1.0f) {
                if (nv > 1) {
                  w /= ((float) nv);
                }
              }
              // Converts the fraction to pixels per spanned column, rounded: 25% of an 800-pixel
              // total over two columns gives 0.25*800/2+0.5 = 100.5, truncated to 100.
              adj = (int) (w * totalSpan / colSpan + 0.5f);
            }
            for (int s = 0; s < colSpan; s++) {
              if (percent && adjusted != null) {
                // Keeps the largest request when cells in several rows size the same column.
                adjusted[hPos + s] = Math.max(adjusted[hPos + s], adj);
              }
              flags[hPos + s] = 1;
            }
          }
          hPos += colSpan;
        }
      }
    } catch (Throwable e) {
      // Any failure, such as an unparsable width or a span beyond the last column, is printed and
      // leaves the arrays as far as they were filled.
      e.printStackTrace();
    }
  }

  public void setup(int[] sizes, int[] positions, int totalSpan) {
    this.sizes = sizes;
    this.positions = positions;
    computeSpans(totalSpan);
  }

  int getCount() {
    return layout.columnRequirements.length;
  }

  void setIndex(int n) {
    index = n;
  }

  void setSize(int width) {
    sizes[index] = width;
  }

  int getSize() {
    return sizes[index];
  }

  void setPosition(int pos) {
    positions[index] = pos;
  }

  int getPosition() {
    return positions[index];
  }

  float getMinimum(float maxSpan) {
    if ((adjusted != null) && (adjusted[index] != 0)) {
      return Math.max(adjusted[index], layout.columnRequirements[index].minimum);
    }
    return layout.columnRequirements[index].minimum;
  }

  float getPreferred(float maxSpan) {
    if ((adjusted != null) && (adjusted[index] != 0)) {
      return Math.max(adjusted[index], layout.columnRequirements[index].preferred);
    }
    return layout.columnRequirements[index].preferred;
  }

  float getMaximum(float maxSpan) {
    if ((adjusted != null) && (adjusted[index] != 0)) {
      // With an adjustment, the maximum is the larger of the adjustment and the preferred
      // requirement rather than the column's own maximum.
      return Math.max(adjusted[index], layout.columnRequirements[index].preferred);
    }
    return layout.columnRequirements[index].maximum;
  }

  float getBeforeMargin() {
    return layout.spacing;
  }

  float getAfterMargin() {
    return layout.spacing;
  }

  int getFlags() {
    // 1 marks a column that some cell gives an explicit CSS width, 0 one without.
    return flags[index];
  }
}
