/*
 * Modal Swing dialog for editing the attributes of an HTML text area in the HTMLEditor: its name,
 * its text content, column and row counts, and a style class. loadAttributes takes the element's
 * attribute set and fills the fields, reading the content from the Document stored under
 * StyleConstants.ModelAttribute. The buttons and the window close reach private handlers through
 * static access methods, and each handler sets the cancelled flag and disposes the dialog.
 * buildAttributes then copies the loaded set and writes the edited values back, returning null
 * after a cancel. EditorDocument.mode decides what is shown and written: only mode 0 displays the
 * dialog, reloads stored values and writes ROWS and CLASS.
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
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/**
 * Used to edit the attributes supported by the text area object in the HTML
 * editor.
 *
 */
public class TextAreaDialog extends JDialog {

    private JPanel mainPanel;
    /**
     * Holds the text area content, which buildAttributes writes back as VALUE rather than as a
     * document.
     */
    private JTextArea textArea;
    private JTextField colsField;
    private JButton okButton;
    private JLabel classLabel;
    private JTextField nameField;
    private JTextField rowsField;
    private JLabel titleLabel;
    private JLabel rowsLabel;
    private JSeparator bottomSeparator;
    private JLabel valueLabel;
    private JSeparator topSeparator;
    private JLabel colsLabel;
    private JLabel nameLabel;
    private JButton cancelButton;
    /**
     * Its model is replaced with the editor's style classes on every loadAttributes call, in any
     * mode.
     */
    private JComboBox styleClassComboBox;
    private JScrollPane textAreaScroll;
    JFileChooser fileChooser;
    /**
     * Set by loadAttributes and used as the base of buildAttributes, so loading must come first.
     */
    AttributeSet attributes;
    /**
     * Starts false, is set true by Cancel and window close, and is reset to false by OK.
     */
    boolean cancelled = false;
    /**
     * Not assigned in this class; loadAttributes calls it unconditionally, so it must be set
     * before loading.
     */
    HTMLEditor editor;

    /**
     * Creates a new TextAreaDialog object.
     *
     * @param parent the parent frame
     * @param modal ignored, the dialog is always modal
     */
    public TextAreaDialog(java.awt.Frame parent, boolean modal) {
        super(parent, true);
        initComponents();
    }

    /**
     * Creates a new TextAreaDialog object.
     *
     * @param parent the parent dialog
     * @param modal ignored, the dialog is always modal
     */
    public TextAreaDialog(java.awt.Dialog parent, boolean modal) {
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
        rowsLabel = new JLabel();
        rowsField = new JTextField();
        nameField = new JTextField();
        colsLabel = new JLabel();
        okButton = new JButton();
        cancelButton = new JButton();
        bottomSeparator = new JSeparator();
        nameLabel = new JLabel();
        valueLabel = new JLabel();
        colsField = new JTextField();
        textAreaScroll = new JScrollPane();
        textArea = new JTextArea();
        classLabel = new JLabel();
        styleClassComboBox = new JComboBox();

        // Every title, label text and font family name in this dialog goes through decodeString
        // rather than being written directly.
        setTitle(decodeString(""));
        setResizable(false);
        // The listener gets a back-reference to this dialog; the static access methods below are
        // how such classes reach the private handlers.
        addWindowListener(new WindowCloseListenerTextArea(this));

        // With a null layout every component needs explicit setBounds, and all bounds must fit
        // inside the fixed 440x340 size set in setVisible.
        mainPanel.setLayout(null);

        titleLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        titleLabel.setText(decodeString(""));
        mainPanel.add(titleLabel);
        titleLabel.setBounds(10, 10, 150, 15);
        mainPanel.add(topSeparator);
        topSeparator.setBounds(170, 18, 250, 2);

        rowsLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        rowsLabel.setText(decodeString(""));
        mainPanel.add(rowsLabel);
        // The rows controls sit below the cols controls (180 against 150), even though they are
        // created first.
        rowsLabel.setBounds(20, 180, 100, 15);

        rowsField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        mainPanel.add(rowsField);
        rowsField.setBounds(130, 177, 100, 26);

        nameField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        mainPanel.add(nameField);
        nameField.setBounds(130, 37, 290, 26);

        colsLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        colsLabel.setText(decodeString(""));
        mainPanel.add(colsLabel);
        colsLabel.setBounds(20, 150, 100, 15);

        okButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        okButton.setText(decodeString(""));
        // The OK button uses the first relay, and Cancel below uses the second.
        okButton.addActionListener(new TextAreaFirstCommandRelay(this));
        // The mouse listener lets a mouse event on OK move focus to it through focusOkButton.
        okButton.addMouseListener(new TextAreaMouseListener(this));
        mainPanel.add(okButton);
        okButton.setBounds(250, 260, 80, 25);

        cancelButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        cancelButton.setText(decodeString(""));
        cancelButton.addActionListener(new TextAreaSecondCommandRelay(this));
        mainPanel.add(cancelButton);
        cancelButton.setBounds(340, 260, 80, 25);
        mainPanel.add(bottomSeparator);
        // The separator at y=250 sits just above the buttons at y=260; moving one without the
        // other breaks the footer.
        bottomSeparator.setBounds(20, 250, 400, 2);

        nameLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        nameLabel.setText(decodeString(""));
        mainPanel.add(nameLabel);
        nameLabel.setBounds(20, 40, 100, 15);

        valueLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        valueLabel.setText(decodeString(""));
        mainPanel.add(valueLabel);
        valueLabel.setBounds(20, 70, 100, 15);

        colsField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        mainPanel.add(colsField);
        colsField.setBounds(130, 147, 100, 26);

        // The text area scrolls inside a 290x70 box, so long content does not grow the dialog.
        textAreaScroll.setViewportView(textArea);

        mainPanel.add(textAreaScroll);
        textAreaScroll.setBounds(130, 70, 290, 70);

        // Unlike the other labels, classLabel keeps the default font.
        classLabel.setText(decodeString(""));
        mainPanel.add(classLabel);
        classLabel.setBounds(20, 210, 60, 14);

        // Editable, so a class name that is not in the list can be typed; an empty entry makes
        // buildAttributes drop CLASS.
        styleClassComboBox.setEditable(true);
        mainPanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(130, 210, 130, 20);

        getContentPane().add(mainPanel);

        // pack computes a size, but setVisible always overrides it with 440x340.
        pack();
    }

    /**
     * Focus on dialog's Ok button on a mouse event from it.
     */
    private void focusOkButton(MouseEvent evt) {
        okButton.requestFocus();
    }

    /**
     * Set dialog's 'cancelled' flag and dispose the dialog.
     */
    private void cancelPressed(ActionEvent evt) {
        // Cancel hides, flags and disposes, so a later buildAttributes returns null.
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
     * Method that places dialog in the center of the parent component before it
     * is set visible.
     */
    @Override
    public void setVisible(boolean visible) {

        // The size is forced on every call, whether showing or hiding and in any mode.
        this.setSize(440, 340);

        // Outside mode 0, super.setVisible is never reached, so the dialog is neither shown nor
        // hidden.
        if (EditorDocument.mode == 0) {
            if (visible) {
                // Centers on the parent: with the parent at y=50 and 600 high, y = 50 + 300 -
                // 340/2 = 180, and x is computed the same way.
                this.setLocation(
                        (int) ((this.getParent().getLocationOnScreen().x + (this.getParent().getBounds().getWidth() / 2))
                        - (this.getBounds().getWidth() / 2)),
                        (int) ((this.getParent().getLocationOnScreen().y + (this.getParent().getBounds().getHeight() / 2))
                        - (this.getBounds().getHeight() / 2)));
            }

            super.setVisible(visible);
        }
    }
 
    /**
     * This method sets the defaults or loads the attributes from the 
     * previously selected text area when edit is performed.
     */
    public void loadAttributes(AttributeSet input_attrs) {
        
        // The mode is read once, and every field below depends on it.
        int i = EditorDocument.mode;

        // Kept both for the containsAttribute checks and as the base that buildAttributes copies.
        attributes = input_attrs;

        String value = (String) input_attrs.getAttribute(HTML.Attribute.NAME);

        // In mode 0 NAME is shown when the set holds it with that value; in every other case the
        // field is cleared, unlike the input dialog, where it is left alone.
        if (value != null) {
            if (i == 0) {
                if (attributes.containsAttribute(HTML.Attribute.NAME, value)) {
                    nameField.setText(value);

                    if (i != 0) {
                        nameField.setText("");
                    }
                } else {
                    nameField.setText("");
                }
            } else {
                nameField.setText("");
            }
        } else {
            nameField.setText("");
        }

        // The text content lives in a Document stored under StyleConstants.ModelAttribute, not in
        // a string attribute.
        Document content = (Document) input_attrs.getAttribute(StyleConstants.ModelAttribute);
        if (content != null) {
            if (i == 0) {
                if (attributes.containsAttribute(StyleConstants.ModelAttribute, content)) {
                    try {
                        // Copies the whole document from offset 0 to its length. If reading fails,
                        // the exception is swallowed and textArea keeps whatever it held before.
                        textArea.setText(content.getText(0, content.getLength()));

                    } catch (Exception e) {
                        if (i != 0) {
                            textArea.setText("");
                        }
                    }
                } else {
                    textArea.setText("");
                }
            } else {
                textArea.setText("");
            }
        } else {
            textArea.setText("");
        }

        // COLS is read in every mode but only shown in mode 0; otherwise the field is cleared.
        value = (String) input_attrs.getAttribute(HTML.Attribute.COLS);

        if (value != null) {
            if (i == 0) {
                if (attributes.containsAttribute(HTML.Attribute.COLS, value)) {
                    colsField.setText(value);

                    if (i != 0) {
                        colsField.setText("");
                    }
                } else {
                    colsField.setText("");
                }
            } else {
                colsField.setText("");
            }
        } else {
            colsField.setText("");
        }

        // ROWS follows the same pattern as COLS, shown only in mode 0.
        value = (String) input_attrs.getAttribute(HTML.Attribute.ROWS);

        if (value != null) {
            if (i == 0) {
                if (attributes.containsAttribute(HTML.Attribute.ROWS, value)) {
                    rowsField.setText(value);

                    if (i != 0) {
                        rowsField.setText("");
                    }
                } else {
                    rowsField.setText("");
                }
            } else {
                rowsField.setText("");
            }
        } else {
            rowsField.setText("");
        }
 
        // Fill up the style class combo box ..
        styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses()));

        // CLASS is read in every mode; outside mode 0 the selection is cleared even though the
        // list was refilled above.
        value = (String) input_attrs.getAttribute(HTML.Attribute.CLASS);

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

        // The renderer comes from the editor, so the editor must be set before loading.
        styleClassComboBox.setRenderer(editor.getStyleClassRenderer());

        // Moves focus to OK once the fields are filled.
        okButton.requestFocus();
    }

    /**
     * Returns previously specified attributes set for the dialog, or null when
     * the dialog was cancelled.
     */
    public AttributeSet buildAttributes() {
        
        int i = EditorDocument.mode;

        // A cancelled or closed dialog yields null, so the caller should leave the element
        // unchanged.
        if (cancelled) {
            return null;
        } else {
            SimpleAttributeSet new_attributes;
            // Copies the loaded set, so attributes not edited here, including the model document,
            // carry over and the original is not changed.
            new_attributes = new SimpleAttributeSet(attributes);

            // NAME, VALUE and COLS are written in every mode, as empty strings when blank; VALUE
            // takes the text area contents.
            new_attributes.addAttribute(HTML.Attribute.NAME, nameField.getText());
            new_attributes.addAttribute(HTML.Attribute.VALUE, textArea.getText());
            new_attributes.addAttribute(HTML.Attribute.COLS, colsField.getText());

            if (i == 0) {
                // For example, typing "5" gives ROWS "5", and a blank field gives ROWS "".
                new_attributes.addAttribute(HTML.Attribute.ROWS, rowsField.getText());
                // A null or empty selection removes CLASS, so clearing the box removes the class
                // from the element.
                if ((styleClassComboBox.getSelectedItem() != null)
                        && !styleClassComboBox.getSelectedItem().equals("")) {
                    new_attributes.addAttribute(HTML.Attribute.CLASS,
                            styleClassComboBox.getSelectedItem());
                } else {
                    new_attributes.removeAttribute(HTML.Attribute.CLASS);
                }
            } else {
                // Outside mode 0, ROWS is dropped and any CLASS in the copied set is kept
                // unchanged.
                new_attributes.removeAttribute(HTML.Attribute.ROWS);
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
    static void accessWindowClosing(TextAreaDialog dialog, WindowEvent evt) {
        // These static methods let listener classes in the same package reach the private
        // handlers.
        dialog.windowClosing(evt);
    }

    static void accessOkPressed(TextAreaDialog dialog, ActionEvent evt) {
        dialog.okPressed(evt);
    }

    static void accessFocusOkButton(TextAreaDialog dialog, MouseEvent evt) {
        dialog.focusOkButton(evt);
    }

    static void accessCancelPressed(TextAreaDialog dialog, ActionEvent evt) {
        dialog.cancelPressed(evt);
    }

    /**
     * Returns a string of the same length, XOR-ing each char with one of five key chars chosen by
     * its index modulo 5, the same scheme as in InputDialog but with different key chars.
     */
    private static String decodeString(String decString) {
        // Declare variables
        int i, j;

        // toCharArray returns a new array, so XOR-ing in place leaves the argument untouched.
        char[] chars = decString.toCharArray();
        char outstring[];

        int length = chars.length;
        // j is fixed at the length, so the loop visits each char exactly once.
        for (i = 0, j = length; (i < j); i += 1) {
            chars[i] ^= ((i % 5 == 0) ? 'J' : ((i % 5 == 1) ? 'w'
                    : ((i % 5 == 2) ? 'x' : ((i % 5 == 3) ? 'P' : '\33'))));
        }
        outstring = new char[length];
        System.arraycopy(chars, 0, outstring, 0, length);
        return new String(outstring);
    }
}
