package obnotia.administration.editors;

/**
 * Indexed access to the spans of the rows or columns of a table, used by the layout.
 */
interface SpanCell
{
int DEFAULT_SPAN = 1 ;

  /**
   * Returns the minimum span of the current row or column.
   */
float getMinimumSpan ( float span ) ;

  /**
   * Returns the maximum span of the current row or column.
   */
float getMaximumSpan ( float span ) ;

  /**
   * Returns the preferred span of the current row or column.
   */
float getPreferredSpan2 ( float span ) ;

  /**
   * Selects the row or column the other calls refer to.
   */
void setIndex ( int index ) ;

  /**
   * Stores the size the layout assigns to the current row or column.
   */
void setSize ( int xSize ) ;

  /**
   * Returns the size stored for the current row or column.
   */
int getSize () ;

  /**
   * Stores the offset the layout assigns to the current row or column.
   */
void setOffset ( int ix ) ;

  /**
   * Returns the offset stored for the current row or column.
   */
int getOffset () ;

  /**
   * @return leading margin along the axis
   */
float getLeadingMargin () ;

  /**
   * @return trailing margin along the axis
   */
float getTrailingMargin () ;

  /**
   * @return the number of spans
   */
int getSpanCount () ;

  /**
   * @return 1 if a cell gives the current row or column its width, else 0
   */
int getAssigned () ;
}
