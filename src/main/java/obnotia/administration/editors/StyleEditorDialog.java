/*
 * Shows a fixed-size modal dialog that collects a width and height plus optional alignment, two
 * text values, a third value and a style class, and turns them into results for the caller.
 * Opening it with setVisible(true) blocks until the dialog is hidden, after which the caller reads
 * parseSize() for the numeric size and buildStyleString() for the style text. OK, Cancel and
 * closing the window all hide and dispose the dialog, but each first sets the shared cancelled
 * flag, and parseSize consults that flag before reading any field.
 */
package obnotia.administration.editors;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Components use absolute positions, so every visible widget is placed by an explicit setBounds
 * call in initComponents.
 */
public class StyleEditorDialog extends JDialog {
    private JSeparator titleSeparator;
    private JComboBox styleClassComboBox;
    private JTextField textField;
    private JLabel textLabel;
    private JTextField widthField;
    private JTextField thirdField;
    private JLabel titleLabel;
    private JSeparator midSeparator;
    private JButton okButton;
    private JLabel nameLabel;
    private JSeparator bottomSeparator;
    private JComboBox alignmentCombo;
    private JLabel styleClassLabel;
    private JButton cancelButton;
    private JTextField valueField;
    private JLabel thirdLabel;
    private JLabel alignmentLabel;
    private JLabel valueLabel;
    private JTextField heightField;
    private JLabel widthLabel;
    private JLabel heightLabel;

    /**
     * True after Cancel or window closing and false after a successful OK; parseSize returns null
     * whenever it is true, whatever the fields contain.
     */
    boolean cancelled = false;

    /**
     * Passing true to super makes the dialog modal, so showing it blocks the caller until it is
     * hidden.
     */
    public StyleEditorDialog(java.awt.Frame parent, boolean modal) {
        super(parent, true);
        initComponents();
    }

    public StyleEditorDialog(java.awt.Dialog parent, boolean modal) {
        super(parent, true);
        initComponents();
    }

    private void initComponents() {
        nameLabel = new JLabel();
        titleSeparator = new JSeparator();
        heightLabel = new JLabel();
        widthLabel = new JLabel();
        heightField = new JTextField();
        bottomSeparator = new JSeparator();
        cancelButton = new JButton();
        okButton = new JButton();
        widthField = new JTextField();
        textLabel = new JLabel();
        valueLabel = new JLabel();
        thirdField = new JTextField();
        thirdLabel = new JLabel();
        alignmentCombo = new JComboBox();
        alignmentLabel = new JLabel();
        textField = new JTextField();
        valueField = new JTextField();
        titleLabel = new JLabel();
        midSeparator = new JSeparator();
        styleClassComboBox = new JComboBox();
        styleClassLabel = new JLabel();
        // With a null layout nothing is laid out automatically; moving or resizing a widget means
        // editing its setBounds numbers, and the dialog size is fixed later in setVisible.
        getContentPane().setLayout(null);
        setTitle(decode(""));
        setResizable(false);
        // Closing through the title bar must count as a cancel rather than an OK, so a listener
        // holding this dialog is attached here.
        addWindowListener(new WindowCloseListenerStyleEditor(this));

        nameLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        nameLabel.setText(decode(""));
        getContentPane().add(nameLabel);
        nameLabel.setBounds(20, 90, 50, 15);
        getContentPane().add(titleSeparator);
        titleSeparator.setBounds(50, 28, 300, 2);

        heightLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        heightLabel.setText(decode(""));
        getContentPane().add(heightLabel);
        heightLabel.setBounds(210, 50, 70, 16);

        widthLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        widthLabel.setText(decode(""));
        getContentPane().add(widthLabel);
        widthLabel.setBounds(50, 50, 50, 15);

        heightField.setText("");
        getContentPane().add(heightField);
        heightField.setBounds(280, 47, 70, 26);
        getContentPane().add(bottomSeparator);
        bottomSeparator.setBounds(30, 220, 320, 2);

        cancelButton.setFont(new Font(decode(""), Font.PLAIN, 11));
        cancelButton.setText(decode(""));
        cancelButton.addActionListener(new SearchActionListenerA(this));
        getContentPane().add(cancelButton);
        cancelButton.setBounds(270, 230, 81, 26);

        okButton.setFont(new Font(decode(""), Font.PLAIN, 11));
        okButton.setText(decode(""));
        okButton.addActionListener(new SearchActionListenerB(this));
        getContentPane().add(okButton);
        okButton.setBounds(180, 230, 80, 25);

        widthField.setText("");
        getContentPane().add(widthField);
        widthField.setBounds(100, 47, 70, 26);

        textLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        textLabel.setText(decode(""));
        getContentPane().add(textLabel);
        textLabel.setBounds(20, 150, 110, 15);

        valueLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        valueLabel.setText(decode(""));
        getContentPane().add(valueLabel);
        valueLabel.setBounds(20, 180, 110, 15);

        thirdField.setFont(new Font(decode(""), Font.PLAIN, 11));
        thirdField.setText(decode(""));
        getContentPane().add(thirdField);
        thirdField.setBounds(290, 117, 60, 25);

        thirdLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        thirdLabel.setText(decode(""));
        getContentPane().add(thirdLabel);
        thirdLabel.setBounds(210, 120, 70, 15);

        // Editable, so the user may type an alignment outside the model entries; getSelectedItem
        // then returns the typed text, which buildStyleString uses as is.
        alignmentCombo.setEditable(true);
        alignmentCombo.setFont(new Font(decode(""), Font.PLAIN, 11));
        alignmentCombo.setModel(new DefaultComboBoxModel(new String[]{decode("") ,
                                                             decode(""),
                                                             decode(""),
                                                             decode("")
                                                     }));
        getContentPane().add(alignmentCombo);
        alignmentCombo.setBounds(100, 120, 100, 20);

        alignmentLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        alignmentLabel.setText(decode(""));
        getContentPane().add(alignmentLabel);
        alignmentLabel.setBounds(20, 120, 80, 15);

        textField.setFont(new Font(decode(""), Font.PLAIN, 11));
        textField.setText("");
        getContentPane().add(textField);
        textField.setBounds(130, 147, 70, 25);

        valueField.setFont(new Font(decode(""), Font.PLAIN, 11));
        valueField.setText("");
        getContentPane().add(valueField);
        valueField.setBounds(130, 177, 70, 25);

        titleLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        titleLabel.setText(decode(""));
        getContentPane().add(titleLabel);
        titleLabel.setBounds(20, 20, 30, 15);
        getContentPane().add(midSeparator);
        midSeparator.setBounds(60, 97, 290, 2);

        // Starts with an empty model; setStyleClasses supplies the entries, and being editable it
        // also accepts typed text.
        styleClassComboBox.setEditable(true);
        getContentPane().add(styleClassComboBox);
        styleClassComboBox.setBounds(210, 180, 140, 20);

        styleClassLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        styleClassLabel.setText(decode(""));
        getContentPane().add(styleClassLabel);
        styleClassLabel.setBounds(210, 160, 70, 15);

        pack();
    }

    /**
     * The flag is set before hiding so that parseSize, called after setVisible returns, yields
     * null.
     */
    private void onCancel(ActionEvent evt) {
        cancelled = true;
        setVisible(false);
        dispose();
    }

    /**
     * Resets the flag so parseSize validates the fields; on bad input the dialog stays open, e.g.
     * a width of "12a" makes parseSize return null, an error is shown and the method returns
     * early.
     */
    private void onOk(java.awt.event.ActionEvent evt) {
        cancelled = false;
        if (parseSize() == null) {
            // A null parent makes JOptionPane center the message on the screen rather than over
            // this dialog.
            javax.swing.JOptionPane.showMessageDialog(null, decode(""), decode(""), javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }
        setVisible(false);
        dispose();
    }

    /**
     * Same effect as Cancel, so callers cannot tell a window close from a Cancel press.
     */
    private void onWindowClosing(java.awt.event.WindowEvent evt) {
        cancelled = true;
        setVisible(false);
        dispose();
    }

    /**
     * The size is set before the location is computed because centering reads this dialog's own
     * bounds; e.g. a parent at x=100 that is 800 wide gives x = 100 + 400 - 185 = 315. The parent
     * must be showing on screen, or getLocationOnScreen throws.
     */
    public void setVisible(boolean vis) {
        setSize(370, 300);
        if (vis) {
            setLocation((int) (getParent().getLocationOnScreen().x + getParent().getBounds().getWidth() / 2
                    - getBounds().getWidth() / 2), (int) (getParent().getLocationOnScreen().y + getParent().getBounds().getHeight() / 2
                    - getBounds().getHeight() / 2));
        }
        super.setVisible(vis);
        if (vis) {
            widthField.requestFocus();
        }
    }

    /** Parses the width and height fields; returns null when cancelled
     * or when either value is not a number.
     */
    public int[] parseSize() {
        if (cancelled) {
            return null;
        }

        // Index 0 holds the width and index 1 the height.
        int[] result = new int[2];

        try {
            // The text is not trimmed, so " 12" or an empty field fails to parse, while negative
            // values such as "-5" are accepted.
            result[0] = Integer.parseInt(widthField.getText());
            result[1] = Integer.parseInt(heightField.getText());
        } catch (Exception e) {
            return null;
        }

        return result;
    }

    /**
     * Each element of the vector becomes a selectable style class; call before showing the dialog
     * so the choices are present.
     */
    public void setStyleClasses(Vector classes) {
        styleClassComboBox.setModel(new DefaultComboBoxModel(classes));
    }

    /**
     * Appends up to five wrapped segments in a fixed order (alignment, text, value, third, style
     * class), skipping any that are unset or blank, so all-blank input returns an empty string.
     */
    public String buildStyleString() {
        String result = "";

            String alignment = null;
            Object selectedAlignment = alignmentCombo.getSelectedItem();
            if (selectedAlignment != null) {
                alignment = selectedAlignment.toString();
            }
            // The alignment is added only when an item is selected and it differs from the
            // constant compared against here.
            if (!(alignment == null || selectedAlignment.equals(decode(""))))
            {
                result += decode("") + selectedAlignment.toString() + decode(""); 
            }

            String text = null;
            String value = null;
            String third = null;

            text = textField.getText();
            value = valueField.getText();
            third = thirdField.getText();

            Object styleClass = styleClassComboBox.getSelectedItem();

        // Blankness is tested on the trimmed text, but the untrimmed text is appended, so "  5 "
        // keeps its spaces in the result.
        boolean check = text.trim().equals("");
        if (!check) {
            result += decode("") + text + decode(""); 
        }

        check = value.trim().equals("");
        if (!check) {
            result += decode("") + value + decode(""); 
        }

        check = third.trim().equals("");
        if (!check) {
            result += decode("") + third + decode(""); 
        }
      // The style class is appended only when it is non-null, differs from the compared constant,
      // and is not blank after trimming.
      boolean nullEmpty = true;
      if (!(styleClass == null)) {

            check = styleClass.equals(decode(""));
            if (!check) {

                        nullEmpty = styleClass.toString().trim().equals("");
                        if (!nullEmpty) {
                            result += decode("") + styleClass.toString() + decode("") ; 
                        }

            }
      }

        return result;
    }

    /**
     * These static entry points let code outside the class invoke the private handlers for a given
     * dialog.
     */
    static void handleWindowClosing(StyleEditorDialog dialog, WindowEvent evt) {
        dialog.onWindowClosing(evt);
    }

    static void handleCancel(StyleEditorDialog dialog, ActionEvent evt) {
        dialog.onCancel(evt);
    }

    static void handleOk(StyleEditorDialog dialog, ActionEvent evt) {
        dialog.onOk(evt);
    }

    /** Decodes an encoded string by XOR-ing each char with a repeating five-value key. */
    private static String decode(String s) {
        // Each character is XOR-ed with a key chosen by its index modulo 5, e.g. index 7 gives 7 %
        // 5 = 2 and key 87; because XOR undoes itself, applying the same key sequence twice
        // restores the input.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        if (i < length) do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < length);
        return new String(chars);
    }

}
