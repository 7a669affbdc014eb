/*
 * Helpers shared by the dialog tests. edt runs a body on the event thread and rethrows on the
 * caller whatever the body threw. get reads a private field by name, and type and press build on
 * it to fill text components and click buttons. editor, chooser and attrs build the objects the
 * dialogs need. closingMessageBoxes keeps disposing option-pane dialogs while a body runs and
 * counts them.
 */
package obnotia.administration.editors;

import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;

import obnotia.administration.editors.contracts.EditorView;

// What the dialog tests share: they run on the event thread with a parent frame that is never shown,
// reach the dialog's parts by their field names and press its buttons with doClick.
public class DialogTestSupport {

    public interface Body {
        void run() throws Exception;
    }

    public static final JFrame PARENT = new JFrame();

    // runs the body on the event thread; its failures come back to the test
    public static void edt(Body body) throws Exception {
        // The one-element array lets the lambda, which can only capture effectively final locals,
        // hand the throwable back to the calling thread after invokeAndWait returns.
        Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                body.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        // Exceptions, checked or not, are rethrown unchanged. Any other Throwable is cast to
        // Error, so an AssertionError raised inside the body fails the test on the calling thread.
        if (failure[0] instanceof Exception) throw (Exception) failure[0];
        if (failure[0] != null) throw (Error) failure[0];
    }

    // an editor whose style sheet offers the classes c1 and c2, as HTMLEditor hands it to its dialogs
    public static HTMLEditor editor() {
        HTMLEditor ed = new HTMLEditor();
        ed.setContent("<html><head><style>.c1 {color: red} .c2 {color: green}</style></head><body><p>x</p></body></html>");
        return ed;
    }

    public static Object get(Object owner, String name) throws Exception {
        // Starts at the runtime class and walks up through the superclasses, so fields declared in
        // a parent class are found too. If two levels declare the same name, the most derived one
        // wins. The name is reported missing only after the walk passes Object.
        for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static void type(Object dialog, String field, String text) throws Exception {
        ((JTextComponent) get(dialog, field)).setText(text);
    }

    public static void press(Object dialog, String button) throws Exception {
        ((AbstractButton) get(dialog, button)).doClick();
    }

    // the chooser a host gives HTMLEditor for picking a picture or a link: it answers at once
    public static EditorView chooser(String selection) {
        return new EditorView() {
            public void show() {
            }
            public String getSelection() {
                return selection;
            }
            public boolean isCancelled() {
                return false;
            }
        };
    }

    public static SimpleAttributeSet attrs(Object... keysAndValues) {
        SimpleAttributeSet set = new SimpleAttributeSet();
        // Arguments are read in key, value pairs, so the count must be even. With an odd count,
        // the index i + 1 of the last key runs past the array and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) set.addAttribute(keysAndValues[i], keysAndValues[i + 1]);
        return set;
    }

    // presses the button (or runs the body) while a timer closes the message boxes it shows; returns how many came up
    public static int closingMessageBoxes(Body body) throws Exception {
        int[] closed = new int[1];
        // The Swing Timer fires on the event thread every 100 ms. While a body blocks in a modal
        // message box, the box's own event loop still delivers these ticks, so the box is disposed
        // and the body can return.
        Timer timer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                // Checking the component count first keeps getComponent(0) from throwing on a
                // dialog whose content pane is empty.
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    w.dispose();
                    closed[0]++;
                }
            }
        });
        timer.start();
        try {
            body.run();
        } finally {
            // Stopping the timer in finally means it never goes on closing dialogs in later tests,
            // even when the body throws.
            timer.stop();
        }
        return closed[0];
    }
}
