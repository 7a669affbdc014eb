/*
 * Test helper that hosts one HTMLEditor in a visible JFrame and drives it as a user would: it
 * selects text, clicks menu items by name, waits for the dialogs they open, and fills or presses
 * the dialogs' private fields through reflection. Swing work goes to the event thread.
 * invokeAndWait is used where the caller must see the effect, and invokeLater where a modal dialog
 * would otherwise block the test thread. A typical sequence is caretAt or select, then menu,
 * dialog, type and press, then body to check the result, and finally close.
 */
package obnotia.administration.editors;

import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Drives a real editor in a frame: its menu items, and the dialogs they open. */
class EditorUi {
    HTMLEditor editor;
    JFrame frame;

    EditorUi(String content) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            editor = new HTMLEditor();
            frame = new JFrame();
            frame.getContentPane().add(editor);
            frame.setSize(900, 600);
            frame.setVisible(true);
        });
        editor.setContent(content);
    }

    void close() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    void select(int start, int end) throws Exception {
        SwingUtilities.invokeAndWait(() -> editor.getInternalJEditorPane().select(start, end));
    }

    void caretAt(String text) throws Exception {
        // If the text is absent, indexOf gives -1, and that value is passed on to select
        // unchanged.
        int at = editor.getPlainText().indexOf(text);
        select(at, at);
    }

    // clicks a menu item without waiting: it may open a modal dialog
    void menu(String item) throws Exception {
        // If the lookup returns null, the bound method reference below throws NullPointerException
        // right away on the test thread.
        JMenuItem i = (JMenuItem) editor.menuItems.get(item);
        SwingUtilities.invokeLater(i::doClick);
    }

    // waits for the dialog of that type to show
    <T extends Window> T dialog(Class<T> type) throws Exception {
        // Polls 200 times at 50 ms, about ten seconds, before failing. Only a showing window
        // counts, so a disposed dialog of the same type is ignored.
        for (int n = 0; n < 200; n++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so a field declared in a
        // superclass is not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void type(Object dialog, String field, String text) throws Exception {
        JTextComponent c = (JTextComponent) field(dialog, field);
        SwingUtilities.invokeAndWait(() -> c.setText(text));
    }

    // presses a button of the dialog, then waits until the editor has applied the result
    static void press(Object dialog, String button) throws Exception {
        AbstractButton b = (AbstractButton) field(dialog, button);
        SwingUtilities.invokeAndWait(b::doClick);
        // The second, empty invokeAndWait lets any events posted by the click's handler run before
        // the caller checks the editor.
        SwingUtilities.invokeAndWait(() -> { });
    }

    String body() {
        // Whitespace runs collapse to one space so that assertions don't depend on the editor's
        // line breaks or indentation.
        return editor.getBodyContent().replaceAll("\\s+", " ");
    }

    /**
     * Searches depth first in child order, testing each child before its descendants, and returns
     * null when nothing matches.
     */
    static <T extends java.awt.Component> T find(java.awt.Container c, Class<T> type) {
        for (java.awt.Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof java.awt.Container) {
                T found = find((java.awt.Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
