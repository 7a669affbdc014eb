/*
 * Paints per-side cell borders and selection highlights over an HTML table, taking all row and
 * cell geometry from the table's BoxView. paint walks each TR child of the box view and each TD or
 * TH cell in it, draws every side whose resolved width is positive in its resolved color, fills
 * cells found in the document's selectedCells set with a translucent highlight, and records each
 * cell rectangle in viewBounds and elementBounds. paintCellBorders draws one cell either as a
 * single Swing Border, when the table border value is positive, or as up to four strokes built
 * from per-side CSS width, color and style. Width, color and style lookups cascade from
 * side-specific CSS attributes to shorthand ones. paintCellBorders reads tableBorder and yOffset,
 * which paint updates, and the view reports zero spans while passing model/view mapping to the box
 * view.
 */
package obnotia.administration.editors;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;
import javax.swing.text.html.StyleSheet.BoxPainter;

/**
 * A View that reports zero spans and zero alignment, so it adds no size of its own to layout;
 * everything it draws is placed from the allocations of the wrapped box view's children.
 */
public class TableBorderView extends View
{

  /**
   * The table's box view, whose children are rows and whose grandchildren are cells; the
   * constructor casts to BoxView, so passing any other View type throws ClassCastException.
   */
  BoxView boxView;
  /**
   * Same RGB as the system text highlight but with alpha 125 of 255, about 49 percent opaque, so
   * cell text stays readable under the selection fill.
   */
  Color highlightColor;

  /**
   * Baseline y of the first row, recorded on a paint where the child count did not change; the
   * next paint that sees a changed count adds the row's displacement from this baseline to
   * yOffset.
   */
  int lastRowY = 0;
  /**
   * Child count seen when the last change was handled; -1 means no paint has run yet, and the
   * first paint sets it to the current count.
   */
  int rowStart = -1;
  int rowEnd = -1;
  /**
   * Accumulated vertical shift. Example: lastRowY is 10 and after rows are added row 0 sits at 25,
   * so yOffset grows by 15; recorded cell rectangles, tableBounds.y and every line in
   * paintCellBorders are moved up by this amount.
   */
  int yOffset = 0;
  int gapSize = 0;

  boolean visible = true;
  boolean collapseBorders;

  /**
   * A one-element dash array means equal on and off lengths, so this 1-pixel stroke alternates 2
   * pixels drawn with 2 pixels skipped.
   */
  static float[] dotPattern = { 2 };
  static BasicStroke dashedStroke = new BasicStroke(1.0f,
                                        BasicStroke.CAP_BUTT,
                                        BasicStroke.JOIN_MITER,
                                        1.0f,
                                        dotPattern,
                                        0.0f);
  boolean dirty = false;

  /**
   * Reused in place on every paint rather than reallocated: x, y and width come from the paint
   * allocation, height from the box view, and y is finally reduced by yOffset.
   */
  Rectangle tableBounds = new Rectangle(0,0,0,0);
  /**
   * Parsed from the table element's border attribute; a value that does not parse leaves the
   * previous number in place. A positive value makes paintCellBorders draw one Border around each
   * cell and skip the per-side path.
   */
  int tableBorder = 0;
  /**
   * Rebuilt on every paint: cell view to cell rectangle here and cell element to the same
   * rectangle in elementBounds, each stored as its own clone so later changes to the working
   * rectangle do not reach the maps.
   */
  Hashtable viewBounds = new Hashtable();
  Hashtable elementBounds = new Hashtable();

  /**
   * Dash arrays used by createBorderStroke; {2} gives 2 on and 2 off, {7} gives 7 on and 7 off,
   * scaled by nothing but the pattern itself.
   */
  float[] dottedDashes = {2};
  float[] dashes = {7};

  /**
   * The element passed here is the table element, read in paint for the border attribute and cast
   * to AbstractElement there; collapseBorders is kept as given.
   */
  public TableBorderView(Element element, View boxView, boolean collapseBorders)
  {
    super(element);

    this.boxView = (BoxView)boxView;
    highlightColor = new Color(SystemColor.textHighlight.getRed(),
                               SystemColor.textHighlight.getGreen(),
                               SystemColor.textHighlight.getBlue(), 125);
    this.collapseBorders = collapseBorders;
  }

  public View getBoxView()
  {
    return boxView;
  }

  /**
   * Draws cell borders and selection fills for every TD or TH in every TR row, and refreshes
   * tableBounds, viewBounds, elementBounds and the row-shift bookkeeping used by paintCellBorders.
   */
  public void paint(Graphics g, Shape a)
  {
	  try {
		// Without an allocation or a Graphics nothing can be placed or drawn, so the maps and
		// bounds keep their values from the previous paint.
		if (a == null)
		{
		  return;
		}

		if (g == null)
		{
		  return;
		}

		AbstractDocument.AbstractElement tableElement = (AbstractDocument.AbstractElement)getElement();
		tableElement.getAttribute(HTML.Attribute.BORDER);
		// The table attribute read here is the one parsed into tableBorder below; the key comes
		// from decryptString.
		Object borderAttr = tableElement.getAttribute(decryptString(""));
		// Cleared before the loop so both maps hold only cells laid out during this pass.
		viewBounds.clear();
		elementBounds.clear();
		// The allocation must be a Rectangle; it is cloned so the caller's shape is never changed
		// by the field updates that follow.
		Rectangle lBounds = (Rectangle)((Rectangle)a).clone();
		tableBounds.x = lBounds.x;
		tableBounds.y = lBounds.y;
		tableBounds.width = lBounds.width;
		// Height comes from the box view's laid-out height rather than the allocation, so
		// tableBounds covers every row even when the allocation is smaller.
		tableBounds.height = boxView.getHeight();
		if (borderAttr != null)
		{
		  try
		  {
			// Any parse failure is swallowed, so a non-numeric border value keeps the last
			// tableBorder.
			tableBorder = Integer.parseInt((String)borderAttr);
			int border = (tableBorder > 0) ? ((EditorDocument)getDocument()).selectedCells.size() : tableBorder;
		  }
		  catch (Exception ex)
		  {
		  }
		}
		boolean visible = false;
		if (g instanceof Graphics2D)
		{
		  ((Graphics2D)g).getStroke();
		  // Each margin or inset stays 0 when it is not set or when converting it to pixels
		  // throws.
		  double topMarginPx = 0;
		  double bottomInsetPx = 0;
		  double leftMarginPx = 0;
		  double rightInsetPx = 0;
		  try
		  {
		  	  // isDefined limits this to a margin set on the box view's own attributes, not one
		  	  // found only by resolving through a parent.
		  	  if (boxView.getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP) != null &&
		  	      boxView.getAttributes().isDefined(CSS.Attribute.MARGIN_TOP))
			  {
				// The cast truncates, so a 7.6-pixel margin becomes 7.
				topMarginPx = (int)HtmlViewUtils.toPixels(boxView.getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP).toString());
			  }
		  } catch (Throwable t)
		  {
		  }
		try
		{
		  // Insets are taken from the style sheet's BoxPainter built for the table element's
		  // attributes; any failure leaves the value at 0.
		  StyleSheet styleSheet = ((HTMLDocument)getElement().getDocument()).getStyleSheet();
		  BoxPainter bp = styleSheet.getBoxPainter(tableElement.getAttributes());
		  bottomInsetPx = bp.getInset(BOTTOM, getBoxView());
		} catch (Throwable t)
		{
		}
		  try
		  {
		  	  if (boxView.getAttributes().getAttribute(CSS.Attribute.MARGIN_LEFT) != null &&
		  	      boxView.getAttributes().isDefined(CSS.Attribute.MARGIN_LEFT))
			  {
				leftMarginPx = (int)HtmlViewUtils.toPixels(boxView.getAttributes().getAttribute(CSS.Attribute.MARGIN_LEFT).toString());
			  }
		  } catch (Throwable t)
		  {
		  }
		try
		{
		  StyleSheet styleSheet = ((HTMLDocument)getElement().getDocument()).getStyleSheet();
		  BoxPainter bp = styleSheet.getBoxPainter(tableElement.getAttributes());
		  rightInsetPx = bp.getInset(RIGHT, getBoxView());
		} catch (Throwable t)
		{
		}
		  // On the very first paint rowStart is still -1 and becomes the current child count, so
		  // that paint treats the layout as unchanged.
		  if (rowStart == -1) rowStart = boxView.getViewCount();
		  // visible is true only when the box view's child count differs from the count recorded
		  // in rowStart. Example: rowStart 3 and now 4 children gives true; on the next paint both
		  // are 4 and it is false.
		  rowEnd = boxView.getViewCount();
		  visible = (rowStart != rowEnd);
		  if (rowStart == rowEnd) rowStart = rowEnd;
		  int i = 0;
		  while (i < boxView.getViewCount())
		  {
			View view = boxView.getView(i);
			AbstractDocument.AbstractElement element = (AbstractDocument.AbstractElement)view.getElement();
			// Only TR children are measured; any other child of the box view is skipped, though i
			// still advances.
			if (element.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TR))
			{
			  // Row allocation is computed against tableBounds, so rows follow the table's x, y
			  // and width from this paint.
			  Shape shape = boxView.getChildAllocation(i, tableBounds);
			  Rectangle rowBounds = (Rectangle)shape;
			  // When the count changed, the first row's move since lastRowY is added to yOffset
			  // and rowStart is synced, so the same count is treated as unchanged next time.
			  if (visible && i == 0)
			  {
				if (i == 0)
				{
				  yOffset += rowBounds.y - lastRowY;
				  rowStart = rowEnd;
				}
			  }
			  // When the count is unchanged, the first row's current y becomes the baseline for
			  // the next change.
			  if (i == 0 && !visible)
			  {
				lastRowY = rowBounds.y;
			  }
			  for (int cell = 0; cell < view.getViewCount(); cell++)
			  {
				View cellView = view.getView(cell);
				AbstractDocument.AbstractElement cellElement = (AbstractDocument.AbstractElement)cellView.getElement();
				// Cells are recognized by tag name; children of a row that are neither TD nor TH
				// get no border, fill or map entry.
				if
				(
				  cellElement.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TD) ||
				  cellElement.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TH)
				)
				{
				  // The row shape from this pass is used as the parent allocation, then the cell
				  // is moved left and up by the table's left and top margins in whole pixels.
				  Rectangle cellRect = (Rectangle)view.getChildAllocation(cell, shape);
				  cellRect.x -= (int)leftMarginPx;
				  cellRect.y -= (int)topMarginPx;
				  // Light gray is only a default here; each side that is drawn sets its own color
				  // first.
				  g.setColor(Color.lightGray);
				  // A side is drawn only when its width is positive, so a missing or unparsable
				  // width (0) leaves that side undrawn.
				  int bottomWidth = getBottomBorderWidth(cellElement.getAttributes(),
														 cellView.getElement());
				  if (bottomWidth > 0)
				  {
					// The current stroke is saved and restored around each side so one side's
					// width never carries into the next side or into later painting.
					Stroke s = ((Graphics2D)g).getStroke();
					g.setColor(getBottomBorderColor(cellView.getAttributes()));
					((Graphics2D)g).setStroke(new BasicStroke(bottomWidth));
					// The bottom line runs along y + height across the full cell width; top, right
					// and left follow the same pattern on their own edges.
					g.drawLine(cellRect.x, cellRect.y + cellRect.height, cellRect.x + cellRect.width, cellRect.y + cellRect.height);
					((Graphics2D)g).setStroke(s);
				  }

				  int topWidth = getTopBorderWidth(cellView.getAttributes(),
												   cellView.getElement());
				  if (topWidth > 0)
				  {
					Stroke s = ((Graphics2D)g).getStroke();
					g.setColor(getTopBorderColor(cellView.getAttributes()));
					((Graphics2D)g).setStroke(new BasicStroke(topWidth));
					g.drawLine(cellRect.x, cellRect.y, cellRect.x + cellRect.width, cellRect.y);
					((Graphics2D)g).setStroke(s);
				  }

				  int rightWidth = getRightBorderWidth(cellView.getAttributes(),
													   cellView.getElement());
				  if (rightWidth > 0)
				  {
					Stroke s = ((Graphics2D)g).getStroke();
					g.setColor(getRightBorderColor(cellView.getAttributes()));
					((Graphics2D)g).setStroke(new BasicStroke(rightWidth));
					g.drawLine(cellRect.x + cellRect.width, cellRect.y, cellRect.x + cellRect.width, cellRect.y + cellRect.height);
					((Graphics2D)g).setStroke(s);
				  }

				  int leftWidth = getLeftBorderWidth(cellView.getAttributes(),
													 cellView.getElement());
				  if (leftWidth > 0)
				  {
					Stroke s = ((Graphics2D)g).getStroke();
					g.setColor(getLeftBorderColor(cellView.getAttributes()));
					((Graphics2D)g).setStroke(new BasicStroke(leftWidth));
					g.drawLine(cellRect.x, cellRect.y, cellRect.x, cellRect.y + cellRect.height);
					((Graphics2D)g).setStroke(s);
				  }

				  // Selection is looked up by cell element, so a cell is highlighted when the
				  // document's selectedCells set contains that element.
				  boolean selectedCell = ((EditorDocument)getDocument())
					  .selectedCells.contains(cellElement);
				  if (selectedCell)
				  {
					// The translucent fill goes on after the borders, so selected cells tint their
					// border lines as well.
					g.setColor(highlightColor);
					g.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
					g.setPaintMode();
				  }
				  // yOffset is removed only from the copies stored in the maps; everything in this
				  // cell was already drawn at the unshifted position.
				  cellRect.y -= yOffset;
				  viewBounds.put(cellView, cellRect.clone());
				  elementBounds.put(cellElement, cellRect.clone());
				}
			  }
			}
			i++;
		  }
		}
		// tableBounds ends in the same shifted coordinates as the stored cell rectangles.
		tableBounds.y -= yOffset;
	} catch (Throwable t)
	{
		// Errors are printed and not rethrown, so a failure partway through leaves the cells drawn
		// so far and a partly filled pair of maps.
		t.printStackTrace();
	}
  }

  /**
   * For each TR child of parent, passes every cell view with its allocation, derived from the
   * row's allocation inside a, to paintCellViews; any failure ends the walk silently.
   */
  void paintRowCells(View parent, Shape a, Graphics g)
  {
  	try {
		for (int i = 0; i < parent.getViewCount(); i++)
		{
		  View row = parent.getView(i);
		  AbstractDocument.AbstractElement element = (AbstractDocument.AbstractElement)row.getElement();
		  Shape rowShape = parent.getChildAllocation(i, a);
		  if (element.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TR))
		  {
			for (int j = 0; j < row.getViewCount(); j++)
			{
			  View cell = row.getView(j);
			  Shape cellShape = row.getChildAllocation(j, rowShape);
			  paintCellViews(cell, g, cellShape);
			}
		  }
		}
	} catch (Throwable t)
	{
	}
  }

  /**
   * Paints the children of one cell view, but only when HTMLEditor.platformVersion starts with one
   * fixed string and the child's class name equals another; the style sheet's box painter for the
   * child's attributes is drawn first so its background sits under the child's own content.
   */
  void paintCellViews(View v, Graphics g, Shape a)
  {
    for (int i = 0; i < v.getViewCount(); i++)
    {
      View cellView = v.getView(i);
      Rectangle cellBounds = (Rectangle)v.getChildAllocation(i, a);
      if
      (
        (HTMLEditor.platformVersion.startsWith(decryptString(""))) &&
        (cellView.getClass().getName().equals(decryptString("")))
      )
      {
        ((HTMLDocument)getDocument()).getStyleSheet().getBoxPainter(cellView.getAttributes()).paint(g, cellBounds.x, cellBounds.y, cellBounds.width, cellBounds.height, this);
        cellView.paint(g, cellBounds);
      }
    }
  }

  /**
   * Draws one cell's border: the bounds are first rebuilt from the view's width, paddings and
   * margins, then either one table-wide Border or up to four styled side lines is drawn, all moved
   * up by yOffset in the per-side path.
   */
  public void paintCellBorders(View v, Rectangle cellBounds, Graphics g)
  {

    String borderStyle = "";

    // Negative table border values are treated as 0, so only a positive tableBorder selects the
    // single-Border path below.
    int borderWidth = (tableBorder > 0) ? tableBorder : 0;
    // The table's own border-style is used when present; otherwise a fixed default style string.
    if (boxView.getAttributes().getAttribute(CSS.Attribute.BORDER_STYLE) != null)
    {
      borderStyle = boxView.getAttributes().getAttribute(CSS.Attribute.BORDER_STYLE).toString();
    }
    else
      borderStyle = decryptString("");
    int paddingWidth = 0;
    int marginHeight = 0;

		// The view must be a BoxView; this overwrites whatever width the caller passed.
		cellBounds.width = ((BoxView)v).getWidth();

    // Check padding-left
    Object attr = v.getAttributes().getAttribute(CSS.Attribute.PADDING_LEFT);
    // Each horizontal padding adds its pixels plus 1. Example: width 100 with padding-left 4 and
    // padding-right 4 becomes 100 + 5 + 5 = 110.
    if ((attr != null) && (v.getAttributes().isDefined(CSS.Attribute.PADDING_LEFT)))
    {
      paddingWidth = (int)HtmlViewUtils.toPixels(v.getAttributes().getAttribute(CSS.Attribute.PADDING_LEFT).toString());
			cellBounds.width = cellBounds.width + paddingWidth+1;
    }
    // Check padding-right
    attr = v.getAttributes().getAttribute(CSS.Attribute.PADDING_RIGHT);
    if ((attr != null) && (v.getAttributes().isDefined(CSS.Attribute.PADDING_RIGHT)))
    {
      paddingWidth = (int)HtmlViewUtils.toPixels(v.getAttributes().getAttribute(CSS.Attribute.PADDING_RIGHT).toString());
	  	cellBounds.width = cellBounds.width + paddingWidth+1;
    }
    // Check padding-top
    attr = v.getAttributes().getAttribute(CSS.Attribute.PADDING_TOP);
    if ((attr != null) && (v.getAttributes().isDefined(CSS.Attribute.PADDING_TOP)))
    {
      paddingWidth = (int)HtmlViewUtils.toPixels(v.getAttributes().getAttribute(CSS.Attribute.PADDING_TOP).toString());
    }
    // Check padding-bottom
    attr = v.getAttributes().getAttribute(CSS.Attribute.PADDING_BOTTOM);
    if ((attr != null) && (v.getAttributes().isDefined(CSS.Attribute.PADDING_BOTTOM)))
    {
      paddingWidth = (int)HtmlViewUtils.toPixels(v.getAttributes().getAttribute(CSS.Attribute.PADDING_BOTTOM).toString());
    }
    // Check margin-bottom
    attr = v.getAttributes().getAttribute(CSS.Attribute.MARGIN_BOTTOM);
    // Margin-bottom adds its pixels plus 1 to the height and margin-top subtracts its pixels then
    // adds 1. Example: height 40 with margin-bottom 3 becomes 44, then margin-top 2 makes it 43.
    if ((attr != null) && (v.getAttributes().isDefined(CSS.Attribute.MARGIN_BOTTOM)))
    {
      marginHeight = (int)HtmlViewUtils.toPixels(v.getAttributes().getAttribute(CSS.Attribute.MARGIN_BOTTOM).toString());
	  	cellBounds.height = cellBounds.height + marginHeight+1;
    }
    // Check margin-top
    attr = v.getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP);
    if ((attr != null) && (v.getAttributes().isDefined(CSS.Attribute.MARGIN_TOP)))
    {
      marginHeight = (int)HtmlViewUtils.toPixels(v.getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP).toString());
	  cellBounds.height = cellBounds.height - marginHeight+1;
    }
    // Check margin-left
    attr = v.getAttributes().getAttribute(CSS.Attribute.MARGIN_LEFT);
    // Margin-left shrinks the width by its pixels minus 1; a 4-pixel margin turns 110 into 107.
    if ((attr != null) && (v.getAttributes().isDefined(CSS.Attribute.MARGIN_LEFT)))
    {
      marginHeight = (int)HtmlViewUtils.toPixels(v.getAttributes().getAttribute(CSS.Attribute.MARGIN_LEFT).toString());
	  cellBounds.width = cellBounds.width - marginHeight+1;
    }




    // With a positive table border the whole cell gets one Swing Border one pixel taller than the
    // bounds, and the method returns before any per-side drawing.
    if (borderWidth > 0)
    {
      // Two style values choose an etched border, lowered with a color from HtmlViewUtils or
      // raised with getBorderColor, both shaded with brighter and darker variants of the base
      // color; otherwise a LineBorder in the table's border color.
      if (borderStyle.equals(decryptString("")))
      {
        Color baseColor = HtmlViewUtils.resolveBorderColor(boxView.getElement(),
                                                   boxView.getAttributes());
        Border border = new EtchedBorder(EtchedBorder.LOWERED,
                                         baseColor.brighter(),
                                         baseColor.darker());
        border.paintBorder(null,
                           g,
                           cellBounds.x,
                           cellBounds.y,
                           cellBounds.width,
                           cellBounds.height + 1);
      } else if (borderStyle.equals(decryptString("")))
      {
        Color baseColor = getBorderColor(boxView.getAttributes());
        Border border = new EtchedBorder(EtchedBorder.RAISED,
                                         baseColor.brighter(),
                                         baseColor.darker());
        border.paintBorder(null,
                           g,
                           cellBounds.x,
                           cellBounds.y,
                           cellBounds.width,
                           cellBounds.height + 1);
      } else
      {
        Border border = null;
        if (borderStyle.equals(decryptString("")))
        {
          Color baseColor = getBorderColor(boxView.getAttributes());
          border = new LineBorder(baseColor);
        }
        border.paintBorder(null, g, cellBounds.x, cellBounds.y, cellBounds.width, cellBounds.height + 1);
      }
      return;
    }
    int bottomInset = (int)((HTMLDocument)getElement().getDocument()).getStyleSheet()
        .getBoxPainter(boxView.getElement().getAttributes()).getInset(BOTTOM, getBoxView());
    int topInset = (int)((HTMLDocument)getElement().getDocument()).getStyleSheet()
        .getBoxPainter(boxView.getElement().getAttributes()).getInset(TOP, getBoxView());
    // Per-side path: each side with a positive width gets its color from HtmlViewUtils, its stroke
    // from that side's style, and a line moved up by yOffset.
    int bottomWidth = getBottomBorderWidth(v.getAttributes(),
                                           v.getElement());
    if (bottomWidth > 0)
    {
      Stroke saveStroke = ((Graphics2D)g).getStroke();
      g.setColor(HtmlViewUtils.resolveBottomBorderColor(v.getElement(),
                                                  v.getAttributes()));

      String bottomBorderStyle = getBottomBorderStyle(v.getAttributes());
      Stroke s = createBorderStroke(saveStroke, bottomWidth, bottomBorderStyle);

      ((Graphics2D)g).setStroke(s);
      ((Graphics2D)g).drawLine(cellBounds.x-bottomWidth,
                       cellBounds.y-yOffset+cellBounds.height,
                       cellBounds.x+cellBounds.width+bottomWidth,
                       cellBounds.y-yOffset+cellBounds.height);
      // For one style value a second, parallel line is drawn 2 times the width below the first,
      // shorter because it spans only the cell's own width.
      if (bottomBorderStyle.equals(decryptString("")))
      {
    	((Graphics2D)g).drawLine(cellBounds.x,
    	                   cellBounds.y-yOffset+cellBounds.height+2*bottomWidth,
    	                   cellBounds.x+cellBounds.width,
    	                   cellBounds.y-yOffset+cellBounds.height+2*bottomWidth);
      }
      ((Graphics2D)g).setStroke(saveStroke);
    }

    int topWidth = getTopBorderWidth(v.getAttributes(),
                                     v.getElement());
    if (topWidth > 0)
    {
      Stroke saveStroke = ((Graphics2D)g).getStroke();
      g.setColor(HtmlViewUtils.resolveTopBorderColor(v.getElement(),
                                                  v.getAttributes()));

      String topBorderStyle = getTopBorderStyle(v.getAttributes());
      Stroke s = createBorderStroke(saveStroke, topWidth, topBorderStyle);

      ((Graphics2D)g).setStroke(s);
      ((Graphics2D)g).drawLine(cellBounds.x-topWidth,
                       cellBounds.y-yOffset,
                       cellBounds.x+cellBounds.width+topWidth,
                       cellBounds.y-yOffset);

      if (topBorderStyle.equals(decryptString("")))
      {
    	((Graphics2D)g).drawLine(cellBounds.x,
	                   cellBounds.y-yOffset-2*topWidth,
    	               cellBounds.x+cellBounds.width,
    	               cellBounds.y-yOffset-2*topWidth);
      }
      ((Graphics2D)g).setStroke(saveStroke);
    }

    int rightWidth = getRightBorderWidth(v.getAttributes(),
                                          v.getElement());
    if (rightWidth > 0)
    {
      Stroke saveStroke = ((Graphics2D)g).getStroke();
      g.setColor(HtmlViewUtils.resolveRightBorderColor(v.getElement(),
                                                  v.getAttributes()));

      String rightBorderStyle = getRightBorderStyle(v.getAttributes());
      Stroke s = createBorderStroke(saveStroke, rightWidth, rightBorderStyle);

      ((Graphics2D)g).setStroke(s);
      ((Graphics2D)g).drawLine(cellBounds.x+cellBounds.width+rightWidth,
                       cellBounds.y-yOffset,
                       cellBounds.x+cellBounds.width+rightWidth,
                       cellBounds.y-yOffset+cellBounds.height);

      if (rightBorderStyle.equals(decryptString("")))
      {
    	((Graphics2D)g).drawLine(cellBounds.x+cellBounds.width+2*rightWidth,
                       cellBounds.y-yOffset,
                       cellBounds.x+cellBounds.width+2*rightWidth,
                       cellBounds.y-yOffset+cellBounds.height);
      }
      ((Graphics2D)g).setStroke(saveStroke);
    }

    int leftWidth = getLeftBorderWidth(v.getAttributes(),
                                       v.getElement());
    if (leftWidth > 0)
    {
      String leftBorderStyle = getLeftBorderStyle(v.getAttributes());

      Stroke saveStroke = ((Graphics2D)g).getStroke();
      g.setColor(HtmlViewUtils.resolveLeftBorderColor(v.getElement(),
                                                  v.getAttributes()));

      Stroke s = createBorderStroke(saveStroke, leftWidth, leftBorderStyle);
      ((Graphics2D)g).setStroke(s);
      ((Graphics2D)g).drawLine(cellBounds.x-leftWidth,
                       cellBounds.y-yOffset,
                       cellBounds.x-leftWidth,
                       cellBounds.y-yOffset+cellBounds.height);

      if (leftBorderStyle.equals(decryptString("")))
      {
    	((Graphics2D)g).drawLine(cellBounds.x-2*leftWidth,
                       cellBounds.y-yOffset,
                       cellBounds.x-2*leftWidth,
                       cellBounds.y-yOffset+cellBounds.height);
      }
      ((Graphics2D)g).setStroke(saveStroke);
    }
  }

  /**
   * Turns a CSS style into a stroke of the given width: two style values give butt-capped dashed
   * strokes, one with 7-on/7-off dashes and one with 2-on/2-off, and every other value, including
   * no match, gives a solid stroke.
   */
  public Stroke createBorderStroke(Stroke saveStroke,
	int width,
	String borderStyle)
  {
	boolean matches = borderStyle.equals(decryptString(""));
	if (matches)
	{
	  return new BasicStroke(width,
								 BasicStroke.CAP_BUTT,
								 BasicStroke.JOIN_MITER,
								 1.0f,
								 dashes,
								 0.0f);
	}
	matches = borderStyle.equals(decryptString(""));
	if (matches)
	{
	  return new BasicStroke(width,
								 BasicStroke.CAP_BUTT,
								 BasicStroke.JOIN_MITER,
								 1.0f,
								 dottedDashes,
								 0.0f);
	}
	return new BasicStroke(width);
  }

  /**
   * Uses border-color unless its value equals one fixed string ignoring case; otherwise the color
   * is taken from the border shorthand by resolveBorderColor, which yields Color.gray if nothing
   * is found.
   */
  public Color getBorderColor(AttributeSet attr)
  {
    Object borderColor = attr.getAttribute(CSS.Attribute.BORDER_COLOR);
    if ((borderColor != null) &&
        (!attr.getAttribute(CSS.Attribute.BORDER_COLOR).toString().equalsIgnoreCase(decryptString(""))))
    {
      return resolveBorderColor(attr, CSS.Attribute.BORDER_COLOR);
    } else
    {
      if ((attr.getAttribute(CSS.Attribute.BORDER) != null))
      {
        return resolveBorderColor(attr, CSS.Attribute.BORDER);
      } else
      {
        return resolveBorderColor(attr, CSS.Attribute.BORDER);
      }
    }
  }

  /**
   * Cascade for the top color: the border-top shorthand first, then border-color unless it equals
   * the excluded string, then the border shorthand. resolveBorderColor returns the Color.gray
   * constant when it finds nothing, so that constant means not found and falls through; the check
   * is by reference, so a different gray Color object from the style sheet is still returned.
   */
  public Color getTopBorderColor(AttributeSet attr)
  {
    Color c = null;
    Object borderColor = attr.getAttribute(CSS.Attribute.BORDER_TOP);
    if (borderColor != null)
    {
      c = resolveBorderColor(attr, CSS.Attribute.BORDER_TOP);
      if (c != Color.gray)
      {
        return c;
      }
      borderColor = attr.getAttribute(CSS.Attribute.BORDER_COLOR);
    } else
    {
      borderColor = attr.getAttribute(CSS.Attribute.BORDER_COLOR);
    }
    if (borderColor != null)
    {
      if (!attr.getAttribute(CSS.Attribute.BORDER_COLOR).toString().equalsIgnoreCase(decryptString("")))
      {
        return resolveBorderColor(attr, CSS.Attribute.BORDER_COLOR);
      } else
      {
        borderColor = attr.getAttribute(CSS.Attribute.BORDER);
      }
    } else
    {
      borderColor = attr.getAttribute(CSS.Attribute.BORDER);
    }
    if ((borderColor != null))
    {
      return resolveBorderColor(attr, CSS.Attribute.BORDER);
    } else
    {
      return resolveBorderColor(attr, CSS.Attribute.BORDER);
    }
  }

  /**
   * Same cascade as getTopBorderColor, starting from the border-bottom shorthand before
   * border-color and border.
   */
  public Color getBottomBorderColor(AttributeSet attr)
  {
    Color c = null;
    Object borderColor = attr.getAttribute(CSS.Attribute.BORDER_BOTTOM);
    if (borderColor != null)
    {
      c = resolveBorderColor(attr, CSS.Attribute.BORDER_BOTTOM);
      if (c != Color.gray)
      {
        return c;
      }
      borderColor = attr.getAttribute(CSS.Attribute.BORDER_COLOR);
    } else
    {
      borderColor = attr.getAttribute(CSS.Attribute.BORDER_COLOR);
    }
    if (borderColor != null)
    {
      if (!attr.getAttribute(CSS.Attribute.BORDER_COLOR).toString().equalsIgnoreCase(decryptString("")))
      {
        return resolveBorderColor(attr, CSS.Attribute.BORDER_COLOR);
      } else
      {
        borderColor = attr.getAttribute(CSS.Attribute.BORDER);
      }
    } else
    {
      borderColor = attr.getAttribute(CSS.Attribute.BORDER);
    }
    if ((borderColor != null))
    {
      return resolveBorderColor(attr, CSS.Attribute.BORDER);
    } else
    {
      return resolveBorderColor(attr, CSS.Attribute.BORDER);
    }
  }

  /**
   * Same cascade as getTopBorderColor, starting from the border-right shorthand before
   * border-color and border.
   */
  public Color getRightBorderColor(AttributeSet attr)
  {
    Color c = null;
    Object borderColor = attr.getAttribute(CSS.Attribute.BORDER_RIGHT);
    if (borderColor != null)
    {
      c = resolveBorderColor(attr, CSS.Attribute.BORDER_RIGHT);
      if (c != Color.gray)
      {
        return c;
      }
      borderColor = attr.getAttribute(CSS.Attribute.BORDER_COLOR);
    } else
    {
      borderColor = attr.getAttribute(CSS.Attribute.BORDER_COLOR);
    }
    if (borderColor != null)
    {
      if (!attr.getAttribute(CSS.Attribute.BORDER_COLOR).toString().equalsIgnoreCase(decryptString("")))
      {
        return resolveBorderColor(attr, CSS.Attribute.BORDER_COLOR);
      } else
      {
        borderColor = attr.getAttribute(CSS.Attribute.BORDER);
      }
    } else
    {
      borderColor = attr.getAttribute(CSS.Attribute.BORDER);
    }
    if ((borderColor != null))
    {
      return resolveBorderColor(attr, CSS.Attribute.BORDER);
    } else
    {
      return resolveBorderColor(attr, CSS.Attribute.BORDER);
    }
  }

  /**
   * Same cascade as getTopBorderColor, starting from the border-left shorthand before border-color
   * and border.
   */
  public Color getLeftBorderColor(AttributeSet attr)
  {
    Color c = null;
    Object borderColor = attr.getAttribute(CSS.Attribute.BORDER_LEFT);
    if (borderColor != null)
    {
      c = resolveBorderColor(attr, CSS.Attribute.BORDER_LEFT);
      if (c != Color.gray)
      {
        return c;
      }
      borderColor = attr.getAttribute(CSS.Attribute.BORDER_COLOR);
    } else
    {
      borderColor = attr.getAttribute(CSS.Attribute.BORDER_COLOR);
    }
    if (borderColor != null)
    {
      if (!attr.getAttribute(CSS.Attribute.BORDER_COLOR).toString().equalsIgnoreCase(decryptString("")))
      {
        return resolveBorderColor(attr, CSS.Attribute.BORDER_COLOR);
      } else
      {
        borderColor = attr.getAttribute(CSS.Attribute.BORDER);
      }
    } else
    {
      borderColor = attr.getAttribute(CSS.Attribute.BORDER);
    }
    if ((borderColor != null))
    {
      return resolveBorderColor(attr, CSS.Attribute.BORDER);
    } else
    {
      return resolveBorderColor(attr, CSS.Attribute.BORDER);
    }
  }

  /**
   * Returns the Color.gray constant when the attribute is absent. A border-color value goes
   * straight to the style sheet's stringToColor. For shorthand values, a value without a marker
   * string is split into tokens and the first token matching a known color word is converted, with
   * gray when none matches; when the marker is present, the text from the marker up to the end
   * index found after it is converted instead.
   */
  public Color resolveBorderColor(AttributeSet attr, Object attribute)
  {
    if (attr.getAttribute(attribute) == null)
    {
        return Color.gray;
    }
    String value = attr.getAttribute(attribute).toString();
    if (attribute == CSS.Attribute.BORDER_COLOR)
    {
      return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(value);
    }
    if (value.indexOf(decryptString("")) == -1)
    {
      // Tokens are checked in order and the first match returns, so with several color words in
      // one value only the earliest one counts.
      StringTokenizer st = new StringTokenizer(value, decryptString(""));
      while (st.hasMoreTokens())
      {
        String w = st.nextToken();
        if (w.startsWith(""))
        {
          return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(w);
        } else
        if (w.equalsIgnoreCase(decryptString("")))
        {
          return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decryptString(""));
        } else
        if (w.equalsIgnoreCase(decryptString("")))
        {
          return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decryptString(""));
        } else
        if (w.equalsIgnoreCase(decryptString("")))
        {
          return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decryptString(""));
        } else
        if (w.equalsIgnoreCase(decryptString("")))
        {
          return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decryptString(""));
        } else
        if (w.equalsIgnoreCase(decryptString("")))
        {
          return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decryptString(""));
        } else
        if (w.equalsIgnoreCase(decryptString("")))
        {
          return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decryptString(""));
        } else
        if (w.equalsIgnoreCase(decryptString("")))
        {
          return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decryptString(""));
        } else
        if (w.equalsIgnoreCase(decryptString("")))
        {
          return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decryptString(""));
        } else
        if (w.equalsIgnoreCase(decryptString("")))
        {
          return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decryptString(""));
        } else
        if (w.equalsIgnoreCase(decryptString("")))
        {
          return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decryptString(""));
        } else
        if (w.equalsIgnoreCase(decryptString("")))
        {
          return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decryptString(""));
        } else
        if (w.equalsIgnoreCase(decryptString("")))
        {
          return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decryptString(""));
        } else
        if (w.equalsIgnoreCase(decryptString("")))
        {
          return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decryptString(""));
        } else
        if (w.equalsIgnoreCase(decryptString("")))
        {
          return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decryptString(""));
        } else
        if (w.equalsIgnoreCase(decryptString("")))
        {
          return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decryptString(""));
        } else
        if (w.equalsIgnoreCase(decryptString("")))
        {
          return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decryptString(""));
        }
        if (w.equalsIgnoreCase(decryptString("")))
        {
          return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decryptString(""));
        }
      }
      return Color.gray;
    } else
    {
      int start = value.indexOf(decryptString(""));
      int end = value.indexOf("", start);
      return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(value.substring(start , end + 1));
    }
  }

  /**
   * Style for the top side: a side-specific style attribute looked up by a fixed string key first,
   * then the border-top shorthand, then the border shorthand; getBorderStyle supplies a default
   * string when the chosen attribute is absent.
   */
  public String getTopBorderStyle(AttributeSet attr)
  {
      Object borderStyle = attr.getAttribute(decryptString(""));
      if (borderStyle != null)
      {
        return getBorderStyle(attr, decryptString(""));
      } else
      {
        borderStyle = attr.getAttribute(CSS.Attribute.BORDER_TOP);
      }
      if (borderStyle != null)
      {
        return getBorderStyle(attr, CSS.Attribute.BORDER_TOP);
      } else
      {
        return getBorderStyle(attr, CSS.Attribute.BORDER);
      }
  }

  /**
   * Same three-step lookup as getTopBorderStyle for the bottom side, ending at the border
   * shorthand.
   */
  public String getBottomBorderStyle(AttributeSet attr)
  {
      Object borderStyle = attr.getAttribute(decryptString(""));
      if (borderStyle != null)
      {
        return getBorderStyle(attr, decryptString(""));
      } else
      {
        borderStyle = attr.getAttribute(CSS.Attribute.BORDER_BOTTOM);
      }
      if (borderStyle != null)
      {
        return getBorderStyle(attr, CSS.Attribute.BORDER_BOTTOM);
      } else
      {
        return getBorderStyle(attr, CSS.Attribute.BORDER);
      }
  }

  /**
   * Same three-step lookup as getTopBorderStyle for the left side, ending at the border shorthand.
   */
  public String getLeftBorderStyle(AttributeSet attr)
  {
      Object borderStyle = attr.getAttribute(decryptString(""));
      if (borderStyle != null)
      {
        return getBorderStyle(attr, decryptString(""));
      } else
      {
        borderStyle = attr.getAttribute(CSS.Attribute.BORDER_LEFT);
      }
      if (borderStyle != null)
      {
        return getBorderStyle(attr, CSS.Attribute.BORDER_LEFT);
      } else
      {
        return getBorderStyle(attr, CSS.Attribute.BORDER);
      }
  }

  /**
   * Same three-step lookup as getTopBorderStyle for the right side, ending at the border
   * shorthand.
   */
  public String getRightBorderStyle(AttributeSet attr)
  {
      Object borderStyle = attr.getAttribute(decryptString(""));
      if (borderStyle != null)
      {
        return getBorderStyle(attr, decryptString(""));
      } else
      {
        borderStyle = attr.getAttribute(CSS.Attribute.BORDER_RIGHT);
      }
      if (borderStyle != null)
      {
        return getBorderStyle(attr, CSS.Attribute.BORDER_RIGHT);
      } else
      {
        return getBorderStyle(attr, CSS.Attribute.BORDER);
      }
  }
  /**
   * Finds the style by substring search of the attribute's text against a fixed list of keywords;
   * the first keyword found wins, so list order decides when one keyword also occurs inside
   * another or the value holds several. A value with no match gets the initial default string.
   */
  public String getBorderStyle(AttributeSet attr, Object attribute)
  {
    if (attr.getAttribute(attribute) == null)
    {
        return decryptString("");
    }
    String value = attr.getAttribute(attribute).toString();
    String style = decryptString("");
    if (value.indexOf(decryptString("")) != -1)
    {
      style = decryptString("");
    } else
    if (value.indexOf(decryptString("")) != -1)
    {
      style = decryptString("");
    } else
    if (value.indexOf(decryptString("")) != -1)
    {
      style = decryptString("");
    } else
    if (value.indexOf(decryptString("")) != -1)
    {
      style = decryptString("");
    } else
    if (value.indexOf(decryptString("")) != -1)
    {
      style = decryptString("");
    } else
    if (value.indexOf(decryptString("")) != -1)
    {
      style = decryptString("");
    } else
    if (value.indexOf(decryptString("")) != -1)
    {
      style = decryptString("");
    } else
    if (value.indexOf(decryptString("")) != -1)
    {
      style = decryptString("");
    } else
    if (value.indexOf(decryptString("")) != -1)
    {
      style = decryptString("");
    } else
    if (value.indexOf(decryptString("")) != -1)
    {
      style = decryptString("");
    }
    return style;
  }

  /**
   * Width for the top side, tried in order: border-top-width, border-top, then a width check, then
   * the border shorthand; each found value is read from the element's style by parseBorderWidth.
   */
  public int getTopBorderWidth(AttributeSet attr, Element e)
  {
    Object borderWidth = HtmlViewUtils.getStyleValue(e, CSS.Attribute.BORDER_TOP_WIDTH);
    if (borderWidth != null)
    {
      return parseBorderWidth(attr, CSS.Attribute.BORDER_TOP_WIDTH, e);
    } else
    {
      borderWidth = HtmlViewUtils.getStyleValue(e, CSS.Attribute.BORDER_TOP);
    }
    if (borderWidth != null)
    {
      return parseBorderWidth(attr, CSS.Attribute.BORDER_TOP, e);
    } else
    {
      borderWidth = HtmlViewUtils.getStyleValue(e, CSS.Attribute.BORDER_RIGHT_WIDTH);
    }
    if (borderWidth != null)
    {
      return parseBorderWidth(attr, CSS.Attribute.BORDER_WIDTH, e);
    } else
    {
      return parseBorderWidth(attr, CSS.Attribute.BORDER, e);
    }
  }

  /**
   * Width for the right side, tried in order: border-right-width, border-right, border-width, then
   * the border shorthand; 0 when nothing yields a number.
   */
  public int getRightBorderWidth(AttributeSet attr, Element e)
  {
    Object borderWidth = HtmlViewUtils.getStyleValue(e, CSS.Attribute.BORDER_RIGHT_WIDTH);
    if (borderWidth != null)
    {
      return parseBorderWidth(attr, CSS.Attribute.BORDER_RIGHT_WIDTH, e);
    } else
    {
      borderWidth = HtmlViewUtils.getStyleValue(e, CSS.Attribute.BORDER_RIGHT);
    }
    if (borderWidth != null)
    {
      return parseBorderWidth(attr, CSS.Attribute.BORDER_RIGHT, e);
    } else
    {
      borderWidth = HtmlViewUtils.getStyleValue(e, CSS.Attribute.BORDER_WIDTH);
    }
    if (borderWidth != null)
    {
      return parseBorderWidth(attr, CSS.Attribute.BORDER_WIDTH, e);
    } else
    {
      return parseBorderWidth(attr, CSS.Attribute.BORDER, e);
    }
  }

  /**
   * Width for the left side, tried in order: border-left-width, border-left, border-width, then
   * the border shorthand; 0 when nothing yields a number.
   */
  public int getLeftBorderWidth(AttributeSet attr, Element e)
  {
    Object borderWidth = HtmlViewUtils.getStyleValue(e, CSS.Attribute.BORDER_LEFT_WIDTH);
    if (borderWidth != null)
    {
      return parseBorderWidth(attr, CSS.Attribute.BORDER_LEFT_WIDTH, e);
    } else
    {
      borderWidth = HtmlViewUtils.getStyleValue(e, CSS.Attribute.BORDER_LEFT);
    }
    if (borderWidth != null)
    {
      return parseBorderWidth(attr, CSS.Attribute.BORDER_LEFT, e);
    } else
    {
      borderWidth = HtmlViewUtils.getStyleValue(e, CSS.Attribute.BORDER_WIDTH);
    }
    if (borderWidth != null)
    {
      return parseBorderWidth(attr, CSS.Attribute.BORDER_WIDTH, e);
    } else
    {
      return parseBorderWidth(attr, CSS.Attribute.BORDER, e);
    }
  }

  /**
   * Reads the value from the element's style, not from attr, and turns it into whole pixels; an
   * absent value gives 0.
   */
  public int parseBorderWidth(AttributeSet attr, Object attribute, Element e)
  {
    Object value = HtmlViewUtils.getStyleValue(e, (CSS.Attribute)attribute);
    if (value == null)
    {
        return 0;
    }
    String strValue = value.toString();
    if (decryptString("").length() > 0 && strValue.indexOf(decryptString("")) != -1)
    {
      // For the first two markers the text before the marker is kept and its last space-separated
      // word is parsed. Example: a value whose text before the marker is "solid 12" gives "12", so
      // the width is 12; a word that is not an integer gives 0.
      strValue = strValue.substring(0, strValue.indexOf(decryptString(""))).trim();
      int space = strValue.indexOf(" ");
      if (space != -1)
      {
        strValue = strValue.substring(strValue.lastIndexOf(" ")).trim();
      }
      try
      {
        return Integer.parseInt(strValue);
      } catch (Throwable t)
      {
        return 0;
      }
    } else
    if (decryptString("").length() > 0 && strValue.indexOf(decryptString("")) != -1)
    {
      strValue = strValue.substring(0, strValue.indexOf(decryptString(""))).trim();
      int space = strValue.indexOf(" ");
      if (space != -1)
      {
        strValue = strValue.substring(strValue.lastIndexOf(" ")).trim();
      }
      try
      {
        return Integer.parseInt(strValue);
      } catch (Throwable t)
      {
        return 0;
      }
    } else
    if (decryptString("").length() > 0 && strValue.indexOf(decryptString("")) != -1)
    {
      // Four keyword matches return fixed widths of 2, 5, 10 and 4, checked in that order, so the
      // first keyword found in the value decides.
      return 2;
    } else
    if (decryptString("").length() > 0 && strValue.indexOf(decryptString("")) != -1)
    {
      return 5;
    } else
    if (decryptString("").length() > 0 && strValue.indexOf(decryptString("")) != -1)
    {
      return 10;
    } else
    if (decryptString("").length() > 0 && strValue.indexOf(decryptString("")) != -1)
    {
      return 4;
    }
    // With no marker or keyword the whole value must be a plain integer, such as "3"; anything
    // else, including decimals, gives 0.
    try
    {
      return Integer.parseInt(strValue);
    } catch (Throwable t)
    {
      return 0;
    }
  }

  /**
   * Width for the bottom side, tried in order: border-bottom-width, border-bottom, border-width,
   * then the border shorthand; 0 when nothing yields a number.
   */
  public int getBottomBorderWidth(AttributeSet attr, Element e)
  {
    Object borderWidth = HtmlViewUtils.getStyleValue(e, CSS.Attribute.BORDER_BOTTOM_WIDTH);
    if (borderWidth != null)
    {
      return parseBorderWidth(attr, CSS.Attribute.BORDER_BOTTOM_WIDTH, e);
    } else
    {
      borderWidth = HtmlViewUtils.getStyleValue(e, CSS.Attribute.BORDER_BOTTOM);
    }
    if (borderWidth != null)
    {
      return parseBorderWidth(attr, CSS.Attribute.BORDER_BOTTOM, e);
    } else
    {
      borderWidth = HtmlViewUtils.getStyleValue(e, CSS.Attribute.BORDER_WIDTH);
    }
    if (borderWidth != null)
    {
      return parseBorderWidth(attr, CSS.Attribute.BORDER_WIDTH, e);
    } else
    {
      return parseBorderWidth(attr, CSS.Attribute.BORDER, e);
    }
  }

  /**
   * Zero insets on every side so the cell rectangles taken from the box view are used as they are.
   */
  public int getLeftInset()
  {
    return 0;
  }

  public int getTopInset()
  {
    return 0;
  }

  /**
   * Zero maximum, minimum and preferred spans on both axes keep this view from taking any room in
   * its parent's layout.
   */
  public float getMaximumSpan(int axis)
  {
    return 0.0f;
  }

  public float getMinimumSpan(int axis)
  {
    return 0.0f;
  }

  public float getPreferredSpan(int axis)
  {
    return 0.0f;
  }

  /**
   * Model-to-view mapping is answered by the box view with the same allocation and bias.
   */
  public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException
  {
    return boxView.modelToView(pos, a, b);
  }

  public float getAlignment(int axis)
  {
    return 0.0f;
  }

  /**
   * Hit-testing is answered by the box view's second-to-last child using the full allocation a;
   * with fewer than two children the index is negative and getView fails.
   */
  public int viewToModel(float x, float y, Shape a, Position.Bias[] bias)
  {
    int viewsCount = boxView.getViewCount();
    View lastRow = boxView.getView(viewsCount-2);
    boxView.getChildAllocation(viewsCount-2, a);
    return lastRow.viewToModel(x, y, a, bias);
  }

  // XOR-decodes an obfuscated string literal
  private static String decryptString(String enc)
  {
    char[] dec = (char[])enc.toCharArray();
    // n starts at the array length and after each step becomes 1 while i is in range or 0 once i
    // reaches the length; the break on n == 0 ends the loop.
    for (int i = 0, n = dec.length;;n = ((i >= dec.length)?0:1))
    {
      if (n == 0)
      {
        break;
      }
      // The key character is chosen by i % 5, so the same five-value key repeats every five
      // characters; applying it twice restores the input.
      dec[i] = (char)(dec[i] ^ ((i % 5 == 0) ? 0x1b : ((i % 5 == 1) ? 0x27 : ((i % 5 == 2) ? 0x08 : ((i % 5 == 3) ? 0x53 : ((i % 5 == 4) ? 0x08 : 0x00))))));
      i++;
    }
    return new String(dec);
  }
}
