/*
 * Supplies the row-axis span data that a table layout reads through SpanCell.
 * computePreferredSpans looks for cells that cover more than one row and, through distributeSpan,
 * records in adjusted the extra height each covered row needs so that the rows together reach the
 * cell's preferred height. A row's reported span is that extra plus twice the cell spacing plus
 * the row's own preferred height, and the minimum and maximum equal it. Sizes and offsets go into
 * caller-supplied arrays, indexed by the row's viewIndex.
 */
package obnotia.administration.editors;

import javax.swing.text.View;

/**
 * Span cell for the row axis of a table view.
 */
class ViewAxisSpan implements SpanCell
{
ViewAxisSpan ( TableView table )

  {
  this.table = table ;
  }

  /**
   * Recompute the preferred span based on cells
   * that have row spans which extend into this row.
   */
void computePreferredSpans ()
  {
  int flag = EditorDocument.flowFlag ;

  if ( flag == 0 )

    {
    // Without row spans, adjusted is left null and getPreferredSpan2 adds no extra height.
    if ( table.hasRowSpans == true )
      {
      int axis = View.Y_AXIS ;
      int n = table.getRowCount () ;
      adjusted = new int [ n ] ;
      for ( int row = 0 ; row < n ; row++ )
        {
        BoxView2 tr = table.getRow ( row ) ;

        if ( flag != 0 )
          {
          break ;
          }
        if ( flag == 0 )
          {
          if ( tr.hasRowSpanCells )
            {
            for ( int col = 0 , cnt = tr.getViewCount () ; col < cnt ; col++ )
              {
              View cv = tr.getView ( col ) ;

              int rawRow = table.rowSpanOf ( cv ) ;
              if ( flag == 0 )
                {
                // Only cells covering two or more rows can force extra height onto the rows they
                // cross.
                if ( rawRow > 1 )
                  {
                  int span = ( int ) cv.getPreferredSpan ( axis ) ;
                  distributeSpan ( span , rawRow , row ) ;
                  }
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
          }
        }
      return ;
      }
    }
  adjusted = null ;
  }

  /**
   * Distribute the given span over the rows given.
   */
void distributeSpan ( int span , int rowSpan , int row )
  {
  int flag = EditorDocument.flowFlag ;

  if ( flag == 0 )

    {
    // Clips a span that runs past the last row; with 5 rows, row 3 and rowSpan 4, rowSpan becomes
    // 2, and if nothing is left the method returns.
    if ( row + rowSpan > getSpanCount () )
      {
      rowSpan = getSpanCount () - row ;

      if ( flag != 0 )
        {
        ;
        }
      else
        {
        if ( rowSpan < 1 )
          {
          return ;
          }
        }
      }

    }

  int current = 0 ;
  for ( int i = 0 ; i < rowSpan ; i++ )
    {
    BoxView2 tr = table.getRow ( row + i ) ;
    // Sums the preferred heights of the covered rows to see how much height they already give.
    current += tr.getPreferredSpan ( View.Y_AXIS ) ;

    if ( flag != 0 )
      {
      break ;
      }
    if ( flag != 0 )
      {
      break ;
      }
    }

   if ( flag == 0 )

    {
    // When the rows already cover the cell's height, no row needs more.
    if ( span <= current )
      {
      return ;
      }
    }
  // The shortfall is split evenly and the remainder goes to the first row; span 100 over rows
  // totalling 70 with rowSpan 4 gives portion 7 and left 2, so the first row needs 9 and the other
  // three 7 each.
  int portion = ( span - current ) / rowSpan ;
  int left = ( span - current ) - ( portion * rowSpan ) ;

  BoxView2 tr = table.getRow ( row ) ;
  adjusted [ row ] = Math.max ( adjusted [ row ] , portion + left ) ;

  for ( int i = 1 ; i < rowSpan ; i++ )
    {
    // Taking the maximum keeps the largest demand when several spanning cells cross the same row.
    adjusted [ row + i ] = Math.max ( adjusted [ row + i ] , portion ) ;

    if ( flag != 0 )
      {
      break ;
      }
    }
  }

/**
 * The arrays belong to the caller; setSize and setOffset write into them.
 */
void setStorage ( int[] span , int[] offset )
  {
  spans = span ;
  offsets = offset ;
  }

public void setSize ( int xSize )
  {
  // The row's viewIndex, not the layout index, picks the array slot; when getRow returns null the
  // value is dropped.
  BoxView2 tr = table.getRow ( index ) ;

  if ( tr != null )
    {
    spans [ tr.viewIndex ] = xSize ;
    }
  }

public int getSize ()
  {
  BoxView2 tr = table.getRow ( index ) ;

   return ( tr != null ? spans [ tr.viewIndex ] : 0 ) ;
  }

public void setOffset ( int offset )
  {
  BoxView2 tr = table.getRow ( index ) ;

  if ( tr != null )
    {
    offsets [ tr.viewIndex ] = offset ;
    }
  }

public int getOffset ()
  {
  BoxView2 tr = table.getRow ( index ) ;

   return ( tr != null ? offsets [ tr.viewIndex ] : 0 ) ;
  }

public int getSpanCount ()
  {
  return table.rows.size () ;
  }

public void setIndex ( int index )
  {
  this.index = index ;
  }

public float getMinimumSpan ( float ix )
  {
  // Minimum and maximum both equal the preferred span, so the layout cannot stretch or shrink a
  // row.
  return getPreferredSpan2 ( ix ) ;
  }

public float getPreferredSpan2 ( float ix )
  {
  BoxView2 tr = table.getRow ( index ) ;

  if ( tr != null )

    {
    int min = ( EditorDocument.flowFlag == 0 ? ( adjusted == null ? 0 : adjusted [ index ] ) : adjusted [ index ] ) ;
    // Reserves the cell spacing on both sides of the row.
    min += 2 * table.cellSpacing ;

    return min + tr.getPreferredSpan ( table.getAxis () ) ;
    }
  return 0 ;
  }

public float getMaximumSpan ( float ix )
  {
  return getPreferredSpan2 ( ix ) ;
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
  return 0 ;
  }

private final TableView table ;

private int[] adjusted ;
private int[] spans ;
private int[] offsets ;
private int index ;
}
