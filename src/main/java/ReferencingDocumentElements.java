/*
 * Frame with an HTMLEditor above a row of buttons and a text field. Each button's listener leads
 * to one of four private actions, and every action first builds a new FormScanner over the editor
 * so that it looks at the page as it is now. The scanner's forms array and its lookups by name,
 * tag name and id give ElementWrapper objects. describe turns each one into a line on standard
 * output with its element's name and its NAME and ID attributes.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;

import obnotia.administration.editors.HTMLEditor;
import obnotia.html.forms.ElementWrapper;
import obnotia.html.forms.Form;
import obnotia.html.forms.FormScanner;

/**
 * Shows the forms API: an editor, a field for a tag name or an id, and four
 * actions that look up forms and form elements of the page and print what they find.
 */
public class ReferencingDocumentElements extends JFrame {
	static boolean firstOnly;
	HTMLEditor editor;
	/**
	 * Holds the text a search by tag or by id uses; it is read at the moment the button is
	 * pressed.
	 */
	JTextField queryField;
	/**
	 * Replaced by each action, so it always reflects the page at the last press.
	 */
	FormScanner scanner;

	public ReferencingDocumentElements() {
		editor = new HTMLEditor();
		queryField = new JTextField(12);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(button("Attach", new ReferencingElementsFirstListener(this)));
		buttons.add(button("Forms", new ReferencingElementsFourthListener(this)));
		buttons.add(new JLabel("Tag or id:"));
		buttons.add(queryField);
		buttons.add(button("By tag", new ReferencingElementsSecondListener(this)));
		buttons.add(button("By id", new ReferencingElementsThirdListener(this)));
		getContentPane().add(editor, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(800, 600);
	}

	/**
	 * Makes a button with the given label that runs l.
	 */
	static JButton button(String text, java.awt.event.ActionListener l) {
		JButton b = new JButton(text);
		b.addActionListener(l);
		return b;
	}

	// attaches a scanner to the editor's page
	private void attach(ActionEvent evt) {
		scanner = new FormScanner(editor);
		Form[] forms = scanner.forms;
		// A null forms array is printed as 0 forms.
		System.out.println("forms: " + (forms == null ? 0 : forms.length));
	}

	// each form of the page with its elements, each element looked up again by its name
	private void listForms(ActionEvent evt) {
		attach(evt);
		// After attach the scanner exists, but a page without forms may still leave its forms
		// array null.
		if (scanner.forms == null) {
			return;
		}
		for (int i = 0; i < scanner.forms.length; i++) {
			Form form = scanner.forms[i];
			System.out.println("form " + form.name + " action=" + form.action + " method=" + form.method);
			// A form whose elements array is null lists nothing.
			for (int j = 0; form.elements != null && j < form.elements.length; j++) {
				Object name = form.elements[j].element.getAttributes().getAttribute(HTML.Attribute.NAME);
				// An element without a NAME attribute skips the lookup and shows 0. An element
				// whose name no other element shares shows 1.
				ElementWrapper[] named = name == null ? null : scanner.findElementsByName(name.toString());
				System.out.println("  " + describe(form.elements[j]) + " (" + (named == null ? 0 : named.length) + " named so)");
			}
		}
	}

	private void findByTag(ActionEvent evt) {
		attach(evt);
		// The typed text is passed as is, for example input; a null result prints nothing.
		ElementWrapper[] found = scanner.findElementsByTagName(queryField.getText());
		for (int i = 0; found != null && i < found.length; i++) {
			System.out.println(describe(found[i]));
		}
	}

	private void findById(ActionEvent evt) {
		attach(evt);
		// An id that matches nothing prints no element.
		ElementWrapper found = scanner.findElementById(queryField.getText());
		System.out.println(found == null ? "no element" : describe(found));
	}

	/**
	 * The element's name followed by its NAME and ID values; an absent attribute prints as null,
	 * as in input name=q id=null.
	 */
	static String describe(ElementWrapper w) {
		AttributeSet a = w.element.getAttributes();
		return w.element.getName() + " name=" + a.getAttribute(HTML.Attribute.NAME) + " id=" + a.getAttribute(HTML.Attribute.ID);
	}

	/**
	 * These static methods let code outside the class reach the private actions, each taking the
	 * frame to act on.
	 */
	static void dispatchAttach(ReferencingDocumentElements d, ActionEvent evt) {
		d.attach(evt);
	}

	static void dispatchForm(ReferencingDocumentElements d, ActionEvent evt) {
		d.listForms(evt);
	}

	static void dispatchTag(ReferencingDocumentElements d, ActionEvent evt) {
		d.findByTag(evt);
	}

	static void dispatchId(ReferencingDocumentElements d, ActionEvent evt) {
		d.findById(evt);
	}

	public static void main(String[] args) {
		ReferencingDocumentElements frame = new ReferencingDocumentElements();
		frame.setVisible(true);
	}
}
