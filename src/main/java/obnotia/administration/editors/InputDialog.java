/*
 * Modal Swing dialog for editing the attributes of an HTML input element in the HTMLEditor. The
 * caller stores the editor, passes the element's attribute set to loadAttributes to fill the
 * fields and the style class list, and then shows the dialog. The OK button, the Cancel button and
 * the window close each reach a private handler through the static access methods, and each
 * handler records the outcome in the cancelled flag before disposing. buildAttributes then turns
 * that flag and the field contents into a new attribute set, or null. Much of this depends on
 * EditorDocument.mode: only mode 0 shows the dialog, reloads stored values and writes SIZE and
 * CLASS.
 */
package obnotia.administration.editors;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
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

/**
 * Used to edit the attributes supported by the input tag in the 
 * HTMLEditor.
 *
 */
public class InputDialog extends JDialog {

	private JPanel mainPanel;
	private JTextField valueField;
	private JTextField sizeField;
	private JButton okButton;
	private JLabel classLabel;
	private JTextField nameField;
	private JLabel titleLabel;
	private JSeparator bottomSeparator;
	private JLabel valueLabel;
	private JSeparator topSeparator;
	private JLabel sizeLabel;
	private JLabel typeLabel;
	/**
	 * Editable, so the selection may be typed text that is not one of the two listed items.
	 */
	private JComboBox fieldTypeComboBox;
	private JLabel nameLabel;
	private JButton cancelButton;
	/**
	 * Its model is replaced with the editor's style classes on each loadAttributes call in mode 0.
	 */
	private JComboBox styleClassComboBox;
	JFileChooser fileChooser;
	/**
	 * Set by loadAttributes and copied by buildAttributes, so loadAttributes must run before
	 * buildAttributes.
	 */
	AttributeSet attributes;
	/**
	 * Starts false, is set true by Cancel and window close, and is reset to false by OK.
	 */
	boolean cancelled = false;
	/**
	 * Not assigned in this class; it must be set before loadAttributes, which calls it
	 * unconditionally for the renderer.
	 */
	HTMLEditor editor;

	/**
	 * Creates a new InputDialog object.
	 *
	 * @param parent the parent frame
	 * @param modal ignored, the dialog is always modal
	 */
	public InputDialog(java.awt.Frame parent, boolean modal) {
		super(parent, true);
		initComponents();
	}

	/**
	 * Creates a new InputDialog object.
	 *
	 * @param parent the parent dialog
	 * @param modal ignored, the dialog is always modal
	 */
	public InputDialog(java.awt.Dialog parent, boolean modal) {
		super(parent, true);
		initComponents();
	}

	/**
	 * Initialize dialog components and their listeners.
	 */
	private void initComponents() {
		mainPanel = new JPanel();
		titleLabel = new JLabel();
		topSeparator = new JSeparator();
		typeLabel = new JLabel();
		fieldTypeComboBox = new JComboBox();
		sizeField = new JTextField();
		nameField = new JTextField();
		sizeLabel = new JLabel();
		okButton = new JButton();
		cancelButton = new JButton();
		bottomSeparator = new JSeparator();
		nameLabel = new JLabel();
		valueLabel = new JLabel();
		valueField = new JTextField();
		classLabel = new JLabel();
		styleClassComboBox = new JComboBox();

		// Every title, label text and font family name in this dialog goes through decodeString
		// rather than being written directly.
		setTitle(decodeString(""));
		setResizable(false);
		// The listener gets a back-reference to this dialog; listener classes reach the private
		// handlers through the static access methods at the end of the class.
		addWindowListener(new WindowCloseListenerInput(this));

		// With a null layout every component needs explicit setBounds, and all bounds must fit
		// inside the fixed 440x290 size that setVisible applies.
		mainPanel.setLayout(null);

		titleLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
		titleLabel.setText(decodeString(""));
		mainPanel.add(titleLabel);
		titleLabel.setBounds(10, 10, 150, 15);
		mainPanel.add(topSeparator);
		topSeparator.setBounds(170, 18, 250, 2);

		typeLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
		typeLabel.setText(decodeString(""));
		mainPanel.add(typeLabel);
		typeLabel.setBounds(20, 130, 100, 15);

		// Because the box is editable, buildAttributes writes whatever object is selected,
		// including free text.
		fieldTypeComboBox.setEditable(true);
		fieldTypeComboBox.setFont(new Font(decodeString(""), Font.PLAIN, 11));
		fieldTypeComboBox.setModel(new DefaultComboBoxModel(
				new String[] { decodeString(""), decodeString("") }));
		// This relay receives selection events; the matching private handler is typeChanged.
		fieldTypeComboBox.addActionListener(new InputFirstCommandRelay(this));
		mainPanel.add(fieldTypeComboBox);
		fieldTypeComboBox.setBounds(130, 130, 100, 20);

		sizeField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
		mainPanel.add(sizeField);
		sizeField.setBounds(130, 97, 100, 26);

		nameField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
		mainPanel.add(nameField);
		nameField.setBounds(130, 37, 290, 26);

		sizeLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
		sizeLabel.setText(decodeString(""));
		mainPanel.add(sizeLabel);
		sizeLabel.setBounds(20, 100, 100, 15);

		okButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
		okButton.setText(decodeString(""));
		okButton.addActionListener(new InputSecondCommandRelay(this));
		// The mouse listener lets a mouse event on OK move focus to it through focusOkButton.
		okButton.addMouseListener(new InputMouseListener(this));
		mainPanel.add(okButton);
		okButton.setBounds(250, 210, 80, 25);

		cancelButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
		cancelButton.setText(decodeString(""));
		cancelButton.addActionListener(new ActionDelegate(this));
		mainPanel.add(cancelButton);
		cancelButton.setBounds(340, 210, 80, 25);
		mainPanel.add(bottomSeparator);
		bottomSeparator.setBounds(20, 190, 400, 2);

		nameLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
		nameLabel.setText(decodeString(""));
		mainPanel.add(nameLabel);
		nameLabel.setBounds(20, 40, 100, 15);

		valueLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
		valueLabel.setText(decodeString(""));
		mainPanel.add(valueLabel);
		valueLabel.setBounds(20, 70, 100, 15);

		valueField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
		mainPanel.add(valueField);
		valueField.setBounds(130, 67, 290, 26);

		// Unlike the other labels, classLabel keeps the default font.
		classLabel.setText(decodeString(""));
		mainPanel.add(classLabel);
		classLabel.setBounds(20, 160, 60, 14);

		// Editable, so a class name that is not in the list can be typed; buildAttributes treats
		// an empty entry as no class.
		styleClassComboBox.setEditable(true);
		mainPanel.add(styleClassComboBox);
		styleClassComboBox.setBounds(130, 160, 130, 20);

		getContentPane().add(mainPanel);

		// pack computes a size, but setVisible always replaces it with a fixed 440x290.
		pack();
	}

	/**
	 * Focus on dialog's Ok button on a mouse event from it.
	 */
	private void focusOkButton(MouseEvent evt) {
		okButton.requestFocus();
	}

	/**
	 * Handler for the type combo box selection; does nothing.
	 */
	private void typeChanged(ActionEvent evt) {
	}

	/**
	 * Set dialog's 'cancelled' flag and dispose the dialog.
	 */
	private void cancelPressed(ActionEvent evt) {
		// Cancel hides, flags and disposes, so buildAttributes returns null afterwards.
		setVisible(false);
		cancelled = true;
		dispose();
	}

	/**
	 * Set dialog's 'cancelled' flag to false, and dispose the dialog.
	 */
	private void okPressed(ActionEvent evt) {
		// Clearing the flag lets a dialog that was cancelled earlier build attributes again.
		cancelled = false;
		setVisible(false);
		dispose();
	}

	/**
	 * Handler for the dialog closing action.
	 */
	private void windowClosing(WindowEvent evt) {
		// Closing the window counts the same as Cancel.
		cancelled = true;
		setVisible(false);
		dispose();
	}

	/**
	 * Method that places dialog in the center of the parent component before
	 * it is set visible.
	 */
	@Override
	public void setVisible(boolean visible) {

		// The size is forced on every call, whether showing or hiding and in any mode.
		setSize(440, 290);

		// Outside mode 0, super.setVisible is never reached, so the dialog is neither shown nor
		// hidden.
		if (EditorDocument.mode == 0) {
			if (visible) {
				// Centers on the parent: with the parent at x=100 and 800 wide, x = 100 + 400 -
				// 440/2 = 280.
				setLocation(
						(int) ((getParent().getLocationOnScreen().x
								+ (getParent().getBounds().getWidth() / 2)) - (getBounds()
								.getWidth() / 2)),
						(int) ((getParent().getLocationOnScreen().y + (getParent()
								.getBounds().getHeight() / 2)) - (getBounds()
								.getHeight() / 2)));
			}

			super.setVisible(visible);
		}
	}

	/**
	 * This method sets the defaults or loads the attributes from the previously
	 * selected object when edit is performed.
	 */
	public void loadAttributes(AttributeSet input_attrs) {
		int i = EditorDocument.mode;

		attributes = input_attrs;

		// In mode 0, nameField takes NAME only when it is present; otherwise it keeps its earlier
		// text. In other modes the field is not touched.
		String value = (String) input_attrs.getAttribute(HTML.Attribute.NAME);

		if (i == 0) {
			if (value != null) {
				nameField.setText(value);
			}

			value = (String) input_attrs.getAttribute(HTML.Attribute.VALUE);
		}

		// Outside mode 0, value still holds NAME here, but every branch for that mode clears
		// valueField.
		if (value != null) {
			if (i == 0) {
				if (attributes.containsAttribute(HTML.Attribute.VALUE, value)) {
					valueField.setText(value);

					if (i != 0) {
						valueField.setText("");
					}
				} else {
					valueField.setText("");
				}
			} else {
				valueField.setText("");
			}
		} else {
			valueField.setText("");
		}

		// SIZE is read in every mode but only shown in mode 0; otherwise the field is cleared.
		if ((value = (String) input_attrs.getAttribute(HTML.Attribute.SIZE)) != null) {
			if (i == 0) {
				if (attributes.containsAttribute(HTML.Attribute.SIZE, value)) {
					sizeField.setText(value);

					if (i != 0) {
						sizeField.setText("");
					}
				} else {
					sizeField.setText("");
				}
			} else {
				sizeField.setText("");
			}
		} else {
			sizeField.setText("");
		}

		value = (String) input_attrs.getAttribute(HTML.Attribute.TYPE);

		if (i == 0) {
			if (value != null) {
				if (attributes.containsAttribute(HTML.Attribute.TYPE, value)) {
					// Lowercased before selecting; since the box is editable, a value not in the
					// list still becomes the selection. When TYPE is absent, the earlier selection
					// stays.
					fieldTypeComboBox.setSelectedItem(value.toLowerCase());
				}
			}

			// Fill up the style class combo box ..
			styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses()));

			// CLASS is read only in mode 0; in other modes value holds TYPE here, and the class
			// selection is cleared below.
			value = (String) input_attrs.getAttribute(HTML.Attribute.CLASS);
		}

		if (value != null) {
			if (i == 0) {
				if (attributes.containsAttribute(HTML.Attribute.CLASS, value)) {
					styleClassComboBox.setSelectedItem(value);

					if (i != 0) {
						styleClassComboBox.setSelectedIndex(-1);
					}
				} else {
					styleClassComboBox.setSelectedIndex(-1);
				}
			} else {
				styleClassComboBox.setSelectedIndex(-1);
			}
		} else {
			// Index -1 clears the selection, which buildAttributes turns into removing CLASS.
			styleClassComboBox.setSelectedIndex(-1);
		}

		// The renderer is set in every mode, so editor must be non-null even outside mode 0.
		styleClassComboBox.setRenderer(editor.getStyleClassRenderer());

		okButton.requestFocus();
	}

	/**
	 * Returns previously specified attributes set for the dialog, or null when
	 * the dialog was cancelled.
	 */
	public AttributeSet buildAttributes() {
		int i = EditorDocument.mode;

		if (cancelled) {
			return null;
		} else {
			SimpleAttributeSet new_attributes;
			// Copies the loaded set, so attributes this dialog does not edit carry over and the
			// original set is not changed.
			new_attributes = new SimpleAttributeSet(attributes);

			new_attributes.addAttribute(HTML.Attribute.TYPE,
					fieldTypeComboBox.getSelectedItem());
			// NAME and VALUE are always written, as empty strings when the fields are blank; they
			// are never removed.
			new_attributes.addAttribute(HTML.Attribute.NAME, nameField.getText());
			new_attributes.addAttribute(HTML.Attribute.VALUE, valueField.getText());

			if (i == 0) {
				// For example, a size of "20" gives SIZE "20", and a blank field gives SIZE "".
				new_attributes.addAttribute(HTML.Attribute.SIZE, sizeField.getText());
				if ((styleClassComboBox.getSelectedItem() != null) && !styleClassComboBox
						.getSelectedItem().equals("")) {
					new_attributes.addAttribute(HTML.Attribute.CLASS,
							styleClassComboBox.getSelectedItem());
				} else {
					new_attributes.removeAttribute(HTML.Attribute.CLASS);
				}
			} else {
				// Outside mode 0, SIZE is dropped and any CLASS in the copied set is kept
				// unchanged.
				new_attributes.removeAttribute(HTML.Attribute.SIZE);
			}
			return new_attributes;
		}
	}

	/**
	 * Sets dialog's file chooser object.
	 */
	public void setFileChooser(JFileChooser chooser) {
		fileChooser = chooser;
	}

	// Accessors used by the dialog's listener classes.
	static void accessWindowClosing(InputDialog dialog, WindowEvent evt) {
		// These static methods let listener classes in the same package reach the private
		// handlers.
		dialog.windowClosing(evt);
	}

	static void accessTypeChanged(InputDialog dialog, ActionEvent evt) {
		dialog.typeChanged(evt);
	}

	static void accessOkPressed(InputDialog dialog, ActionEvent evt) {
		dialog.okPressed(evt);
	}

	static void accessFocusOkButton(InputDialog dialog, MouseEvent evt) {
		dialog.focusOkButton(evt);
	}

	static void accessCancelPressed(InputDialog dialog, ActionEvent evt) {
		dialog.cancelPressed(evt);
	}

	/**
	 * Returns a string of the same length, XOR-ing each char with one of five key chars chosen by
	 * its index modulo 5; indexes 0, 5, 10… share a key char, 1, 6, 11… the next, and so on.
	 */
	private static String decodeString(String decString) {
		// Declare variables
		int i, j;

		// toCharArray returns a new array, so XOR-ing in place leaves the argument untouched.
		char[] chars = decString.toCharArray();
		char outstring[];

		int length = chars.length;
		for (i = 0, j = length; (i < j); i += 1) {
			chars[i] ^= ((i % 5 == 0) ? '%' : ((i % 5 == 1) ? '9'
					: ((i % 5 == 2) ? 6 : ((i % 5 == 3) ? '\r' : '@'))));
		}
		outstring = new char[length];
		System.arraycopy(chars, 0, outstring, 0, length);
		return new String(outstring);
	}
}
