package obnotia.administration.editors;

import java.awt.Rectangle;

/**
 * Square hit area belonging to an editor document.
 * <p>
 * Note: This extends Rectangle class. The square is centered on the 
 * given point and its sides are twice the <code>radius</code>.
 *
 */
class DocumentSquareHitArea extends Rectangle {
  
    /**
     * Reference to the parent document.
     */
    private final EditorDocument owner;

    /**
     * Creates new instance of <code>DocumentSquareHitArea</code>. Sets 
     * coordinates for the Rectangle and reference to the parent document.
     *  
     * @param owner reference to the parent document
     * @param x horizontal coordinate of the center
     * @param y vertical coordinate of the center
     * @param radius {@code int} value for half of Rectangle width and height
     */
    public DocumentSquareHitArea(EditorDocument owner, int x, int y, int radius) {
        super(x - radius, y - radius, 2 * radius, 2 * radius);
    
        this.owner = owner;
    }
}
