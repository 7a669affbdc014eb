/*
 * Undoes the latest edit in whichever of the editor's two histories matches its current mode, then
 * refreshes its own enabled state and the redo action's. It starts disabled, and updateEnabled
 * enables it only while that history can undo.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public class UndoAction extends AbstractAction {

    private final HTMLEditor editor;

    public UndoAction(HTMLEditor editor) {
        super(de(""));
        this.editor = editor;
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // the editor keeps a separate undo history for each editing mode
            UndoHistory saver = editor.getCurrentMode() == HTMLEditor.getAlternateMode(editor) ? editor.alternateUndoHistory : editor.undoHistory;
            // The edit is fetched before undo() so its description can pick the follow-up:
            // handleUndo if it contains the de marker, otherwise updateAfterUndo.
            UndoableEdit edit = saver.editToBeUndone();
            saver.undo();
            editor.modified = true;
            if (edit.toString().indexOf(de("")) == -1)
                editor.updateAfterUndo(); else
                editor.handleUndo("");
            }
        catch (CannotUndoException ex) {
            }
        // Runs after a CannotUndoException as well, so undo and redo states are recomputed from
        // the histories either way.
        updateEnabled();
        editor.redoAction.updateRedoState();
        }

    protected void updateEnabled() {
        UndoHistory saver = editor.getCurrentMode() == HTMLEditor.getAlternateMode(editor) ? editor.alternateUndoHistory : editor.undoHistory;
        if (saver.canUndo()) {
            setEnabled(true);
            }
        else {
            setEnabled(false);
            }
        }

	/**
	 * XORs each character with a key selected by index modulo 5 from five fixed values.
	 */
	private static String de(String encrypted) {
		char[] chars = encrypted.toCharArray();
		int j = chars.length;
		int i = 0;
		if (i < j) do {
			int key;
			switch (i % 5) {
				case 0: key = 21; break;
				case 1: key = 47; break;
				case 2: key = 28; break;
				case 3: key = 81; break;
				default: key = 114; break;
			}
			chars[i] ^= key;
			++i;
		} while (i < j);
		return new String(chars);
	}

}
