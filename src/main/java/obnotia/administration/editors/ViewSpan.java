package obnotia.administration.editors;

import javax.swing.text.View;

/**
 * View span class.
 * <p>
 * Used as a container for views (record type).
 *
 */
class ViewSpan{
  
    /**
     * Beginning view.
     */
    View startView;
  
    /**
     * Start offset and extent of the span; the extent is not set by the 
     * constructor.
     */
    int startOffset, extent;
  
    /**
     * Ending view.
     */
    View endView;
  
    /**
     * Creates a new view span. Sets starting view, starting offset and 
     * ending view.
     *  
     * @param startView starting <code>View</code>
     * @param startOffset starting {@code int} offset
     * @param extent extent {@code int} (not stored)
     * @param endView ending <code>View</code>
     */
    ViewSpan(View startView, int startOffset, int extent, View endView) {
	this.startView   = startView;
	this.startOffset = startOffset;
	this.endView     = endView;
    }
}
