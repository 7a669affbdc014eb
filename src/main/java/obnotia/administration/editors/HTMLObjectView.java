/*
 * Displays an HTML object or applet element in a Swing text view as an image. The constructor
 * picks that image from the URL returned by getDataUrl or from a class-path resource chosen by tag
 * name and classid. It then wraps the image in an ImageIcon and reads width and height through
 * getSizeAttribute, which treats a value ending in a non-digit as a percentage of the container
 * size. paint draws the background and border, then the image, a loading icon or the icon with an
 * alternate view inside the insets, and then XOR selection handles. It restores the entry clip in
 * its finally block.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class HTMLObjectView extends HTMLObjectViewBase {

    ImageIcon icon;

    /**
     * Set in the constructor and read by paint through getImage2; when it is null, paint falls
     * back to getIcon.
     */
    Image image;

    public HTMLObjectView(Element elem) {
        super(elem);
        try {
            // A URL from getDataUrl takes priority; only without one do the tag name and then a
            // case-insensitive classid match pick a resource image, with a last fallback resource.
            if (getDataUrl() != null) {
                image = loadImage(getDataUrl());
            } else if (getElement().getAttributes().getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.APPLET)) {
                image = loadImageResource(decodeString(""));
            }
            else if (getClassId() != null && getClassId().equalsIgnoreCase(decodeString(""))) {
                image = loadImageResource(decodeString(""));
            }
            else if (getClassId() != null && getClassId().equalsIgnoreCase(decodeString(""))) {
                image = loadImageResource(decodeString(""));
            }
            else {
                image = loadImageResource(decodeString(""));
            }
            icon = new ImageIcon(image);
            updateSize();
            attrWidth = getSizeAttribute(HTML.Attribute.WIDTH, -1);
            attrHeight = getSizeAttribute(HTML.Attribute.HEIGHT, -1);
        } catch (Throwable e) {
        }
    }

    public String getClassId() {
        return (getElement().getAttributes().getAttribute(HTML.Attribute.CLASSID) == null) ? null : getElement().getAttributes().getAttribute(HTML.Attribute.CLASSID).toString();
    }

    /**
     * The attribute value is resolved against the HTMLDocument base, so a relative value becomes
     * absolute; a missing attribute or a value that cannot form a URL gives null.
     */
    public URL getDataUrl() {
        String dataAttr = (String) getElement().getAttributes().getAttribute(decodeString(""));
        if (dataAttr == null) {
            return null;
        }
        URL base = ((HTMLDocument) getDocument()).getBase();
        try {
            return new URL(base, dataAttr);
        } catch (MalformedURLException ex) {
            return null;
        }
    }

    /**
     * With synchronous loading, setImage on a throwaway ImageIcon waits on its MediaTracker until
     * loading ends; otherwise the toolkit image may still be loading when returned.
     */
    private Image loadImage(URL url) {
        Image image = null;
        if (url != null) {
            image = Toolkit.getDefaultToolkit().getImage(url);
            if (image != null && loadsSynchronously()) {
                ImageIcon imageicon = new ImageIcon();
                imageicon.setImage(image);
            }
        }
        return image;
    }

    public Image getImage2() {
        return image;
    }

    public Icon getIcon() {
        return icon;
    }

    /**
	 * Loads an image if stored as a resource (i.e. embedded in the jar file).
	 */
    private Image loadImageResource(String uri) {
        // The stream is read into one buffer sized by available() and decoded by the toolkit; any
        // exception is printed and null is returned.
        try {
            InputStream istream = getClass().getResourceAsStream(uri);
            if (istream == null) {
                System.err.println(decodeString(""));
            }
            byte data[] = new byte[istream.available()];
            istream.read(data);
            return Toolkit.getDefaultToolkit().createImage(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void paint(Graphics g, Shape a) {
        if (a == null) {
            return;
        }
        if (g == null) {
            return;
        }
        // The clip in force on entry is put back in the finally block, whichever way paint exits.
        Rectangle oldr = g.getClipBounds();
        lastAllocation.x = ((Rectangle) a).x;
        lastAllocation.y = ((Rectangle) a).y;
        lastAllocation.width = ((Rectangle) a).width;
        lastAllocation.height = ((Rectangle) a).height;
        try {
            refreshState();
            Rectangle alloc;
            if (a instanceof Rectangle) {
                alloc = (Rectangle) a;
            } else {
                alloc = a.getBounds();
            }
            Image img = getImage2();
            Rectangle clip = g.getClipBounds();
            paintBounds.setBounds(alloc);
            paintBackground(g, a);
            paintBorder(g, alloc);
            // The clip narrows to the area inside the insets: x 10, width 100, left inset 2 and
            // right inset 3 give a clip starting at x 12 that is 95 pixels wide.
            if (clip != null) {
                g.clipRect(alloc.x + leftInset, alloc.y + topInset, alloc.width - leftInset - rightInset, alloc.height - topInset - bottomInset);
            }
            if (img != null) {
                if (!isImageReady(img)) {
                    Icon shownIcon = (img == null) ? getIcon() : getLoadingIcon();
                    if (shownIcon != null) {
                        shownIcon.paintIcon(getContainer(), g, alloc.x + leftInset, alloc.y + topInset);
                    }
                } else {
                    // The image is centred on the allocation, offset by the left and top insets
                    // only: x 0, width 100, left inset 0 and image width 40 put it at x 30.
                    int image_width = img.getWidth(imageObserver);
                    int image_height = img.getHeight(imageObserver);
                    g.drawImage(img, alloc.x + leftInset + alloc.width / 2 - image_width / 2,
                            alloc.y + topInset + alloc.height / 2 - image_height / 2, image_width, image_height, imageObserver);
                }
            } else {
                Icon shownIcon = getIcon();
                if (shownIcon != null) {
                    shownIcon.paintIcon(getContainer(), g, alloc.x + leftInset, alloc.y + topInset);
                }
                View view = getAltView();
                // the alternate view is drawn to the right of the 38 pixel icon area
                if (view != null && (flags & 4) != 0 && attrWidth > 38) {
                    view.paint(g, new Rectangle(alloc.x + leftInset + 38, alloc.y + topInset, alloc.width - leftInset - rightInset - 38, alloc.height - topInset - bottomInset));
                }
            }
            if (clip != null) {
                g.setClip(clip.x, clip.y, clip.width, clip.height);
            }
            // Selection draws in XOR mode against white: an outline one pixel outside the
            // allocation and eight 6 by 6 handles at the corners and edge midpoints, followed by a
            // return to normal paint mode.
            if (isSelected()) {
                g.setXORMode(Color.white);
                Rectangle r = (Rectangle) a;
                g.setColor(Color.black);
                g.drawRect(r.x - 1, r.y - 1, r.width + 1, r.height + 1);
                g.fillRect(r.x + r.width / 2 - 3, r.y + r.height - 6, 6, 6);
                g.fillRect(r.x + r.width - 6, r.y + r.height / 2 - 3, 6, 6);
                g.fillRect(r.x + r.width - 6, r.y + r.height - 6, 6, 6);
                g.fillRect(r.x - 1, r.y + r.height / 2 - 3, 6, 6);
                g.fillRect(r.x + r.width / 2 - 3, r.y - 1, 6, 6);
                g.fillRect(r.x + r.width - 6, r.y - 1, 6, 6);
                g.fillRect(r.x - 1, r.y - 1, 6, 6);
                g.fillRect(r.x - 1, r.y + r.height - 6, 6, 6);
                g.setPaintMode();
            }
        } catch (Exception ex) {
            return;
        } finally {
            if (oldr != null) {
                g.setClip(oldr.x, oldr.y, oldr.width, oldr.height);
            }
        }
    }

    /**
     * Returns defValue when the attribute is absent or cannot be parsed, and clamps negative
     * numbers to 0, so -5 gives 0 and 120 gives 120.
     */
    int getSizeAttribute(HTML.Attribute attr, int defValue) {
        AttributeSet set = getElement().getAttributes();
        if (set.isDefined(attr)) {
            String val = set.getAttribute(attr).toString();
            try {
                // If the last character is not a digit and the view has a parent, the number
                // before it is taken as a percentage of the container's width or height: 50% of a
                // 400-pixel-wide container gives 200.
                if (val != null && val.endsWith("") && !Character.isDigit(val.charAt(val.length() - 1)) && getParent() != null) {
                    int n = -1;
                    if (attr == HTML.Attribute.WIDTH) {
                        if (getContainer() != null) {
                            n = getContainer().getWidth();
                        }
                    } else if (attr == HTML.Attribute.HEIGHT) {
                        if (getContainer() != null) {
                            n = getContainer().getHeight();
                        }
                    }
                    // With no container, n stays -1, so 50% gives -50 / 100, which integer
                    // division truncates to 0.
                    n = (Integer.parseInt(val.substring(0, val.length() - 1)) * n / 100);
                    return n;
                }
            } catch (Exception ex) {
                // A failed percentage parse is only printed; the whole-value parse below then
                // fails as well, because the value ends in a non-digit, and yields defValue.
                ex.printStackTrace();
            }
            int size;
            if (val == null) {
                size = defValue;
            } else {
                try {
                    size = Math.max(0, Integer.parseInt(val));
                } catch (NumberFormatException ex) {
                    size = defValue;
                }
            }
            return size;
        } else {
            return defValue;
        }
    }

    /**
	 * Re-reads the width and height attributes.
	 */
    protected void updateSize() {
        // The base update runs first, and then attrWidth and attrHeight are overwritten by
        // getSizeAttribute, with -1 standing for a missing attribute.
        super.updateSize();
        attrWidth = getSizeAttribute(HTML.Attribute.WIDTH, -1);
        attrHeight = getSizeAttribute(HTML.Attribute.HEIGHT, -1);
    }

    // XOR each character with a five-value repeating key
    private static String decodeString(String str) {
        char[] array = str.toCharArray();
        int len = array.length;
        int i = 0;
        if (i < len) do {
            char c = array[i];
            switch (i%5) {
                case 0:
                    c = (char) (c^61);
                    break;
                case 1:
                    c = (char) (c^118);
                    break;
                case 2:
                    c = (char) (c^35);
                    break;
                case 3:
                    c = (char) (c^105);
                    break;
                default:
                    c = (char) (c^99);
            }
            // Characters are replaced in place, so the length is kept, and applying the same key
            // again restores the input because XOR undoes itself.
            array[i] = c;
            i++;
        } while (i < len);
        return new String(array);
    }

}
