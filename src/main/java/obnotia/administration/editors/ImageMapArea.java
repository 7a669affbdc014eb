/*
 * Holds one image map: a copy of the map element's attributes plus the attribute sets of its
 * areas, and draws those areas as XOR highlights over an image. paintShapes parses each area's
 * coordinate attribute through parseCoords. It then draws either a polygon with a handle at each
 * vertex or a rectangle with a handle at each corner, offset by the image bounds. toString labels
 * the map by its NAME attribute.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;

class ImageMapArea {

    /**
     * A snapshot taken in the constructor, so later edits to the caller's set do not change it.
     */
    AttributeSet attributes;

    /**
     * Area attribute sets in the order addSet received them; paintShapes draws them in that order,
     * and a set added twice is drawn twice.
     */
    Vector sets;

    private final EditorHtmlReader owner;

    ImageMapArea(EditorHtmlReader owner, MutableAttributeSet attr) {
        this.owner = owner;
        sets = new Vector();
        attributes = attr.copyAttributes();
    }

    public void addSet(MutableAttributeSet set) {
        sets.addElement(set);
    }

    public String toString() {
        return (xorDecode("") + attributes.getAttribute(HTML.Attribute.NAME) + xorDecode("") + xorDecode(""));
    }

    /**
     * g must be a Graphics2D, since the stroke is swapped through casts; bounds supplies the clip
     * and the origin that every area coordinate is offset by.
     */
    public void paintShapes(Graphics g, Rectangle bounds) {
        int z = EditorDocument.guardFlag;

        for (int i = 0; i < sets.size(); i++) {
            AttributeSet attr = (AttributeSet) sets.elementAt(i);
            Object shapeO = attr.getAttribute(HTML.Attribute.SHAPE);
            Object coordsO = attr.getAttribute(HTML.Attribute.COORDS);

            if (z == 0) {
                if (coordsO != null) {
                    int[] coordsI = parseCoords(coordsO);

                    // An area whose coordinates fail to parse is skipped rather than stopping the
                    // others.
                    if (coordsI == null) {
                        continue;
                    }

                    if (z == 0) {
                        if (shapeO != null) {
                            String shapeS = shapeO.toString();

                            if (shapeS.equalsIgnoreCase(xorDecode(""))) {
                                Polygon p = null;
                                // Even positions become x values and odd ones y values, so an odd
                                // trailing coordinate is dropped; for example 10 20 30 40 50 gives
                                // xs {10, 30}, ys {20, 40} and ix 2.
                                int[] xs = new int[coordsI.length / 2]; int[] ys = new int[coordsI.length / 2];
                                int ix = 0; int iy = 0;

                                for (int j = 0; j < xs.length * 2; j++) {
                                    if (j % 2 == 0) {
                                        xs[ix++] = coordsI[j];

                                        if (z != 0) {
                                            ys[iy++] = coordsI[j];

                                            break;
                                        }
                                    } else {
                                        ys[iy++] = coordsI[j];
                                    }

                                    if (z != 0) {
                                        break;
                                    }
                                }

                                Stroke bs = ((Graphics2D) g).getStroke();

                                ((Graphics2D) g).setStroke(EditorHtmlReader.getOwner(owner).highlightStroke);
                                // XOR against white lets a second identical draw erase the
                                // highlight; the saved stroke and paint mode are restored after
                                // drawing.
                                g.setXORMode(Color.white);
                                g.setClip(bounds);
                                p = new Polygon(xs, ys, ix);
                                p.translate(bounds.x, bounds.y);
                                g.drawPolygon(p);

                                for (int j = 0; j < ix; j++) {
                                    // Each handle is a 4x4 square whose corner sits 2 pixels up
                                    // and left of the vertex, centring it on the point.
                                    g.drawRect(xs[j] + bounds.x - 2, ys[j] + bounds.y - 2, 4, 4);

                                    if (z != 0) {
                                        break;
                                    }
                                }

                                g.setPaintMode();
                                ((Graphics2D) g).setStroke(bs);
                            } else if (shapeS.equalsIgnoreCase(xorDecode("")) && coordsI.length >= 4) {
                                Stroke bs = ((Graphics2D) g).getStroke();

                                ((Graphics2D) g).setStroke(EditorHtmlReader.getOwner(owner).highlightStroke);
                                g.setXORMode(Color.white);
                                g.setClip(bounds);

                                // Coordinates are read as left, top, right, bottom, so the width
                                // is right minus left and the height is bottom minus top.
                                Rectangle r = new Rectangle(coordsI[0], coordsI[1], coordsI[2] - coordsI[0],
                                        coordsI[3] - coordsI[1]);

                                r.translate(bounds.x, bounds.y);
                                g.drawRect(r.x, r.y, r.width, r.height);

                                int w = (coordsI[2] - coordsI[0]);
                                int h = (coordsI[3] - coordsI[1]);

                                // Worked example: coords 10,20,50,60 with bounds at 100,200 give a
                                // 40 by 40 outline at 110,220 and handle squares starting at
                                // 108,218, 148,218, 148,258 and 108,258.
                                g.drawRect(coordsI[0] + bounds.x - 2, coordsI[1] + bounds.y - 2, 4, 4);
                                g.drawRect(coordsI[0] + bounds.x - 2 + w, coordsI[1] + bounds.y - 2, 4, 4);
                                g.drawRect(coordsI[0] + bounds.x - 2 + w, coordsI[1] + bounds.y - 2 + h, 4, 4);
                                g.drawRect(coordsI[0] + bounds.x - 2, coordsI[1] + bounds.y - 2 + h, 4, 4);
                                g.setPaintMode();
                                ((Graphics2D) g).setStroke(bs);
                            }
                        }
                    }
                }
            }

            if (z != 0) {
                break;
            }
        }
    }

    /**
     * Turns a coordinate attribute into an int array, or null when the value is null, not a
     * String, or has any token that is not an integer. The result has one entry per token, except
     * that an input with no tokens returns null.
     */
    int[] parseCoords(Object coords) {
        int z = EditorDocument.guardFlag;

        if (z == 0) {
            if (coords == null) {
                return null;
            }
        }

        if (coords instanceof String) {
            StringTokenizer st = new StringTokenizer((String) coords, xorDecode(""));
            int[] oldArea = null;
            int count = 0;

            while (st.hasMoreElements()) {
                String token = st.nextToken();
                // A token ending in the suffix tested here has that last character cut off and its
                // value negated.
                int coordMul = (token.endsWith("")) ? -1 : 1;

                if (z != 0) {
                    break;
                }

                if (z == 0) {
                    if (coordMul == -1) {
                        token = token.substring(0, token.length() - 1);
                    }
                }

                try {
                    int coord = Integer.parseInt(token);

                    if (z == 0) {
                        if (oldArea == null) {
                            oldArea = new int[4];
                        }
                    }

                    // The buffer starts at four ints and doubles when full; five tokens grow it
                    // from 4 to 8 and the copy below trims it to 5, while exactly four tokens
                    // return the buffer as is.
                    if (z == 0) {
                        if (count == oldArea.length) {
                            int[] temp = new int[oldArea.length * 2];

                            System.arraycopy(oldArea, 0, temp, 0, oldArea.length);
                            oldArea = temp;
                        }
                    } else {
                        int[] temp = new int[oldArea.length * 2];

                        System.arraycopy(oldArea, 0, temp, 0, oldArea.length);
                        oldArea = temp;
                    }

                    oldArea[count++] = coord * coordMul;
                } catch (NumberFormatException e) {
                    // One bad token discards the whole list instead of returning the values read
                    // so far.
                    return null;
                }
            }

            if (z == 0) {
                if (count <= 0) {
                    return oldArea;
                }
            }

            if (z == 0) {
                if (count == oldArea.length) {
                    return oldArea;
                }
            }

            int[] results = new int[count];

            System.arraycopy(oldArea, 0, results, 0, count);

            return results;
        }

        return null;
    }


    // XOR decode with a repeating five-value key
    private static String xorDecode(String s) {
        char[] data = s.toCharArray();
        final int keyLength = 5;
        final char[] key = {8, 102, 54, 21, 126};
        int i = 0;
        if (i < data.length) do {
            // Position i uses key[i % 5], so the sixth character reuses the first key value;
            // applying the same XOR twice gives back the input.
            data[i] = (char) (data[i] ^ key[i % keyLength]);
            i++;
        } while (i < data.length);
        return new String(data);
    }
}
