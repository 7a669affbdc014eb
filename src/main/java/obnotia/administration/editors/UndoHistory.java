/*
 * Keeps the edits of one pane as Swing's UndoManager does, and opens its next-undo and next-redo
 * lookups to callers outside the class.
 */
package obnotia.administration.editors;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/** The undo history of one editing pane; undo and redo read the next edit to find out what it was. */
public class UndoHistory extends UndoManager {

    /**
     * UndoManager declares this protected; the public redeclaration only delegates.
     */
    public UndoableEdit editToBeUndone() {
        return super.editToBeUndone();
    }

    public UndoableEdit editToBeRedone() {
        return super.editToBeRedone();
    }
}
