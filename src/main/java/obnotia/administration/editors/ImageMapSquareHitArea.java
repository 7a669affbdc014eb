package obnotia.administration.editors;

import java.awt.Rectangle;

/**
 * Square hit area belonging to an image map.
 * <p>
 * Note: This extends Rectangle class. The square is centered on the 
 * given point and its sides are twice the <code>radius</code>.
 *
 */
class ImageMapSquareHitArea extends Rectangle {
    
    /**
     * Reference to the image map.
     */
    private final ImageMap owner;
    
    /**
     * Creates new instance of <code>ImageMapSquareHitArea</code>. Sets coordinates 
     * for the Rectangle and reference to the parent image map.
     *  
     * @param owner reference to the parent image map
     * @param x horizontal coordinate of the center
     * @param y vertical coordinate of the center
     * @param radius {@code int} value for half of Rectangle width and height
     */
    public ImageMapSquareHitArea(ImageMap owner, int x, int y, int radius) {
        super(x - radius, y - radius, 2 * radius, 2 * radius);
    
        this.owner = owner;
    }
}
