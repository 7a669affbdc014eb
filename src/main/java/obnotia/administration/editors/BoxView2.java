/*
 * Lays out one table row along X by the column grid of its TableView. Widths come from the table's
 * totalColumnRequirements, and each cell is placed at the table's columnOffsets and columnSpans.
 * Columns that filledColumns marks as taken by cells spanning down from rows above are skipped.
 * Heights come from the row's single-row cells, while cells spanning several rows get
 * getMultiRowSpan of the rows they cover. The row's CSS background and border are painted before
 * the cells, and any change of its cells marks the table's grid invalid.
 */
package obnotia.administration.editors;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.BitSet;

import javax.swing.SizeRequirements;
import javax.swing.text.AttributeSet;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * A row (TR) of a TableView: its cells are laid out on the columns of the
 * table.
 */
class BoxView2 extends BoxView {
  /**
   * Set by calculateMinorAxisRequirements when any cell of the row has a row span above 1.
   */
  boolean multiRowCells;

  /** the index of the row in the table */
  int rowIndex;

  /** the index of the row among the table's child views, which may hold a caption first */
  int viewIndex;

  /**
   * Bit n set means column n of this row is taken; fillColumn sets bits, clearFilledColumns resets
   * them, and layoutMajorAxis skips the set ones.
   */
  private BitSet filledColumns = new BitSet();

  private AttributeSet attr;

  private StyleSheet.BoxPainter painter;

  private final TableView table;

  BoxView2(TableView table, Element elem) {
    super(elem, View.X_AXIS);
    this.table = table;
    // The attributes come from the style sheet's rules for this view, so getAttributes and the box
    // painter follow the row's CSS; the document must be an HTMLDocument for the cast.
    StyleSheet sheet = ((HTMLDocument) getDocument()).getStyleSheet();
    attr = sheet.getViewAttributes(this);
    painter = sheet.getBoxPainter(attr);
  }

  /**
   * Tells whether a cell of a row above spans into the column.
   */
  boolean isColumnFilled(int col) {
    return filledColumns.get(col);
  }

  void fillColumn(int col) {
    filledColumns.set(col);
  }

  void clearFilledColumns() {
    filledColumns.clear();
  }

  public AttributeSet getAttributes() {
    return attr;
  }

  /**
   * The r passed in is ignored; a new set is built from the table's totals, so every row asks for
   * the same width.
   */
  protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r) {
    SizeRequirements req = new SizeRequirements();
    req.minimum = table.totalColumnRequirements.minimum;
    req.preferred = table.totalColumnRequirements.preferred;
    req.maximum = table.totalColumnRequirements.maximum;
    return req;
  }

  public float getMinimumSpan(int axis) {
    if (axis == View.X_AXIS) {
      // The X spans add the row's left and right insets to the table's column totals.
      return table.totalColumnRequirements.minimum + getLeftInset() + getRightInset();
    }
    return super.getMinimumSpan(axis);
  }

  public float getPreferredSpan(int axis) {
    if (axis == View.X_AXIS) {
      return table.totalColumnRequirements.preferred + getLeftInset() + getRightInset();
    }
    return super.getPreferredSpan(axis);
  }

  public float getMaximumSpan(int axis) {
    if (axis == View.X_AXIS) {
      // The row may be stretched to any width.
      return Integer.MAX_VALUE;
    }
    return super.getMaximumSpan(axis);
  }

  /**
   * The height of the row is that of its highest cell; cells spanning
   * several rows are left out of it.
   */
  protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
    // Example: cells of preferred height 20 and 30 and a cell spanning two rows with preferred 80
    // give a preferred height of 30; the spanning cell can still raise the maximum.
    long min = 0;
    long pref = 0;
    long max = 0;
    multiRowCells = false;
    for (int i = 0; i < getViewCount(); i++) {
      View v = getView(i);
      if (table.getRowSpan(v) > 1) {
        multiRowCells = true;
        max = Math.max((int) v.getMaximumSpan(axis), max);
      } else {
        min = Math.max((int) v.getMinimumSpan(axis), min);
        pref = Math.max((int) v.getPreferredSpan(axis), pref);
        max = Math.max((int) v.getMaximumSpan(axis), max);
      }
    }
    // A new requirements object is centred; one passed in keeps its alignment and only gets new
    // sizes.
    if (r == null) {
      r = new SizeRequirements();
      r.alignment = 0.5f;
    }
    r.minimum = (int) min;
    r.preferred = (int) pref;
    r.maximum = (int) max;
    return r;
  }

  /**
   * Places each cell on its column; a cell spanning several columns takes
   * them and the spacing between them.
   */
  protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
    // Example with column spans 100, 80, 60, offsets 0, 104, 188, spacing 4, and column 0 taken
    // from above. The first cell, spanning 2, skips to column 1, gets offset 104 and span 80 + 60
    // + 4 = 144, and col moves to 2. The loop's col++ then gives 3, which is past the last column,
    // so the next cell gets 0.
    int col = 0;
    for (int cell = 0; cell < getViewCount(); cell++, col++) {
      while (isColumnFilled(col)) {
        col++;
      }
      // A cell beyond the last column gets offset and span 0 and so takes no room.
      if (col >= table.columnSpans.length) {
        offsets[cell] = 0;
        spans[cell] = 0;
        continue;
      }
      int colSpan = table.getColumnSpan(getView(cell));
      offsets[cell] = table.columnOffsets[col];
      spans[cell] = table.columnSpans[col];
      // The loop also stops at the last column, so a column span reaching past the table is cut
      // off there.
      for (int j = 1; j < colSpan && col + j < table.columnSpans.length; j++) {
        spans[cell] += table.columnSpans[col + j] + table.spacing;
      }
      // Skips the further columns this cell took; with the loop's col++ the next cell starts after
      // them.
      col += colSpan - 1;
    }
  }

  /**
   * Gives a cell spanning several rows the height of those rows.
   */
  protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
    super.layoutMinorAxis(targetSpan, axis, offsets, spans);
    for (int cell = 0; cell < getViewCount(); cell++) {
      int rowSpan = table.getRowSpan(getView(cell));
      if (rowSpan > 1) {
        // The span is clamped to the last row: rowIndex 3 with rowSpan 4 in a 5-row table covers
        // rows 3 to 4.
        spans[cell] = table.getMultiRowSpan(rowIndex, Math.min(rowIndex + rowSpan - 1, table.getRowCount() - 1));
      }
    }
  }

  /**
   * Lets the parent give the row extra space on either axis.
   */
  public int getResizeWeight(int axis) {
    return 1;
  }

  public void paint(Graphics g, Shape allocation) {
    Rectangle a = allocation.getBounds();
    // Background and border are painted first so the cells draw over them.
    painter.paint(g, a.x, a.y, a.width, a.height, this);
    super.paint(g, allocation);
  }

  public void replace(int offset, int length, View[] views) {
    super.replace(offset, length, views);
    // Any change of the cells makes the table recompute its grid, as spans and column counts may
    // now differ.
    table.gridValid = false;
  }
}
