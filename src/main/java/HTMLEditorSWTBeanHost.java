/*
 * Shows an HTMLEditorSWTBean in an SWT shell. A composite made with the EMBEDDED style becomes an
 * AWT frame through SWT_AWT, and the bean goes into that frame. The bean's content is set and read
 * back once the shell is open. main then runs the SWT event loop until the shell is closed.
 */
import java.awt.Frame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import obnotia.administration.editors.HTMLEditorSWTBean;

/**
 * Embeds the editor bean in an SWT shell through the SWT_AWT bridge, sets its content
 * through the bean and prints what the bean gives back.
 */
public class HTMLEditorSWTBeanHost {
   public static void main(String[] args) {
      Display display = new Display();
      Shell shell = new Shell(display);
      shell.setText("HTMLEditorSWTBean");
      shell.setLayout(new FillLayout());
      // SWT_AWT.new_Frame needs a composite made with SWT.EMBEDDED.
      Composite composite = new Composite(shell, SWT.EMBEDDED | SWT.NO_BACKGROUND);
      Frame frame = SWT_AWT.new_Frame(composite);
      HTMLEditorSWTBean bean = new HTMLEditorSWTBean();
      frame.add(bean);
      shell.setSize(800, 600);
      shell.open();

      bean.setContent("<html><body><h1>SWT shell</h1><p>Set through the bean.</p></body></html>");
      bean.insertContent("<b>inserted</b> ");
      System.out.println("getBodyContent: " + bean.getBodyContent());
      System.out.println("getPlainText: " + bean.getPlainText());
      System.out.println("isDocumentEdited: " + bean.isDocumentEdited());

      // Dispatches SWT events while the shell lives; sleep waits when none is pending.
      while (!shell.isDisposed()) {
         if (!display.readAndDispatch())
            display.sleep();
      }
      display.dispose();
      // exit also ends the AWT threads started for the embedded frame, which would otherwise keep
      // the program running after the display is disposed.
      System.exit(0);
   }
}
