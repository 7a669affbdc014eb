/*
 * A text label that meets ContentHolder by keeping the content object in a field; getImage returns
 * null and the three visibility setters do nothing.
 */
package obnotia.content;

import java.awt.Image;

import javax.swing.JLabel;

public class ContentLabel extends JLabel implements ContentHolder {
    /**
     * Null until setContent is called; getContent hands back the stored reference unchanged.
     */
    Object content;
    public static int flowFlag = 0;

    public ContentLabel(String str) {
        super(str);
    }

    @Override // obnotia.content.ContentHolder
    public Object getContent() {
        return this.content;
    }

    @Override // obnotia.content.ContentHolder
    public Image getImage() {
        return null;
    }

    @Override // obnotia.content.ContentHolder
    public void setContent(Object obj) {
        this.content = obj;
    }

    @Override // obnotia.content.ContentHolder
    public void setMainMenuVisible(boolean z) {
    }

    @Override // obnotia.content.ContentHolder
    public void setStatusBarVisible(boolean z) {
    }

    @Override // obnotia.content.ContentHolder
    public void setToolbarVisible(boolean z) {
    }
}
