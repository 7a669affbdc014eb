/*
 * Passes every mouse click to EditorActions.handleImageClicked, together with the EditorActions
 * given at construction, and keeps no other state.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Forwards clicks on the notice's image to <code>EditorActions</code>. */
class ImageMouseForwarder extends MouseAdapter {
    private final EditorActions owner;

    ImageMouseForwarder(EditorActions owner) {
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent evt) {
        EditorActions.handleImageClicked(owner, evt);
    }
}
