/*
 * Editor action that, when fired, lets the editor it was built with resolve the target editor for
 * the event and then calls runCommand on that editor.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;

public class RunCommandAction extends EditorAction {
    /**
     * The editor given at construction; here it is used only to resolve which editor an event
     * targets.
     */
    private final HTMLEditor editor;

    public RunCommandAction(HTMLEditor e) {
        super(e, decodeString(""));
        this.editor = e;
    }

    public void actionPerformed(ActionEvent e) {
        // The local variable shadows the field, so runCommand goes to whichever editor
        // resolveEditor returns, and a null result makes the action do nothing.
        HTMLEditor editor = this.editor.resolveEditor(e, this);
        if (editor == null) {
            return;
        }
        editor.runCommand();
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
                    c = (char) (c^109);
                    break;
                case 1:
                    c = (char) (c^99);
                    break;
                case 2:
                    c = (char) (c^123);
                    break;
                case 3:
                    c = (char) (c^79);
                    break;
                default:
                    c = (char) (c^55);
            }
            // Each character is written back in place, so the output keeps the input's length.
            array[i] = c;
            i++;
        } while (i < len);
        return new String(array);
    }

}
