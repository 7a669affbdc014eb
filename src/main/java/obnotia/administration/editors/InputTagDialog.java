/*
 * Edits the name, value, checked state and style class of an HTML input element in a fixed-size
 * modal dialog. setAttributes keeps the caller's set and fills the two text fields and two
 * editable combo boxes from it. It also loads style-class choices and a renderer from the editor
 * field, so editor must be set first. After the dialog closes, getAttributes returns null if
 * cancelled; otherwise it returns a copy of the original set with those four attributes written or
 * removed according to the controls. OK, Cancel and window closing each hide and dispose the
 * dialog and differ only in the cancelled flag.
 */
package obnotia.administration.editors;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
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

public class InputTagDialog extends JDialog {

  private JPanel contentPanel;
  private JTextField valueField;
  private JButton okButton;
  private JLabel classLabel;
  private JTextField nameField;
  private JLabel titleLabel;
  private JSeparator bottomSeparator;
  private JLabel valueLabel;
  private JSeparator topSeparator;
  private JLabel checkedLabel;
  private JComboBox fieldTypeComboBox;
  private JLabel nameLabel;
  private JButton cancelButton;
  private JComboBox styleClassComboBox;
  JFileChooser fileChooser;

  /**
   * The set passed to setAttributes, kept by reference; getAttributes copies it and leaves this
   * one unchanged.
   */
  AttributeSet attributes;
  boolean cancelled = false;
  /**
   * Package-visible and assigned from outside this class. setAttributes calls getStyleClasses and
   * getStyleClassRenderer on it, so it must be non-null by then.
   */
  HTMLEditor editor;

  /** Creates new form InputTagDialog; the dialog is always modal */
  public InputTagDialog(Frame parent, boolean modal) {
    super(parent, true);
    initComponents();
  }

  /** Creates new form InputTagDialog; the dialog is always modal */
  public InputTagDialog(Dialog parent, boolean modal) {
    super(parent, true);
    initComponents();
  }

  private void initComponents() {
        contentPanel = new JPanel();
        titleLabel = new JLabel();
        topSeparator = new JSeparator();
        checkedLabel = new JLabel();
        fieldTypeComboBox = new JComboBox();
        valueField = new JTextField();
        nameField = new JTextField();
        valueLabel = new JLabel();
        okButton = new JButton();
        cancelButton = new JButton();
        bottomSeparator = new JSeparator();
        nameLabel = new JLabel();
        styleClassComboBox = new JComboBox();
        classLabel = new JLabel();

        setTitle(unscrambleString(""));
        setResizable(false);
        addWindowListener(new WindowCloseListenerInputTag(this));
        // With a null layout each component is placed by its own setBounds in pixels, so moving a
        // control means editing those numbers; setVisible fixes the window size.
        contentPanel.setLayout(null);
        titleLabel.setFont(new Font(unscrambleString(""), Font.PLAIN, 11));
        titleLabel.setText(unscrambleString(""));
        contentPanel.add(titleLabel);
        titleLabel.setBounds(10, 10, 150, 15);
        contentPanel.add(topSeparator);
        topSeparator.setBounds(170, 18, 250, 2);
        checkedLabel.setFont(new Font(unscrambleString(""), Font.PLAIN, 11));
        checkedLabel.setText(unscrambleString(""));
        contentPanel.add(checkedLabel);
        checkedLabel.setBounds(20, 100, 100, 15);
        fieldTypeComboBox.setEditable(true);
        fieldTypeComboBox.setFont(new Font(unscrambleString(""), Font.PLAIN, 11));
        // Two fixed choices, but the box is editable, so other text can also become the selection.
        fieldTypeComboBox.setModel(new DefaultComboBoxModel(new String[] { unscrambleString(""), unscrambleString("") }));
        fieldTypeComboBox.addActionListener(new InputTagFieldTypeListener(this));
        contentPanel.add(fieldTypeComboBox);
        fieldTypeComboBox.setBounds(130, 100, 100, 20);
        valueField.setFont(new Font(unscrambleString(""), Font.PLAIN, 11));
        contentPanel.add(valueField);
        valueField.setBounds(130, 67, 290, 26);
        nameField.setFont(new Font(unscrambleString(""), Font.PLAIN, 11));
        contentPanel.add(nameField);
        nameField.setBounds(130, 37, 290, 26);
        valueLabel.setFont(new Font(unscrambleString(""), Font.PLAIN, 11));
        valueLabel.setText(unscrambleString(""));
        contentPanel.add(valueLabel);
        valueLabel.setBounds(20, 70, 100, 15);
        okButton.setFont(new Font(unscrambleString(""), Font.PLAIN, 11));
        okButton.setText(unscrambleString(""));
        okButton.addActionListener(new InputTagConfirmListener(this));
        // Mouse events on OK are routed to requestOkFocus, which gives the button keyboard focus.
        okButton.addMouseListener(new OkButtonFocusListener(this));
        contentPanel.add(okButton);
        okButton.setBounds(250, 190, 80, 25);
        cancelButton.setFont(new Font(unscrambleString(""), Font.PLAIN, 11));
        cancelButton.setText(unscrambleString(""));
        cancelButton.addActionListener(new InputTagCancelListener(this));
        contentPanel.add(cancelButton);
        cancelButton.setBounds(340, 190, 80, 25);
        contentPanel.add(bottomSeparator);
        bottomSeparator.setBounds(20, 170, 400, 2);
        nameLabel.setFont(new Font(unscrambleString(""), Font.PLAIN, 11));
        nameLabel.setText(unscrambleString(""));
        contentPanel.add(nameLabel);
        nameLabel.setBounds(20, 40, 100, 15);
        styleClassComboBox.setEditable(true);
        contentPanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(130, 130, 130, 20);
        classLabel.setText(unscrambleString(""));
        contentPanel.add(classLabel);
        classLabel.setBounds(20, 130, 60, 14);
        getContentPane().add(contentPanel);
        pack();
    }

    private void requestOkFocus(MouseEvent evt) {
     okButton.requestFocus();
    }

  private void onFieldTypeChanged(ActionEvent evt) {
  }

  private void cancel(ActionEvent evt) {
    setVisible(false);
    cancelled = true;
    dispose();
  }

    private void confirm(ActionEvent evt) {
      cancelled = false;
      setVisible(false);
      dispose();
    }

    private void onWindowClosing(java.awt.event.WindowEvent evt) {
      cancelled = true;
      setVisible(false);
      dispose();
    }

  public void setVisible(boolean visible) {
    // Each call resets the size to 440 by 270 because the bounds are absolute. The centering below
    // works like this: a parent at y 50 that is 600 high gives 50 + 300 - 135 = 215.
    setSize(440, 270);
    if (visible) {
      setLocation((int)(getParent().getLocationOnScreen().x + (getParent().getBounds().getWidth() / 2) - (getBounds().getWidth() / 2)), (int)(getParent().getLocationOnScreen().y + (getParent().getBounds().getHeight() / 2) - (getBounds().getHeight() / 2)));
    }
    super.setVisible(visible);
  }
  
  public void setAttributes(AttributeSet attributes) {
    this.attributes = attributes;
    
    String attribute;
    // The cast expects a String; a value of any other type throws ClassCastException, and the same
    // holds for the three reads below.
    attribute = (String)attributes.getAttribute(HTML.Attribute.NAME);
    // A field is filled only when both checks pass; otherwise it is cleared, so text from an
    // earlier use of the dialog does not carry over.
    if (attribute != null && attributes.containsAttribute(HTML.Attribute.NAME, attribute)) {
      nameField.setText((String)attribute);
    }
    else {
      nameField.setText("");
    }
    
    attribute = (String)attributes.getAttribute(HTML.Attribute.VALUE);
    if (attribute != null && attributes.containsAttribute(HTML.Attribute.VALUE, attribute)) {
      valueField.setText(attribute);
    }
    else {
      valueField.setText("");
    }
    
    attribute = (String)attributes.getAttribute(HTML.Attribute.CHECKED);
    if (attribute != null && attributes.containsAttribute(HTML.Attribute.CHECKED, attribute)) {
      // The value is lower-cased so that a stored value in any case can match a list entry;
      // because the box is editable, a value not in the list is still selected.
      fieldTypeComboBox.setSelectedItem(attribute.toLowerCase());
    }
    else {
      fieldTypeComboBox.setSelectedItem(unscrambleString(""));
    }

    // The class list is rebuilt from the editor on every call, replacing the previous model.
    styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses()));
    attribute = (String)attributes.getAttribute(HTML.Attribute.CLASS);
    if (attribute != null && attributes.containsAttribute(HTML.Attribute.CLASS, attribute)) {
      styleClassComboBox.setSelectedItem(attribute);
    }
    else {
      // Index -1 leaves no selection, so getAttributes sees null and removes CLASS.
      styleClassComboBox.setSelectedIndex(-1);
    }
    styleClassComboBox.setRenderer(editor.getStyleClassRenderer());

    okButton.requestFocus();
  }
  
  public AttributeSet getAttributes() {
    // Expects setAttributes to have run, since the copy reads this.attributes. Keys other than the
    // four handled below pass through unchanged.
    if (cancelled) return null;
    SimpleAttributeSet attributes = new SimpleAttributeSet(this.attributes);

    // CHECKED is written only when the selection equals the one choice compared here; any other
    // choice, including typed text, removes it.
    if (fieldTypeComboBox.getSelectedItem().equals(unscrambleString(""))) {
      attributes.addAttribute(HTML.Attribute.CHECKED, unscrambleString(""));
    }
    else {
      attributes.removeAttribute(HTML.Attribute.CHECKED);
    }
    // Name and value are always written, even when the fields are empty.
    attributes.addAttribute(HTML.Attribute.NAME, nameField.getText());
    attributes.addAttribute(HTML.Attribute.VALUE, valueField.getText());
    // A null or empty class selection removes CLASS instead of writing a blank class.
    if (styleClassComboBox.getSelectedItem() != null && !styleClassComboBox.getSelectedItem().equals("")) {
      attributes.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
    }
    else {
      attributes.removeAttribute(HTML.Attribute.CLASS);
    }

    return attributes;
  }

  public void setFileChooser(JFileChooser fileChooser) {
    this.fileChooser = fileChooser;
  }

  /**
   * Static bridges that the listener classes call to reach the private handlers.
   */
  static void dispatchWindowClosing(InputTagDialog dialog, WindowEvent evt) {
    dialog.onWindowClosing(evt);
  }

  static void dispatchFieldTypeChanged(InputTagDialog dialog, ActionEvent evt) {
    dialog.onFieldTypeChanged(evt);
  }

  static void dispatchConfirm(InputTagDialog dialog, ActionEvent evt) {
    dialog.confirm(evt);
  }

  static void dispatchRequestOkFocus(InputTagDialog dialog, MouseEvent evt) {
    dialog.requestOkFocus(evt);
  }

  static void dispatchCancel(InputTagDialog dialog, ActionEvent evt) {
    dialog.cancel(evt);
  }

  // Reverses the XOR scrambling applied to string literals (5-character key cycle)
  private static String unscrambleString(String input) {
    char[] chars = input.toCharArray();
    for (int i = 0, len = chars.length; i < len; i++) {
      int key;
      // The key is picked by position modulo 5 and XORed into each character, so the output is
      // always as long as the input.
      switch (i % 5) {
        case 0: key = 120; break;
        case 1: key = 70; break;
        case 2: key = 82; break;
        case 3: key = 10; break;
        default: key = 103; break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars);
  }
}
