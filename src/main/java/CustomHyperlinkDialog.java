/*
 * A modal Swing dialog with a text field for a link target, plus a main method that plugs
 * instances into an HTMLEditor as its hyperlink and image choosers. OK, Cancel and the window
 * close box each pass through a separate listener object into a static dispatch method and then a
 * private handler. The handler records the outcome in the cancelled flag and disposes the dialog.
 * Callers read that outcome afterwards through getSelection and isCancelled.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import obnotia.administration.editors.HTMLEditor;

public class CustomHyperlinkDialog extends JDialog implements obnotia.administration.editors.contracts.EditorView {
	/**
	 * Starts false and is rewritten by every close path: true for Cancel or the window close box,
	 * false for OK.
	 */
	boolean cancelled = false;

	/** Creates the modal hyperlink dialog */
	public CustomHyperlinkDialog(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		// Forces modality whatever the modal argument was, so showing the dialog blocks the caller
		// until a handler disposes it.
		setModal(true);
		setLocation(200, 220);
		// Runs after initComponents, so this fixed 480 by 220 size replaces whatever size its pack
		// call chose.
		setSize(480, 220);
	}

	public CustomHyperlinkDialog(JDialog parent, boolean modal) {
		super(parent, modal);
		initComponents();
		setModal(true);
		setLocation(200, 220);
		setSize(480, 220);
	}

	private void initComponents() {
		titleLabel = new JLabel();
		urlField = new JTextField();
		okButton = new JButton();
		cancelButton = new JButton();
		helpLabel = new JLabel();

		// With no layout manager each component is placed only by its own setBounds call below, so
		// moving or resizing one means editing those numbers by hand.
		getContentPane().setLayout(null);

		setTitle(decrypt(""));
		setResizable(false);
		addWindowListener(new HyperlinkDialogCloseListener(this));

		titleLabel.setFont(new Font(decrypt(""), Font.BOLD, 14));
		titleLabel.setText(decrypt(""));

		getContentPane().add(titleLabel);
		titleLabel.setBounds(30, 20, 430, 50);

		urlField.setText(decrypt(""));

		getContentPane().add(urlField);
		urlField.setBounds(30, 110, 400, 20);

		okButton.setText(decrypt(""));
		okButton.addActionListener(new HyperlinkDialogOkListener(this));

		getContentPane().add(okButton);
		okButton.setBounds(270, 150, 70, 26);

		cancelButton.setText(decrypt(""));
		cancelButton.addActionListener(new HyperlinkDialogCancelListener(this));

		getContentPane().add(cancelButton);
		cancelButton.setBounds(360, 150, 73, 26);

		helpLabel.setText(decrypt(""));
		getContentPane().add(helpLabel);
		helpLabel.setBounds(30, 80, 380, 16);

		pack();
	}

	/*
	 * Close the dialog 
	 */
	private void onClose(WindowEvent evt) {
		cancelled = true;
		dispose();
	}

	/** Marks the dialog as accepted and closes it */
	private void onOk(ActionEvent evt) {
		cancelled = false;
		dispose();
	}

	/** Closes the dialog */
	private void onCancel(ActionEvent evt) {
		cancelled = true;
		dispose();
	}

	/** Shows an editor that uses the custom hyperlink dialog */
	public static void main(String args[]) {
		try {
			UIManager
					.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}
		JFrame testFrame = new JFrame();
		HTMLEditor editor = new HTMLEditor();
		
		editor
				.setHyperlinkChooser(new CustomHyperlinkDialog(testFrame, true));
		CustomHyperlinkDialog d = new CustomHyperlinkDialog(testFrame, true);
		d.getContentPane().setBackground(Color.red);
		editor.setImageChooser(d);
		editor.setContent(decrypt(""));
		
		testFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		testFrame.getContentPane().setLayout(new BorderLayout());
		testFrame.getContentPane().add(editor);
		
		
		testFrame.setSize(800, 600);
		testFrame.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width/2-testFrame.getWidth()/2, Toolkit.getDefaultToolkit().getScreenSize().height/2-testFrame.getHeight()/2);
		testFrame.show();
		
	}

	private JTextField urlField;

	private JLabel helpLabel;

	private JButton okButton;

	private JButton cancelButton;

	private JLabel titleLabel;

	public String getSelection() {
		// A cancelled or closed dialog yields an empty string instead of whatever was typed in the
		// field.
		if(cancelled) return "";
		else return urlField.getText();
	}
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	/**
	 * These static bridges let the separate listener objects created in initComponents reach the
	 * private handlers.
	 */
	static void dispatchWindowClose(CustomHyperlinkDialog dialog, WindowEvent event) {
		dialog.onClose(event);
	}

	static void dispatchCancel(CustomHyperlinkDialog dialog, ActionEvent event) {
		dialog.onCancel(event);
	}

	static void dispatchOk(CustomHyperlinkDialog dialog, ActionEvent event) {
		dialog.onOk(event);
	}

	private static String decrypt(String input) {
		char[] charInput = input.toCharArray();
		int keys[] = { 64, 47, 8, 27, 48 };
		int charLen = charInput.length;
		// Each character is XORed with the key at its index modulo five, so index 5 uses 64 again
		// and index 6 uses 47; applying the method twice gives back the input.
		for (int kIt = 0, charIt = 0, keysLen = keys.length; charIt < charLen; charIt++, kIt++) {
			charInput[charIt] ^= keys[kIt % keysLen];
		}
		return new String(charInput);
	}
}
