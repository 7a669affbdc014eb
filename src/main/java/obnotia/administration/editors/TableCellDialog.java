/*
 * Modal Swing dialog that edits the HTML attributes of one table cell: alignment, width and
 * height, row and column span, border colour, background colour or picture, and style class. A
 * caller passes an AttributeSet to setAttributes, which fills the controls. The caller then shows
 * the dialog with setVisible(true), which blocks until the dialog is hidden, and finally reads
 * getAttributes. getAttributes starts from a copy of the incoming set, adds or removes only the
 * attributes this dialog controls, and returns null when the user cancelled. The two colour
 * preview labels also hold state: their text is the colour string that getAttributes writes back.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import obnotia.administration.editors.contracts.EditorView;

/**
 * Holds three optional picture sources (pictureChooser, pictureFileChooser, imageSelector). The
 * browse button uses the first one that is set, in that order.
 */
public class TableCellDialog extends javax.swing.JDialog {
    
    /** Creates a new instance of TableCellDialog */
    public TableCellDialog(Frame parent, boolean modal) {
        // The dialog is created modal, so setVisible(true) blocks until OK, Cancel or closing the
        // window hides it.
        super(parent, true);
        initComponents();
        
        // The picture field starts disabled, and giving it the dialog's background makes it look
        // inactive; updateBackgroundPictureField switches between this colour and white.
        backgroundPictureField.setBackground(getBackground());
        
        selectBorderColorButton.setEnabled(true);
        // A label must be opaque for setBackground to paint, and that is how the preview shows the
        // chosen border colour. clearBorderColor turns opacity off again to show no colour.
        borderColorPreview.setOpaque(true);
        borderColorPreview.setBounds(130, 190, 50, 20);
        
        // inputListener is a field initializer, so it already exists when the constructor body
        // runs. The same listener instance is attached to the colspan, rowspan, width and height
        // fields.
        colspanField.addKeyListener(inputListener);
        rowspanField.addKeyListener(inputListener);
        widthField.addKeyListener(inputListener);
        heightField.addKeyListener(inputListener);
    }
    
    /**
     * Same setup as the Frame constructor, for a dialog opened from another dialog. A change to
     * one constructor has to be repeated in the other.
     */
    public TableCellDialog(java.awt.Dialog parent, boolean modal) {
        super(parent, true);
        initComponents();
        backgroundPictureField.setBackground(getBackground());
        
        selectBorderColorButton.setEnabled(true);
        borderColorPreview.setOpaque(true);
        borderColorPreview.setBounds(130, 190, 50, 20);
        
        colspanField.addKeyListener(inputListener);
        rowspanField.addKeyListener(inputListener);
        widthField.addKeyListener(inputListener);
        heightField.addKeyListener(inputListener);
    }
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        // Builds every control on a panel with no layout manager and places each one with absolute
        // pixel bounds. All visible text and font names come from decode.
        widthUnitGroup = new javax.swing.ButtonGroup();
        heightUnitGroup = new javax.swing.ButtonGroup();
        contentPanel = new javax.swing.JPanel();
        generalLabel = new javax.swing.JLabel();
        topSeparator = new javax.swing.JSeparator();
        verticalLabel = new javax.swing.JLabel();
        verticalAlignmentCombo = new javax.swing.JComboBox();
        borderColorLabel = new javax.swing.JLabel();
        backgroundLabel = new javax.swing.JLabel();
        separatorBelowBorder = new javax.swing.JSeparator();
        widthField = new javax.swing.JTextField();
        widthLabel = new javax.swing.JLabel();
        heightLabel = new javax.swing.JLabel();
        heightField = new javax.swing.JTextField();
        widthPixelRadio = new javax.swing.JRadioButton();
        widthPercentRadio = new javax.swing.JRadioButton();
        heightPercentRadio = new javax.swing.JRadioButton();
        heightPixelRadio = new javax.swing.JRadioButton();
        useBackgroundPictureCheck = new javax.swing.JCheckBox();
        rowspanField = new javax.swing.JTextField();
        rowspanLabel = new javax.swing.JLabel();
        colspanField = new javax.swing.JTextField();
        colspanLabel = new javax.swing.JLabel();
        middleSeparator = new javax.swing.JSeparator();
        borderLabel = new javax.swing.JLabel();
        selectBorderColorButton = new javax.swing.JButton();
        borderColorPreview = new javax.swing.JLabel();
        backgroundPictureField = new javax.swing.JTextField();
        browseBackgroundPictureButton = new javax.swing.JButton();
        backgroundColorLabel = new javax.swing.JLabel();
        backgroundColorPreview = new javax.swing.JLabel();
        selectBackgroundColorButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        bottomSeparator = new javax.swing.JSeparator();
        horizontalLabel = new javax.swing.JLabel();
        horizontalAlignmentCombo = new javax.swing.JComboBox();
        backgroundColorAutomatic = new javax.swing.JButton();
        styleClassLabel = new javax.swing.JLabel();
        styleClassComboBox = new javax.swing.JComboBox();
        borderColorAutomatic = new javax.swing.JButton();
        setTitle(decode(""));
        setResizable(false);
        // Closing the window through its frame counts as Cancel, so getAttributes returns null
        // afterwards.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                onWindowClosing(evt);
            }
        });
        // With a null layout each component keeps exactly the bounds given by setBounds, so moving
        // a control means editing its numbers here.
        contentPanel.setLayout(null);
        generalLabel.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        generalLabel.setText(decode(""));
        contentPanel.add(generalLabel);
        generalLabel.setBounds(10, 10, 60, 15);
        contentPanel.add(topSeparator);
        topSeparator.setBounds(70, 20, 340, 2);
        verticalLabel.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        verticalLabel.setText(decode(""));
        contentPanel.add(verticalLabel);
        verticalLabel.setBounds(20, 70, 110, 15);
        verticalAlignmentCombo.setEditable(true);
        verticalAlignmentCombo.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        // setAttributes selects the entry that decode returns for this empty literal when no
        // valign is set, and getAttributes treats that same entry as "remove valign". These three
        // places must stay in step.
        verticalAlignmentCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] {decode(""), decode(""), decode(""), decode(""), decode("")}));
        contentPanel.add(verticalAlignmentCombo);
        verticalAlignmentCombo.setBounds(130, 70, 100, 20);
        borderColorLabel.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        borderColorLabel.setText(decode(""));
        contentPanel.add(borderColorLabel);
        borderColorLabel.setBounds(70, 190, 60, 15);
        backgroundLabel.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        backgroundLabel.setText(decode(""));
        contentPanel.add(backgroundLabel);
        backgroundLabel.setBounds(10, 220, 70, 16);
        contentPanel.add(separatorBelowBorder);
        separatorBelowBorder.setBounds(80, 230, 330, 2);
        widthField.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        contentPanel.add(widthField);
        widthField.setBounds(270, 47, 60, 25);
        widthLabel.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        widthLabel.setText(decode(""));
        contentPanel.add(widthLabel);
        widthLabel.setBounds(270, 30, 60, 15);
        heightLabel.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        heightLabel.setText(decode(""));
        contentPanel.add(heightLabel);
        heightLabel.setBounds(271, 80, 60, 16);
        heightField.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        contentPanel.add(heightField);
        heightField.setBounds(270, 97, 60, 25);
        widthPixelRadio.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        widthPixelRadio.setSelected(true);
        widthPixelRadio.setText(decode(""));
        // Both width radios sit in one ButtonGroup, so only one can be selected. Pixels is the
        // preselected unit, and setAttributes never changes the choice.
        widthUnitGroup.add(widthPixelRadio);
        contentPanel.add(widthPixelRadio);
        widthPixelRadio.setBounds(340, 30, 100, 23);
        widthPercentRadio.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        widthPercentRadio.setText(decode(""));
        widthUnitGroup.add(widthPercentRadio);
        contentPanel.add(widthPercentRadio);
        widthPercentRadio.setBounds(340, 50, 100, 24);
        heightPercentRadio.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        heightPercentRadio.setText(decode(""));
        heightUnitGroup.add(heightPercentRadio);
        contentPanel.add(heightPercentRadio);
        heightPercentRadio.setBounds(340, 100, 100, 24);
        heightPixelRadio.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        heightPixelRadio.setSelected(true);
        heightPixelRadio.setText(decode(""));
        heightUnitGroup.add(heightPixelRadio);
        contentPanel.add(heightPixelRadio);
        heightPixelRadio.setBounds(340, 80, 100, 24);
        useBackgroundPictureCheck.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        useBackgroundPictureCheck.setText(decode(""));
        // The listener fires on every model change of the check box, including rollover and press.
        // updateBackgroundPictureField only reads isSelected, so repeated calls give the same
        // result.
        useBackgroundPictureCheck.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                updateBackgroundPictureField(evt);
            }
        });
        
        contentPanel.add(useBackgroundPictureCheck);
        useBackgroundPictureCheck.setBounds(10, 280, 230, 24);
        rowspanField.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        contentPanel.add(rowspanField);
        rowspanField.setBounds(130, 97, 70, 25);
        rowspanLabel.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        rowspanLabel.setText(decode(""));
        contentPanel.add(rowspanLabel);
        rowspanLabel.setBounds(20, 100, 100, 15);
        colspanField.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        contentPanel.add(colspanField);
        colspanField.setBounds(130, 127, 70, 25);
        colspanLabel.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        colspanLabel.setText(decode(""));
        contentPanel.add(colspanLabel);
        colspanLabel.setBounds(20, 130, 100, 15);
        contentPanel.add(middleSeparator);
        middleSeparator.setBounds(70, 170, 340, 2);
        borderLabel.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        borderLabel.setText(decode(""));
        contentPanel.add(borderLabel);
        borderLabel.setBounds(10, 160, 60, 16);
        selectBorderColorButton.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        selectBorderColorButton.setText(decode(""));
        selectBorderColorButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chooseBorderColor(evt);
            }
        });
        
        contentPanel.add(selectBorderColorButton);
        selectBorderColorButton.setBounds(190, 190, 100, 25);
        borderColorPreview.setHorizontalAlignment(SwingConstants.CENTER);
        contentPanel.add(borderColorPreview);
        borderColorPreview.setBounds(130, 190, 50, 20);
        backgroundPictureField.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        // The field stays disabled until the background-picture check box is ticked; calling
        // doClick on that box elsewhere is what enables it.
        backgroundPictureField.setEnabled(false);
        contentPanel.add(backgroundPictureField);
        backgroundPictureField.setBounds(10, 307, 280, 25);
        browseBackgroundPictureButton.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        browseBackgroundPictureButton.setText(decode(""));
        browseBackgroundPictureButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBrowseClicked(evt);
            }
        });
        
        contentPanel.add(browseBackgroundPictureButton);
        browseBackgroundPictureButton.setBounds(300, 310, 100, 25);
        backgroundColorLabel.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        backgroundColorLabel.setText(decode(""));
        contentPanel.add(backgroundColorLabel);
        backgroundColorLabel.setBounds(10, 250, 50, 15);
        backgroundColorPreview.setHorizontalAlignment(SwingConstants.CENTER);
        backgroundColorPreview.setText(decode(""));
        backgroundColorPreview.setOpaque(true);
        contentPanel.add(backgroundColorPreview);
        backgroundColorPreview.setBounds(60, 250, 70, 16);
        selectBackgroundColorButton.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        selectBackgroundColorButton.setText(decode(""));
        selectBackgroundColorButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chooseBackgroundColor(evt);
            }
        });
        
        contentPanel.add(selectBackgroundColorButton);
        selectBackgroundColorButton.setBounds(140, 250, 100, 25);
        okButton.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        okButton.setText(decode(""));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmDialog(evt);
            }
        });
        
        // Hovering over OK moves keyboard focus to it, so a text field or editable combo being
        // typed in loses focus before the click arrives.
        okButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                requestOkFocus(evt);
            }
        });
        
        contentPanel.add(okButton);
        okButton.setBounds(240, 400, 80, 25);
        cancelButton.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        cancelButton.setText(decode(""));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelDialog(evt);
            }
        });
        
        contentPanel.add(cancelButton);
        cancelButton.setBounds(330, 400, 80, 25);
        contentPanel.add(bottomSeparator);
        bottomSeparator.setBounds(10, 390, 400, 2);
        horizontalLabel.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        horizontalLabel.setText(decode(""));
        contentPanel.add(horizontalLabel);
        horizontalLabel.setBounds(20, 40, 110, 15);
        horizontalAlignmentCombo.setEditable(true);
        horizontalAlignmentCombo.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        // Same rule as the vertical combo: the entry decoded from the empty literal means no align
        // attribute.
        horizontalAlignmentCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] {decode(""), decode(""), decode(""), decode(""), decode("")}));
        contentPanel.add(horizontalAlignmentCombo);
        horizontalAlignmentCombo.setBounds(130, 40, 100, 20);
        backgroundColorAutomatic.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        backgroundColorAutomatic.setLabel(decode(""));
        backgroundColorAutomatic.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearBackgroundColor(evt);
            }
        });
        
        contentPanel.add(backgroundColorAutomatic);
        backgroundColorAutomatic.setBounds(250, 250, 110, 25);
        styleClassLabel.setText(decode(""));
        contentPanel.add(styleClassLabel);
        styleClassLabel.setBounds(10, 350, 60, 16);
        styleClassComboBox.setEditable(true);
        // With verification off, an input verifier on the component that is losing focus is not
        // consulted when focus moves into this combo.
        styleClassComboBox.setVerifyInputWhenFocusTarget(false);
        contentPanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(70, 350, 200, 20);
        borderColorAutomatic.setFont(new java.awt.Font(decode(""), java.awt.Font.PLAIN, 11));
        borderColorAutomatic.setLabel(decode(""));
        borderColorAutomatic.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearBorderColor(evt);
            }
        });
        
        contentPanel.add(borderColorAutomatic);
        borderColorAutomatic.setBounds(300, 190, 110, 25);
        getContentPane().add(contentPanel);
        // pack runs here, but setVisible replaces the size with a fixed 430 by 470 every time the
        // dialog is shown.
        pack();
    }

    /**
     * getAttributes reads empty text as no border colour and then strips the border colour, width
     * and style. Turning opacity off hides the last colour without changing the label's
     * background.
     */
    private void clearBorderColor(ActionEvent evt)
    {
        borderColorPreview.setText("");
        borderColorPreview.setOpaque(false);
    }

    private void requestOkFocus(MouseEvent evt)
    {
        okButton.requestFocus();
    }

    /**
     * Empty text makes getAttributes remove both bgcolor and CSS background-color. Resetting to
     * the dialog background stops the preview from showing the old colour.
     */
    private void clearBackgroundColor(ActionEvent evt)
    {
        backgroundColorPreview.setText("");
        backgroundColorPreview.setBackground(getBackground());
    }
    
    /**
     * A picture chooser takes priority over the file chooser and image selector in
     * onBrowseClicked, and setting it enables the browse button.
     */
    public void setPictureChooser(EditorView pictureChooser) {
        this.pictureChooser = pictureChooser;
        this.browseBackgroundPictureButton.setEnabled(true);
    }
    
    /**
     * Tries the picture sources in a fixed order and returns after the first non-null one, so
     * later sources are ignored once an earlier one is set; with none set the click does nothing.
     * Each successful pick writes the path into the picture field and ticks the check box with
     * doClick, whose change event enables the field.
     */
    private void onBrowseClicked(ActionEvent evt)
    {
        if(pictureChooser != null) {
            pictureChooser.show();
            
            // Exceptions from the chooser are printed and swallowed, leaving the picture field as
            // it was.
            try {
                if(pictureChooser.isCancelled()) {
                    return;
                }
                
                backgroundPictureField.setText(pictureChooser.getSelection());
                
                if(!useBackgroundPictureCheck.isSelected()) {
                    // doClick toggles the box, so it is only called when the box is unticked.
                    // Calling it on a ticked box would untick it and disable the field.
                    useBackgroundPictureCheck.doClick();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            
            return;
        }
        
        if(pictureFileChooser != null) {
            pictureFileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
            
            // The chosen file is turned into a URL string and passed through
            // editor.toLinkLocation, so the field holds the link form the editor returns rather
            // than a raw file path.
            int response = pictureFileChooser.showOpenDialog(this);
            
            if(response == JFileChooser.APPROVE_OPTION) {
                // If that conversion throws, the error is printed and the field keeps its old
                // text. The check box below is still ticked, because that step sits outside the
                // try.
                try {
                    backgroundPictureField.setText(
                        editor.toLinkLocation(pictureFileChooser.getSelectedFile().toURL().
                            toString()));
                } catch(Exception e) {
                    e.printStackTrace();
                }
                
                if(!useBackgroundPictureCheck.isSelected()) {
                    useBackgroundPictureCheck.doClick();
                }
            }
            
            return;
        }
        
        if(imageSelector != null) {
            try {
                imageSelector.setVisible(true);
                
                // A null selection leaves both the field and the check box untouched.
                String url = imageSelector.getSelection();
                
                if(url != null) {
                    backgroundPictureField.setText(editor.toLinkLocation(url));
                    
                    if(!useBackgroundPictureCheck.isSelected()) {
                        useBackgroundPictureCheck.doClick();
                    }
                }
                
                return;
            } catch(Exception e) {
                e.printStackTrace();
                
                return;
            }
        }
    }
    
    /**
     * Only the field's enabled state and background change; the text is kept, so unticking and
     * ticking again brings back the earlier path.
     */
    private void updateBackgroundPictureField(ChangeEvent evt)
    {
        if(useBackgroundPictureCheck.isSelected()) {
            backgroundPictureField.setEnabled(true);
            backgroundPictureField.setBackground(java.awt.Color.white);
        } else {
            backgroundPictureField.setEnabled(false);
            backgroundPictureField.setBackground(getBackground());
        }
    }
    
    /**
     * The chooser opens on the colour currently shown. It returns null when the user cancels,
     * which leaves both the preview and its text unchanged.
     */
    private void chooseBackgroundColor(ActionEvent evt)
    {
        Color color = JColorChooser.showDialog(this, decode(""),
                backgroundColorPreview.getBackground());
                
        if(color == null) {
            return;
        }
        
        backgroundColorPreview.setBackground(color);
        
        // getRGB packs alpha into the top byte, so opaque red gives "ffff0000"; getAttributes
        // later drops the first two characters to get "ff0000".
        backgroundColorPreview.setText(Integer.toHexString(color.getRGB()));
    }
    
    private void chooseBorderColor(ActionEvent evt)
    {
        Color color = JColorChooser.showDialog(this, decode(""),
                borderColorPreview.getBackground());
        
        if(color == null) {
            return;
        }
        
        borderColorPreview.setBackground(color);
        // Opacity is restored because clearBorderColor or setAttributes may have switched it off,
        // and a non-opaque label would not paint the chosen colour.
        borderColorPreview.setOpaque(true);
        borderColorPreview.setText(Integer.toHexString(color.getRGB()));
    }
    
    /**
     * Clearing cancelled is what lets getAttributes return a set; hiding the dialog ends the
     * caller's modal wait.
     */
    private void confirmDialog(ActionEvent evt)
    {
        cancelled = false;
        setVisible(false);
        dispose();
    }
    
    /**
     * The caller's setVisible(true) returns after this, and getAttributes then yields null.
     */
    private void cancelDialog(ActionEvent evt)
    {
        setVisible(false);
        cancelled = true;
        dispose();
    }
    
    private void onWindowClosing(WindowEvent evt)
    {
        cancelled = true;
        setVisible(false);
        dispose();
    }
    
    /**
     * Each time the dialog is shown it is resized to 430 by 470 and centred over its parent.
     * Hiding skips the positioning and only delegates.
     */
    public void setVisible(boolean visible) {
        if(visible) {
            setSize(430, 470);
            
            // x is the parent's screen x plus half the difference in widths. A parent at x 100
            // that is 800 wide, with this 430-wide dialog, gives 100 + 400 - 215 = 285; y is
            // worked out the same way. getLocationOnScreen needs the parent to be showing,
            // otherwise AWT throws IllegalComponentStateException.
            setLocation(
                (int)(((getParent().getLocationOnScreen().x +
                ((getParent().getBounds().getWidth() / 2.0) -
                (getBounds().getWidth() / 2.0))))),
                (int)(((getParent().getLocationOnScreen().y +
                ((getParent().getBounds().getHeight() / 2.0) -
                (getBounds().getHeight() / 2.0))))));
        }
        
        // Because the dialog is modal, this call blocks when visible is true until the dialog is
        // hidden again.
        super.setVisible(visible);
    }
    
    /**
     * Copies each cell attribute this dialog edits into its control, and clears the control when
     * the attribute is absent so values from an earlier call do not carry over. The set is kept in
     * currentAttributes as the base for getAttributes. Values read with a String cast must really
     * be strings, or the cast throws ClassCastException. The width and height unit radios are not
     * touched here.
     */
    public void setAttributes(AttributeSet attributes) {
        currentAttributes = attributes;
        
        String background = (String)attributes.getAttribute(HTML.Attribute.BACKGROUND);
        
        // The check box is clicked only when its state has to change, so its listener enables the
        // field when a background picture is present and disables it otherwise.
        if(background != null && currentAttributes.containsAttribute(HTML.Attribute.BACKGROUND,
                background)) {
            backgroundPictureField.setText(background);
            
            if(!useBackgroundPictureCheck.isSelected()) {
                useBackgroundPictureCheck.doClick();
            }
        } else {
            backgroundPictureField.setText("");
            
            if(useBackgroundPictureCheck.isSelected()) {
                useBackgroundPictureCheck.doClick();
            }
        }
        
        String bgColor = (String)attributes.getAttribute(HTML.Attribute.BGCOLOR);
        
        // If editor.parseColor throws, the error is printed. The preview text is already set at
        // that point, but the background keeps its previous colour.
        if(bgColor != null && currentAttributes.containsAttribute(HTML.Attribute.BGCOLOR, bgColor)) {
            try {
                backgroundColorPreview.setText(bgColor);
                backgroundColorPreview.setBackground(editor.parseColor(bgColor));
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            backgroundColorPreview.setText("");
            backgroundColorPreview.setBackground(getBackground());
        }
        
        // The CSS border colour is read as an Object and turned into text with toString, because
        // the stored value is not cast to String.
        Object borderColor = attributes.getAttribute(CSS.Attribute.BORDER_COLOR);
        
        if(borderColor != null && currentAttributes.containsAttribute(CSS.Attribute.BORDER_COLOR,
                borderColor)) {
            try {
                borderColorPreview.setText(borderColor.toString());
                borderColorPreview.setBackground(editor.parseColor(borderColor.toString()));
                borderColorPreview.setOpaque(true);
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            borderColorPreview.setText("");
            borderColorPreview.setOpaque(false);
        }
        
        String align = (String)attributes.getAttribute(HTML.Attribute.ALIGN);
        
        if(align != null && currentAttributes.containsAttribute(HTML.Attribute.ALIGN, align)) {
            // The value is lowercased before selection. Because the combo is editable, a value not
            // in its list is still shown and is later written back as it appears.
            horizontalAlignmentCombo.setSelectedItem(align.toLowerCase());
        } else {
            // getAttributes later recognises this selected entry as "no align attribute".
            horizontalAlignmentCombo.setSelectedItem(decode(""));
        }
        
        String valign = (String)attributes.getAttribute(HTML.Attribute.VALIGN);
        
        if(valign != null && currentAttributes.containsAttribute(HTML.Attribute.VALIGN, valign)) {
            verticalAlignmentCombo.setSelectedItem(valign.toLowerCase());
        } else {
            verticalAlignmentCombo.setSelectedItem(decode(""));
        }
        
        String width = (String)attributes.getAttribute(HTML.Attribute.WIDTH);
        
        // An empty width clears the field, just like a missing one.
        if(width == null || width.equals("")) {
            widthField.setText("");
        } else if(currentAttributes.containsAttribute(HTML.Attribute.WIDTH, width)) {
            widthField.setText(width);
        } else {
            widthField.setText("");
        }
        
        String height = (String)attributes.getAttribute(HTML.Attribute.HEIGHT);
        
        if(height == null || height.equals("")) {
            heightField.setText("");
        } else if(currentAttributes.containsAttribute(HTML.Attribute.HEIGHT, height)) {
            heightField.setText(height);
        } else {
            heightField.setText("");
        }
        
        String rowspan = (String)attributes.getAttribute(HTML.Attribute.ROWSPAN);
        
        if(rowspan != null && currentAttributes.containsAttribute(HTML.Attribute.ROWSPAN, rowspan)) {
            rowspanField.setText(rowspan);
        } else {
            rowspanField.setText("");
        }
        
        String colspan = (String)attributes.getAttribute(HTML.Attribute.COLSPAN);
        
        if(colspan != null && currentAttributes.containsAttribute(HTML.Attribute.COLSPAN, colspan)) {
            colspanField.setText(colspan);
        } else {
            colspanField.setText("");
        }
        
        // The class list is rebuilt from the editor on every call, so setEditor must run first.
        // The fresh model also drops any class typed in an earlier session.
        styleClassComboBox.setModel(new DefaultComboBoxModel
                (editor.getStyleClassNames()));
        
        String styleClass = (String)attributes.getAttribute(HTML.Attribute.CLASS);
                
        if(styleClass != null && currentAttributes.containsAttribute(HTML.Attribute.CLASS, styleClass)) {
            styleClassComboBox.setSelectedItem(styleClass);
        } else {
            // Index -1 leaves no selection; getAttributes reads that as null and removes the class
            // attribute.
            styleClassComboBox.setSelectedIndex(-1);
        }
        
        styleClassComboBox.setRenderer(editor.getStyleClassRenderer());
        
        okButton.requestFocus();
    }
    
    /**
     * Returns null if the user cancelled. Otherwise it builds a new set from a copy of the
     * attributes given to setAttributes, so attributes this dialog does not edit pass through
     * untouched. Each edited attribute is added when its control has a value and removed when the
     * control is empty. If the dialog was never shown, cancelled is still false and a set is
     * returned.
     */
    public AttributeSet getAttributes() {
        
        if(cancelled) {
            return null;
        }
        
        SimpleAttributeSet set = new SimpleAttributeSet(currentAttributes);
        
        // setAttributes always selects an item in both alignment combos, so getSelectedItem is
        // non-null here when setAttributes ran first; a null would make equals throw.
        if(horizontalAlignmentCombo.getSelectedItem().equals(decode(""))) {
            set.removeAttribute(HTML.Attribute.ALIGN);
        } else {
            set.addAttribute(HTML.Attribute.ALIGN,
                    horizontalAlignmentCombo.getSelectedItem());
        }
        
        if(!verticalAlignmentCombo.getSelectedItem().equals(decode(""))) {
            set.addAttribute(HTML.Attribute.VALIGN,
                    verticalAlignmentCombo.getSelectedItem());
        } else {
            set.removeAttribute(HTML.Attribute.VALIGN);
        }
        
        String temp;
        // Only emptiness is checked. The text is stored as typed, so "120" stays "120", and there
        // is no range check here.
        temp = widthField.getText();
        
        if(temp.equals("")) {
            set.removeAttribute(HTML.Attribute.WIDTH);
        } else {
            temp = widthField.getText();
            
            if(widthPercentRadio.isSelected()) {
                if(!temp.endsWith("")) {
                    temp = temp + "";
                }
            }
            
            set.addAttribute(HTML.Attribute.WIDTH, temp);
        }
        
        temp = heightField.getText();
        
        if(temp.equals("")) {
            set.removeAttribute(HTML.Attribute.HEIGHT);
        } else {
            temp = heightField.getText();
            
            if(heightPercentRadio.isSelected()) {
                if(!temp.endsWith("")) {
                    temp = temp + "";
                }
            }
            
            set.addAttribute(HTML.Attribute.HEIGHT, temp);
        }
        
        temp = backgroundColorPreview.getText();
        int length = temp.length();
        
        // drop the alpha part of an ARGB hex string
        if(length == 8) {
            // For a preview set by the colour chooser, "ff00ff00" becomes "00ff00". A value loaded
            // by setAttributes such as "#00ff00" has seven characters and passes through
            // unchanged.
            temp = temp.substring(2);
        }
        
        if(temp.equals("")) {
            set.removeAttribute(HTML.Attribute.BGCOLOR);
            set.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
        } else {
            set.addAttribute(HTML.Attribute.BGCOLOR, temp);
            
            // CSS background-color is overwritten only when the copied set already carries one.
            // This keeps it consistent with bgcolor without adding a new CSS attribute.
            if(set.getAttribute(CSS.Attribute.BACKGROUND_COLOR) != null) {
                set.addAttribute(CSS.Attribute.BACKGROUND_COLOR, temp);
            }
        }
        
        // The border colour follows the same alpha-stripping rule as the background colour above.
        temp = borderColorPreview.getText();
        length = temp.length();
        
        if(length == 8) {
            temp = temp.substring(2);
        }
        
        boolean emptyString = false;
        
        if(temp.startsWith("") && !temp.matches("[0-9a-fA-F]*")) {
            emptyString = true;
        }
        
        if(emptyString) {
            temp = temp.substring(1);
        }
        
        emptyString = temp.equals("");
        
        // An empty border colour removes the colour together with every width and style entry, so
        // clearing the colour removes the whole border. Otherwise the values go through the
        // document's StyleSheet.addCSSAttribute; the editor's pane must hold an HTMLDocument for
        // that cast to succeed.
        if(emptyString) {
            set.removeAttribute(CSS.Attribute.BORDER_COLOR);
            set.removeAttribute(CSS.Attribute.BORDER_WIDTH);
            set.removeAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
            set.removeAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
            set.removeAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
            set.removeAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
            set.removeAttribute(CSS.Attribute.BORDER_STYLE);
        } else {
            ((HTMLDocument)editor.getInternalJEditorPane().
                    getDocument()).getStyleSheet().addCSSAttribute(set,
                    CSS.Attribute.BORDER_COLOR, "" + temp);
            ((HTMLDocument)editor.getInternalJEditorPane().
                    getDocument()).getStyleSheet().addCSSAttribute(set,
                    CSS.Attribute.BORDER_STYLE, decode(""));
            ((HTMLDocument)editor.getInternalJEditorPane().
                    getDocument()).getStyleSheet().addCSSAttribute(set,
                    CSS.Attribute.BORDER_WIDTH, "");
        }
        
        // Spans are copied as typed; an empty field removes the attribute.
        if(!colspanField.getText().equals("")) {
            set.addAttribute(HTML.Attribute.COLSPAN, colspanField.getText());
        } else {
            set.removeAttribute(HTML.Attribute.COLSPAN);
        }
        
        if(!rowspanField.getText().equals("")) {
            set.addAttribute(HTML.Attribute.ROWSPAN, rowspanField.getText());
        } else {
            set.removeAttribute(HTML.Attribute.ROWSPAN);
        }
        
        // The picture is written only when the box is ticked and the field is non-empty. Unticking
        // therefore keeps the path in the field but drops it from the result.
        if(backgroundPictureField.getText().equals("") || useBackgroundPictureCheck.
                isSelected() == false) {
                    set.removeAttribute(HTML.Attribute.BACKGROUND);
                } else {
                    set.addAttribute(HTML.Attribute.BACKGROUND, backgroundPictureField.getText());
                }
                
        // A class made only of spaces counts as empty and removes the attribute; otherwise the
        // selected item is stored untrimmed.
        if(styleClassComboBox.getSelectedItem() == null ||
                ((String)styleClassComboBox.getSelectedItem()).trim().equals("")) {
                    set.removeAttribute(HTML.Attribute.CLASS);
                } else {
                    set.addAttribute(HTML.Attribute.CLASS,
                            styleClassComboBox.getSelectedItem());
                }
        return set;
    }
    
    /**
     * Enables the browse button exactly when a chooser is given. A later null here disables the
     * button even if another picture source is set, so the order in which the setters are called
     * matters.
     */
    public void setFileChooser(JFileChooser pictureFileChooser) {
        if(pictureFileChooser == null) {
            browseBackgroundPictureButton.setEnabled(false);
        } else {
            browseBackgroundPictureButton.setEnabled(true);
        }
        
        this.pictureFileChooser = pictureFileChooser;
    }
    
    /**
     * Unlike setFileChooser, clearing the selector leaves the button enabled while a file chooser
     * remains.
     */
    public void setImageSelector(LinkChoiceDialog imageSelector) {
        
        if(imageSelector == null) {
            if(pictureFileChooser == null) {
                this.browseBackgroundPictureButton.setEnabled(false);
            } else {
                this.browseBackgroundPictureButton.setEnabled(true);
            }
        } else {
            this.browseBackgroundPictureButton.setEnabled(true);
        }
        
        this.imageSelector = imageSelector;
    }
    
    /**
     * Must be set before setAttributes, getAttributes or a browse through the file chooser or
     * image selector. Those paths call parseColor, getStyleClassNames, getStyleClassRenderer,
     * getInternalJEditorPane and toLinkLocation on it.
     */
    public void setEditor(HTMLEditor editor) {
        this.editor = editor;
    }
    
    // XORs every character with a key that repeats every five positions
    private static String decode(String s) {
        // Works on a fresh char array from toCharArray, so the argument string is not modified.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        
        if (i < length) do {
            int key;
            
            // The key depends only on position mod 5 and cycles 61, 19, 72, 19, 23. XOR with the
            // same key twice gives back the original character, so running the routine twice
            // returns its input.
            switch(i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 23;
                    break;
            }
            
            // The XOR result is cast back to char. All keys are below 128, so only the low seven
            // bits of each character can change.
            chars[i] = (char)(chars[i] ^ key);
            i++;
        } while(i < length);
        
        return new String(chars);
    }
    
    private javax.swing.JPanel contentPanel;
    private javax.swing.JLabel generalLabel;
    private javax.swing.JSeparator topSeparator;
    private javax.swing.JLabel verticalLabel;
    private javax.swing.JComboBox verticalAlignmentCombo;
    private javax.swing.JLabel borderColorLabel;
    private javax.swing.JLabel backgroundLabel;
    private javax.swing.JSeparator separatorBelowBorder;
    private javax.swing.JTextField widthField;
    private javax.swing.JLabel widthLabel;
    private javax.swing.JLabel heightLabel;
    private javax.swing.JTextField heightField;
    private javax.swing.JRadioButton widthPixelRadio;
    private javax.swing.JRadioButton widthPercentRadio;
    private javax.swing.JRadioButton heightPercentRadio;
    private javax.swing.JRadioButton heightPixelRadio;
    private javax.swing.JCheckBox useBackgroundPictureCheck;
    private javax.swing.JTextField rowspanField;
    private javax.swing.JLabel rowspanLabel;
    private javax.swing.JTextField colspanField;
    private javax.swing.JLabel colspanLabel;
    private javax.swing.JSeparator middleSeparator;
    private javax.swing.JLabel borderLabel;
    private javax.swing.JButton selectBorderColorButton;
    private javax.swing.JLabel borderColorPreview;
    private javax.swing.JTextField backgroundPictureField;
    private javax.swing.JButton browseBackgroundPictureButton;
    private javax.swing.JLabel backgroundColorLabel;
    private javax.swing.JLabel backgroundColorPreview;
    private javax.swing.JButton selectBackgroundColorButton;
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JLabel horizontalLabel;
    private javax.swing.JComboBox horizontalAlignmentCombo;
    private javax.swing.JButton backgroundColorAutomatic;
    private javax.swing.JLabel styleClassLabel;
    private javax.swing.JComboBox styleClassComboBox;
    private javax.swing.JButton borderColorAutomatic;
    private javax.swing.ButtonGroup widthUnitGroup;
    private javax.swing.ButtonGroup heightUnitGroup;
    
    /**
     * The first of the three picture sources tried by onBrowseClicked.
     */
    EditorView pictureChooser;
    /**
     * The second picture source, used only when pictureChooser is null.
     */
    JFileChooser pictureFileChooser;
    /**
     * Stored by setAttributes and copied by getAttributes, so getAttributes depends on
     * setAttributes having run.
     */
    AttributeSet currentAttributes;
    /**
     * Starts false. OK clears it, while Cancel and window closing set it; getAttributes returns
     * null while it is true.
     */
    boolean cancelled = false;
    HTMLEditor editor;
    
    /**
     * One listener instance shared by four text fields, attached in both constructors.
     */
    NumericKeyFilter inputListener = new NumericKeyFilter();
    /**
     * The third picture source, used only when both pictureChooser and pictureFileChooser are
     * null.
     */
    LinkChoiceDialog imageSelector;
    
}
