/*
 * Editor action that, on each event, asks its construction-time editor to resolve the target
 * editor and then calls runOperation on the result.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;

public class RunOperationAction extends EditorAction {
    /**
     * Held only to resolve the target editor in actionPerformed; the operation itself may run on a
     * different editor.
     */
    private final HTMLEditor editor;

    public RunOperationAction(HTMLEditor e) {
        super(e, decodeString(""));
        this.editor = e;
    }

    public void actionPerformed(ActionEvent e) {
        // A null from resolveEditor means no target editor was found, so the event is dropped
        // without running anything.
        HTMLEditor editor = this.editor.resolveEditor(e, this);
        if (editor == null) {
            return;
        }
        editor.runOperation();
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
                    c = (char) (c^65);
                    break;
                case 1:
                    c = (char) (c^4);
                    break;
                case 2:
                    c = (char) (c^73);
                    break;
                case 3:
                    c = (char) (c^48);
                    break;
                default:
                    c = (char) (c^34);
            }
            // The XOR result replaces the character in place, so input and output have equal
            // length.
            array[i] = c;
            i++;
        } while (i < len);
        return new String(array);
    }

}
