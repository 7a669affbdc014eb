/*
 * Opens an HTMLEditor in a window with spell-checking while typing turned off, loads starting
 * content and prints diagnostic lines to standard output each time the mouse is released over the
 * editor. The constructor runs initComponents before adding itself as the editor's mouse listener,
 * because the editor is created there. Of the five MouseListener methods, only mouseReleased does
 * any work. It asks the editor for the attributes of the clicked component and prints their NAME
 * and ID while the shared ReferencingDocumentElements.firstOnly flag is false. A
 * DialogCloseListener is attached to the frame, and the static handleWindowClosing ends the JVM
 * when called.
 */
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;

import obnotia.administration.editors.HTMLEditor;

public class HtmlEditorTestFrame extends JFrame implements MouseListener {
	private HTMLEditor editor;
	public HtmlEditorTestFrame() {
		initComponents();
	// Add an event listener to receive clicks in the HTML editor
		editor.addEditorMouseListener(this);
		editor.setContent(decryptString(""));
	}
	private void initComponents() {
		editor = new HTMLEditor();
		this.addWindowListener(new DialogCloseListener(this));
		editor.setRemovedMenuItems("");
		editor.setRemovedMenus("");
		editor.setAsYouTypeSpellcheckingEnabled(false);
		this.getContentPane().add(editor);
		this.pack();
	}
	private void exitApplication(WindowEvent evt) {
		System.exit(0);
	}  
	/**
	 * Location and size are set here rather than in the constructor, so a frame built some other
	 * way keeps the size chosen by pack.
	 */
	public static void main(String args[]) {
		HtmlEditorTestFrame frame = new HtmlEditorTestFrame();
		frame.setLocation(100,100);
		frame.setSize(800,600);
		frame.show();
	}
	/**
	 * Click, enter, exit and press events are ignored; only mouseReleased reports anything.
	 */
	public void mouseClicked(MouseEvent evt) {
	}
	public void mouseEntered(MouseEvent me) {}
	public void mouseExited(MouseEvent me) {
	}  
	public void mousePressed(MouseEvent me) {}
	public void mouseReleased(MouseEvent me) {

		System.out.println(new StringBuffer().append(decryptString("")).append(me).toString());
		System.out.println(decryptString(""));
	// Get the current attributes
		AttributeSet attrs = editor.getAttributesFor((Component)me.getSource(), editor.getEditorPane());
		// When firstOnly is true, only the two lines above are printed. When attrs is null, the
		// NAME and ID lines are skipped but the closing line is still printed.
		if (!ReferencingDocumentElements.firstOnly) {
			if (attrs != null) {
				
				// getAttribute gives null for a missing attribute, and StringBuffer.append writes
				// that as the text null.
				System.out.println(new StringBuffer().append(decryptString("")).append(attrs.getAttribute(HTML.Attribute.NAME)).toString());
				System.out.println(new StringBuffer().append(decryptString("")).append(attrs.getAttribute(HTML.Attribute.ID)).toString());
			}
		
			System.out.println(decryptString(""));
		}
	
	}

	/**
	 * Static bridge to the private exitApplication; the event is passed on but not read.
	 */
	static void handleWindowClosing(HtmlEditorTestFrame frame, WindowEvent evt) {

		frame.exitApplication(evt);
	}
	


	// Decodes a string constant by XOR with a five-value key
	private static String decryptString(String string) {

		char[] chars = string.toCharArray();
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			// Same scheme as in HtmlEditorFrame but with a different five-value key, so text
			// encoded for one class does not decode correctly with the other.
			int keySelector = i % 5;
			int keyByte;
			switch(keySelector) {
			case 0: keyByte=0x65; break;
			case 1: keyByte=0x1C; break;
			case 2: keyByte=0x55; break;
			case 3: keyByte=0x20; break;
			default: keyByte=0x15; break;
			}
			chars[i] = (char)(chars[i] ^ keyByte);
		}
		return new String(chars);
				
	}
}
