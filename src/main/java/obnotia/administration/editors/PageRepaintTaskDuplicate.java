/*
 * Does the same flush as the other HtmlViewFactory task: parentless TableBorderViews in the
 * owner's pendingViews are appended to their box views, the last view's container is repainted,
 * and then the queue is cleared.
 */
package obnotia.administration.editors;

import java.awt.Container;
import java.util.Enumeration;

class PageRepaintTaskDuplicate implements Runnable {

    private final HtmlViewFactory owner;

    PageRepaintTaskDuplicate(HtmlViewFactory owner) {
        this.owner = owner;
    }

    public void run() {
        // Read once; the append, repaint and clearing path below runs only while it is zero.
        int z = EditorDocument.guardFlag;

        try {
            Enumeration data = owner.pendingViews.elements();
            Container container = null;

            while (data.hasMoreElements()) {
                TableBorderView v = (TableBorderView) data.nextElement();

                if (z != 0) {
                    return;
                }

                if (z == 0) {
                    if (v.getParent() == null) {
                        v.getBoxView().append(v);
                    }

                    // Reassigned for each entry, so a queue of views from different containers
                    // repaints only the last one's container.
                    container = v.getContainer();
                }

                if (z != 0) {
                    break;
                }
            }

            if (z == 0) {
                if (container == null) {
                    owner.pendingViews.removeAllElements();

                    return;
                }
            }

            try {
                container.repaint();
            } catch (Exception e) {
                owner.pendingViews.removeAllElements();

                return;
            }

            owner.pendingViews.removeAllElements();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
