/*
 * Opens a JFrame with an HTMLEditor that uses single paragraph spacing and hides its source editor
 * and preview, then sizes the window to 700 by 500 and centers it.
 */
import java.awt.Container;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.UIManager;

import obnotia.administration.editors.HTMLEditor;

public class HTMLEditorSingleLineSpacing extends JFrame {
   HTMLEditor editor;
   public HTMLEditorSingleLineSpacing() {
      try {
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } catch (Exception e) {
      }
      setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      Container contentPane = getContentPane();
      editor = new HTMLEditor();
         
      // Turned on before setContent, so the option is already set when the content is loaded.
      editor.setSingleParagraphSpacing(true);
      editor.setContent(decrypt(""));
      // Both views are hidden before the editor is added to the frame and shown.
      editor.setSourceEditorVisible(false);
      editor.setPreviewVisible(false);
      contentPane.add(editor);
      pack();
      setSize(700, 500);
      setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2
            - this.getWidth() / 2, Toolkit.getDefaultToolkit()
            .getScreenSize().height
            / 2 - this.getHeight() / 2);
      setVisible(true);
   }

   public static void main(String[] args) {
      // The constructor makes the frame visible itself, so nothing else is needed here.
      new HTMLEditorSingleLineSpacing();
   }

	private static String decrypt(String input) {
		char[] charInput = input.toCharArray();
		int keys[] = { 70, 109, 57, 101, 102 };
		int charLen = charInput.length;
		for (int kIt = 0, charIt = 0, keysLen = keys.length; charIt < charLen; charIt++, kIt++) {
			charInput[charIt] ^= keys[kIt % keysLen];
		}
		return new String(charInput);
	}
}
