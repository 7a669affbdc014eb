/*
 * Builds the column grid of an HTML table and lays it out. updateGrid collects the BoxView2 rows
 * and marks the slots that cells with rowspan or colspan cover in the rows below and to the right.
 * The minor-axis methods then turn the cells' spans into column requirements and column widths
 * through columnAxis, and the major-axis methods do the same for the rows through rowAxis. The
 * grid is rebuilt only after changedUpdate or replace clears gridValid, and every sizing and
 * layout path calls updateGrid first, because the column arrays are sized there. The table is also
 * its own ViewFactory, so that rows and cells inside it get table views.
 */
package obnotia.administration.editors;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.SizeRequirements;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.ParagraphView;
import javax.swing.text.html.StyleSheet;

/**
 * The view of a TABLE: its rows (BoxView2) stacked along the y axis and their
 * cells (TableCellView) placed on a grid of columns. The columns take the
 * widths the cells ask for; the span helpers of HtmlViewUtils share out the
 * space of the columns (BoxSpanAxis) and of the rows (ViewSpanAxis2).
 */
public class TableView extends BoxView implements ViewFactory {
  /**
   * One entry per grid column, sized by updateGrid and refilled on every call to
   * calculateColumnRequirements.
   */
  SizeRequirements[] columnRequirements = new SizeRequirements[0];

  /**
   * Column widths and left offsets, zeroed and written by columnAxis in layoutMinorAxis.
   */
  int[] columnSpans = new int[0];

  int[] columnOffsets = new int[0];

  /**
   * A copy of the last minor-axis result, which calculateMinorAxisRequirements writes.
   */
  SizeRequirements totalColumnRequirements = new SizeRequirements();

  /** the cell spacing */
  int spacing = 2;

  /**
   * Set by updateGrid when any cell has a rowspan above 1.
   */
  boolean multiRowCells;

  /**
   * The BoxView2 children in document order; other children, such as a caption, are not in it.
   */
  Vector rows = new Vector();

  /**
   * Cleared by changedUpdate and replace; while it is true, updateGrid returns at once.
   */
  boolean gridValid;

  /**
   * Cached view attributes; getAttributes fills it lazily, and setPropertiesFromAttributes
   * refreshes it.
   */
  private AttributeSet attr;

  private StyleSheet.BoxPainter painter;

  private BoxSpanAxis columnAxis;

  private ViewSpanAxis2 rowAxis;

  public TableView(Element elem) {
    super(elem, View.Y_AXIS);
    columnAxis = HtmlViewUtils.createRowLayout(this);
    rowAxis = HtmlViewUtils.createColumnLayout(this);
  }

  public int getRowCount() {
    return rows.size();
  }

  BoxView2 getRow(int row) {
    // Indexes past the last row give null, which updateGrid and getMultiRowSpan check for.
    if (row < rows.size()) {
      return (BoxView2) rows.elementAt(row);
    }
    return null;
  }

  int getColumnSpan(View v) {
    return getSpanAttribute(v, HTML.Attribute.COLSPAN);
  }

  int getRowSpan(View v) {
    return getSpanAttribute(v, HTML.Attribute.ROWSPAN);
  }

  private int getSpanAttribute(View v, HTML.Attribute name) {
    AttributeSet a = v.getElement().getAttributes();
    if (a.isDefined(name)) {
      try {
        // The value is trimmed and parsed: " 3 " gives 3, while "0" or "-2" gives 1 and text that
        // is not a number falls to 1 below.
        return Math.max(1, Integer.parseInt(a.getAttribute(name).toString().trim()));
      } catch (NumberFormatException e) {
      }
    }
    return 1;
  }

  /**
   * The span along the y axis from the top of row0 to the bottom of row1.
   */
  int getMultiRowSpan(int row0, int row1) {
    BoxView2 rv0 = getRow(row0);
    BoxView2 rv1 = getRow(row1);
    if (rv0 == null || rv1 == null) {
      return 0;
    }
    // The row views' indexes among the children map table rows to offsets: row0 at y 10, and row1
    // at y 50 with a height of 20, give 50 - 10 + 20 = 60.
    return getOffset(Y_AXIS, rv1.viewIndex) - getOffset(Y_AXIS, rv0.viewIndex) + getSpan(Y_AXIS, rv1.viewIndex);
  }

  protected StyleSheet getStyleSheet() {
    return ((HTMLDocument) getDocument()).getStyleSheet();
  }

  public AttributeSet getAttributes() {
    if (attr == null) {
      attr = getStyleSheet().getViewAttributes(this);
    }
    return attr;
  }

  protected void setPropertiesFromAttributes() {
    // The painter is built from the fresh attributes, and its insets become the view's insets,
    // truncated to short.
    attr = getStyleSheet().getViewAttributes(this);
    painter = getStyleSheet().getBoxPainter(attr);
    setInsets((short) painter.getInset(TOP, this), (short) painter.getInset(LEFT, this),
        (short) painter.getInset(BOTTOM, this), (short) painter.getInset(RIGHT, this));
    // The spacing is reset to 2 before CELLSPACING is read, so that removing the attribute brings
    // the default back; a negative value becomes 0, and text that is not a number keeps 2.
    spacing = 2;
    Object cellSpacing = getElement().getAttributes().getAttribute(HTML.Attribute.CELLSPACING);
    if (cellSpacing != null) {
      try {
        spacing = Math.max(0, Integer.parseInt(cellSpacing.toString().trim()));
      } catch (NumberFormatException e) {
      }
    }
  }

  public void setParent(View parent) {
    super.setParent(parent);
    // Attributes are read only when the view is attached, not when it is detached with a null
    // parent.
    if (parent != null) {
      setPropertiesFromAttributes();
    }
  }

  /**
   * Collects the rows and marks the columns that cells of the rows above
   * span into.
   */
  void updateGrid() {
    if (gridValid) {
      return;
    }
    multiRowCells = false;
    // Each row's filled marks are cleared, and its position among the rows and among all children
    // is stored, before any cell is placed.
    rows.removeAllElements();
    for (int i = 0; i < getViewCount(); i++) {
      View v = getView(i);
      if (v instanceof BoxView2) {
        BoxView2 rv = (BoxView2) v;
        rv.clearFilledColumns();
        rv.rowIndex = rows.size();
        rv.viewIndex = i;
        rows.addElement(rv);
      }
    }
    int maxColumns = 0;
    for (int row = 0; row < rows.size(); row++) {
      BoxView2 rv = getRow(row);
      int col = 0;
      for (int cell = 0; cell < rv.getViewCount(); cell++, col++) {
        View cv = rv.getView(cell);
        // Skips the columns that cells of earlier rows already cover.
        while (rv.isColumnFilled(col)) {
          col++;
        }
        int rowSpan = getRowSpan(cv);
        int colSpan = getColumnSpan(cv);
        if (rowSpan > 1) {
          multiRowCells = true;
        }
        // Every slot the cell covers except its own top-left one is marked: a 2×2 cell at row 0,
        // column 1 marks row 0 column 2, and row 1 columns 1 and 2; rows past the end are skipped.
        for (int i = row; i < row + rowSpan; i++) {
          for (int j = col; j < col + colSpan; j++) {
            if ((i != row || j != col) && getRow(i) != null) {
              getRow(i).fillColumn(j);
            }
          }
        }
        // The loop's col++ adds the last step, so a colspan of 3 at column 1 leaves col at 4 for
        // the next cell.
        col += colSpan - 1;
      }
      // After a row, col is one past its last covered column, so the widest row sets the column
      // count.
      maxColumns = Math.max(maxColumns, col);
    }
    // Fresh arrays and SizeRequirements replace the old ones whenever the grid is rebuilt.
    columnSpans = new int[maxColumns];
    columnOffsets = new int[maxColumns];
    columnRequirements = new SizeRequirements[maxColumns];
    for (int i = 0; i < maxColumns; i++) {
      columnRequirements[i] = new SizeRequirements();
    }
    gridValid = true;
  }

  /**
   * Each column asks for the largest span of its cells; a cell spanning
   * several columns shares out what those columns lack.
   */
  void calculateColumnRequirements(int axis) {
    // Requirements start empty on every call, so that earlier layouts and the other axis leave
    // nothing behind.
    for (int i = 0; i < columnRequirements.length; i++) {
      columnRequirements[i].minimum = 0;
      columnRequirements[i].preferred = 0;
      columnRequirements[i].maximum = Integer.MAX_VALUE;
    }
    // Single-column cells go first, so that in pass 1 each spanning cell sees what its columns
    // already ask for.
    for (int pass = 0; pass < 2; pass++) {
      for (int row = 0; row < rows.size(); row++) {
        BoxView2 rv = getRow(row);
        int col = 0;
        for (int cell = 0; cell < rv.getViewCount(); cell++, col++) {
          View cv = rv.getView(cell);
          while (rv.isColumnFilled(col)) {
            col++;
          }
          // A span running past the last column is cut to the columns that exist: colspan 5 at
          // column 3 of 4 gives 1.
          int colSpan = Math.min(getColumnSpan(cv), columnRequirements.length - col);
          if (pass == 0 && colSpan == 1) {
            SizeRequirements req = columnRequirements[col];
            req.minimum = Math.max((int) cv.getMinimumSpan(axis), req.minimum);
            req.preferred = Math.max((int) cv.getPreferredSpan(axis), req.preferred);
          } else if (pass == 1 && colSpan > 1) {
            // The gaps between the spanned columns count toward the cell: 3 columns with spacing 2
            // already give 4.
            int min = (colSpan - 1) * spacing;
            int pref = min;
            for (int j = col; j < col + colSpan; j++) {
              min += columnRequirements[j].minimum;
              pref += columnRequirements[j].preferred;
            }
            // Only the shortfall is shared out, evenly, with integer division: a cell preferring
            // 100 over two columns of 30 with spacing 2 lacks 38, so each column gains 19; a
            // shortfall of 39 still gives 19 each.
            int minExtra = Math.max(0, (int) cv.getMinimumSpan(axis) - min);
            int prefExtra = Math.max(0, (int) cv.getPreferredSpan(axis) - pref);
            for (int j = col; j < col + colSpan; j++) {
              columnRequirements[j].minimum += minExtra / colSpan;
              columnRequirements[j].preferred = Math.max(columnRequirements[j].minimum,
                  columnRequirements[j].preferred + prefExtra / colSpan);
            }
          }
          // A span cut to 0 or less still moves col by exactly one, through the loop's increment.
          col += Math.max(colSpan, 1) - 1;
        }
      }
    }
  }

  protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
    // updateGrid runs first because calculateColumnRequirements indexes the arrays it sizes.
    updateGrid();
    calculateColumnRequirements(axis);
    columnAxis.reset();
    r = HtmlViewUtils.computeSizeRequirements(columnAxis, r);
    // The WIDTH attribute raises the preferred width only when it parses as a whole number above
    // the minimum; a value such as "50%" fails to parse and is ignored.
    int width = -1;
    Object w = getElement().getAttributes().getAttribute(HTML.Attribute.WIDTH);
    if (w != null) {
      try {
        width = Integer.parseInt(w.toString().trim());
      } catch (NumberFormatException e) {
      }
    }
    if (width > r.minimum) {
      r.preferred = width;
    }
    // The maximum is pinned to the preferred width, so the table is never stretched wider than it
    // asks.
    r.maximum = r.preferred;
    r.alignment = 0;
    totalColumnRequirements.minimum = r.minimum;
    totalColumnRequirements.preferred = r.preferred;
    totalColumnRequirements.maximum = r.maximum;
    return r;
  }

  protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
    updateGrid();
    // Each row's layout along this axis is marked as changed, so that its cells are placed again
    // on the new column widths.
    for (int i = 0; i < rows.size(); i++) {
      getRow(i).layoutChanged(axis);
    }
    // Widths and offsets are zeroed, then columnAxis shares targetSpan among the columns before
    // the rows are placed across it.
    Arrays.fill(columnOffsets, 0);
    Arrays.fill(columnSpans, 0);
    columnAxis.setup(columnSpans, columnOffsets, targetSpan);
    HtmlViewUtils.distributeSpace(columnAxis, targetSpan);
    super.layoutMinorAxis(targetSpan, axis, offsets, spans);
  }

  protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r) {
    updateGrid();
    rowAxis.reset();
    r = HtmlViewUtils.computeSizeRequirements(rowAxis, r);
    // The height is pinned to what the rows prefer.
    r.maximum = r.preferred;
    return r;
  }

  protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
    // BoxView's own layout is not run: rowAxis writes the row offsets and heights straight into
    // the arrays BoxView passes in.
    rowAxis.setArrays(spans, offsets);
    HtmlViewUtils.distributeSpace(rowAxis, targetSpan);
  }

  /**
   * Paints the box of the table, then the rows; a TableBorderView appended
   * to the table paints over the whole table.
   */
  public void paint(Graphics g, Shape allocation) {
    // The size is set from the allocation first, so that painting uses a layout of the same size;
    // the painter draws the table's box under the rows.
    Rectangle a = allocation.getBounds();
    setSize(a.width, a.height);
    painter.paint(g, a.x, a.y, a.width, a.height, this);
    for (int i = 0; i < getViewCount(); i++) {
      View v = getView(i);
      // A TableBorderView gets the whole table's rectangle, while every other child gets its own
      // allocation.
      if (v instanceof TableBorderView) {
        v.paint(g, a);
      } else {
        v.paint(g, getChildAllocation(i, allocation));
      }
    }
  }

  public ViewFactory getViewFactory() {
    return this;
  }

  /**
   * TR gives BoxView2, TD and TH give TableCellView, CAPTION gives a plain ParagraphView, and
   * anything else goes to the parent's factory, or gives null when there is none.
   */
  public View create(Element elem) {
    Object o = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
    if (o == HTML.Tag.TR) {
      return new BoxView2(this, elem);
    }
    if (o == HTML.Tag.TD || o == HTML.Tag.TH) {
      return new TableCellView(this, elem);
    }
    if (o == HTML.Tag.CAPTION) {
      return new ParagraphView(elem);
    }
    View p = getParent();
    if (p != null && p.getViewFactory() != null) {
      return p.getViewFactory().create(elem);
    }
    return null;
  }

  public void insertUpdate(DocumentEvent e, Shape a, ViewFactory f) {
    // The factory passed in is replaced by the table itself, so that new rows and cells get table
    // views.
    super.insertUpdate(e, a, this);
  }

  public void removeUpdate(DocumentEvent e, Shape a, ViewFactory f) {
    super.removeUpdate(e, a, this);
  }

  public void changedUpdate(DocumentEvent e, Shape a, ViewFactory f) {
    gridValid = false; // a cell's colspan or rowspan may have changed
    super.changedUpdate(e, a, this);
  }

  public void replace(int offset, int length, View[] views) {
    super.replace(offset, length, views);
    // The grid is invalidated after the children change, so the next sizing pass collects rows
    // again.
    gridValid = false;
  }
}
