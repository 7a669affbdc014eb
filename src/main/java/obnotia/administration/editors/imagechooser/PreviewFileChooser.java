/*
 * Installs an ImagePreview accessory, records the resulting preferred size, and reapplies it in
 * addNotify, before the chooser becomes displayable.
 */
package obnotia.administration.editors.imagechooser;

import java.awt.Dimension;

import javax.swing.JFileChooser;

public class PreviewFileChooser extends JFileChooser {
    Dimension savedSize;

    public PreviewFileChooser() {
        setAccessory(new ImagePreview(this));
        this.savedSize = getPreferredSize();
    }

    @Override // javax.swing.JComponent
    public void addNotify() {
        setPreferredSize(this.savedSize);
        super.addNotify();
    }
}
