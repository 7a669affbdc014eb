/*
 * Builds a window holding an HTMLEditor, gives it content, loads an external style sheet and sets
 * the style sheet location, then centers and shows the frame; every string passes through decrypt.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.UIManager;

import obnotia.administration.editors.HTMLEditor;

public class ExternalStyleSheetExample {

	public static void main(String[] args) {
		
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}
		JFrame frame = new JFrame();
		frame.setBackground(Color.white);
		frame.setTitle(decrypt(""));
		frame.getContentPane().setLayout(new BorderLayout());
		HTMLEditor editor = new HTMLEditor();
		editor.setContent(decrypt(""));
		editor.loadExternalStyleSheet(decrypt(""));
		editor.setExternalStyleSheetLocation(decrypt(""));
		frame.getContentPane().add(editor);
		frame.setSize(970,600);
		// This second setTitle call replaces the title set earlier.
		frame.setTitle(decrypt(""));
		// Centers using the size set just above: on a 1920 by 1080 screen a 970 by 600 frame lands
		// at x 475, y 240.
		frame.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width/2-frame.getWidth()/2, Toolkit.getDefaultToolkit().getScreenSize().height/2-frame.getHeight()/2);
		frame.show();		
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

	}

	private static String decrypt(String input) {
		char[] charInput = input.toCharArray();
		int keys[] = { 33, 41, 22, 76, 11 };
		int charLen = charInput.length;
		for (int kIt = 0, charIt = 0, keysLen = keys.length; charIt < charLen; charIt++, kIt++) {
			charInput[charIt] ^= keys[kIt % keysLen];
		}
		return new String(charInput);
	}
}
