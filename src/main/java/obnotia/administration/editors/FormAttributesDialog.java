/*
 * Edits the name, action, method and enctype attributes of an HTML form element in a modal Swing
 * dialog. A caller stores an AttributeSet with setAttributes, which copies those values into the
 * fields and the combo box, then shows the dialog and reads the result with getAttributes.
 * getAttributes copies the stored set, so setAttributes must come first; it returns null once
 * Cancel or the window close has set cancelled. The OK, Cancel and window close handlers are
 * private and are reached through static forwarding methods. Many branches depend on
 * EditorDocument.j being zero.
 */
package obnotia.administration.editors;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

public class FormAttributesDialog extends JDialog
{
	/** Diese Methode erzeugt einen neuen FormAttributesDialog. */
	public FormAttributesDialog(Frame parent, boolean modal)
	{
		// The superclass receives true, so the dialog is modal. initComponents then builds every
		// field before any other method can read it.
		super(parent, true);
		initComponents();
	}

	/** Diese Methode erzeugt einen neuen FormAttributesDialog. */
	public FormAttributesDialog(Dialog parent, boolean modal)
	{
		super(parent, true);
		initComponents();
	}

	/**
	 * Uses absolute positioning, so each component needs explicit pixel bounds. pack runs last,
	 * but setVisible later forces the size to 440 by 340.
	 */
	private void initComponents()
	{
		contentPanel = new JPanel();
		titleLabel = new JLabel();
		topSeparator = new JSeparator();
		methodLabel = new JLabel();
		methodComboBox = new JComboBox();
		enctypeField = new JTextField();
		actionField = new JTextField();
		enctypeLabel = new JLabel();
		nameField = new JTextField();
		nameLabel = new JLabel();
		middleSeparator = new JSeparator();
		hintLabel = new JLabel();
		okButton = new JButton();
		cancelButton = new JButton();
		bottomSeparator = new JSeparator();
		actionLabel = new JLabel();

		setTitle(decryptString(""));
		setResizable(false);
		addWindowListener(new ImageWindowCloseAdapter(this));

		// With a null layout, a component added without setBounds keeps a zero size and does not
		// appear.
		contentPanel.setLayout(null);

		titleLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
		titleLabel.setText(decryptString(""));
		contentPanel.add(titleLabel);
		titleLabel.setBounds(10, 10, 150, 15);
		contentPanel.add(topSeparator);
		topSeparator.setBounds(170, 18, 250, 2);

		methodLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
		methodLabel.setText(decryptString(""));
		contentPanel.add(methodLabel);
		methodLabel.setBounds(20, 70, 100, 15);

		// Because the combo is editable, getSelectedItem can return typed text as well as either
		// model entry.
		methodComboBox.setEditable(true);
		methodComboBox.setFont(new Font(decryptString(""), Font.PLAIN, 11));
		methodComboBox.setModel(new DefaultComboBoxModel(new String[] {decryptString(""), decryptString("")}));
		contentPanel.add(methodComboBox);
		methodComboBox.setBounds(130, 70, 100, 20);

		enctypeField.setFont(new Font(decryptString(""), Font.PLAIN, 11));
		contentPanel.add(enctypeField);
		enctypeField.setBounds(130, 97, 290, 26);

		actionField.setFont(new Font(decryptString(""), Font.PLAIN, 11));
		contentPanel.add(actionField);
		actionField.setBounds(130, 37, 290, 26);

		enctypeLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
		enctypeLabel.setText(decryptString(""));
		contentPanel.add(enctypeLabel);
		enctypeLabel.setBounds(20, 100, 100, 15);

		nameField.setFont(new Font(decryptString(""), Font.PLAIN, 11));
		contentPanel.add(nameField);
		nameField.setBounds(130, 197, 290, 26);

		nameLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
		nameLabel.setText(decryptString(""));
		contentPanel.add(nameLabel);
		nameLabel.setBounds(20, 200, 100, 15);

		contentPanel.add(middleSeparator);
		middleSeparator.setBounds(100, 170, 320, 2);

		hintLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
		hintLabel.setText(decryptString(""));
		contentPanel.add(hintLabel);
		hintLabel.setBounds(10, 160, 80, 16);

		okButton.setFont(new Font(decryptString(""), Font.PLAIN, 11));
		okButton.setText(decryptString(""));
		okButton.addActionListener(new OkListener(this));
		contentPanel.add(okButton);
		okButton.setBounds(250, 270, 80, 25);

		cancelButton.setFont(new Font(decryptString(""), Font.PLAIN, 11));
		cancelButton.setText(decryptString(""));
		cancelButton.addActionListener(new CancelListener(this));
		contentPanel.add(cancelButton);
		cancelButton.setBounds(340, 270, 80, 25);

		contentPanel.add(bottomSeparator);
		bottomSeparator.setBounds(20, 250, 400, 2);

		actionLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
		actionLabel.setText(decryptString(""));
		contentPanel.add(actionLabel);
		actionLabel.setBounds(20, 40, 100, 15);

		getContentPane().add(contentPanel);

		pack();
	}




	/**
	 * Sets cancelled, so a later getAttributes returns null.
	 */
	private void onCancel(ActionEvent e)
	{
		setVisible(false);
		cancelled = true;
		dispose();
	}

	private void onOk(ActionEvent e)
	{
		// Clearing the flag lets getAttributes build and return the edited set.
		cancelled = false;
		setVisible(false);
		dispose();
	}

	private void onWindowClosing(WindowEvent e)
	{
		// Closing the window counts as a cancel, as the Cancel button does.
		cancelled = true;
		setVisible(false);
		dispose();
	}

	public void setVisible(boolean visible)
	{
		// The size is reset on every call, including hide, so centring below uses the fixed 440 by
		// 340 bounds.
		setSize(440, 340);
		// When EditorDocument.j is nonzero, neither showing nor hiding reaches the superclass;
		// only the size is changed.
		if (EditorDocument.j == 0) {
			if (visible)
			{
				// Centres over the parent. For example, a parent at screen x 100 with width 800
				// gives 100 + 400 - 220 = 280 for the 440-wide dialog; y is computed the same way.
				setLocation(
					(int) ((getParent().getLocationOnScreen().x +
						getParent().getBounds().getWidth() / 2.0) -
						(getBounds().getWidth() / 2.0)),
					(int) ((getParent().getLocationOnScreen().y +
						getParent().getBounds().getHeight() / 2.0) -
						(getBounds().getHeight() / 2.0))
					);
			}
			super.setVisible(visible);
		}
	}

	/** Diese Methode setzt ein neues AttributeSet, welches die Attribute
	 * enth\u00E4lt, die in diesem Dialog bearbeitet werden sollen.
	 */
	public void setAttributes(AttributeSet attributes)
	{
		// EditorDocument.j is read once here, and every branch below tests this copy.
		int j = EditorDocument.j;
		this.attributes = attributes;
		String name = (String) attributes.getAttribute(HTML.Attribute.NAME);
		if (name != null)
		{
			if (j != 0) {
				nameField.setText("");
			} else {
				// A name that is missing, or that the set does not hold under NAME, leaves the
				// field empty.
				if (this.attributes.containsAttribute(HTML.Attribute.NAME, name) &&
					j == 0)
				{
					nameField.setText(name);
				}
				else
				{
					nameField.setText("");
				}
			}
		}
		else
		{
			nameField.setText("");
		}
		String action = (String) attributes.getAttribute(HTML.Attribute.ACTION);
		if (action != null)
		{
			if (j != 0) {
				actionField.setText("");
			} else {
				if (this.attributes.containsAttribute(HTML.Attribute.ACTION,
					action) &&
					j == 0)
				{
					actionField.setText(action);
				}
				else
				{
					actionField.setText("");
				}
			}
		}
		else
		{
			actionField.setText("");
		}
		String method = (String)	attributes.getAttribute(HTML.Attribute.METHOD);
		String enctype;

		if (j == 0) {
			if (method != null)
			{
				if (this.attributes.containsAttribute(HTML.Attribute.METHOD,
					method))
				{
					// Lower-casing turns "POST" into "post"; the combo is editable, so the value
					// is shown even when no entry matches.
					methodComboBox.setSelectedItem(method.toLowerCase());
				}
			}
			enctype = (String) attributes.getAttribute(
				HTML.Attribute.ENCTYPE);
		} else {
			// On this path enctype holds the method, but the j == 0 test below sends it to the
			// branch that clears the field.
			enctype = method;
		}
		if (enctype != null && j == 0)
		{
			if (this.attributes.containsAttribute(HTML.Attribute.ENCTYPE, enctype)
				|| j != 0)
			{
				enctypeField.setText(enctype);
	      if (j == 0) {
					// Returning here skips the clearing line that follows, so the found enctype
					// stays in the field.
					return;
				}
			}
			enctypeField.setText("");
		}
		else
		{
			enctypeField.setText("");
		}
	}

	/**
	 * Returns a copy of the stored set with the edited values added, or null after a cancel.
	 */
	public AttributeSet getAttributes()
	{
		boolean isEmpty;
		int j = EditorDocument.j;
		if (cancelled)
			return null;

		SimpleAttributeSet set = new SimpleAttributeSet(attributes);

		// METHOD is always written, even when the combo selection is empty or null.
		set.addAttribute(HTML.Attribute.METHOD, methodComboBox.getSelectedItem());
		isEmpty = actionField.getText().equals("");
		if (j == 0) {
			if (!isEmpty)
			{
				set.addAttribute(HTML.Attribute.ACTION, actionField.getText());
			}
			isEmpty = nameField.getText().equals("");
		}
		if (j == 0) {
			if (!isEmpty)
			{
				set.addAttribute(HTML.Attribute.NAME, nameField.getText());
			}
			isEmpty = enctypeField.getText().equals("");
		}
		// When EditorDocument.j is nonzero, isEmpty still reflects the action field. The enctype
		// text is then added only if the action field has text.
		if (!isEmpty) {
			set.addAttribute(HTML.Attribute.ENCTYPE, enctypeField.getText());
		}
		return set;
	}


	// Variablen deklarieren
	private JComboBox methodComboBox;
	private JLabel hintLabel;
	private JTextField enctypeField;
	private JTextField actionField;
	private JSeparator bottomSeparator;
	private JLabel titleLabel;
	private JButton cancelButton;
	private JSeparator middleSeparator;
	private JLabel enctypeLabel;
	private JTextField nameField;
	private JLabel nameLabel;
	private JLabel actionLabel;
	private JButton okButton;
	private JSeparator topSeparator;
	private JPanel contentPanel;
	private JLabel methodLabel;
	JFileChooser fileChooser;
	AttributeSet attributes;
	boolean cancelled = false;
	/**
	 * These static methods forward to the private handlers so that code outside the instance can
	 * trigger them.
	 */
	static void handleWindowClosing(FormAttributesDialog dialog,
		WindowEvent evt)
	{
		dialog.onWindowClosing(evt);
	}
	static void handleCancel(FormAttributesDialog dialog,
		ActionEvent evt) {
			dialog.onCancel(evt);
		}

	static void handleOk(FormAttributesDialog dialog, ActionEvent evt) {
		dialog.onOk(evt);
	}
	public void setFileChooser(JFileChooser chooser)
	{
		this.fileChooser = chooser;
	}
	// Undoes the XOR obfuscation applied to the string literals
	private static String decryptString(String s) {
		// XORs each character with a key picked by its index modulo 5. Applying it twice returns
		// the input.
		char[] c = s.toCharArray();
		// Both branches of the loop test compare i with the array length, so every character is
		// processed.
		int k; k = c.length; int j = c.length<=1? 0 : 1;
		for (int i = 0;j != 0 ? i < k : i<c.length;
			i++) {
			j =0;
			// For example, index 7 gives 7 % 5 = 2, which selects 0x27.
			c[i] = (char) (c[i] ^ ((i%5) == 0?0x3:(i%5) == 1?0x3a:(i%5) == 2?0x27:(i%5) == 3?0x6e:0x1f));
		}
		return new String(c);
	}
}
