/*
 * Contract for holding any content object, supplying an image and toggling menu, toolbar and
 * status-bar visibility.
 */
package obnotia.content;

import java.awt.Image;

public interface ContentHolder {
    Object getContent();

    void setContent(Object obj);

    void setMainMenuVisible(boolean z);

    void setToolbarVisible(boolean z);

    void setStatusBarVisible(boolean z);

    Image getImage();
}
