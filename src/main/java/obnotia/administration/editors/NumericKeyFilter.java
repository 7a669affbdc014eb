/*
 * Blocks every typed character except digits, backspace and delete, beeping and consuming the rest
 * so the component never receives them.
 */
package obnotia.administration.editors;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class NumericKeyFilter implements KeyListener {

		public void keyPressed(KeyEvent e) {}
		public void keyReleased(KeyEvent e) {}

		public void keyTyped(KeyEvent e) {

            // Character.isDigit also accepts digits outside ASCII, and the VK_ constants below are
            // compared with the typed character itself.
            if (Character.isDigit (e.getKeyChar ()))

                return;

            else if ( (e.getKeyChar () == KeyEvent.VK_DELETE) ||
                      (e.getKeyChar () == KeyEvent.VK_BACK_SPACE) )

                return;

            Toolkit.getDefaultToolkit().beep();
            e.consume();

        }

}
