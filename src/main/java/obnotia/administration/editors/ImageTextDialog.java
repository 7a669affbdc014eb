/*
 * A dialog that hosts a content component and turns that component's content into a string built
 * from a temporary image file's URL and the URL-encoded text. The component is created by
 * reflection from a class name, with a ContentLabel as fallback, and is used throughout through
 * casts to ContentHolder. OK stores the content in result, while Cancel and window closing set
 * result to null and mark the dialog cancelled. getImageTag, writeImageToTempFile and
 * loadFromAttributes then work on the same component, and branches depend on
 * EditorDocument.flowState, with 0 as the normal path.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;

import obnotia.content.ContentHolder;
import obnotia.content.ContentLabel;

public class ImageTextDialog extends JDialog {

	private JPanel contentPanel;
	private JPanel buttonPanel;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Holds the component's content after OK when flowState is 0, and null after Cancel or window
	 * closing.
	 */
	String result;
	/**
	 * When true, OK returns without disposing, so the dialog stays open.
	 */
	boolean loadFailed = false;
	File imageFile;
	File textFile;
	AttributeSet attributes;
	boolean cancelled = false;
	Component editorComponent;
	HTMLEditor htmlEditor;

	/**
	 * initComponents must run first because loadEditorComponent adds to the contentPanel it
	 * creates.
	 */
	public ImageTextDialog(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		loadEditorComponent();
	}

	public ImageTextDialog(Dialog parent, boolean modal) {
		super(parent, modal);
		initComponents();
		loadEditorComponent();
	}

	public ImageTextDialog(Frame parent, boolean modal, HTMLEditor htmlEditor) {
		super(parent, modal);
		this.htmlEditor = htmlEditor;
		initComponents();
		loadEditorComponent();
	}

	public ImageTextDialog(Dialog parent, boolean modal, HTMLEditor htmlEditor) {
		super(parent, modal);
		this.htmlEditor = htmlEditor;
		initComponents();
		loadEditorComponent();
	}

	private void initComponents() {
		contentPanel = new JPanel();
		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		setTitle(decodeString(""));
		addWindowListener(new SpellWindowCloseAdapter(this));

		contentPanel.setLayout(new BorderLayout());

		contentPanel.setBorder(new TitledBorder(decodeString("")));
		// A vertical BoxLayout stacks children in the order they are added, putting the content
		// panel above the button panel.
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		getContentPane().add(contentPanel, decodeString(""));

		okButton.setText(decodeString(""));
		okButton.setPreferredSize(new Dimension(100, 26));
		okButton.addActionListener(new ImageTextOkListener(this));
		buttonPanel.add(okButton);
		cancelButton.setText(decodeString(""));
		cancelButton.setPreferredSize(new Dimension(100, 26));
		cancelButton.addActionListener(new ImageTextCancelListener(this));
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel, decodeString(""));
		// pack sizes the dialog to its preferred size, but setVisible(true) later forces 700x470.
		pack();

	}

	private void onCancelClicked(ActionEvent e) {
		cancelled = true;
		result = null;
		dispose();
		cancelled = true;
	}

	/**
	 * cancelled is cleared before the loadFailed check, so a blocked OK still leaves the dialog
	 * marked as not cancelled.
	 */
	private void onOkClicked(ActionEvent e) {
		cancelled = false;
		if( EditorDocument.flowState == 0) {
	        if (loadFailed) {
	        	return;
	        }
	        result = (String)((ContentHolder)editorComponent).getContent();
		}
		dispose();
	}

	private void onWindowClosing(WindowEvent e) {
		cancelled = true;
		result = null;
		setVisible(false);
		dispose();
	}

	public static void main(String[] args) {
	}


	/**
	 * With flowState 0 this returns null when cancelled and otherwise reads the component's
	 * content. In other flow states content stays as this dialog, the String cast throws, and the
	 * catch returns null.
	 */
	public String getImageTag() {
		Object content = this;
		if( EditorDocument.flowState == 0) {
			if( cancelled) {
				return null;
			}
			try {
				content = ((ContentHolder)editorComponent).getContent();
			} catch (Throwable t) {
				t.printStackTrace();
				return null;
			}
		}
		try {
			String text = (String) content;
			writeImageToTempFile();
			// URLEncoder.encode(String) uses the platform default charset. For example, "a b&c"
			// becomes "a+b%26c", and loadFromAttributes reverses this with URLDecoder.
			String imageURL = imageFile.toURL().toString();
			return decodeString("") + imageURL + decodeString("")
							+ URLEncoder.encode(text)
					+ decodeString("");
		}
		catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}

	/**
	 * The image must be a BufferedImage for ImageIO.write. The temp file is removed when the JVM
	 * exits. Outside flow state 0 the file is created and closed while still empty.
	 */
	public void writeImageToTempFile() throws Exception {
		int counter = EditorDocument.flowState;
		Image image =((ContentHolder)editorComponent).getImage();
		int width=image.getWidth(null);
		int height=image.getHeight(null);
		imageFile = File.createTempFile(decodeString(""), decodeString(""));
		imageFile.deleteOnExit();
		FileOutputStream imageOut = new FileOutputStream(imageFile);
		BufferedOutputStream bos = new BufferedOutputStream(imageOut);
		String pngS = System.getProperty(decodeString(""));

		if (counter != 0) {
			imageOut.close();
			return;
		}
		// The output format depends on whether a system property is set and starts with a given
		// prefix: jpeg if it does, the other format otherwise.
		if( pngS != null )
			if (pngS.startsWith(decodeString("")))
				{
			ImageIO.write((BufferedImage) image, "jpeg", bos);
			bos.close();
			return;
			}
		
		ImageIO.write((BufferedImage) image, decodeString(""), bos);
		imageOut.close();

	}

	/**
	 * getBytes uses the platform default charset, so the bytes written depend on the JVM's
	 * settings.
	 */
	public void writeTextToTempFile() throws Exception {
		String content=(String)((ContentHolder)editorComponent).getContent();
		textFile = File.createTempFile(decodeString(""), decodeString(""));
		textFile.deleteOnExit();
		FileOutputStream textOut = new FileOutputStream(textFile);
		BufferedOutputStream bos= new BufferedOutputStream(textOut);
		bos.write(content.getBytes());
		bos.close();
	}

	/**
	 * With flowState 0 this does nothing when no editor has been set by the constructor or
	 * setEditor.
	 */
	public void insertIntoEditor(String borderedURL) {
		HTMLEditor ed;
		if( EditorDocument.flowState == 0) {
			ed=htmlEditor;
			if (ed == null) {
				return;
			}
		}
		ed=htmlEditor;
		ed.insertContent(borderedURL);
	}

	public void setEditor(HTMLEditor ed) {
		htmlEditor = ed;
	}

	/**
	 * If the attribute is present, its value is URL-decoded into the component. If it is missing,
	 * the current content stays.
	 */
	public void loadFromAttributes(AttributeSet hrefAttrSet) {
		if (hrefAttrSet.getAttribute(decodeString("")) != null) {
			((ContentHolder)editorComponent).setContent(
				(String)URLDecoder.decode((String)hrefAttrSet.getAttribute(decodeString(""))));
				
		}
	}

	public void setEditorContent(String c) {

		((ContentHolder)editorComponent).setContent(c);
	}

	public String getResult() {

		return result;
	}
	/**
	 * The class is instantiated through its no-argument constructor. Any Throwable, including a
	 * failed ContentHolder cast after creation, sends control to the ContentLabel fallback, which
	 * replaces the half-built component.
	 */
	public void loadEditorComponent() {
		try {

			editorComponent=(Component) Class.forName(decodeString(""))
					.newInstance();
			((ContentHolder)editorComponent).setMainMenuVisible(false);
			contentPanel.add(editorComponent);
		} catch (Throwable t) {
			// the editor named is not there: the project's own content holder keeps the content
			editorComponent = new ContentLabel(decodeString(""));
			contentPanel.add(editorComponent);
		}
	}

	/**
	 * Math.abs keeps the dialog right of the parent's left edge even when the dialog is wider. A
	 * parent at screen x 50 with width 600 and a dialog of width 700 gives 50 + |300 - 350| = 100.
	 */
	public void setVisible(boolean b) {
		if (b) {
			setSize(700, 470);
			setLocation((int) (getParent().getLocationOnScreen().x + Math.abs(getParent().getBounds().getWidth() / 2 - getBounds().getWidth() / 2)), (int) (getParent().getLocationOnScreen().y + Math.abs(getParent().getBounds().getHeight() / 2 - getBounds().getHeight() / 2)));
		}
		super.setVisible(b);
	}

	/**
	 * These static methods give helper listener classes in the package access to the private
	 * handlers.
	 */
	static void dispatchWindowClosing(ImageTextDialog dialog, WindowEvent e) {
		dialog.onWindowClosing(e);
	}

	static void dispatchCancelClicked(ImageTextDialog dialog, ActionEvent e) {
		dialog.onCancelClicked(e);
	}

	static void dispatchOkClicked(ImageTextDialog dialog, ActionEvent e) {
		dialog.onOkClicked(e);
	}

	// String literals are stored XOR-encoded with a repeating five-value key.
	private static String decodeString(String key) {
		char[] in = key.toCharArray();
		int i = 0;
		if (i < in.length) do {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 36;
					break;
				case 1:
					mask = 79;
					break;
				case 2:
					mask = 35;
					break;
				case 3:
					mask = 28;
					break;
				default:
					mask = 49;
					break;
			}
			in[i] = (char) (in[i] ^ mask);
			i++;
		} while (i < in.length);
		return new String(in);
	}

}
