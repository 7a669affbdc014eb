/*
 * Swing action that redoes the latest undone edit in whichever undo history belongs to the
 * editor's current mode, marks the editor modified and refreshes its display. It starts disabled.
 * After each attempt it re-derives its own enabled state from that history and asks the editor's
 * undo action to update as well, so the two stay consistent.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoableEdit;

public class RedoAction extends AbstractAction {
   private final HTMLEditor editor;

   public RedoAction(HTMLEditor editor) {
      super(decode(""));
      this.editor = editor;
      setEnabled(false);
   }

   public void actionPerformed(ActionEvent e) {

      try {
         // The alternate mode keeps a separate history; this choice must match the one in
         // updateRedoState.
         UndoHistory undo =
            editor.getCurrentMode() == HTMLEditor.getAlternateMode(editor)
               ? editor.alternateUndoHistory
               : editor.undoHistory;

         // Taken before redo, since afterwards editToBeRedone would name the next edit rather than
         // this one.
         UndoableEdit edit = undo.editToBeRedone();

         undo.redo();
         editor.modified = true;

         // Edits whose description contains a certain text take the handleUndo path; all others
         // only need updateAfterUndo.
         if (edit.toString().indexOf(decode("")) != -1) {
            editor.handleUndo("");
         } else {
            editor.updateAfterUndo();
         }
      }
      catch (CannotRedoException ex) {
      }

      // Runs even when redo failed, so a stale enabled state is corrected.
      updateRedoState();

      editor.undoAction.updateEnabled();
   }

   protected void updateRedoState() {
      UndoHistory undo =
         editor.getCurrentMode() == HTMLEditor.getAlternateMode(editor)
            ? editor.alternateUndoHistory
            : editor.undoHistory;

      if (undo.canRedo()) {
         setEnabled(true);
         return;
      }
      setEnabled(false);
   }

   /**
    * Reverses the XOR obfuscation applied to the string literals of this class.
    */
   private static String decode(String str) {
      char[] arr = str.toCharArray();
      int len = arr.length;
      int i = 0;
      if (i < len) do {
         int key;
         switch (i % 5) {
            case 0:
               key = 40;
               break;
            case 1:
               key = 98;
               break;
            case 2:
               key = 4;
               break;
            case 3:
               key = 118;
               break;
            default:
               key = 17;
               break;
         }
         arr[i] = (char) (arr[i] ^ key);
         i++;
      } while (i < len);
      return new String(arr);
   }
}
