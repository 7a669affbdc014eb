/*
 * Paste action that sends a paste to the resolved HTMLEditor in one of four ways chosen by
 * pasteMode. When no editor is resolved, it falls back to the standard Swing paste for an editor
 * pane found from the event.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

public class SmartPasteAction extends EditorAction {
    private final HTMLEditor editor;

    public SmartPasteAction(HTMLEditor e) {
        super(e, decodeString(""));
        this.editor = e;
    }

    public void actionPerformed(ActionEvent e) {
        HTMLEditor editor = this.editor.resolveEditor(e, this);
        if (editor != null) {
            // pasteMode is read from the editor given at construction even though the paste goes
            // to the resolved editor; 1 pastes with the option set to true, 2 and 3 use their own
            // methods, and any other value uses pasteDefault.
            if (this.editor.pasteMode == 1) {
                editor.pasteWithOption(true);
                return;
            }
            if (this.editor.pasteMode == 2) {
                editor.pasteInSecondMode();
                return;
            }
            if (this.editor.pasteMode == 3) {
                editor.pasteInThirdMode();
                return;
            }
            editor.pasteDefault();
            return;
        }
        // Without an editor, fall back to a standard paste into an editor pane
        JTextComponent component = findTextComponent(e);
        if (component == null) {
            return;
        }
        // Only a JEditorPane gets the fallback paste; any other text component is left untouched.
        if (component instanceof JEditorPane) {
            new DefaultEditorKit.PasteAction().actionPerformed(e);
        }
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
                    c = (char) (c^71);
                    break;
                case 1:
                    c = (char) (c^16);
                    break;
                case 2:
                    c = (char) (c^43);
                    break;
                case 3:
                    c = (char) (c^110);
                    break;
                default:
                    c = (char) (c^36);
            }
            // Each character is written back in place, so the output keeps the input's length.
            array[i] = c;
            i++;
        } while (i < len);
        return new String(array);
    }

}
