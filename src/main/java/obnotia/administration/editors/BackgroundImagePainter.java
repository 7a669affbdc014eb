/*
 * Paints the background of a Swing HTML text view. It fills the box with the style sheet's
 * background color, then draws a background image. The image comes from the element's CSS
 * background-image attribute, or from its HTML background attribute when that is absent. The
 * constructor reads the color and loads the image once. paint reloads the image whenever the
 * attribute object changes identity, clips, picks a layout from the background-repeat and
 * background-position values (compared against strings produced by decode), draws, and restores
 * the clip. loadImage resolves the image address against the style sheet base and, if that load
 * fails, against each imported style sheet location.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

/**
 * Holds per-element painting state, so one instance serves one element's attribute set and caches
 * its icon and tiled buffer between paint calls.
 */
public class BackgroundImagePainter {
  /**
   * Element view fixed at construction; it decides the BODY clipping rule and supplies the
   * container, while the view passed to paint is used only to reload attributes.
   */
  View view;
  AttributeSet attributes;
  StyleSheet styleSheet;
  /**
   * Read once here and not refreshed when paint reloads the image.
   */
  Color backgroundColor;
  ImageIcon image;
  /**
   * Lazily built mosaic of a small image, kept until the image source changes.
   */
  BufferedImage tiledImage;
  /**
   * The attribute object the current icon was loaded from, compared by reference in paint.
   */
  Object imageSource;

  public BackgroundImagePainter(AttributeSet attributes, StyleSheet styleSheet, View view) {
    this.view = view;
    this.styleSheet = styleSheet;
    backgroundColor = styleSheet.getBackground(attributes);
    // loadImage reads its parameter, so it can run before the attributes field is set.
    loadImage(attributes);
    this.attributes = attributes;
  }


  public void paint(Graphics g, float x, float y, float width, float height, View view) {
    try {
      // Reference comparison, so an equal but distinct attribute object also forces a reload.
      // image is cleared first because loadImage only builds an icon when image is null.
      if (imageSource != getBackgroundAttribute()) {
        tiledImage = null;
        image = null;
        loadImage(view.getAttributes());
      }
      if (backgroundColor != null) {
        g.setColor(backgroundColor);
        g.fillRect((int)x, (int)y, (int)width, (int)height);
      }
      if (image != null) {
        // Saved so the clip can be restored at the end, since clipRect only narrows the existing
        // clip.
        Rectangle clip = g.getClipRect();
        if (clip != null) {
          if (this.view.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute) !=
              HTML.Tag.BODY) {
            g.clipRect((int)x, (int)y, (int)width, (int)height);
          }
          else {
            // For BODY the clip height grows to the height of the container's grandparent, cast to
            // JScrollPane, so the image covers the visible pane. For example, body height 300 in a
            // 500-high pane clips to 500; any other ancestor type throws and the outer catch
            // prints it.
            Container container = this.view.getContainer();
            if (container != null) {
              int realEffectiveFieldHeight = ( (JScrollPane)this.view.getContainer().getParent().
                                              getParent()).getHeight();
              if (realEffectiveFieldHeight > height) {
                height = realEffectiveFieldHeight;
              }
              g.clipRect((int)x, (int)y, (int)width, (int)height);
            }
          }
        }
        try {
          Object repeatAttribute = attributes.getAttribute(CSS.Attribute.BACKGROUND_REPEAT);
          Object positionAttribute = attributes.getAttribute(CSS.Attribute.BACKGROUND_POSITION);
          String backgroundRepeat;
          String backgroundPosition;
          String xPercentage = null, yPercentage = null;

          // Null position and repeat values become strings so the equals calls below cannot throw.
          if (positionAttribute == null) {
            backgroundPosition = "";
          }
          else {
            backgroundPosition = positionAttribute.toString();
            if (backgroundPosition == null) {
              backgroundPosition = "";
            }
          }
          if (repeatAttribute == null) {
            backgroundRepeat = decode("");
          }
          else {
            backgroundRepeat = repeatAttribute.toString();
            if (backgroundRepeat == null) {
              backgroundRepeat = decode("");
            }
          }
          // An icon whose load failed reports a non-positive size here, which the check below
          // excludes.
          int width2 = image.getIconWidth();
          int height2 = image.getIconHeight();
          // an image without a size is not painted at all
          if (height2 > 0 && width2 > 0) {
            // First repeat mode tiles the image in both directions.
            if (backgroundRepeat.equals(decode(""))) {
              int backgroundWidth = width2;
              int backgroundHeight = height2;
              // small images are first tiled into a larger buffer
              if (backgroundWidth < 50 &&
                  backgroundHeight < 50) {
                // Built once with 20 by 20 copies: a 10x8 icon gives a 200x160 buffer. setImage
                // makes the icon itself the buffer, so later calls read width2 as 200 and skip
                // this block.
                if (tiledImage == null) {
                  tiledImage =
                      new BufferedImage(20 * width2, 20 * backgroundHeight, BufferedImage.TYPE_INT_RGB);
                  for (int xCounter = 0; xCounter <= 20 * width2; xCounter += width2) {
                    for (int yCounter = 0; yCounter <= 20 * height2; yCounter += height2) {
                      image.paintIcon(null, tiledImage.getGraphics(), xCounter, yCounter);
                    }
                  }
                  backgroundWidth = 20 * width2;
                  backgroundHeight = 20 * height2;
                  image.setImage(tiledImage);
                }
              }
              // Steps by the tile size until the box is covered; width 450 with 200-wide tiles
              // draws at x, x+200 and x+400.
              for (int xCounter = (int)x; xCounter < (int)x + width; xCounter += backgroundWidth) {
                for (int yCounter = (int)y; yCounter < (int)y + height; yCounter += backgroundHeight) {
                  image.paintIcon(null, g, xCounter, yCounter);
                }
              }
            }
            else if (backgroundRepeat.equals(decode(""))) {
              int yCounter = (int)y;
              int index = backgroundPosition.indexOf(decode(""));
              if (index != -1) {
                yCounter = (int)y + (int) (height - height2);
              }
              else if (backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode(""))) {
                yCounter = (int)y + (int) (height / 2f - height2 / 2);
              }
              // index is reused here as the starting x of the row.
              index = (int)x;
              for (int xCounter = index; xCounter < (int)x + width; xCounter += width2) {
                image.paintIcon(null, g, xCounter, yCounter);
              }
            }
            else if (backgroundRepeat.equals(decode(""))) {
              int xCounter = (int)x;
              int index = backgroundPosition.indexOf(decode(""));
              if (index != -1) {
                xCounter = (int)x + (int) (width - width2);
              }
              else if (backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode(""))) {
                xCounter = (int)x + (int) (width / 2f - width2 / 2);
              }
              index = (int)y;
              for (int yCounter = index; yCounter < (int)y + height; yCounter += height2) {
                image.paintIcon(null, g, xCounter, yCounter);
              }
            }
            else if (backgroundPosition.equals(decode("")) || backgroundPosition.equals(decode("")) ||
                     backgroundPosition.equals(decode(""))) {
              image.paintIcon(null, g, (int)x, (int)y);
            } else if (backgroundPosition.equals(decode("")) || backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode("")) || backgroundPosition.equals(decode(""))) {
              // height2 / 2 and width2 / 2 use integer division, so a 31-wide icon offsets by 15.
              image.paintIcon(null, g, (int)x + (int) (width / 2f - width2 / 2), (int)y);
            } else if (backgroundPosition.equals(decode("")) || backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode(""))) {
              image.paintIcon(null, g, (int) (x + width - width2), (int)y);
            } else if (backgroundPosition.equals(decode("")) || backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode("")) || backgroundPosition.equals(decode(""))) {
              image.paintIcon(null, g, (int)x, (int)y + (int) (height / 2f - height2 / 2));
            } else if (backgroundPosition.equals(decode("")) || backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode("")) || backgroundPosition.equals(decode(""))) {
              image.paintIcon(null, g, (int) (x + width - width2), (int)y + (int) (height / 2f - height2 / 2));
            } else if (backgroundPosition.equals(decode("")) || backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode(""))) {
              image.paintIcon(null, g, (int)x + (int) (width / 2f - width2 / 2), (int)y + (int) (height / 2f - height2 / 2));
            } else if (backgroundPosition.equals(decode("")) || backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode(""))) {
              image.paintIcon(null, g, (int)x + (int) (width / 2f - width2 / 2), (int)y + (int) (height - height2));
            } else if (backgroundPosition.equals(decode("")) || backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode(""))) {
              image.paintIcon(null, g, (int)x, (int)y + (int) (height - height2));
            } else if (backgroundPosition.equals(decode("")) || backgroundPosition.equals(decode("")) ||
                       backgroundPosition.equals(decode(""))) {
              // Bottom-right: both offsets are the free space, which goes negative when the image
              // is larger than the box.
              image.paintIcon(null, g, (int)x + (int) (width - width2), (int)y + (int) (height - height2));
            }
            else {
              // Fallback for an unmatched position: exactly two tokens, each either a percentage
              // or an absolute pixel offset. Any other token count draws at the box origin.
              int imageLocationX = (int)x;
              int imageLocationY = (int)y;

              if (backgroundPosition != null) {
                StringTokenizer st = new StringTokenizer(backgroundPosition.toString());
                if (st.countTokens() == 2) {
                  xPercentage = st.nextToken();
                  yPercentage = st.nextToken();
                  int index = xPercentage.indexOf("");
                  if (index != -1) {
                    xPercentage = xPercentage.substring(0, xPercentage.indexOf(""));
                    // Percentage of the free space: width 300, a 100-wide icon and 25 give x+50. A
                    // parse failure here is not caught locally, so the outer handler skips the
                    // drawing.
                    imageLocationX = (int) ( ((width - image.getIconWidth()) * Integer.parseInt(xPercentage) / 100f) +
                                            x);
                  }
                  else {
                    try {
                      // Absolute offset; an unparsable token leaves the box origin in place.
                      imageLocationX = (int) (Integer.parseInt(xPercentage) + x);
                    }
                    catch (Throwable t) {}
                  }
                  index = yPercentage.indexOf("");
                  if (index != -1) {
                    yPercentage = yPercentage.substring(0, yPercentage.indexOf(""));
                    imageLocationY = (int) ( ((height - image.getIconHeight()) * Integer.parseInt(yPercentage) / 100f) +
                                            y);
                  }
                  else {
                    try {
                      imageLocationY = (int) (Integer.parseInt(yPercentage) + y);
                    }
                    catch (Throwable t) {}
                  }
                }
              }
              image.paintIcon(null, g, imageLocationX, imageLocationY);
            }
          }
        }
        catch (Throwable t) {
          t.printStackTrace();
        }

        // Restores the saved clip so later painting on the same Graphics is not limited to this
        // box.
        if (clip != null) {
          g.setClip(clip.x, clip.y, clip.width, clip.height);
        }
      }
    }
    catch (Throwable t) {
      t.printStackTrace();
    }
  }


  /**
   * Same lookup order as loadImage; it returns the raw attribute object, used only for the
   * identity test in paint.
   */
  Object getBackgroundAttribute() {
    Object theImage = attributes.getAttribute(CSS.Attribute.BACKGROUND_IMAGE);
    if (theImage == null) {
      theImage = attributes.getAttribute(HTML.Attribute.BACKGROUND);
    }
    return theImage;
  }


  /**
   * Returns null when no image attribute exists, when it equals the decoded constant, or when
   * neither attribute is defined in this set itself (isDefined ignores resolving parents).
   * imageSource changes only past those checks.
   */
  ImageIcon loadImage(AttributeSet attributes) {
    Object theImage = attributes.getAttribute(CSS.Attribute.BACKGROUND_IMAGE);
    if (theImage == null) {
      theImage = attributes.getAttribute(HTML.Attribute.BACKGROUND);
    }

    if (theImage == null) {
      return null;
    }
    if (theImage.toString() == null) {
      return null;
    }
    if ( ( (String)theImage.toString()).equals(decode(""))) {
      return null;
    }
    else {
      boolean isImageDefined = false;
      isImageDefined = attributes.isDefined(CSS.Attribute.BACKGROUND_IMAGE);
      if (!isImageDefined) {
        isImageDefined = attributes.isDefined(HTML.Attribute.BACKGROUND);
      }
      if (!isImageDefined) {
        return null;
      }
    }
    imageSource = theImage;
    // An existing icon is kept and returned unchanged, so callers must clear image to force a new
    // load.
    if (image == null) {
      try {
        // With no base URL, a relative address throws MalformedURLException, which returns null
        // below.
        URL url =
            new URL(styleSheet.getBase(),
                    HtmlViewUtils.extractBodyContent(theImage.toString()));
        if (url != null) {
          image = new ImageIcon(url);
        }

        // when loading relative to the base fails, try the imported style sheet locations
        if (image.getImageLoadStatus() == MediaTracker.ERRORED &&
            styleSheet instanceof EditorStyleSheet) {
          // Imported locations are tried in order and the first non-errored load wins. If all
          // fail, image keeps the last errored icon, whose size check in paint then skips drawing.
          Vector st = ( (EditorStyleSheet)styleSheet).importedUrls;
          for (int j = 0; j < st.size(); j++) {
            url = new URL( (URL)st.elementAt(j),
                          HtmlViewUtils.extractBodyContent(theImage.toString()));
            if (url != null) {
              image = new ImageIcon(url);
              if (image.getImageLoadStatus() != MediaTracker.ERRORED) {
                break;
              }
            }
          }
        }
      }
      catch (Throwable t) {
        return null;
      }
    }
    return image;
  }

  // XORs each character with a rolling five-value key
  private static String decode(String encoded) {
    final char[] chars = encoded.toCharArray();
    final int length = chars.length;
    int index = 0;
    if (index < length) do {
      // The key repeats every five characters (index 7 uses 7 % 5 = 2, key 40). XOR is its own
      // inverse, so applying decode twice gives back the input.
      chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 14 : ((index % 5 == 1) ? 99 : (index % 5 == 2 ? 40 : (index % 5 == 3 ? 103 : 89)))));
      index++;
    } while (index < length);
    return new String(chars);
  }

}
