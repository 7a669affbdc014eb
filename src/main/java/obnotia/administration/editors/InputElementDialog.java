/*
 * Edits an input form element's type, name, value and class attributes, plus one extra attribute
 * found by a fixed name, in a modal dialog. The caller sets editor, fills the fields with
 * loadAttributes and shows the dialog. The private handlers can be reached from outside only
 * through the static dispatch methods, and each closing path sets cancelled and hides without
 * disposing. buildAttributes returns null after a cancel, or else a copy of the loaded set
 * carrying the edits. A non-zero EditorDocument.modeFlag blanks fields on load, drops VALUE and
 * the extra attribute on build, and keeps setVisible from reaching the superclass.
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

public class InputElementDialog extends JDialog {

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
    private JLabel           extraLabel;
    private JTextField       extraAttributeField;

    JFileChooser fileChooser;

    /**
     * Set from the last loadAttributes; buildAttributes starts from a copy of it, so attributes
     * this dialog does not edit pass through.
     */
    AttributeSet attributes;
    /**
     * Set true by cancel and window closing and false by confirm; buildAttributes returns null
     * while it is true.
     */
    boolean      cancelled   = false;
    /**
     * Must be non-null before loadAttributes, which takes both the style class names and the class
     * renderer from it.
     */
    public HTMLEditor editor;

    /**
     * Both constructors pass true to the superclass, so the dialog is modal whatever the modal
     * argument holds.
     */
    public InputElementDialog(Frame parent, boolean modal) {
        super(parent, true);
        initComponents();
    }
    public InputElementDialog(Dialog parent, boolean modal) {
        super(parent, true);
        initComponents();
    }

    /**
     * With no layout manager each component shows only where its setBounds places it; the extra
     * label and field share the type combo's row at y 100, to its right.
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
        extraLabel        = new JLabel();
        extraAttributeField=new JTextField();

        setTitle(decode(""));
        setResizable(false);
        addWindowListener(new SourceWindowCloseAdapter(this));
        contentPanel.setLayout(null);

        titleLabel.setText(decode(""));
        contentPanel.add(titleLabel);
        titleLabel.setBounds(10, 10, 150, 16);

        contentPanel.add(headerSeparator);
        headerSeparator.setBounds(170, 18, 250, 2);

        typeLabel.setText(decode(""));
        contentPanel.add(typeLabel);
        typeLabel.setBounds(20, 100, 100, 15);

        fieldTypeComboBox.setEditable(true);
        fieldTypeComboBox.setFont(new Font(decode(""), Font.PLAIN, 11));
        // Three listed type options; because the combo is editable, a typed or loaded type that is
        // not in the list can still be selected.
        fieldTypeComboBox.setModel(new DefaultComboBoxModel(new String[] {
                decode(""), decode(""), decode("")
        }));
        fieldTypeComboBox.addActionListener(new InputElementFieldTypeListener(this));

        contentPanel.add(fieldTypeComboBox);
        fieldTypeComboBox.setBounds(130, 100, 100, 20);

        valueField.setFont(new Font(decode(""), Font.PLAIN, 11));
        contentPanel.add(valueField);
        valueField.setBounds(130, 70, 290, 19);

        nameField.setFont(new Font(decode(""), Font.PLAIN, 11));
        contentPanel.add(nameField);
        nameField.setBounds(130, 40, 290, 19);

        valueLabel.setText(decode(""));
        contentPanel.add(valueLabel);
        valueLabel.setBounds(20, 70, 100, 16);

        okButton.setText(decode(""));
        okButton.addActionListener(new InputElementConfirmListener(this));
        okButton.addMouseListener(new MouseHandlerAdapter(this));
        contentPanel.add(okButton);
        okButton.setBounds(250, 190, 80, 26);

        cancelButton.setText(decode(""));
        cancelButton.addActionListener(new InputElementCancelListener(this));
        contentPanel.add(cancelButton);
        cancelButton.setBounds(340, 190, 80, 26);

        contentPanel.add(footerSeparator);
        footerSeparator.setBounds(20, 170, 400, 2);

        nameLabel.setText(decode(""));
        contentPanel.add(nameLabel);
        nameLabel.setBounds(20, 40, 100, 16);

        classLabel.setText(decode(""));
        contentPanel.add(classLabel);
        classLabel.setBounds(20, 130, 60, 16);

        styleClassComboBox.setEditable(true);
        styleClassComboBox.setFocusCycleRoot(true);
        styleClassComboBox.setVerifyInputWhenFocusTarget(false);
        contentPanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(130, 130, 130, 20);

        extraLabel.setText(decode(""));
        contentPanel.add(extraLabel);
        extraLabel.setBounds(240, 100, 80, 16);

        contentPanel.add(extraAttributeField);
        extraAttributeField.setBounds(330, 100, 90, 20);

        getContentPane().add(contentPanel);
        pack();
    }

    private void focusOkButton(MouseEvent mouseEvent)
    {
        okButton.requestFocus();
    }

    private void onOkMouseExited(MouseEvent mouseEvent)
    {

    }

    private void onFieldTypeAction(ActionEvent actionEvent)
    {}

    /**
     * Cancel, confirm and window closing only hide; with a non-zero modeFlag, setVisible skips
     * even that, so only the cancelled flag changes.
     */
    private void cancel(ActionEvent actionEvent)
    {
        this.setVisible(false);
        this.cancelled = true;
    }
    private void confirm(ActionEvent actionEvent)
    {
        this.cancelled = false;
        this.setVisible(false);
    }
    private void onWindowClosing(WindowEvent windowEvent)
    {
        this.cancelled = true;
        this.setVisible(false);
    }

    /**
     * Forces 440 by 270 before centering on the parent: a parent at screen y 50 and 600 tall gives
     * y = 50 + 300 - 135 = 215. With a non-zero modeFlag the superclass is never called, so
     * visibility does not change.
     */
    public void setVisible(boolean visible)
    {
        this.setSize(440, 270);
        if (EditorDocument.modeFlag == 0)
        {
            if (visible)
               {
                   this.setLocation((int)(this.getParent().getLocationOnScreen().x+(this.getParent().getBounds().getWidth()/2)-(this.getBounds().getWidth()/2)),(int)(this.getParent().getLocationOnScreen().y+(this.getParent().getBounds().getHeight()/2)-(this.getBounds().getHeight()/2)));
               }
        super.setVisible(visible);
        }
    }

    /**
     * Each field loads only when modeFlag is zero and containsAttribute confirms the pair that was
     * read; otherwise it is blanked, so nothing lingers from an earlier element. String casts
     * throw ClassCastException on other value types, except for the extra attribute, which goes
     * through toString.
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
        String typeAttrValue = (String) attributes.getAttribute(HTML.Attribute.TYPE);
        if (typeAttrValue != null)
        {
            if (guard == 0 && attributes.containsAttribute(HTML.Attribute.TYPE,typeAttrValue))
            {
                // Lowercased so upper-case markup still matches a lower-case option.
                this.fieldTypeComboBox.setSelectedItem(typeAttrValue.toLowerCase());
            }
            else
            {
                this.fieldTypeComboBox.setSelectedItem(decode(""));
            }
        } else
        {
            this.fieldTypeComboBox.setSelectedItem(decode(""));
        }

        // Rebuilt on every load so the list follows the editor's current classes, and replaced
        // before selecting so no old selection survives.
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
                this.styleClassComboBox.setSelectedIndex(-1);
            }
        } else
        {
            this.styleClassComboBox.setSelectedIndex(-1);
        }
        // The editor's renderer draws the class entries and is installed again after each new
        // model.
        this.styleClassComboBox.setRenderer(editor.getStyleClassRenderer());

        // Looked up by a fixed name rather than an HTML.Attribute key; any non-null value is shown
        // through toString.
        Object value = HtmlViewUtils.findAttributeByName(decode(""), attributes);
        if(guard == 0 && value != null) {
            this.extraAttributeField.setText(value.toString());
        }else{
            this.extraAttributeField.setText("");
        }
        okButton.requestFocus();
    }

    /**
     * TYPE and NAME are always written. With modeFlag zero, VALUE comes from its field, CLASS
     * follows the selection, and the extra attribute follows its field; a non-zero flag removes
     * VALUE and the extra attribute but leaves any loaded CLASS.
     */
    public AttributeSet buildAttributes()
    {
        int guard = EditorDocument.modeFlag;
        if(this.cancelled)
        {
            return null;
        }

        SimpleAttributeSet attributes = new SimpleAttributeSet(this.attributes);

        // Stores the selected item as it is, so a typed entry keeps its case, without the
        // lowercasing done on load.
        attributes.addAttribute(HTML.Attribute.TYPE,this.fieldTypeComboBox.getSelectedItem());
        attributes.addAttribute(HTML.Attribute.NAME,this.nameField.getText());
        if (guard == 0) {
            attributes.addAttribute(HTML.Attribute.VALUE,(this.valueField.getText()));
            // Both null and an empty string count as no class and remove CLASS.
            if((this.styleClassComboBox.getSelectedItem() != null) && (!this.styleClassComboBox.getSelectedItem().equals(""))){
               attributes.addAttribute(HTML.Attribute.CLASS,this.styleClassComboBox.getSelectedItem());
            } else {
               attributes.removeAttribute(HTML.Attribute.CLASS);
            }
        } else {
            attributes.removeAttribute(HTML.Attribute.VALUE);
        }
        // Text that trims to empty removes the extra attribute, and any other text is stored
        // untrimmed: " 5 " is kept with its spaces, while "   " removes it.
        String extraAttrValue = this.extraAttributeField.getText();
        if(guard != 0){
           attributes.removeAttribute(decode(""));
        }else if(extraAttrValue == null){
           attributes.removeAttribute(decode(""));
        }else{
           if(!this.extraAttributeField.getText().trim().equals("")){
              attributes.addAttribute(decode(""),this.extraAttributeField.getText());
           }else{
              attributes.removeAttribute(decode(""));
           }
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
    static void dispatchWindowClosing(InputElementDialog dialog, WindowEvent event)
    {
        dialog.onWindowClosing(event);
    }

    static void dispatchFieldTypeAction(InputElementDialog dialog, ActionEvent event)
    {
        dialog.onFieldTypeAction(event);
    }

    static void dispatchCancel(InputElementDialog dialog, ActionEvent event)
    {
        dialog.cancel(event);
    }

    static void dispatchFocusOkButton(InputElementDialog dialog, MouseEvent event)
    {
        dialog.focusOkButton(event);
    }

    static void dispatchOkMouseExited(InputElementDialog dialog, MouseEvent event)
    {
        dialog.onOkMouseExited(event);
    }

    static void dispatchConfirm(InputElementDialog dialog, ActionEvent event)
    {
        dialog.confirm(event);
    }

    // XORs each character with a five-value rotating key
    private static String decode(String code)
    {
      // The key is picked by position modulo 5; XOR undoes itself, so applying this twice restores
      // the input, and the length is kept.
      char[] carray = code.toCharArray();
      char c;
      int j = carray.length;
        for (int i=0; i<j; i++) {
          c = carray[i];
          switch (i % 5) {
            case 0: c ^= 50;
               break;
            case 1: c ^= 80;
               break;
            case 2: c ^= 124;
               break;
            case 3: c ^= 20;
               break;
            default:
                  c ^= 54;
            break;
          }
          carray[i] = c;
        }
      return new String(carray);
    }
}
