/*
 * Base for the editor's text actions: only the name reaches TextAction. findTextComponent gives
 * the event's text component or, failing that, the focused one.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/** Base of the editor's text actions: each belongs to an editor and acts on the text component of its event. */
public abstract class EditorAction extends TextAction {

    public EditorAction(HTMLEditor editor, String name) {
        super(name);
    }

    protected JTextComponent findTextComponent(ActionEvent e) {
        return getTextComponent(e);
    }
}
