/*
 * Shows a preview of the file selected in a JFileChooser as the chooser's accessory.
 * propertyChange records or clears the selected file, drops the cached icon and, when visible,
 * calls updatePreview and repaints. updatePreview sizes the component (200 by 200 for paths with
 * an expected ending, 0 by 0 otherwise), relayouts the chooser and loads the icon. paintComponent
 * rebuilds a missing icon and centers it. Each method copies the static flowFlag into a local
 * first, and a nonzero value selects alternate branches.
 */
package obnotia.administration.editors.imagechooser;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.border.TitledBorder;

import obnotia.administration.editors.HTMLEditor;

public class ImagePreview extends JComponent implements PropertyChangeListener {
    /**
     * Cached preview of file; null makes paintComponent rebuild it through updatePreview.
     */
    ImageIcon icon = null;
    /**
     * Set and cleared only by propertyChange; null while nothing is selected.
     */
    File file = null;
    JFileChooser fileChooser;
    /**
     * Static, so all instances share one value.
     */
    public static int flowFlag = 0;

    public ImagePreview(JFileChooser fileChooser) {
        super();
        int i = flowFlag;
        // This subscription routes the chooser's selection changes into propertyChange.
        fileChooser.addPropertyChangeListener(this);
        setBorder(new TitledBorder(decode("")));
        this.fileChooser = fileChooser;
        if (i != 0) {
            HTMLEditor.flowFlag++;
        }
    }

    public void updatePreview() {
        int i = flowFlag;
        // With no file the accessory collapses to zero size and returns before the path is read.
        if (i == 0 && this.file == null) {
            this.icon = null;
            setPreferredSize(new Dimension(0, 0));
            revalidate();
            this.fileChooser.doLayout();
            return;
        }
        // Files matching one of the expected endings get the enlarged preview area
        boolean isImage = this.file.getPath().toLowerCase().endsWith(decode(""))
                || (i == 0 && (this.file.getPath().endsWith(decode("")) || this.file.getPath().endsWith(decode(""))));
        if (isImage) {
            // revalidate then doLayout makes the chooser give the accessory its new room at once.
            setPreferredSize(new Dimension(200, 200));
            revalidate();
            this.fileChooser.doLayout();
        } else if (i != 0) {
            this.fileChooser.doLayout();
        }
        if (!isImage || i != 0) {
            setPreferredSize(new Dimension(0, 0));
            revalidate();
            this.fileChooser.doLayout();
        }
        ImageIcon imageIcon = new ImageIcon(this.file.getPath());
        if ((i == 0 && imageIcon != null) || i != 0) {
            // Wider icons shrink to the preferred width minus 10, and the -1 height keeps the
            // aspect ratio: a 400 by 300 image in the 200-wide area becomes 190 wide and about 142
            // high.
            if (imageIcon.getIconWidth() > getPreferredSize().width - 10) {
                this.icon = new ImageIcon(imageIcon.getImage().getScaledInstance(getPreferredSize().width - 10, -1, Image.SCALE_DEFAULT));
                if (i != 0) {
                    this.icon = imageIcon;
                }
            } else {
                this.icon = imageIcon;
            }
        }
        if (HTMLEditor.flowFlag != 0) {
            flowFlag = i + 1;
        }
    }

    @Override // java.beans.PropertyChangeListener
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        int i = flowFlag;
        boolean changed = false;
        String propertyName = propertyChangeEvent.getPropertyName();
        boolean equals = decode("").equals(propertyName);
        if (i == 0) {
            if (equals) {
                this.file = null;
                changed = true;
            } else if (decode("").equals(propertyName)) {
                this.file = (File) propertyChangeEvent.getNewValue();
                changed = true;
            }
            // From here equals means one of the two names matched, so any other property change
            // returns at once.
            equals = changed;
        }
        if (!equals) {
            return;
        }
        if (i == 0) {
            this.icon = null;
            // While hidden only the icon is dropped; paintComponent rebuilds it lazily once shown.
            if (!isShowing()) {
                return;
            }
        }
        updatePreview();
        repaint();
    }

    protected void paintComponent(Graphics graphics) {
        int i = flowFlag;
        if (i == 0 && this.icon == null) {
            updatePreview();
        }
        if (this.icon == null) {
            return;
        }
        // In a 200 by 200 area, a 190 by 142 icon lands at x 5, y 29.
        int x = (getWidth() / 2) - (this.icon.getIconWidth() / 2);
        int y = (getHeight() / 2) - (this.icon.getIconHeight() / 2);
        if (i == 0) {
            // Clamping keeps the top of a tall icon and a 5-pixel left margin in view.
            if (y < 0) {
                y = 0;
            }
            if (x < 5) {
                x = 5;
            }
        } else {
            x = y;
        }
        this.icon.paintIcon(this, graphics, x, y);
    }

    // XORs each character with a repeating five-value key
    private static String decode(String str) {
        int i2 = 0;
        char[] charArray = str.toCharArray();
        int length = charArray.length;
        boolean z = length != 1;
        while (true) {
            if (z) {
                if (i2 >= length) {
                    return new String(charArray);
                }
                z = false;
            } else {
                char c = charArray[i2];
                int key;
                // The index modulo 5 picks the key, so index 7 uses the case 2 key; running decode
                // twice restores the input, since XOR undoes itself.
                switch (i2 % 5) {
                    case 0:
                        key = 120;
                        break;
                    case 1:
                        key = 121;
                        break;
                    case 2:
                        key = 81;
                        break;
                    case 3:
                        key = 65;
                        break;
                    default:
                        key = 78;
                        break;
                }
                charArray[i2] = (char) (c ^ key);
                i2++;
                if (length != 0) {
                    z = true;
                }
            }
        }
    }
}
