/*
 * Embeds the editor bean in an SWT shell through an SWT_AWT frame on an embedded composite. The
 * test waits until both toolkits have shown and sized the bean, then checks that content can be
 * set, edited and read back.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class HTMLEditorSWTBeanTest {

    @Test
    public void anSWTShellHoldsAWorkingEditor() throws Exception {
        Display display = new Display();
        try {
            Shell shell = new Shell(display);
            shell.setLayout(new FillLayout());
            Composite composite = new Composite(shell, SWT.EMBEDDED | SWT.NO_BACKGROUND);
            Frame frame = SWT_AWT.new_Frame(composite);
            HTMLEditorSWTBean bean = new HTMLEditorSWTBean();
            frame.add(bean);
            shell.setSize(600, 400);
            shell.open();
            // both toolkits lay the embedded frame out
            long end = System.currentTimeMillis() + 20000;
            while ((!bean.getHTMLEditorInstance().isShowing() || bean.getWidth() < 100) && System.currentTimeMillis() < end) {
                if (!display.readAndDispatch())
                    Thread.sleep(20);
            }
            assertSame(frame, bean.getParent());
            assertTrue(bean.getHTMLEditorInstance().isShowing());
            assertTrue(bean.getWidth() + "x" + bean.getHeight(), bean.getWidth() >= 100 && bean.getHeight() >= 100);

            bean.setContent("<html><body><p>Hello SWT</p></body></html>");
            bean.insertPlainText("x");
            String body = bean.getBodyContent().replaceAll("\\s+", " ");
            // The insert goes in at the caret at the start of the paragraph, giving "xHello SWT".
            assertTrue(body, body.contains("<p> xHello SWT </p>"));
            assertTrue(bean.getPlainText().contains("Hello SWT"));
            assertTrue(bean.isDocumentEdited());
            shell.dispose();
        } finally {
            // The display is disposed even when an assertion fails.
            display.dispose();
        }
    }
}
