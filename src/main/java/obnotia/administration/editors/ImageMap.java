/*
 * Holds one HTML image map as two Vectors kept index-aligned: the area attribute sets and the
 * java.awt shapes that stand for them, so a Shape found on screen leads back to its area's
 * attributes. Areas come in as attribute sets through addArea, which reparses every area's
 * coordinates in rebuildShapes, or as shapes through addShape, which derives SHAPE and COORDS
 * attributes from the geometry. paint draws the polygon, rectangle and hit-area shapes in XOR
 * mode, shifted by the image offset, and stores that offset. shapeAt uses the stored offset, so
 * hit tests match what was last painted. toString writes the map out as text, taking coordinates
 * from the current shapes.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

/**
 * ImageMap packages up an image map element and provides access to
 * the areas (shapes and their attributes) it contains.
 */
class ImageMap {
  /**
   * Constructor
   * 
   * @param attr the attributes of this map
   */
  ImageMap(EditorDocument editor, MutableAttributeSet attr) {
    this.editor = editor;
    attributeSets = new Vector();
    shapes = new Vector();
    // A zero offset means shapeAt calls made before the first paint test the shapes untranslated.
    offset = new Rectangle(0,0,0,0);
    // copyAttributes returns a copy, so later edits to the caller's set do not change this map's
    // name.
    attributes = attr.copyAttributes();
  }

  /**
   * Returns the name of this imagemap.
   * 
   * @return the name of this [AttributeSet] ImageMap
   */
  public String getName() {
    // Returns null when no NAME is set, and the cast fails if NAME is held as something other than
    // a String.
    return(String)attributes.getAttribute(HTML.Attribute.NAME);
  }

  /**
   * Adds a new Area element to the image map and rebuilds the shapes
   * so that the Area becomes clickable.
   */
  public void addArea(MutableAttributeSet mSet) {
    // The set is stored as given, not copied, so setAttributes later changes the caller's object.
    attributeSets.addElement(mSet);
    // Every shape is recreated here, so Polygons obtained earlier from shapeAt no longer match by
    // identity.
    rebuildShapes();
  }

  /**
   * Removes the Area element associated with the Shape provided.
   */
  public void removeArea(Shape s) {
    // Vector.indexOf uses equals: a Polygon matches only the same object, while a Rectangle
    // matches any rectangle with equal bounds, so of two equal rectangles the first is taken. An
    // unknown shape gives -1, and remove then throws.
    int index = shapes.indexOf(s);
    // Both Vectors lose the same index, which keeps them aligned without a rebuild.
    shapes.remove(index);
    attributeSets.remove(index);
  }

  /**
   * Returns the AttributeSet associated with the Shape
   * provided.
   */
  public AttributeSet getAttributes(Shape s) {
    AttributeSet attrs = null;
    int index = shapes.indexOf(s);
    // A shape not in the map gives index -1, and elementAt then throws
    // ArrayIndexOutOfBoundsException.
    attrs = (AttributeSet)attributeSets.elementAt(index);
    return attrs;
  }

  /**
   * Sets the AttributeSet associated with the Shape provided, overwriting
   * the href, target and alt of the area with the link attributes provided.
   */
  public void setAttributes(Shape s, MutableAttributeSet mSet) {
    // A null set leaves the area unchanged.
    if (mSet == null)
      return;

    SimpleAttributeSet sSet = new SimpleAttributeSet();
    // The link attributes are read from a set nested under the A tag key, not from mSet directly.
    AttributeSet ess = (AttributeSet)mSet.getAttribute(HTML.Tag.A);
    if (ess != null) {
      sSet.addAttribute(HTML.Attribute.HREF,
              ess.getAttribute(HTML.Attribute.HREF));
      Object val = ess.getAttribute(HTML.Attribute.TARGET);
      if (val != null)
        sSet.addAttribute(HTML.Attribute.TARGET,
                ess.getAttribute(HTML.Attribute.TARGET));
      val = ess.getAttribute(HTML.Attribute.ALT);
      if (val != null)
        sSet.addAttribute(HTML.Attribute.ALT,
                ess.getAttribute(HTML.Attribute.ALT));
    }
    int index = shapes.indexOf(s);
    // The cast needs a mutable stored set; addArea only takes mutable sets and addShape stores
    // SimpleAttributeSets.
    MutableAttributeSet attrs =
            (MutableAttributeSet)attributeSets.elementAt(index);
    // Each of HREF, TARGET and ALT is copied when present and removed otherwise, so an mSet with
    // no A entry clears all three. The shape itself is not touched.
    if (sSet.getAttribute(HTML.Attribute.HREF) != null) {
      attrs.addAttribute(HTML.Attribute.HREF,
              sSet.getAttribute(HTML.Attribute.HREF));
    } else {
      attrs.removeAttribute(HTML.Attribute.HREF);
    }
    if (sSet.getAttribute(HTML.Attribute.TARGET) != null) {
      attrs.addAttribute(HTML.Attribute.TARGET,
              sSet.getAttribute(HTML.Attribute.TARGET));
    } else {
      attrs.removeAttribute(HTML.Attribute.TARGET);
    }
    if (sSet.getAttribute(HTML.Attribute.ALT) != null) {
      attrs.addAttribute(HTML.Attribute.ALT,
              sSet.getAttribute(HTML.Attribute.ALT));
    } else {
      attrs.removeAttribute(HTML.Attribute.ALT);
    }
  }

  /**
   * Adds a Shape and AttributeSet to this ImageMap object
   */
  public void addShape(Shape s, MutableAttributeSet mSet) {
    // Parse out what was passed in
    SimpleAttributeSet sSet = new SimpleAttributeSet();
    // mSet may be null, in which case the area gets only SHAPE and COORDS.
    AttributeSet ess = mSet;
    if (ess != null) {
      ess = (AttributeSet)mSet.getAttribute(HTML.Tag.A);
      if (ess != null) {
        if (ess.getAttribute(HTML.Attribute.HREF) != null)
          sSet.addAttribute(HTML.Attribute.HREF,
                  ess.getAttribute(HTML.Attribute.HREF));
        Object val = ess.getAttribute(HTML.Attribute.TARGET);
        if (val != null)
          sSet.addAttribute(HTML.Attribute.TARGET,
                  ess.getAttribute(HTML.Attribute.TARGET));
        val = ess.getAttribute(HTML.Attribute.ALT);
        if (val != null)
          sSet.addAttribute(HTML.Attribute.ALT,
                  ess.getAttribute(HTML.Attribute.ALT));
      }
    }
    //Adds shape and attributes to Image Map objects
    if (s instanceof Polygon) {
      // Vertices are written in order as x then y, so the triangle (0,0),(10,0),(5,8) yields
      // 0,0,10,0,5,8.
      sSet.addAttribute(HTML.Attribute.SHAPE, decodeString(""));
      String coords = "";
      Polygon poly = (Polygon)s;
      for (int i=0; i < poly.npoints; i++) {
        if (i > 0)
          coords += "";
        coords += poly.xpoints[i] + "" + poly.ypoints[i];
      }
      sSet.addAttribute(HTML.Attribute.COORDS, coords);
      // The given object itself is stored, without rebuildShapes, so shapeAt and paint see this
      // same instance.
      attributeSets.addElement(sSet);
      shapes.addElement(s);
    }
    else if (s instanceof ImageMapSquareHitArea) {
      // This branch casts the hit area to Rectangle, so it has to be tested before the plain
      // Rectangle branch, which would otherwise catch it.
      sSet.addAttribute(HTML.Attribute.SHAPE, decodeString(""));
      Rectangle rect = (Rectangle)s;
      // Center and radius come from the bounding box with integer division: x=10, y=20, width=30
      // gives 25, 35, 15.
      String coords = (rect.x + rect.width / 2) + ""
                    + (rect.y + rect.height / 2) + "" + rect.width / 2;
      sSet.addAttribute(HTML.Attribute.COORDS, coords);
      attributeSets.addElement(sSet);
      shapes.addElement(s);
    }
    else if (s instanceof Rectangle) {
      sSet.addAttribute(HTML.Attribute.SHAPE, decodeString(""));
      Rectangle rect = (Rectangle)s;
      // Written as two corners: x=10, y=20, width=40, height=40 gives 10, 20, 50, 60.
      String coords = rect.x + "" + rect.y + ""
                    + (rect.x + rect.width) + ""
                    + (rect.y + rect.height);
      sSet.addAttribute(HTML.Attribute.COORDS, coords);
      attributeSets.addElement(sSet);
      shapes.addElement(s);
    }
    else {
      // Other shapes get no SHAPE or COORDS, so a later rebuildShapes swaps them for an empty
      // Polygon.
      attributeSets.addElement(sSet);
      shapes.addElement(s);
    }
  }

  /**
   * Builds a textual representation of this ImageMap and its areas.
   * 
   * @return the textual version of this ImageMap
   */
  public String toString() {
    String html = decodeString("");
    html += attributes.getAttribute(HTML.Attribute.NAME) + decodeString("");
    // The loop follows attributeSets; the shapes Vector is consulted by the same index.
    for (int i = 0; i < attributeSets.size(); i++) {
      AttributeSet area = (AttributeSet)attributeSets.elementAt(i);
      html += decodeString("")
            + area.getAttribute(HTML.Attribute.SHAPE)
            + decodeString("")
            + area.getAttribute(HTML.Attribute.HREF)
            + decodeString("");
      Shape s;
      // If shapes is shorter than attributeSets, the area's text ends after its href, with no alt,
      // target or coordinates.
      if (shapes.size() > i)
        s = (Shape)shapes.elementAt(i);
      else
        continue;
      // Alt tag
      Object alt = area.getAttribute(HTML.Attribute.ALT);
      if (alt != null)
        html += decodeString("") 
              + area.getAttribute(HTML.Attribute.ALT).toString()
              + decodeString("");
      alt = area.getAttribute(HTML.Attribute.TARGET);
      if (alt != null)
        html += decodeString("")
              + area.getAttribute(HTML.Attribute.TARGET).toString()
              + decodeString("");
      // Coordinates are recomputed from the current shape, not read from COORDS, so geometry
      // changes made to the shape objects appear here. Other shape types contribute no coordinate
      // values.
      String shapes_coords = decodeString("");
      if (s instanceof Polygon) {
        Polygon poly = (Polygon)s;
        for (int j = 0; j < poly.npoints; j++) {
          if (j > 0)
            shapes_coords += "";
          shapes_coords += poly.xpoints[j] + "" + poly.ypoints[j];
        }
      }
      else if (s instanceof ImageMapSquareHitArea) {
        Rectangle rect = (Rectangle)s;
        shapes_coords += (rect.x + rect.width / 2)
                       + "" + (rect.y + rect.height / 2)
                       + "" + rect.width / 2;
      }
      else if (s instanceof Rectangle) {
        Rectangle rect = (Rectangle)s;
        shapes_coords += rect.x + "" + rect.y + ""
                       + (rect.x + rect.width) + ""
                       + (rect.y + rect.height);
      }
      shapes_coords += "";
      html += shapes_coords + "";
    }
    html += decodeString("");
    return html;
  }

  /**
   * Converts the AttributeSets into Shape and adds these Shapes to the
   * ImageMap object.
   */
  public void rebuildShapes() {
    // Every existing shape is discarded, so the selected shape and any Shape held by a caller stop
    // being part of the map.
    shapes.removeAllElements();
    for (int i = 0; i < attributeSets.size(); i++) {
      AttributeSet area = (AttributeSet)attributeSets.elementAt(i);
      Object shape = area.getAttribute(HTML.Attribute.SHAPE);
      Object coords = area.getAttribute(HTML.Attribute.COORDS);
      // parseCoords gives null when COORDS is missing, is not a String or holds a bad token; the
      // area is then padded below.
      int[] coordinates = parseCoords(coords);
      if (coordinates != null) {
        // Shape names are matched case-insensitively against decoded names, one per branch.
        if (shape != null && shape.toString().equalsIgnoreCase(decodeString(""))) {
          // Values are split into x/y pairs and an odd trailing value is dropped: {1,2,3,4,5}
          // gives num 2, x {1,3}, y {2,4}.
          int num = coordinates.length / 2;
          int[] pex = new int[num];
          int[] pey = new int[num];
          int pexi = 0;
          int peyi = 0;
          for (int j = 0; j < num * 2; j++) {
            if (j % 2 == 0) {
              pex[pexi++] = coordinates[j];
            } else {
              pey[peyi++] = coordinates[j];
            }
          }
          Polygon poly = new Polygon(pex, pey, num);
          shapes.addElement(poly);
        } else if (shape != null && shape.toString().equalsIgnoreCase(decodeString("")) && coordinates.length >= 4) {
          // COORDS holds two corners, converted to a width and height: 10,20,50,60 becomes
          // Rectangle(10,20,40,40).
          Rectangle r = new Rectangle(coordinates[0], coordinates[1], coordinates[2] - coordinates[0], coordinates[3] - coordinates[1]);
          shapes.addElement(r);
        } else if ((shape != null) && shape.toString().equalsIgnoreCase(decodeString("")) && coordinates.length >= 3) {
          // The values are passed in center-x, center-y, radius order, the same order addShape
          // writes.
          ImageMapSquareHitArea s = new ImageMapSquareHitArea(this, coordinates[0], coordinates[1], coordinates[2]);
          shapes.addElement(s);
        }
      }
      // an area without a usable shape keeps its place, so that shapes stay in step with attributeSets
      if (shapes.size() == i)
        shapes.addElement(new Polygon());
    }
  }

  /**
   * Utility method to get the shape that is located at the x,y provided.
   * This checks the areas in the order they were added and returns
   * the first found.
   */
  public Shape shapeAt(int x, int y) {
    Shape s = null;
    // Shapes are checked in list order and the first hit is returned, so earlier areas shadow
    // later overlapping ones.
    for (int i = 0; i < shapes.size(); i++) {
      s = (Shape)shapes.elementAt(i);
      // Polygons and Rectangles are moved in place into screen coordinates and moved back on both
      // outcomes, leaving model coordinates unchanged. Other shape types are tested unshifted.
      if (s instanceof Polygon) {
        ((Polygon)s).translate(offset.x, offset.y);
      }
      else if (s instanceof Rectangle)  {
        ((Rectangle)s).translate(offset.x, offset.y);
      }
      if (s.contains(x,y)) {
        if (s instanceof Polygon) {
          ((Polygon)s).translate(-offset.x, -offset.y);
        }
        else if (s instanceof Rectangle) {
          ((Rectangle)s).translate(-offset.x, -offset.y);
        }
	return s;
      }
      else {
        if (s instanceof Polygon) {
          ((Polygon)s).translate(-offset.x, -offset.y);
        }
        else if (s instanceof Rectangle) {
          ((Rectangle)s).translate(-offset.x, -offset.y);
        }
      }
    }
    // Null means no shape contains the point.
    return null;
  }

  /**
   * Draws the ImageMap objects on the Graphics g Graphics object provided.
   */
  public void paint(Graphics g, Rectangle offset, Rectangle dim) {
    Shape s;
    // The offset is kept for the shapeAt calls that follow.
    this.offset = offset;
    for (int i = 0; i < shapes.size(); i++) {
      s = (Shape)shapes.elementAt(i);

      if (s != null && s instanceof Polygon)  {
        Polygon p = (Polygon)s;
        int numPts = p.npoints;
        // The polygon is moved in place, and xpoints and ypoints are its own arrays, so they are
        // read in screen coordinates; the move is undone after drawing.
        p.translate(offset.x, offset.y);
        int[] xpoints = p.xpoints;
        int[] ypoints = p.ypoints;
        /* Save the old stroke and set new stroke */
        Stroke oldStroke = ((Graphics2D)g).getStroke();
        ((Graphics2D)g).setStroke(editor.highlightStroke);
        // XOR against white makes a second paint of the same shape erase it.
        g.setXORMode(Color.white);
        // Selection is by identity, so only the exact selected object is drawn in red.
        if (p == selected)  {
          g.setColor(Color.red);
          // Polyline mode leaves the selected polygon's last edge undrawn.
          if (polylineMode)
            g.drawPolyline(p.xpoints, p.ypoints, p.npoints);
          else
            g.drawPolygon(p);
        }
        else {
          g.setColor(Color.black);
          g.drawPolygon(p);
        }
        // Each vertex gets a 4x4 handle centered on it.
        for (int j = 0; j < numPts; j++) {
          g.drawRect(xpoints[j]-2, ypoints[j]-2, 4, 4);
        }
        /* Set the old stroke back */
        g.setPaintMode();
	p.translate(-offset.x, -offset.y);
	((Graphics2D)g).setStroke(oldStroke);
      }
      else if (s != null && s instanceof ImageMapSquareHitArea) {
        /* Save the old stroke and set new stroke */
        Stroke oldStroke = ((Graphics2D)g).getStroke();
        ((Graphics2D)g).setStroke(editor.highlightStroke);
        g.setXORMode(Color.white);
        Rectangle r = (Rectangle)s;
        if (r == selected) {
          g.setColor(Color.red);
        }
        else {
          g.setColor(Color.black);
        }
        r.translate(offset.x, offset.y);
        // The hit area is drawn as an oval inscribed in its rectangle, with handles at the
        // rectangle's corners.
        g.drawOval(r.x, r.y, r.width, r.height);
        int[] cornerArray = new int[2];
        cornerArray[0] = r.x;
        cornerArray[1] = r.y;
        int width = r.width;
        int height = r.height;
        // Corner handles are centered on the box corners: for x=10, y=20, width=40, height=40 they
        // start at (8,18), (48,18), (48,58) and (8,58).
        g.drawRect(cornerArray[0] - 2,
                   cornerArray[1] - 2, 4, 4);
        g.drawRect(cornerArray[0] - 2 + width,
                   cornerArray[1] -2, 4, 4);
        g.drawRect(cornerArray[0] - 2 + width,
                   cornerArray[1] - 2 + height,4, 4);
        g.drawRect(cornerArray[0] - 2,
                   cornerArray[1] - 2 + height,4, 4);
        r.translate(-offset.x, -offset.y);
	g.setPaintMode();
	((Graphics2D)g).setStroke(oldStroke);
      }
      else if(s != null && s instanceof Rectangle)  {
        /* Save the old stroke and set new stroke */
        Stroke oldStroke = ((Graphics2D)g).getStroke();
        ((Graphics2D)g).setStroke(editor.highlightStroke);
        g.setXORMode(Color.white);
        Rectangle r = (Rectangle)s;
        if (r == selected) {
          g.setColor(Color.red);
        }
        else {
          g.setColor(Color.black);
        }
        r.translate(offset.x, offset.y);
        // Plain rectangles use the same corner handles as the hit-area branch, around a drawn
        // rectangle instead of an oval.
        g.drawRect(r.x, r.y, r.width, r.height);
        int[] cornerArray = new int[2];
        cornerArray[0] = r.x;
        cornerArray[1] = r.y;
        int width = r.width;
        int height = r.height;
        g.drawRect(cornerArray[0] - 2,
                   cornerArray[1] - 2, 4, 4);
        g.drawRect(cornerArray[0] - 2 + width,
                   cornerArray[1] -2, 4, 4);
        g.drawRect(cornerArray[0] - 2 + width,
                   cornerArray[1] - 2 + height,4, 4);
        g.drawRect(cornerArray[0] - 2,
                   cornerArray[1] - 2 + height,4, 4);
        r.translate(-offset.x, -offset.y);
        g.setPaintMode();
	((Graphics2D)g).setStroke(oldStroke);
      }
    }
  }

  /**
   * Parses a delimited string of coordinates into an array of integers
   * 
   * @param coords String of the coordinates
   * @return Integer array representing the coordinates.
   */
  int[] parseCoords(Object coords) {
    int[] coordinates = null;
    if (coords == null) {
      return null;
    }
    if (coords instanceof String) {
      StringTokenizer strTokens = 
              new StringTokenizer((String)coords, decodeString(""));
      int index = 0;
      String thisCoord;
      while (strTokens.hasMoreElements()) {
        boolean negNum = false;
        thisCoord = strTokens.nextToken();
        // A token ending in the sign marker is parsed without it and negated, so 12 with the
        // marker becomes -12.
        if (thisCoord.endsWith("")) {
          negNum = true;
          // Strip off the trailing sign marker
          thisCoord = thisCoord.substring(0, thisCoord.length() - 1);
        }
        try {
          int coord = Integer.parseInt(thisCoord);
          if (negNum) {
            coord *= -1;
          }
          // The array starts with 4 slots and doubles whenever full: 4, then 8, then 16.
          if (coordinates == null) {
            coordinates = new int[4];
          }
          else if (index == coordinates.length) {
            int newSize = coordinates.length * 2;
            int[] copy = new int[newSize];
            System.arraycopy(coordinates, 0, copy, 0,
                             coordinates.length);
            coordinates = copy;
          }
          coordinates[index++] = coord;
        }
        catch (NumberFormatException e) {
          // One unparsable token makes the whole result null, discarding values already parsed.
          return null;
        }
      }
      // Zero tokens leave coordinates unallocated, so null is returned.
      if (index <= 0) {
        return coordinates;
      } else if (index == coordinates.length) {
        return coordinates;
      }
      else {
        // Spare slots are trimmed: five values fill an 8-slot array, which is copied into one of
        // length 5.
        int[] retValue = new int[index];
        System.arraycopy(coordinates, 0, retValue, 0, index);
        return retValue;
      }
    }
    // A COORDS value that is not a String gives null.
    return null;
  }

  /**
   * paint compares shapes to this by identity and draws the match in red.
   */
  Shape selected;
  /**
   * The attributes of this map
   */
  AttributeSet attributes;
  /**
   * Vector of HTML area elements as AttributeSets
   */
  Vector attributeSets;
  /**
   * Index-aligned with attributeSets; rebuildShapes pads it with empty Polygons to keep the
   * alignment.
   */
  Vector shapes;
  /**
   * The current offset of the image as set by paint
   */
  Rectangle offset;
  /**
   * If true, draws the selected polygon shape as a PolyLine
   */
  boolean polylineMode;
  /**
   * Supplies the highlightStroke used for every outline paint draws.
   */
  private final EditorDocument editor;

  /**
   * Creates a new circle area element
   */
  public ImageMapSquareHitArea newCircle(int x, int y, int r) {
    // The new hit area is not added to the map; it becomes part of it only through addShape.
    ImageMapSquareHitArea ret = new ImageMapSquareHitArea(this, x, y, r);
    return ret;
  }

  /**
   * Each character is XORed with one of five keys chosen by its position modulo 5; applying the
   * method twice returns the input.
   */
  private static String decodeString(String h) {
    char [] out = h.toCharArray();
    int len = out.length;
    int i = 0;
    if (i < len) do {
      int key;
      switch (i % 5) {
        case 0:
          key = 11;
          break;
        case 1:
          key = 44;
          break;
        case 2:
          key = 77;
          break;
        case 3:
          key = 124;
          break;
        default:
          key = 57;
          break;
      }
      out[i] = (char) (out[i] ^ key);
      i++;
    } while (i < len);
    return new String(out);
  }

}
