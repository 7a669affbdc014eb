/*
 * Supplies the column-axis span data that a table layout reads through SpanCell. setStorage takes
 * the caller's size and offset arrays and scans every row's cells, marking the columns that some
 * cell gives a width and, when the table has percentage widths, recording the largest scaled width
 * each column is asked for. The layout then calls setIndex to choose a column before reading its
 * minimum, preferred and maximum spans or writing its size and offset.
 */
package obnotia.administration.editors;

import javax.swing.text.AttributeSet;
import javax.swing.text.View;
import javax.swing.text.html.CSS;

/**
 * Span cell for the column axis of a table view.
 */
class HtmlColumnSpan implements SpanCell
{
HtmlColumnSpan ( TableView table )

  {
  this.table = table ;
  }

void clearAdjusted ()
  {
  adjusted = null ;
  }

private void computeSpans ( int totalSpan )
  {
  int flag = EditorDocument.flowFlag ;

  // One entry per column; it ends up 1 where any cell supplies a CSS width.
  assigned = new int [ table.columnRequirements.length ] ;
  for ( int n = 0 ; n < table.columnRequirements.length ; n++ )
    {
    assigned [ n ] = 0 ;

    if ( flag != 0 )
      {
      break ;
      }
    }

  // adjusted exists only for tables with percentage widths; while it is null, the span getters
  // report the column requirements unchanged.
  adjusted = ( table.hasPercentWidths == true ? new int [ table.columnRequirements.length ] : null ) ;

  int dy = table.getRowCount () ;
  for ( int iy = 0 ; iy < dy ; iy++ )
    {
    BoxView2 row = table.getRow ( iy ) ;
    // col counts the row's child views, while available is the grid column, which runs ahead of
    // col past columns the row marks as taken.
    for ( int row_count = row.getViewCount () , col = 0 , available = 0 ; col < row_count ; col++ )
      {

      View child = row.getView ( col ) ;

      //  Skip the columns that the row marks as taken
      //
      for ( ; row.isColumnTaken ( available ) ; available++ )
        {
        if ( flag != 0 )
          {
          break ;
          }
        }

      // Determine how many columns the child spans
      //

      table.rowSpanOf ( child ) ;
      int spans = table.columnSpanOf ( child ) ;

      AttributeSet a = child.getAttributes ();
      Object wA = a.getAttribute ( CSS.Attribute.WIDTH );
      if ( flag == 0 )
        {
        if ( wA != null )
          {
          // 1 when the width is written as a percentage, so it is scaled against totalSpan instead
          // of used as pixels.
          int adjusted_possible = ( wA.toString ().endsWith ( "%" ) ? 1 : 0 ) ;

          // Cell is width specified.
          //

          float wF = HtmlViewUtils.toPixels ( wA.toString () ) ;
          if ( flag == 0 )
            {
            int w = ( int ) wF ;

            if ( adjusted_possible != 0 )
              {
              // The scaled width is split evenly over the spanned columns and rounded; for wF 0.5,
              // totalSpan 600 and 2 spans, w is (int)(150 + .5) = 150.
              w = ( int ) ( ( wF * totalSpan ) / spans + .5f ) ;
              }
            for ( int n = 0 ; n < spans ; n++ )
              {
              if ( flag != 0 )
                {
                break ;
                }
              if ( adjusted_possible != 0 )
                {
                // Taking the maximum keeps the widest request any row makes for the column.
                adjusted [ available + n ] = Math.max ( adjusted [ available + n ] , w ) ;
                }
              assigned [ available + n ] = 1 ;

              if ( flag != 0 )
                {
                break ;
                }
              }
            }
          }
        // Together with the increment that follows, available moves forward by spans, to the first
        // column after this cell.
        available += spans - 1 ;

        if ( flag != 0 )
          {
          break ;
          }
        }
      available++ ;

      if ( flag != 0 )
        {
        break ;
        }
      }
    if ( flag != 0 )
      {
      break ;
      }
    }
  }

/**
 * Must be called before the getters and setters, since it fills assigned and adjusted for them;
 * the two arrays are written through by setSize and setOffset.
 */
public void setStorage ( int[] spans , int[] offsets , int totalSpan )
  {
  this.spans = spans ;
  this.offsets = offsets ;
  computeSpans ( totalSpan ) ;
  }

/**
 * @return number of spans the receiver is set up with
 */
public int getSpanCount ()
  {
  return table.columnRequirements.length ;
  }

/**
 * @param index index of the column the following calls refer to
 * */
public void setIndex ( int index )
  {
  this.index = index ;
  }

public void setSize ( int xSize )
  {
  spans[index] = xSize ;
  }

public int getSize ()
  {
  return spans[index] ;
  }

public void setOffset ( int xOffset )
  {
  offsets[index] = xOffset ;
  }

public int getOffset ()
  {
  return offsets[index] ;
  }

public float getMinimumSpan ( float ix )
  {
  // A nonzero adjusted value can only raise the minimum; for example, adjusted 150 over a minimum
  // of 80 gives 150.
  return ( adjusted != null && adjusted [ index ] != 0 ? Math.max ( adjusted [ index ] , table.columnRequirements [ index ].minimum ) : table.columnRequirements [ index ].minimum ) ;
  }

public float getPreferredSpan2 ( float ix )
  {
  return ( adjusted != null && adjusted [ index ] != 0 ? Math.max ( adjusted [ index ] , table.columnRequirements [ index ].preferred ) : table.columnRequirements [ index ].preferred ) ;
  }

public float getMaximumSpan ( float ix )
  {
  // When a percentage width applies, the maximum is the larger of the adjusted value and the
  // preferred span rather than the column's own maximum, which keeps the column from stretching
  // further.
  return ( adjusted != null && adjusted [ index ] != 0 ? Math.max ( adjusted [ index ] , table.columnRequirements [ index ].preferred ) : table.columnRequirements [ index ].maximum ) ;
  }

public float getLeadingMargin ()
  {
  return table.cellSpacing ;
  }

public float getTrailingMargin ()
  {
  return table.cellSpacing ;
  }

public int getAssigned ()
  {
  // Reads the mark that computeSpans stored for the current column.
  return assigned [ index ] ;
  }

private final TableView table ;

private int[] spans ;
private int[] offsets ;
private int index ;
private int[] assigned ;
private int[] adjusted ;
}
