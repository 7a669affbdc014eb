/*
 * Sends every action event, together with the stored EditorActions instance, to the static
 * EditorActions.handleBuyClicked.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorCommandListener implements ActionListener {
    private final EditorActions editor;
    EditorCommandListener(EditorActions editor) {
        this.editor = editor;
    }
    /** {@inheritDoc} */
    public void actionPerformed(ActionEvent evt) {
        EditorActions.handleBuyClicked(editor, evt);
    }
}
