/*
 * Holds a rectangle, an icon, a Graphics and two step sizes, and when run paints copies of the
 * icon in a grid starting at the rectangle's top-left corner.
 */
package obnotia.administration.editors;

import java.awt.Graphics;

import javax.swing.ImageIcon;

class TiledIconPainter implements Runnable {
   float minX;
   float minY;
   float maxX;
   float maxY;

   ImageIcon icon;
   Graphics graphics;

   int stepY;
   int stepX;
   private final BackgroundImagePainter owner;

   TiledIconPainter(BackgroundImagePainter owner, float minX, float minY, float maxX, float maxY, ImageIcon icon, Graphics g,
                    int stepY, int stepX) {
      this.owner = owner;
      this.minX = minX;
      this.minY = minY;
      this.maxX = maxX;
      this.maxY = maxY;
      this.stepX = stepX;
      this.stepY = stepY;
      graphics = g;
      this.icon = icon;
   }
   public void run() {
      // Bounds are cut to int; a tile starts at each step below the max, so the last one may reach
      // past it. Example: minX 0, maxX 25, stepX 10 paints at x 0, 10 and 20. Both steps must be
      // positive for the loops to end.
      int x1 = (int)minX;
      int y1 = (int)minY;
      int x2 = (int)maxX;
      int y2 = (int)maxY;
      // Tiles the icon over the given area:
      for (int x=x1; x < x2; x += stepX)
         for (int y=y1; y < y2; y += stepY) {
            icon.paintIcon(null, graphics, x, y);
         }
   }
}
