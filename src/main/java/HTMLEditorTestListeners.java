/*
 * Shows an HTMLEditor beside a log text area in a horizontal split and appends a line to that log
 * whenever the editor's inner JEditorPane gains or loses focus or the editor reports a document
 * insert, remove or attribute change. The frame itself serves as both the focus listener and the
 * document listener, so every callback writes to the same outputArea.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import obnotia.administration.editors.HTMLEditor;

public class HTMLEditorTestListeners extends JFrame implements FocusListener, DocumentListener {
   HTMLEditor editor;
   JTextArea outputArea;

   public HTMLEditorTestListeners() {
      try {
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } catch (Exception e) {
      }
      setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      Container contentPane = getContentPane();
      JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
      editor = new HTMLEditor();
      outputArea = new JTextArea();
      // A 50 by 50 minimum on both sides lets the split divider be dragged almost to either edge,
      // since JSplitPane stops the divider at a component's minimum size.
      Dimension minDimension = new Dimension(50, 50);
      editor.setMinimumSize(minDimension);
      outputArea.setMinimumSize(minDimension);
      JScrollPane sp = new JScrollPane(outputArea);
      sp.setBorder(new TitledBorder(decrypt("")));
      split.add(editor);
      split.add(sp);
      // Of the 900 pixel width set below, this gives the editor about 600 and the log the rest.
      split.setDividerLocation(600);

      editor.setContent(decrypt(""));
      // Focus is watched on the inner JEditorPane, and both listeners are attached only after
      // setContent has run.
      editor.getInternalJEditorPane().addFocusListener(this);
      editor.addDocumentListener(this);
      contentPane.add(split);
      pack();
      setSize(900, 600);
      setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - this
            .getWidth()
            / 2, Toolkit.getDefaultToolkit().getScreenSize().height / 2 - this
            .getHeight()
            / 2);
      setVisible(true);
   }

   public static void main(String[] args) {
      new HTMLEditorTestListeners();
   }

   public void focusGained(FocusEvent e) {
      outputArea.append(decrypt(""));
   }

   public void focusLost(FocusEvent e) {
      outputArea.append(decrypt(""));
   }

   public void changedUpdate(DocumentEvent e) {
      outputArea.append(decrypt(""));
   }

   public void insertUpdate(DocumentEvent e) {
      outputArea.append(decrypt(""));
   }

   public void removeUpdate(DocumentEvent e) {
      outputArea.append(decrypt(""));
   }

	private static String decrypt(String input) {
		char[] charInput = input.toCharArray();
		int keys[] = { 107, 118, 24, 36, 45 };
		int charLen = charInput.length;
		for (int kIt = 0, charIt = 0, keysLen = keys.length; charIt < charLen; charIt++, kIt++) {
			charInput[charIt] ^= keys[kIt % keysLen];
		}
		return new String(charInput);
	}
}
