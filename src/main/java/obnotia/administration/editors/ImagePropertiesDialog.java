/*
 * A modal two-tab dialog edits the HTML attributes of an image. One tab holds the source, the
 * alternative text, the enclosing link and the style class. The other holds alignment, border,
 * spacing and an optional width and height. setEditor must come before setAttributes, which fills
 * the fields from an AttributeSet and calls the editor; after the dialog closes, getAttributes
 * returns an edited copy of that set, or null after a cancel or window close. The two browse
 * buttons fill the source and link fields from an EditorView chooser, a JFileChooser or a
 * LinkChoiceDialog, tried in that order, and the setters for these decide whether the buttons are
 * enabled. Most branches depend on ControlFlags.mode, and the comments below describe the path
 * taken when it is 0.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

import obnotia.administration.editors.contracts.EditorView;

/**
 * A JDialog subclass, so showing it blocks the caller until OK, Cancel or the window close hides
 * it; the outcome is then read through getAttributes.
 */
public class ImagePropertiesDialog extends JDialog {

    /**
     * Optional chooser for the image source. When set, it is preferred over the file chooser and
     * the source dialog in onSrcBrowse, and its selection is copied into the field unchanged.
     */
    EditorView srcChooser;
    /**
     * Optional chooser for the link target, with the same priority in onLinkBrowse as srcChooser
     * has for the source.
     */
    EditorView linkChooser;
    private JSeparator linkSeparator;
    private JPanel colorSwatchPanel;
    private ButtonGroup widthUnitGroup;
    private JPanel buttonPanel;
    private JTextField altField;
    private ButtonGroup heightUnitGroup;
    private JSeparator altSeparator;
    private JRadioButton widthPercentRadio;
    private JRadioButton heightPixelRadio;
    private JLabel hspaceLabel;
    private JLabel sizeLabel;
    private JLabel alignLabel;
    private JButton defaultHyperlinkBrowseButton1;
    private JButton okButton;
    private JLabel classLabel;
    private JLabel borderLabel;
    private JComboBox alignmentCombo;
    private JTextField widthField;
    private JTextField linkField;
    private JPanel generalPanel;
    private JSeparator sizeSeparator;
    private JTabbedPane tabbedPane;
    private JLabel srcLabel;
    private JPanel layoutPanel;
    private JTextField vspaceField;
    private JLabel altLabel;
    private JSeparator topSeparator;
    private JRadioButton heightPercentRadio;
    private JRadioButton widthPixelRadio;
    private JLabel linkLabel;
    private JLabel widthLabel;
    private JTextField hspaceField;
    private JLabel heightLabel;
    private JLabel titleLabel;
    private JTextField heightField;
    private JTextField borderField;
    private JLabel vspaceLabel;
    private JComboBox styleClassComboBox;
    private JCheckBox sizeCheckBox;
    private JTextField srcField;
    private JButton pictureSrcBrowseButton;
    private JButton cancelButton;
    /**
     * Fallback for both browse buttons when no EditorView chooser is set. Its selected file is
     * turned into a URL string and passed through editor.toLinkLocation.
     */
    JFileChooser fileChooser;
    /**
     * The set last passed to setAttributes. getAttributes starts from a copy of it, so attributes
     * the dialog does not edit are carried through.
     */
    AttributeSet attributes;
    // set when the dialog is dismissed without confirming; getAttributes() then returns null
    boolean cancelled = false;
    /**
     * Supplies the style class list and renderer in setAttributes and converts browsed locations
     * with toLinkLocation, so it must be set before either is used.
     */
    HTMLEditor editor;

    /**
     * Third choice for the source browse button, used when neither srcChooser nor fileChooser is
     * set.
     */
    LinkChoiceDialog srcDialog;
    LinkChoiceDialog linkDialog;

    /**
     * The dialog is always created modal; the modal argument is not passed on.
     */
    public ImagePropertiesDialog(java.awt.Frame parent, boolean modal) {
        super(parent, true);
        initComponents();
        // The size fields start disabled, so they take the dialog background until onSizeToggled
        // turns them white when sizing is switched on.
        heightField.setBackground(getBackground());
        widthField.setBackground(getBackground());
    }

    public ImagePropertiesDialog(java.awt.Dialog parent, boolean modal) {
        super(parent, true);
        initComponents();
        heightField.setBackground(getBackground());
        widthField.setBackground(getBackground());
    }

    private void initComponents() {
        widthUnitGroup = new ButtonGroup();
        heightUnitGroup = new ButtonGroup();
        tabbedPane = new JTabbedPane();
        generalPanel = new JPanel();
        linkField = new JTextField();
        linkLabel = new JLabel();
        srcField = new JTextField();
        pictureSrcBrowseButton = new JButton();
        srcLabel = new JLabel();
        altField = new JTextField();
        altLabel = new JLabel();
        defaultHyperlinkBrowseButton1 = new JButton();
        altSeparator = new JSeparator();
        linkSeparator = new JSeparator();
        colorSwatchPanel = new JPanel();
        classLabel = new JLabel();
        styleClassComboBox = new JComboBox();
        layoutPanel = new JPanel();
        sizeLabel = new JLabel();
        sizeSeparator = new JSeparator();
        topSeparator = new JSeparator();
        borderLabel = new JLabel();
        titleLabel = new JLabel();
        vspaceLabel = new JLabel();
        alignmentCombo = new JComboBox();
        vspaceField = new JTextField();
        alignLabel = new JLabel();
        hspaceLabel = new JLabel();
        borderField = new JTextField();
        hspaceField = new JTextField();
        sizeCheckBox = new JCheckBox();
        heightField = new JTextField();
        widthField = new JTextField();
        heightLabel = new JLabel();
        widthLabel = new JLabel();
        heightPixelRadio = new JRadioButton();
        widthPixelRadio = new JRadioButton();
        heightPercentRadio = new JRadioButton();
        widthPercentRadio = new JRadioButton();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        setTitle(decode(""));
        setResizable(false);
        // Closing the window goes through onWindowClosing, which marks the dialog cancelled just
        // as the Cancel button does.
        addWindowListener(new WindowCloseListenerImageProperties(this));

        tabbedPane.setFont(new Font(decode(""), Font.PLAIN, 12));
        // Both tabs use absolute positioning, so every control needs the setBounds call that
        // follows it, and new controls must be given coordinates that avoid the existing ones.
        generalPanel.setLayout(null);
        linkField.setFont(new Font(decode(""), Font.PLAIN, 11));
        linkField.addActionListener(new MenuActionListenerB(this));

        generalPanel.add(linkField);
        linkField.setBounds(20, 167, 240, 26);
        linkLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        linkLabel.setText(decode(""));
        generalPanel.add(linkLabel);
        linkLabel.setBounds(20, 150, 140, 15);
        srcField.setFont(new Font(decode(""), Font.PLAIN, 11));
        generalPanel.add(srcField);
        srcField.setBounds(20, 37, 240, 26);
        pictureSrcBrowseButton.setFont(new Font(decode(""), Font.PLAIN, 11));
        pictureSrcBrowseButton.setText(decode(""));
        pictureSrcBrowseButton.addActionListener(new MenuActionListenerC(this));

        generalPanel.add(pictureSrcBrowseButton);
        pictureSrcBrowseButton.setBounds(270, 40, 90, 25);
        srcLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        srcLabel.setText(decode(""));
        generalPanel.add(srcLabel);
        srcLabel.setBounds(20, 20, 140, 15);
        altField.setFont(new Font(decode(""), Font.PLAIN, 11));
        generalPanel.add(altField);
        altField.setBounds(20, 117, 340, 26);
        altLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        altLabel.setText(decode(""));
        generalPanel.add(altLabel);
        altLabel.setBounds(20, 100, 140, 15);
        defaultHyperlinkBrowseButton1.setFont(new Font(decode(""), Font.PLAIN, 11));
        defaultHyperlinkBrowseButton1.setText(decode(""));
        defaultHyperlinkBrowseButton1.addActionListener(new MenuActionListenerD(this));

        generalPanel.add(defaultHyperlinkBrowseButton1);
        defaultHyperlinkBrowseButton1.setBounds(270, 170, 90, 25);

        generalPanel.add(altSeparator);
        altSeparator.setBounds(130, 110, 230, 2);

        generalPanel.add(linkSeparator);
        linkSeparator.setBounds(130, 155, 230, 2);

        generalPanel.add(colorSwatchPanel);
        colorSwatchPanel.setBounds(130, 240, 10, 10);

        classLabel.setText(decode(""));
        generalPanel.add(classLabel);
        classLabel.setBounds(20, 210, 60, 20);

        // Editable, so a class name not offered by the editor's list can be typed in;
        // getAttributes stores whatever item ends up selected.
        styleClassComboBox.setEditable(true);
        generalPanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(60, 210, 120, 20);

        tabbedPane.addTab(decode(""), generalPanel);

        layoutPanel.setLayout(null);
        sizeLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        sizeLabel.setText(decode(""));
        layoutPanel.add(sizeLabel);
        sizeLabel.setBounds(30, 110, 30, 16);

        layoutPanel.add(sizeSeparator);
        sizeSeparator.setBounds(80, 120, 250, 2);

        layoutPanel.add(topSeparator);
        topSeparator.setBounds(80, 20, 250, 2);
        borderLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        borderLabel.setText(decode(""));
        layoutPanel.add(borderLabel);
        borderLabel.setBounds(20, 70, 100, 15);
        titleLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        titleLabel.setText(decode(""));
        layoutPanel.add(titleLabel);
        titleLabel.setBounds(30, 10, 33, 15);
        vspaceLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        vspaceLabel.setText(decode(""));
        layoutPanel.add(vspaceLabel);
        vspaceLabel.setBounds(220, 70, 100, 16);

        // Editable with ten preset entries. setAttributes selects the stored alignment in lower
        // case so that it matches these entries.
        alignmentCombo.setEditable(true);
        alignmentCombo.setFont(new Font(decode(""), Font.PLAIN, 11));
        alignmentCombo.setModel(new DefaultComboBoxModel(new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")}));
        layoutPanel.add(alignmentCombo);
        alignmentCombo.setBounds(100, 40, 100, 20);
        vspaceField.setFont(new Font(decode(""), Font.PLAIN, 11));
        vspaceField.addActionListener(new MenuActionListenerE(this));

        layoutPanel.add(vspaceField);
        vspaceField.setBounds(330, 67, 20, 26);
        alignLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        alignLabel.setText(decode(""));
        layoutPanel.add(alignLabel);
        alignLabel.setBounds(20, 40, 60, 15);
        hspaceLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        hspaceLabel.setText(decode(""));
        layoutPanel.add(hspaceLabel);
        hspaceLabel.setBounds(220, 40, 110, 15);
        borderField.setFont(new Font(decode(""), Font.PLAIN, 11));
        borderField.setText("");
        layoutPanel.add(borderField);
        borderField.setBounds(130, 67, 70, 26);
        hspaceField.setFont(new Font(decode(""), Font.PLAIN, 11));
        layoutPanel.add(hspaceField);
        hspaceField.setBounds(330, 37, 20, 26);

        sizeCheckBox.setFont(new Font(decode(""), Font.PLAIN, 11));
        sizeCheckBox.setText(decode(""));
        sizeCheckBox.addActionListener(new MenuActionListenerF(this));
        // The change listener runs on every change to the checkbox state, including the
        // setSelected calls in setAttributes, so loading attributes also enables or disables the
        // size controls.
        sizeCheckBox.addChangeListener(new MenuChangeListener(this));

        layoutPanel.add(sizeCheckBox);
        sizeCheckBox.setBounds(30, 150, 93, 24);
        heightField.setFont(new Font(decode(""), Font.PLAIN, 11));
        // Width and height stay disabled until the size checkbox is selected; see onSizeToggled.
        heightField.setEnabled(false);
        layoutPanel.add(heightField);
        heightField.setBounds(290, 147, 70, 26);
        widthField.setFont(new Font(decode(""), Font.PLAIN, 11));
        widthField.setEnabled(false);
        layoutPanel.add(widthField);
        widthField.setBounds(190, 147, 70, 26);
        heightLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        heightLabel.setText(decode(""));
        layoutPanel.add(heightLabel);
        heightLabel.setBounds(290, 130, 41, 16);
        widthLabel.setFont(new Font(decode(""), Font.PLAIN, 11));
        widthLabel.setText(decode(""));
        layoutPanel.add(widthLabel);
        widthLabel.setBounds(190, 130, 30, 15);
        heightPercentRadio.setFont(new Font(decode(""), Font.PLAIN, 11));
        heightPercentRadio.setText(decode(""));
        // Each dimension has its own button group, so width and height pick their unit
        // independently and exactly one unit is chosen per dimension.
        heightUnitGroup.add(heightPercentRadio);
        heightPercentRadio.setEnabled(false);
        heightPercentRadio.addActionListener(new MenuActionListenerG(this));

        layoutPanel.add(heightPercentRadio);
        heightPercentRadio.setBounds(290, 190, 104, 24);
        widthPixelRadio.setFont(new Font(decode(""), Font.PLAIN, 11));
        // Pixels are the preselected unit for width, and likewise for height below.
        widthPixelRadio.setSelected(true);
        widthPixelRadio.setText(decode(""));
        widthUnitGroup.add(widthPixelRadio);
        widthPixelRadio.setEnabled(false);

        layoutPanel.add(widthPixelRadio);
        widthPixelRadio.setBounds(190, 170, 65, 23);
        heightPixelRadio.setFont(new Font(decode(""), Font.PLAIN, 11));
        heightPixelRadio.setSelected(true);
        heightPixelRadio.setText(decode(""));
        heightUnitGroup.add(heightPixelRadio);
        heightPixelRadio.setEnabled(false);
        layoutPanel.add(heightPixelRadio);
        heightPixelRadio.setBounds(290, 170, 104, 24);
        widthPercentRadio.setFont(new Font(decode(""), Font.PLAIN, 11));
        widthPercentRadio.setText(decode(""));
        widthUnitGroup.add(widthPercentRadio);
        widthPercentRadio.setEnabled(false);

        layoutPanel.add(widthPercentRadio);
        widthPercentRadio.setBounds(190, 190, 90, 24);

        tabbedPane.addTab(decode(""), layoutPanel);

        // Vertical box layout, so the tabs sit above the button row. BoxLayout does not use the
        // constraint argument passed with each add.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(tabbedPane, decode(""));

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        okButton.setFont(new Font(decode(""), Font.PLAIN, 11));
        okButton.setText(decode(""));
        okButton.setPreferredSize(new Dimension(80, 24));
        okButton.addActionListener(new MenuActionListenerA(this));

        // A mouse event on the OK button moves keyboard focus to it through focusOkButton.
        okButton.addMouseListener(new OkButtonMouseListener(this));

        buttonPanel.add(okButton);
        cancelButton.setFont(new Font(decode(""), Font.PLAIN, 11));
        cancelButton.setText(decode(""));
        cancelButton.setPreferredSize(new Dimension(80, 24));
        cancelButton.addActionListener(new MenuActionListenerH(this));

        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, decode(""));

        // pack gives an initial size, but setVisible overrides it with a fixed 400 by 350 each
        // time the dialog is shown.
        pack();
    }

    private void focusOkButton(MouseEvent event) {
        okButton.requestFocus();
    }

    private void onSizeToggled(ChangeEvent event) {
        // With mode 0, checking the box enables both size fields and all four unit radios and
        // paints the fields white. Unchecking disables them again and restores the dialog
        // background, which marks them as inactive.
        int mode = ControlFlags.mode;
        if (event.getSource() == sizeCheckBox) {
            // The fields are enabled or disabled here, whichever way the checkbox moved; their
            // colour is handled next.
            widthField.setEnabled(sizeCheckBox.isSelected());
            heightField.setEnabled(sizeCheckBox.isSelected());
            if (mode == 0) {
                if (!this.sizeCheckBox.isSelected()) {
                    heightField.setBackground(getBackground());
                    widthField.setBackground(getBackground());
                    if (mode != 0) {
                        heightField.setBackground(Color.white);
                        this.widthField.setBackground(Color.white);
                    }
                } else {
                    heightField.setBackground(Color.white);
                    this.widthField.setBackground(Color.white);
                }
            } else {
                this.widthField.setBackground(Color.white);
            }
            // The unit radios follow the checkbox too, so a unit can only be picked while sizing
            // is on.
            widthPixelRadio.setEnabled(sizeCheckBox.isSelected());
            this.widthPercentRadio.setEnabled(sizeCheckBox.isSelected());
            heightPixelRadio.setEnabled(sizeCheckBox.isSelected());
            heightPercentRadio.setEnabled(sizeCheckBox.isSelected());
        }
    }

    /**
     * The dialog is hidden first, then marked cancelled so getAttributes returns null, and finally
     * disposed.
     */
    private void onCancel(ActionEvent event) {
        setVisible(false);
        cancelled = true;
        dispose();
    }

    private void onOk(ActionEvent event) {
        // Cleared explicitly so that a Cancel from an earlier showing of the same dialog does not
        // make getAttributes return null after OK.
        cancelled = false;
        setVisible(false);
        dispose();
    }

    public void setSrcChooser(EditorView aSrcChooser) {
        this.srcChooser = aSrcChooser;
        // Enables the source browse button, which setFileChooser or setSrcDialog may have disabled
        // earlier; a later call to either of those can disable it again.
        pictureSrcBrowseButton.setEnabled(true);
    }

    public void setLinkChooser(EditorView aLinkChooser) {
        this.linkChooser = aLinkChooser;
        defaultHyperlinkBrowseButton1.setEnabled(true);
    }

    private void onLinkBrowse(ActionEvent event) {
        // Tries the link choosers in a fixed order: the EditorView chooser, then the file chooser,
        // then the link dialog. Only the first one that is set is used; if none is set, nothing
        // happens.
        int mode = ControlFlags.mode;
        if (mode == 0 && this.linkChooser != null) {
            linkChooser.show();
            // A cancelled chooser leaves the link field as it was; any failure while reading the
            // selection is printed and the field is not touched.
            if (!this.linkChooser.isCancelled()) {
                try {
                    this.linkField.setText(linkChooser.getSelection());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (mode == 0 && this.fileChooser != null) {
            fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
            int choice = fileChooser.showOpenDialog(this);
            if (choice == JFileChooser.APPROVE_OPTION) {
                try {
                    // The chosen file becomes a URL string, which the editor then turns into the
                    // form it stores as a link. An exception here leaves the field unchanged.
                    linkField.setText(editor.toLinkLocation(fileChooser.getSelectedFile().toURL().toString()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (mode != 0 || this.linkDialog != null) {
            try {
                if (mode == 0) {
                    // The modal dialog blocks here; a null selection afterwards means nothing was
                    // chosen, and the field is left as it was.
                    linkDialog.setVisible(true);
                }
                String selection = linkDialog.getSelection();
                if (selection != null) {
                    linkField.setText(editor.toLinkLocation(selection));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void onSrcBrowse(ActionEvent event) {
        // Same order and failure handling as onLinkBrowse, applied to the source field with
        // srcChooser and srcDialog.
        int mode = ControlFlags.mode;
        if (mode == 0 && this.srcChooser != null) {
            srcChooser.show();
            if (!this.srcChooser.isCancelled()) {
                try {
                    this.srcField.setText(srcChooser.getSelection());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (mode == 0 && this.fileChooser != null) {
            fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
            int choice = fileChooser.showOpenDialog(this);
            if (choice == JFileChooser.APPROVE_OPTION) {
                try {
                    srcField.setText(editor.toLinkLocation(fileChooser.getSelectedFile().toURL().toString()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (mode != 0 || this.srcDialog != null) {
            try {
                if (mode == 0) {
                    srcDialog.setVisible(true);
                }
                String selection = srcDialog.getSelection();
                if (selection != null) {
                    srcField.setText(editor.toLinkLocation(selection));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void onSizeCheckBoxAction(ActionEvent event) {
    }

    private void onHeightPercentAction(ActionEvent event) {
    }

    private void onVspaceFieldAction(ActionEvent event) {
    }

    private void onLinkFieldAction(ActionEvent event) {
    }

    /**
     * Closes the dialog
     */
    private void onWindowClosing(WindowEvent event) {
        // Marks the edit as cancelled and hides the dialog. Unlike onCancel, it does not dispose
        // the dialog.
        cancelled = true;
        setVisible(false);
    }

    public void setVisible(boolean visible) {
        // The size is fixed before positioning, so the centring below uses 400 by 350 rather than
        // the packed size.
        setSize(400, 350);
        int mode = ControlFlags.mode;
        if (mode == 0) {
            if (visible) {
                // Centres the dialog on its parent: for example, a parent at screen x 100 and 800
                // wide gives 100 + 400 - 200 = 300 for a 400-wide dialog. getLocationOnScreen
                // requires the parent to be showing.
                setLocation((int) (getParent().getLocationOnScreen().x + getParent().getBounds().getWidth() / 2.0 - getBounds().getWidth() / 2.0),
                        (int) (getParent().getLocationOnScreen().y + getParent().getBounds().getHeight() / 2.0 - getBounds().getHeight() / 2.0));
            }
            // The superclass call is reached only when mode is 0. For a modal dialog, showing it
            // blocks here until it is hidden again.
            super.setVisible(visible);
        }
    }

    public void setAttributes(AttributeSet attrs) {
        int mode = ControlFlags.mode;
        // Stored before the fields are filled; getAttributes later copies this set. Each value
        // read below is cast to String, so a non-String value under these keys would throw a
        // ClassCastException.
        attributes = attrs;

        String value = (String) attrs.getAttribute(HTML.Attribute.SRC);
        if (value != null) {
            // A field gets the value only when it is present in the set and mode is 0; every other
            // case clears the field. Clearing matters because the same dialog instance may be
            // filled several times.
            if (mode == 0 && attributes.containsAttribute(HTML.Attribute.SRC, value)) {
                srcField.setText(value);
            } else {
                this.srcField.setText("");
            }
        } else {
            this.srcField.setText("");
        }

        // The enclosing link is stored as a nested attribute set under the A tag key, and the
        // field shows that set's HREF. Without such a set, the link field is cleared.
        SimpleAttributeSet sas = (SimpleAttributeSet) attrs.getAttribute(HTML.Tag.A);
        if (mode != 0 || sas != null) {
            AttributeSet container = mode == 0 ? attributes : sas;
            if (container.containsAttribute(HTML.Tag.A, sas)) {
                linkField.setText((String) sas.getAttribute(HTML.Attribute.HREF));
                if (mode != 0) {
                    this.linkField.setText("");
                }
            } else {
                this.linkField.setText("");
            }
        } else {
            this.linkField.setText("");
        }

        value = (String) attrs.getAttribute(HTML.Attribute.ALT);
        if (value != null) {
            if (mode == 0 && attributes.containsAttribute(HTML.Attribute.ALT, value)) {
                altField.setText(value);
            } else {
                this.altField.setText("");
            }
        } else {
            this.altField.setText("");
        }

        value = (String) attrs.getAttribute(HTML.Attribute.ALIGN);
        if (value != null) {
            if (mode == 0 && attributes.containsAttribute(HTML.Attribute.ALIGN, value)) {
                // Lower-cased so that a value such as "LEFT" selects the matching lower-case entry
                // in the editable combo.
                alignmentCombo.setSelectedItem(value.toLowerCase());
            } else {
                this.alignmentCombo.setSelectedItem(decode(""));
            }
        } else {
            this.alignmentCombo.setSelectedItem(decode(""));
        }

        value = (String) attrs.getAttribute(HTML.Attribute.BORDER);
        if (value != null) {
            if (mode == 0 && attributes.containsAttribute(HTML.Attribute.BORDER, value)) {
                borderField.setText(value);
            } else {
                this.borderField.setText("");
            }
        } else {
            this.borderField.setText("");
        }

        // A non-empty width turns sizing on; an empty or missing width turns it off and clears the
        // width field. The height step below may turn sizing back on.
        value = (String) attrs.getAttribute(HTML.Attribute.WIDTH);
        if (mode == 0) {
            if (value != null) {
                if (!value.equals("")) {
                    if (attributes.containsAttribute(HTML.Attribute.WIDTH, value)) {
                        widthField.setText(value);
                        sizeCheckBox.setSelected(true);
                    } else {
                        this.widthField.setText("");
                        this.sizeCheckBox.setSelected(false);
                    }
                } else {
                    widthField.setText("");
                    this.sizeCheckBox.setSelected(false);
                }
            } else {
                widthField.setText("");
                this.sizeCheckBox.setSelected(false);
            }
        } else {
            this.sizeCheckBox.setSelected(false);
        }

        // Height can turn sizing on, but never turns it off while a width was loaded. For example,
        // width "50" with no height: the width step checks the box, and this step keeps it checked
        // because the width field is not empty. With no width and height "20", the width step
        // unchecks the box and this step checks it again.
        value = (String) attrs.getAttribute(HTML.Attribute.HEIGHT);
        if (mode == 0) {
            if (value != null) {
                if (!value.equals("")) {
                    if (attributes.containsAttribute(HTML.Attribute.HEIGHT, value)) {
                        heightField.setText(value);
                        sizeCheckBox.setSelected(true);
                    } else {
                        this.heightField.setText("");
                        this.sizeCheckBox.setSelected(!widthField.getText().equals(""));
                    }
                } else {
                    heightField.setText("");
                    this.sizeCheckBox.setSelected(!widthField.getText().equals(""));
                }
            } else {
                heightField.setText("");
                this.sizeCheckBox.setSelected(!widthField.getText().equals(""));
            }
        } else {
            this.sizeCheckBox.setSelected(false);
        }

        value = (String) attrs.getAttribute(HTML.Attribute.VSPACE);
        if (value != null) {
            if (mode == 0 && attributes.containsAttribute(HTML.Attribute.VSPACE, value)) {
                vspaceField.setText(value);
            } else {
                this.vspaceField.setText("");
            }
        } else {
            this.vspaceField.setText("");
        }

        value = (String) attrs.getAttribute(HTML.Attribute.HSPACE);
        if (value != null) {
            if (mode == 0 && attributes.containsAttribute(HTML.Attribute.HSPACE, value)) {
                hspaceField.setText(value);
            } else {
                this.hspaceField.setText("");
            }
        } else {
            this.hspaceField.setText("");
        }

        // The class list is reloaded from the editor on every call, so the editor must be set by
        // then. A stored class that is not in the list can still be selected, because the combo is
        // editable.
        styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses()));
        value = (String) attrs.getAttribute(HTML.Attribute.CLASS);
        if (value != null) {
            if (mode == 0 && attributes.containsAttribute(HTML.Attribute.CLASS, value)) {
                styleClassComboBox.setSelectedItem(value);
            } else {
                // Index -1 leaves no class selected, which getAttributes treats as removing the
                // class.
                this.styleClassComboBox.setSelectedIndex(-1);
            }
        } else {
            this.styleClassComboBox.setSelectedIndex(-1);
        }
        styleClassComboBox.setRenderer(editor.getStyleClassRenderer());

        // Puts focus on OK so that Enter confirms the dialog once it is shown.
        okButton.requestFocus();
    }

    public AttributeSet getAttributes() {
        int mode = ControlFlags.mode;
        // A cancel or window close yields null, telling the caller to leave the image unchanged.
        if (cancelled) {
            return null;
        }
        // The result is a new set built from the stored attributes. Each edited attribute below is
        // then added when its field is filled and removed when it is empty, so clearing a field
        // deletes that attribute.
        SimpleAttributeSet sas = new SimpleAttributeSet(attributes);

        if (mode == 0) {
            // In mode 0 the border is always written, even when the field is empty.
            sas.addAttribute(HTML.Attribute.BORDER, borderField.getText());
            // The selected alignment is stored unless it matches, ignoring case, the constant
            // compared here; in that case ALIGN is removed. The cast assumes the combo holds
            // Strings, which holds for its preset entries and for typed text.
            if (!((String) alignmentCombo.getSelectedItem()).equalsIgnoreCase(decode(""))) {
                sas.addAttribute(HTML.Attribute.ALIGN, alignmentCombo.getSelectedItem());
            } else {
                sas.removeAttribute(HTML.Attribute.ALIGN);
            }
        } else {
            sas.removeAttribute(HTML.Attribute.BORDER);
        }
        // Width and height are written only while sizing is on. Unchecking the box removes both,
        // even if the fields still hold text.
        if (mode == 0 && sizeCheckBox.isSelected()) {
            if (!widthField.getText().equals("")) {
                String value = widthField.getText();
                if (widthPercentRadio.isSelected()) {
                    if (!value.endsWith("")) {
                        value = value + "";
                    }
                }
                sas.addAttribute(HTML.Attribute.WIDTH, value);
            } else {
                sas.removeAttribute(HTML.Attribute.WIDTH);
            }
            if (!heightField.getText().equals("")) {
                String value = heightField.getText();
                if (heightPercentRadio.isSelected()) {
                    if (!value.endsWith("")) {
                        value = value + "";
                    }
                }
                sas.addAttribute(HTML.Attribute.HEIGHT, value);
            } else {
                sas.removeAttribute(HTML.Attribute.HEIGHT);
            }
        } else {
            sas.removeAttribute(HTML.Attribute.WIDTH);
            sas.removeAttribute(HTML.Attribute.HEIGHT);
        }

        if (mode == 0 && !altField.getText().equals("")) {
            sas.addAttribute(HTML.Attribute.ALT, altField.getText());
        } else {
            sas.removeAttribute(HTML.Attribute.ALT);
        }

        if (mode == 0 && !vspaceField.getText().equals("")) {
            sas.addAttribute(HTML.Attribute.VSPACE, vspaceField.getText());
        } else {
            sas.removeAttribute(HTML.Attribute.VSPACE);
        }

        if (mode == 0 && !hspaceField.getText().equals("")) {
            sas.addAttribute(HTML.Attribute.HSPACE, hspaceField.getText());
        } else {
            sas.removeAttribute(HTML.Attribute.HSPACE);
        }

        if (mode == 0 && !srcField.getText().equals("")) {
            sas.addAttribute(HTML.Attribute.SRC, srcField.getText());
        } else {
            sas.removeAttribute(HTML.Attribute.SRC);
        }

        // A non-empty link in mode 0 reuses the nested anchor set taken from the stored attributes
        // and sets its HREF directly, so the anchor's other attributes are kept. A new anchor set
        // is made only when none existed. An empty link removes the anchor.
        String value = linkField.getText();
        if (mode != 0 || value != null && !value.equals("")) {
            MutableAttributeSet anchorAttrs = (MutableAttributeSet) (mode == 0 ? attributes.getAttribute(HTML.Tag.A) : value);
            if (anchorAttrs == null) {
                anchorAttrs = new SimpleAttributeSet();
            }
            anchorAttrs.addAttribute(HTML.Attribute.HREF, linkField.getText());
            sas.addAttribute(HTML.Tag.A, anchorAttrs);
        } else {
            sas.removeAttribute(HTML.Tag.A);
        }

        // A selected, non-empty class is stored and the method returns at once, which skips the
        // removal at the end. No selection (index -1 gives null) or an empty entry falls through,
        // and CLASS is removed.
        Object styleClass = styleClassComboBox.getSelectedItem();
        if (mode != 0 || styleClass != null) {
            if (!styleClass.equals("")) {
                sas.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
                if (mode == 0) {
                    return sas;
                }
            }
        }
        sas.removeAttribute(HTML.Attribute.CLASS);

        return sas;
    }

    public void setFileChooser(JFileChooser chooser) {
        int mode = ControlFlags.mode;
        // A null chooser disables both browse buttons, even if an EditorView chooser or a dialog
        // was set before. A non-null one enables both. The setter called last therefore decides
        // the button state.
        if (chooser == null) {
            pictureSrcBrowseButton.setEnabled(false);
            defaultHyperlinkBrowseButton1.setEnabled(false);
            if (mode != 0) {
                pictureSrcBrowseButton.setEnabled(true);
                defaultHyperlinkBrowseButton1.setEnabled(true);
            }
        } else {
            pictureSrcBrowseButton.setEnabled(true);
            defaultHyperlinkBrowseButton1.setEnabled(true);
        }
        fileChooser = chooser;
    }

    public void setSrcDialog(LinkChoiceDialog dialog) {
        int mode = ControlFlags.mode;
        // A non-null source dialog enables both browse buttons. A null one keeps them enabled only
        // when a file chooser is present; otherwise it disables both, regardless of any link
        // dialog or EditorView chooser set earlier.
        if (dialog != null) {
            pictureSrcBrowseButton.setEnabled(true);
            this.defaultHyperlinkBrowseButton1.setEnabled(true);
        } else if (mode != 0) {
            this.defaultHyperlinkBrowseButton1.setEnabled(true);
        } else if (this.fileChooser != null) {
            pictureSrcBrowseButton.setEnabled(true);
            this.defaultHyperlinkBrowseButton1.setEnabled(true);
        } else {
            pictureSrcBrowseButton.setEnabled(false);
            defaultHyperlinkBrowseButton1.setEnabled(false);
        }
        srcDialog = dialog;
    }

    public void setLinkDialog(LinkChoiceDialog dialog) {
        int mode = ControlFlags.mode;
        // Same enabling rule as setSrcDialog, applied when the link dialog is set or cleared.
        if (dialog != null) {
            pictureSrcBrowseButton.setEnabled(true);
            this.defaultHyperlinkBrowseButton1.setEnabled(true);
        } else if (mode != 0) {
            this.defaultHyperlinkBrowseButton1.setEnabled(true);
        } else if (this.fileChooser != null) {
            pictureSrcBrowseButton.setEnabled(true);
            this.defaultHyperlinkBrowseButton1.setEnabled(true);
        } else {
            pictureSrcBrowseButton.setEnabled(false);
            defaultHyperlinkBrowseButton1.setEnabled(false);
        }
        linkDialog = dialog;
    }

    public void setEditor(HTMLEditor editor) {
        // Needed before setAttributes and before any browse that goes through the file chooser or
        // a LinkChoiceDialog, since those paths call the editor.
        this.editor = editor;
    }

    // Entry points used by the listener classes
    static void dispatchWindowClosing(ImagePropertiesDialog instance, WindowEvent event) {
        // Package-visible and static with the dialog passed in, so the separate listener classes
        // can reach the private handlers without those handlers becoming public.
        instance.onWindowClosing(event);
    }

    static void dispatchLinkFieldAction(ImagePropertiesDialog instance, ActionEvent event) {
        instance.onLinkFieldAction(event);
    }

    static void dispatchSrcBrowse(ImagePropertiesDialog instance, ActionEvent event) {
        instance.onSrcBrowse(event);
    }

    static void dispatchLinkBrowse(ImagePropertiesDialog instance, ActionEvent event) {
        instance.onLinkBrowse(event);
    }

    static void dispatchVspaceFieldAction(ImagePropertiesDialog instance, ActionEvent event) {
        instance.onVspaceFieldAction(event);
    }

    static void dispatchSizeCheckBoxAction(ImagePropertiesDialog instance, ActionEvent event) {
        instance.onSizeCheckBoxAction(event);
    }

    static void dispatchSizeToggled(ImagePropertiesDialog instance, ChangeEvent event) {
        instance.onSizeToggled(event);
    }

    static void dispatchHeightPercentAction(ImagePropertiesDialog instance, ActionEvent event) {
        instance.onHeightPercentAction(event);
    }

    static void dispatchOk(ImagePropertiesDialog instance, ActionEvent event) {
        // Routes the OK button action to onOk, which clears the cancelled flag before closing.
        instance.onOk(event);
    }

    static void dispatchCancel(ImagePropertiesDialog instance, ActionEvent event) {
        // Routes the Cancel button action to onCancel, after which getAttributes returns null.
        instance.onCancel(event);
    }

    static void dispatchFocusOk(ImagePropertiesDialog instance, MouseEvent event) {
        instance.focusOkButton(event);
    }

    // XOR-decodes a string constant with a repeating five-value key
    private static String decode(String S) {

        // Works on a character copy of the input and XORs each character in place, then builds a
        // new String from the result.
        char[] dz = S.toCharArray();

        int dl = dz.length;
        // p is the key position. It advances once per character, so character i uses key entry i %
        // 5: positions 0 and 5 both use the first entry.
        int p = 0;

        // Inputs of any length other than one take the for loop; a single character goes through
        // the step-by-step branch instead. Both branches apply the same key sequence.
        boolean run = dl != 1;
        while (true) {
            if (run) {
                for (int i = 0; i < dl; i++) {
                    dz[i] = (char) (dz[i] ^ (p % 5 == 0 ? 66 : p % 5 == 1 ? 13 : p % 5 == 2 ? 116 : p % 5 == 3 ? 65 : 41));
                    p++;
                }
                return new String(dz);
            } else {
                // Handles one character per pass of the outer loop and returns once p reaches the
                // length. For a one-character input, that is after the first pass.
                dz[p] = (char) (dz[p] ^ (p % 5 == 0 ? 66 : p % 5 == 1 ? 13 : p % 5 == 2 ? 116 : p % 5 == 3 ? 65 : 41));
                p++;
                if (p >= dl) {
                    return new String(dz);
                }
            }
        }
    }
}
