/*
 * Builds a window around an HTMLEditor, adds a toolbar button to it, loads starting content,
 * centres the frame on screen and can end the process on close. The constructor calls
 * initComponents first because the editor must exist before the button is created and the change
 * listener is registered. After that, stateChanged runs on each editor change event. It sets
 * whether the added button is enabled from the editor's view state and the shared
 * ReferencingDocumentElements.firstOnly flag. A WindowCloseListenerDemo is attached to the frame,
 * and the static handleWindowClosing ends the JVM when called.
 */
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import obnotia.administration.editors.HTMLEditor;

public class HtmlEditorFrame extends JFrame implements ChangeListener {
	/**
	 * Button returned by createMenuButton on the editing toolbar; stateChanged enables or disables
	 * it, so it must be assigned before any change event can arrive.
	 */
	JButton openLocationButton;
	private HTMLEditor editor;
	public HtmlEditorFrame() {
		initComponents();
		openLocationButton = editor.createMenuButton(editor.getEditingToolBar(),
				decryptString(""),decryptString(""),
				decryptString(""));
		// Registered only after openLocationButton is set, since stateChanged dereferences the
		// button on every event.
		editor.getChangeSource().addChangeListener(this);
	// Send the new content to the editor
		editor.setContent(decryptString(""));
	// Set the frame to a comfortable size
		setSize(970,600);
		setTitle(decryptString(""));
		// Centres the frame at half the screen size minus half the frame size; for a 1920x1080
		// screen and the 970x600 set above, the origin is (475, 240). setSize must run first
		// because getWidth and getHeight are read here.
		setLocation(Toolkit.getDefaultToolkit().getScreenSize().width/2-this.getWidth()/2,
		Toolkit.getDefaultToolkit().getScreenSize().height/2-this.getHeight()/2);
	}
	private void initComponents() {
		editor = new HTMLEditor();
	        this.addWindowListener(new WindowCloseListenerDemo(this));
		editor.setRemovedMenuItems(decryptString(""));
		editor.setRemovedMenus(decryptString(""));
		editor.setRemovedToolbarItems(decryptString(""));
		this.getContentPane().add(editor);
		// pack sizes the frame to the editor's preferred size; the constructor later replaces that
		// size with setSize.
		this.pack();
	}   
	private void exitApplication(WindowEvent evt) {
		System.exit(0);
	}
	public static void main(String args[]) {

	  // A failure to switch to the platform look and feel is ignored, so the default Swing look
	  // and feel stays in place.
	  try {
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	   } catch (Exception e) {
	   }
		HtmlEditorFrame frame = new HtmlEditorFrame();
		frame.show();
	}
	/**
	 * When firstOnly is false, the button is enabled only in view state 0 and the method returns;
	 * when firstOnly is true, the button is disabled whatever the view state.
	 */
	public void stateChanged(ChangeEvent evt) {
		boolean firstOnly = ReferencingDocumentElements.firstOnly;
		 int viewState = editor.getViewState();
		if (!firstOnly) {
			if (viewState != 0) {
				openLocationButton.setEnabled(false);
			} else {
				openLocationButton.setEnabled(true);
			}
		}
		if (!firstOnly) {

			return;
		}
		openLocationButton.setEnabled(false);
	}
	/**
	 * Static bridge that lets code outside this class reach the private exitApplication; the event
	 * is passed on but not read.
	 */
	static void handleWindowClosing(HtmlEditorFrame frame, WindowEvent evt) {
		frame.exitApplication(evt);
	}
	// Decodes a string constant by XOR with a five-value key
	private static String decryptString(String str) {
		char[] chars = str.toCharArray();
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			// The index modulo 5 picks the key value, so indexes 0 and 5 share the first value and
			// index 7 uses the third; the length is unchanged, and applying the same XOR twice
			// gives back the input.
			int keySelector = i % 5;
			int keyByte;
			switch(keySelector) {
			case 0: keyByte=0x57; break;
			case 1: keyByte=0x06; break;
			case 2: keyByte=0x25; break;
			case 3: keyByte=0x18; break;
			default: keyByte=0x70; break;
			}
			// The XOR yields an int that is narrowed back to char; each key fits in one byte, so
			// only the low eight bits of a character change.
			chars[i] = (char)(chars[i] ^ keyByte);
		}
		return new String(chars);
	}
}
