/*
 * Edits the name, value, checked and class attributes of a checkbox form element in a modal Swing
 * dialog. The caller sets editor, passes the element's AttributeSet to loadAttributes to fill the
 * fields, then shows the dialog. The private event handlers can be reached from outside only
 * through the static dispatch methods, and each closing path records in cancelled whether the edit
 * stands. buildAttributes then returns null for a cancel, or a copy of the loaded set carrying the
 * edits. The static EditorDocument.modeFlag is read throughout: when non-zero, loading blanks
 * every field, building drops VALUE, and setVisible never reaches the superclass.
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

public class CheckboxElementDialog extends JDialog {

    private JLabel           nameLabel;
    private JComboBox        fieldTypeComboBox;
    private JLabel           valueLabel;
    private JButton          okButton;
    private JButton          cancelButton;
    private JLabel           titleLabel;
    private JSeparator       headerSeparator;
    private JSeparator       footerSeparator;
    private JPanel           contentPanel;
    private JTextField       valueField;
    private JTextField       nameField;
    private JLabel           typeLabel;
    private JLabel           classLabel;
    private JComboBox        styleClassComboBox;

    JFileChooser fileChooser;

    /**
     * Set last passed to loadAttributes; buildAttributes copies it as the base, so attributes this
     * dialog does not edit carry over unchanged.
     */
    AttributeSet attributes;
    /**
     * True after cancel or window closing, false after confirm; loadAttributes never resets it, so
     * it keeps the outcome of the last close until the next confirm.
     */
    boolean      cancelled   = false;
    /**
     * Must be non-null before loadAttributes, which asks it for the style class names to list.
     */
    HTMLEditor   editor;

    /**
     * Both constructors pass true to the superclass, so the dialog is modal whatever the modal
     * argument holds.
     */
    public CheckboxElementDialog(Frame parent, boolean modal) {
        super(parent, true);
        initComponents();
    }
    public CheckboxElementDialog(Dialog parent, boolean modal) {
        super(parent, true);
        initComponents();
    }

    /**
     * The panel has no layout manager, so each component appears only where its setBounds puts it;
     * the final window size comes from setVisible, which forces 440 by 270 on every call.
     */
    private void initComponents()
    {
        contentPanel      = new JPanel();
        titleLabel        = new JLabel();
        headerSeparator   = new JSeparator();
        typeLabel         = new JLabel();
        fieldTypeComboBox = new JComboBox();
        valueField        = new JTextField();
        nameField         = new JTextField();
        valueLabel        = new JLabel();
        okButton          = new JButton();
        cancelButton      = new JButton();
        footerSeparator   = new JSeparator();
        nameLabel         = new JLabel();
        styleClassComboBox= new JComboBox();
        classLabel        = new JLabel();

        setTitle(decode(""));
        setResizable(false);
        addWindowListener(new PreviewWindowCloseAdapter(this));
        contentPanel.setLayout(null);

        titleLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        titleLabel.setText(decode(""));
        contentPanel.add(titleLabel);
        titleLabel.setBounds(10, 10, 150, 15);

        contentPanel.add(headerSeparator);
        headerSeparator.setBounds(170, 18, 250, 2);

        typeLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        typeLabel.setText(decode(""));
        contentPanel.add(typeLabel);
        typeLabel.setBounds(20, 100, 100, 15);

        fieldTypeComboBox.setEditable(true);
        fieldTypeComboBox.setFont(new Font(decode(""), Font.PLAIN, 11));
        fieldTypeComboBox.setModel(new DefaultComboBoxModel(new String[] { decode(""), decode("") }));
        fieldTypeComboBox.addActionListener(new CheckboxElementFieldTypeListener(this));

        contentPanel.add(fieldTypeComboBox);
        fieldTypeComboBox.setBounds(130, 100, 100, 20);

        valueField.setFont(new Font(decode(""), Font.PLAIN, 11));
        contentPanel.add(valueField);
        valueField.setBounds(130, 67, 290, 26);

        nameField.setFont(new Font(decode(""), Font.PLAIN, 11));
        contentPanel.add(nameField);
        nameField.setBounds(130, 37, 290, 26);

        valueLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        valueLabel.setText(decode(""));
        contentPanel.add(valueLabel);
        valueLabel.setBounds(20, 70, 100, 15);

        okButton.setFont(new Font(decode(""), Font.PLAIN, 11));
        okButton.setText(decode(""));
        okButton.addActionListener(new CheckboxElementConfirmListener(this));
        okButton.addMouseListener(new CheckboxElementPressListener(this));
        contentPanel.add(okButton);
        okButton.setBounds(250, 190, 80, 25);

        cancelButton.setFont(new Font(decode(""), Font.PLAIN, 11));
        cancelButton.setText(decode(""));
        cancelButton.addActionListener(new CheckboxElementCancelListener(this));
        contentPanel.add(cancelButton);
        cancelButton.setBounds(340, 190, 80, 25);

        contentPanel.add(footerSeparator);
        footerSeparator.setBounds(20, 170, 400, 2);

        nameLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        nameLabel.setText(decode(""));
        contentPanel.add(nameLabel);
        nameLabel.setBounds(20, 40, 100, 15);

        // Editable so a class name missing from the editor's list can be typed; a cleared
        // selection reads back as null.
        styleClassComboBox.setEditable(true);
        styleClassComboBox.setFocusCycleRoot(true);
        styleClassComboBox.setVerifyInputWhenFocusTarget(false);
        contentPanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(130, 130, 130, 20);

        classLabel.setText(decode(""));
        contentPanel.add(classLabel);
        classLabel.setBounds(20, 130, 60, 14);

        getContentPane().add(contentPanel);
        pack();
    }

    private void focusOkButton(MouseEvent mouseEvent)
    {
        okButton.requestFocus();
    }

    /**
     * Does nothing: a type choice takes effect only when buildAttributes reads the selection.
     */
    private void onFieldTypeAction(ActionEvent actionEvent)
    {}

    /**
     * Cancel, confirm and window closing all hide and dispose; dispose frees the native window but
     * keeps the Swing components, so buildAttributes can still read the fields afterwards.
     */
    private void cancel(ActionEvent actionEvent)
    {
        this.setVisible(false);
        this.cancelled = true;
        dispose();
    }
    private void confirm(ActionEvent actionEvent)
    {
        this.cancelled = false;
        this.setVisible(false);
        dispose();
    }
    private void onWindowClosing(WindowEvent windowEvent)
    {
        this.cancelled = true;
        this.setVisible(false);
        dispose();
    }

    /**
     * Size is forced first so the centering uses 440 by 270, not the packed size: a parent at
     * screen x 100 and 800 wide gives x = 100 + 400 - 220 = 280, and y works the same way with the
     * heights.
     */
    public void setVisible(boolean visible)
    {
        this.setSize(440, 270);
        // With a non-zero modeFlag the superclass is never called, so the dialog neither appears
        // nor hides on this call.
        if (EditorDocument.modeFlag == 0)
        {
            if (visible)
               {
                   // getLocationOnScreen needs the parent to be showing on screen and throws
                   // IllegalComponentStateException otherwise.
                   this.setLocation((int)(this.getParent().getLocationOnScreen().x+(this.getParent().getBounds().getWidth()/2)-(this.getBounds().getWidth()/2)),(int)(this.getParent().getLocationOnScreen().y+(this.getParent().getBounds().getHeight()/2)-(this.getBounds().getHeight()/2)));
               }
        super.setVisible(visible);
        }
    }

    /**
     * Each attribute is cast to String, which throws ClassCastException for another value type,
     * and is copied into its field only when modeFlag is zero and containsAttribute confirms the
     * pair; every other case blanks the field, so nothing from an earlier element lingers.
     */
    public void loadAttributes(AttributeSet attributes)
    {
        // a non-zero flag clears every field instead of loading it
        int guard = EditorDocument.modeFlag;
        this.attributes  = attributes;

        String nameAttrValue = (String) attributes.getAttribute(HTML.Attribute.NAME);
        if (nameAttrValue != null)
        {
            if (guard == 0 && attributes.containsAttribute(HTML.Attribute.NAME,nameAttrValue))
            {
                this.nameField.setText(nameAttrValue);
            }
            else
            {
                this.nameField.setText("");
            }
        } else
        {
            this.nameField.setText("");
        }
        String valueAttrValue = (String) attributes.getAttribute(HTML.Attribute.VALUE);
        if (valueAttrValue != null)
        {
            if (guard == 0 && attributes.containsAttribute(HTML.Attribute.VALUE,valueAttrValue))
            {
                this.valueField.setText(valueAttrValue);
            }
            else
            {
                this.valueField.setText("");
            }
        } else
        {
            this.valueField.setText("");
        }

        String checkedAttrValue = (String) attributes.getAttribute(HTML.Attribute.CHECKED);
        if (checkedAttrValue != null)
        {
            if (guard == 0 && attributes.containsAttribute(HTML.Attribute.CHECKED,checkedAttrValue))
            {
                // Lowercased before selecting, so upper-case markup still matches a lower-case
                // option; the editable combo accepts a value that is not in its list.
                this.fieldTypeComboBox.setSelectedItem(checkedAttrValue.toLowerCase());
            }
            else
            {
                this.fieldTypeComboBox.setSelectedItem(decode(""));
            }
        } else
        {
            this.fieldTypeComboBox.setSelectedItem(decode(""));
        }

        // The model is rebuilt on each load so the list reflects the editor's current classes, and
        // it is replaced before selecting so no old selection survives.
        this.styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClassNames()));
        String classAttrValue = (String) attributes.getAttribute(HTML.Attribute.CLASS);
        if (classAttrValue != null)
        {
            if (guard == 0 && attributes.containsAttribute(HTML.Attribute.CLASS,classAttrValue))
            {
                this.styleClassComboBox.setSelectedItem(classAttrValue);
            }
            else
            {
                // Index -1 clears the selection, so getSelectedItem returns null, which
                // buildAttributes turns into removing CLASS.
                this.styleClassComboBox.setSelectedIndex(-1);
            }
        } else
        {
            this.styleClassComboBox.setSelectedIndex(-1);
        }
    }

    /**
     * NAME and CHECKED are always written. With modeFlag zero, VALUE comes from its field and
     * CLASS is set or removed by the selection; a non-zero flag removes VALUE and leaves any
     * loaded CLASS as it was.
     */
    public AttributeSet buildAttributes()
    {
        int guard = EditorDocument.modeFlag;
        if(this.cancelled)
        {
            return null;
        }

        SimpleAttributeSet attributes = new SimpleAttributeSet(this.attributes);

        // CHECKED is always present: a selection equal to the one tested option stores a fixed
        // string, and anything else stores an empty string.
        attributes.addAttribute(HTML.Attribute.CHECKED,((this.fieldTypeComboBox.getSelectedItem().equals(decode(""))) ? decode("") : ""));
        attributes.addAttribute(HTML.Attribute.NAME,this.nameField.getText());
        if (guard == 0) {
            attributes.addAttribute(HTML.Attribute.VALUE,(this.valueField.getText()));
            if(this.styleClassComboBox.getSelectedItem() != null){
               attributes.addAttribute(HTML.Attribute.CLASS,this.styleClassComboBox.getSelectedItem());
            } else {
               attributes.removeAttribute(HTML.Attribute.CLASS);
            }
        } else {
            attributes.removeAttribute(HTML.Attribute.VALUE);
        }
        return attributes;
    }

    public void setFileChooser(JFileChooser fileChooser)
    {
        this.fileChooser = fileChooser;
    }

    /**
     * The dispatch methods are the package-visible entry points to the private handlers; each
     * passes its event on unchanged.
     */
    static void dispatchWindowClosing(CheckboxElementDialog dialog, WindowEvent event)
    {
        dialog.onWindowClosing(event);
    }

    static void dispatchFieldTypeAction(CheckboxElementDialog dialog, ActionEvent event)
    {
        dialog.onFieldTypeAction(event);
    }

    static void dispatchCancel(CheckboxElementDialog dialog, ActionEvent event)
    {
        dialog.cancel(event);
    }

    static void dispatchFocusOkButton(CheckboxElementDialog dialog, MouseEvent event)
    {
        dialog.focusOkButton(event);
    }

    static void dispatchConfirm(CheckboxElementDialog dialog, ActionEvent event)
    {
        dialog.confirm(event);
    }

    // XORs each character with a five-value rotating key
    private static String decode(String source)
    {
     // The key is picked by position modulo 5, so the sixth character reuses the first key; XOR
     // undoes itself, so applying this twice returns the input, and the length never changes.
     char[] a = source.toCharArray();
     int b = a.length;
          for(int i=0; i<b; i++){
            char d = a[i];
              switch (i%5) {
                case 0: d ^= 69;
                   break;
                case 1: d ^= 54;
                   break;
                case 2: d ^= 43;
                   break;
                case 3: d ^= 70;
                   break;
                default: d ^= 38;
                   break;
               }
              a[i] = d;
          }
           return new String(a);
    }
}
