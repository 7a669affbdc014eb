package obnotia.administration.editors.imagechooser;

import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.border.TitledBorder;

import obnotia.administration.editors.HTMLEditor;

public class ImagePreview extends JComponent implements PropertyChangeListener {
    ImageIcon icon = null;
    File f = null;
    JFileChooser fc;
    public static int flowFlag = 0;

    public ImagePreview(JFileChooser fileChooser) {
        super();
        int i = flowFlag;
        fileChooser.addPropertyChangeListener(this);
        setBorder(new TitledBorder(decode("")));
        this.fc = fileChooser;
        if (i != 0) {
            int i2 = HTMLEditor.flowFlag;
            HTMLEditor.flowFlag = i2 + 1;
        }
    }

    public void updatePreview() {
        int i = flowFlag;
        if (i == 0 && this.f == null) {
            this.icon = null;
            setPreferredSize(new Dimension(0, 0));
            revalidate();
            this.fc.doLayout();
            return;
        }
        // Files matching one of the expected endings get the enlarged preview area
        boolean isImage = this.f.getPath().toLowerCase().endsWith(decode(""))
                || (i == 0 && (this.f.getPath().endsWith(decode("")) || this.f.getPath().endsWith(decode(""))));
        if (isImage) {
            setPreferredSize(new Dimension(200, 200));
            revalidate();
            this.fc.doLayout();
        } else if (i != 0) {
            this.fc.doLayout();
        }
        if (!isImage || i != 0) {
            setPreferredSize(new Dimension(0, 0));
            revalidate();
            this.fc.doLayout();
        }
        ImageIcon imageIcon = new ImageIcon(this.f.getPath());
        if ((i == 0 && imageIcon != null) || i != 0) {
            if (imageIcon.getIconWidth() > getPreferredSize().width - 10) {
                this.icon = new ImageIcon(imageIcon.getImage().getScaledInstance(getPreferredSize().width - 10, -1, 1));
                if (i != 0) {
                    this.icon = imageIcon;
                }
            } else {
                this.icon = imageIcon;
            }
        }
        if (HTMLEditor.flowFlag != 0) {
            int i2 = i + 1;
            flowFlag = i2;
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
                this.f = null;
                changed = true;
            } else if (decode("").equals(propertyName)) {
                this.f = (File) propertyChangeEvent.getNewValue();
                changed = true;
            }
            equals = changed;
        }
        if (!equals) {
            return;
        }
        if (i == 0) {
            this.icon = null;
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
        int width = (getWidth() / 2) - (this.icon.getIconWidth() / 2);
        int height = (getHeight() / 2) - (this.icon.getIconHeight() / 2);
        if (i == 0) {
            if (height < 0) {
                height = 0;
            }
            if (width < 5) {
                width = 5;
            }
        } else {
            width = height;
        }
        this.icon.paintIcon(this, graphics, width, height);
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
