/*
 * Sends every action event, together with the stored EditorActions instance, to the static
 * EditorActions.handleOkClicked.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionListener implements ActionListener {
    private final EditorActions editor;
    EditorActionListener(EditorActions editor) {
        this.editor = editor;
    }
    /** {@inheritDoc} */
    public void actionPerformed(ActionEvent evt) {
        EditorActions.handleOkClicked(editor, evt);
    }
}
