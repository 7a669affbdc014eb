/*
 * Editor action whose actionPerformed resolves the target editor through the editor passed at
 * construction and asks that resolved editor to run its task.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;

public class RunTaskAction extends EditorAction {
    /**
     * Final reference set once in the constructor and used only for resolveEditor.
     */
    private final HTMLEditor editor;

    public RunTaskAction(HTMLEditor e) {
        super(e, decodeString(""));
        this.editor = e;
    }

    public void actionPerformed(ActionEvent e) {
        // The resolved editor, not the stored one, receives runTask; when resolveEditor gives null
        // the method returns early.
        HTMLEditor editor = this.editor.resolveEditor(e, this);
        if (editor == null) {
            return;
        }
        editor.runTask();
    }

    // XOR each character with a five-value repeating key
    private static String decodeString(String str) {
        char[] array = str.toCharArray();
        int len = array.length;
        int i = 0;
        if (i < len) do {
            char c = array[i];
            switch (i%5) {
                case 0:
                    c = (char) (c^114);
                    break;
                case 1:
                    c = (char) (c^77);
                    break;
                case 2:
                    c = (char) (c^47);
                    break;
                case 3:
                    c = (char) (c^45);
                    break;
                default:
                    c = (char) (c^21);
            }
            // Characters are overwritten in place, keeping the string length unchanged.
            array[i] = c;
            i++;
        } while (i < len);
        return new String(array);
    }

}
