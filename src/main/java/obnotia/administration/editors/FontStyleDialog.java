/*
 * A character-formatting dialog that loads an AttributeSet into Swing controls, lets the user
 * change font, style, size, color, effects and a style class, and hands back the edited set. Each
 * control's listener object is given this dialog and reaches a private handler through the static
 * dispatch methods. Each handler writes into the shared `attributes` set and then calls
 * applyAttributes to restyle the preview pane. The `loading` flag marks programmatic filling by
 * loadAttributes, and `syncing` guards the checkbox pairs that exclude each other. The callers
 * must assign `editorPane` and `editor` before loadAttributes, because color parsing and the class
 * combo depend on them; buildAttributes is read once the dialog closes.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Also serves as the font list's cell renderer, so the list's rows, which are Font objects, are
 * drawn by getListCellRendererComponent below.
 */
public class FontStyleDialog extends JDialog implements ListCellRenderer {
    /**
     * These four flags become true only when a checkbox toggles while `loading` is false.
     * buildAttributes writes an effect key only when its flag is set, so effects the user never
     * touched are left out of the result.
     */
    boolean underlineChanged  = false;
    boolean strikeChanged     = false;
    boolean subscriptChanged  = false;
    boolean superscriptChanged= false;
    /**
     * True for the whole of loadAttributes: the list handlers return at once, and the checkbox
     * handlers skip setting their change flag.
     */
    boolean loading = false;
    /**
     * True while a handler clears the opposite checkbox. setSelected fires that box's handler
     * re-entrantly, and the flag makes the nested call skip its own clearing and reset the flag to
     * false.
     */
    boolean syncing = false;
    JEditorPane editorPane;
    /**
     * Set by Cancel and by closing the window, cleared by OK; buildAttributes returns null while
     * it is true.
     */
    boolean cancelled = false;
    /**
     * Replaced with a fresh SimpleAttributeSet on each loadAttributes, so it must run before any
     * handler writes here. buildAttributes returns this same instance.
     */
    MutableAttributeSet attributes;
    /**
     * One label reused for every font row; JList paints the returned component right away for each
     * row, so sharing it works.
     */
    JLabel previewLabel = new JLabel();
    Font selectedFont;
    /**
     * Supplies the class names and the combo renderer in loadAttributes.
     */
    HTMLEditor editor;
    private JSeparator  previewSeparator;
    private JCheckBox   strikeCheckBox;
    private JLabel      effectsLabel;
    private JLabel      styleLabel;
    private JCheckBox   subscriptCheckBox;
    private JList       sizeList;
    private JLabel      classLabel;
    private JButton     CancelButton;
    private JCheckBox   superscriptCheckBox;
    private JScrollPane sizeScrollPane;
    private JLabel      sizeLabel;
    private JList       styleList;
    private JTextPane   previewPane;
    private JButton     selectColorButton;
    private JScrollPane styleScrollPane;
    private JSeparator  effectsSeparator;
    private JLabel      colorLabel;
    private JLabel      fontLabel;
    private JCheckBox   underlineCheckBox;
    private JLabel      colorSwatch;
    private JButton     OkButton;
    private JList       fontList;
    private JLabel      previewCaptionLabel;
    private JComboBox   styleClassComboBox;
    private JScrollPane fontScrollPane;

    /** Creates new form FontStyleDialog */
    public FontStyleDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Registered after initComponents has created fontList.
        fontList.setCellRenderer(this);
        previewPane.setContentType(decodeString(""));
        previewPane.setText(decodeString(""));
        // The layout uses fixed pixel bounds with no layout manager, so resizing would only add
        // empty space.
        setResizable(false);
    }

    public FontStyleDialog(Dialog parent, boolean modal) {
        // Same setup as the Frame constructor, for a dialog owner.
        super(parent, modal);
        initComponents();
        fontList.setCellRenderer(this);
        previewPane.setContentType(decodeString(""));
        previewPane.setText(decodeString(""));
        setResizable(false);
    }

    // Build dialog
    private void initComponents() {
        fontLabel = new JLabel();
        styleScrollPane = new JScrollPane();
        styleList = new JList();
        fontScrollPane = new JScrollPane();
        fontList = new JList();
        sizeScrollPane = new JScrollPane();
        sizeList = new JList();
        styleLabel = new JLabel();
        sizeLabel = new JLabel();
        colorLabel = new JLabel();
        colorSwatch = new JLabel();
        selectColorButton = new JButton();
        effectsSeparator = new JSeparator();
        effectsLabel = new JLabel();
        underlineCheckBox = new JCheckBox();
        strikeCheckBox = new JCheckBox();
        previewCaptionLabel = new JLabel();
        previewSeparator = new JSeparator();
        previewPane = new JTextPane();
        OkButton = new JButton();
        CancelButton = new JButton();
        superscriptCheckBox = new JCheckBox();
        subscriptCheckBox = new JCheckBox();
        styleClassComboBox = new JComboBox();
        classLabel = new JLabel();
        // With a null layout nothing is placed automatically; each component below gets explicit
        // setBounds coordinates.
        getContentPane().setLayout(null);
        setTitle(decodeString(""));
        addWindowListener(new LinkWindowCloseAdapter(this));
        fontLabel.setText(decodeString(""));
        getContentPane().add(fontLabel);
        fontLabel.setBounds(10, 10, 150, 16);
        styleList.setModel(new ShortOptionListModel(this));
        styleList.addListSelectionListener(new FontStyleStyleSelectionListener(this));
        styleScrollPane.setViewportView(styleList);
        getContentPane().add(styleScrollPane);
        styleScrollPane.setBounds(180, 30, 110, 130);
        fontScrollPane.setEnabled(false);
        // The list holds Font objects for every installed font (DefaultComboBoxModel also serves
        // as a ListModel), which is why the renderer and onFontSelected cast rows to Font.
        fontList.setModel(new DefaultComboBoxModel(
            GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()));
        fontList.addListSelectionListener(new FontStyleFontSelectionListener(this));
        fontScrollPane.setViewportView(fontList);
        getContentPane().add(fontScrollPane);
        fontScrollPane.setBounds(10, 30, 160, 130);
        sizeList.setModel(new LongOptionListModel(this));
        sizeList.addListSelectionListener(new FontStyleSizeSelectionListener(this));
        sizeScrollPane.setViewportView(sizeList);
        getContentPane().add(sizeScrollPane);
        sizeScrollPane.setBounds(300, 30, 110, 130);
        styleLabel.setText(decodeString(""));
        getContentPane().add(styleLabel);
        styleLabel.setBounds(180, 10, 110, 16);
        sizeLabel.setText(decodeString(""));
        getContentPane().add(sizeLabel);
        sizeLabel.setBounds(300, 10, 100, 16);
        colorLabel.setText(decodeString(""));
        getContentPane().add(colorLabel);
        colorLabel.setBounds(10, 180, 50, 16);
        // Starts black, the same default loadAttributes uses when no color attribute is present.
        colorSwatch.setBackground(new Color(0, 0, 0));
        colorSwatch.setOpaque(true);
        getContentPane().add(colorSwatch);
        colorSwatch.setBounds(70, 180, 20, 20);
        selectColorButton.setText(decodeString(""));
        selectColorButton.addActionListener(new FontStyleColorListener(this));
        getContentPane().add(selectColorButton);
        selectColorButton.setBounds(100, 180, 90, 26);
        getContentPane().add(effectsSeparator);
        effectsSeparator.setBounds(80, 210, 340, 2);
        effectsLabel.setText(decodeString(""));
        getContentPane().add(effectsLabel);
        effectsLabel.setBounds(10, 210, 70, 16);
        underlineCheckBox.setText(decodeString(""));
        underlineCheckBox.addItemListener(new FontStyleUnderlineListener(this));
        getContentPane().add(underlineCheckBox);
        underlineCheckBox.setBounds(90, 230, 79, 24);
        strikeCheckBox.setText(decodeString(""));
        strikeCheckBox.addItemListener(new FontStyleStrikeListener(this));
        getContentPane().add(strikeCheckBox);
        strikeCheckBox.setBounds(90, 250, 100, 24);
        previewCaptionLabel.setText(decodeString(""));
        getContentPane().add(previewCaptionLabel);
        previewCaptionLabel.setBounds(10, 280, 60, 16);
        getContentPane().add(previewSeparator);
        previewSeparator.setBounds(80, 280, 340, 2);
        previewPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
        previewPane.setEditable(false);
        previewPane.setText(decodeString(""));
        // applyAttributes casts the preview pane's document to StyledDocument; an HTMLDocument
        // meets that.
        previewPane.setStyledDocument(new HTMLDocument());
        getContentPane().add(previewPane);
        previewPane.setBounds(40, 300, 350, 70);
        OkButton.setText(decodeString(""));
        OkButton.addActionListener(new FontStyleOkListener(this));
        OkButton.addMouseListener(new MousePressAdapter(this));
        getContentPane().add(OkButton);
        OkButton.setBounds(230, 420, 80, 26);
        CancelButton.setText(decodeString(""));
        CancelButton.addActionListener(new FontStyleCancelListener(this));
        getContentPane().add(CancelButton);
        CancelButton.setBounds(317, 420, 80, 26);
        superscriptCheckBox.setText(decodeString(""));
        superscriptCheckBox.addItemListener(new FontStyleSuperscriptListener(this));
        getContentPane().add(superscriptCheckBox);
        superscriptCheckBox.setBounds(230, 230, 92, 24);
        subscriptCheckBox.setText(decodeString(""));
        subscriptCheckBox.addItemListener(new FontStyleSubscriptListener(this));
        getContentPane().add(subscriptCheckBox);
        subscriptCheckBox.setBounds(230, 250, 80, 24);
        // Editable, so a class name not in the list can be typed; buildAttributes stores whatever
        // getSelectedItem returns.
        styleClassComboBox.setEditable(true);
        styleClassComboBox.setVerifyInputWhenFocusTarget(false);
        getContentPane().add(styleClassComboBox);
        styleClassComboBox.setBounds(100, 380, 160, 20);
        classLabel.setText(decodeString(""));
        getContentPane().add(classLabel);
        classLabel.setBounds(10, 380, 60, 20);
        // pack gives a provisional size only; setVisible(true) later forces 430 by 490.
        pack();
    }

    private void focusOkButton(MouseEvent evt) {
        OkButton.requestFocus();
    }

    /**
     * Mirrors the strike checkbox into `attributes`, unchecks underline when strike is turned on,
     * and refreshes the preview.
     */
    private void onStrikeChanged(ItemEvent evt) {
        boolean selected = strikeCheckBox.isSelected();
        // During loadAttributes the box is set by code, so this is not recorded as a user edit.
        if (!loading) {
            strikeChanged = true;
        }
        if (selected) {
            StyleConstants.setStrikeThrough(attributes, true);
        } else {
            StyleConstants.setStrikeThrough(attributes, false);
        }
        // Strike-through and underline exclude each other
        if (!syncing) {
            // Unchecking underline here fires onUnderlineChanged at once; because syncing is true,
            // that nested call only resets the flag and does not touch strike again.
            syncing = true;
            if (underlineCheckBox.isSelected()) {
                underlineCheckBox.setSelected(false);
            }
            syncing = false;
        } else {
            syncing = false;
        }
        applyAttributes();
    }

    /**
     * Same pattern as the strike handler, with superscript as the excluded partner.
     */
    private void onSubscriptChanged(ItemEvent evt) {
        boolean selected = subscriptCheckBox.isSelected();
        if (!loading) {
            subscriptChanged = true;
        }
        if (selected) {
            StyleConstants.setSubscript(attributes, true);
        } else {
            StyleConstants.setSubscript(attributes, false);
        }
        // Subscript and superscript exclude each other
        if (!syncing) {
            syncing = true;
            if (superscriptCheckBox.isSelected()) {
                superscriptCheckBox.setSelected(false);
            }
            syncing = false;
        } else {
            syncing = false;
        }
        applyAttributes();
    }

    /**
     * Same pattern, with subscript as the excluded partner. For example, checking superscript
     * while subscript is on unchecks subscript, and that nested handler writes Subscript false.
     */
    private void onSuperscriptChanged(ItemEvent evt) {
        boolean selected = superscriptCheckBox.isSelected();
        if (!loading) {
            superscriptChanged = true;
        }
        if (selected) {
            StyleConstants.setSuperscript(attributes, true);
        } else {
            StyleConstants.setSuperscript(attributes, false);
        }
        // Superscript and subscript exclude each other
        if (!syncing) {
            syncing = true;
            if (subscriptCheckBox.isSelected()) {
                subscriptCheckBox.setSelected(false);
            }
            syncing = false;
        } else {
            syncing = false;
        }
        applyAttributes();
    }

    /**
     * Cancel and OK differ only in `cancelled`. Both hide and dispose, and buildAttributes can
     * still read the controls afterwards.
     */
    private void onCancelClicked(ActionEvent evt) {
        cancelled = true;
        setVisible(false);
        dispose();
    }

    private void onOkClicked(ActionEvent evt) {
        cancelled = false;
        setVisible(false);
        dispose();
    }

    /**
     * Counterpart of onStrikeChanged: writes Underline and unchecks strike when underline is
     * turned on.
     */
    private void onUnderlineChanged(ItemEvent evt) {
        boolean selected = underlineCheckBox.isSelected();
        if (!loading) {
            underlineChanged = true;
        }
        if (selected) {
            StyleConstants.setUnderline(attributes, true);
        } else {
            StyleConstants.setUnderline(attributes, false);
        }
        // Underline and strike-through exclude each other
        if (!syncing) {
            syncing = true;
            if (strikeCheckBox.isSelected()) {
                strikeCheckBox.setSelected(false);
            }
            syncing = false;
        } else {
            syncing = false;
        }
        applyAttributes();
    }

    /**
     * Maps the selected row to a point size: rows 1 to 7 give 8, 10, 12, 14, 18, 24 and 36. Row 0,
     * no selection (-1) or any other index falls to the default of 12. For example, row 5 gives
     * 18.
     */
    private void onSizeSelected(ListSelectionEvent evt) {
        if (loading) {
            return;
        }
        int i = sizeList.getSelectedIndex();
        int j;
        switch (i) {
        case 1:
            j = 8;
            break;
        case 2:
            j = 10;
            break;
        case 3:
            j = 12;
            break;
        case 4:
            j = 14;
            break;
        case 5:
            j = 18;
            break;
        case 6:
            j = 24;
            break;
        case 7:
            j = 36;
            break;
        default:
            j = 12;
            break;
        }
        StyleConstants.setFontSize(attributes, j);
        applyAttributes();
    }

    /**
     * Tests the selected entry against three constants in turn. The first match sets bold only,
     * the second italic only, and the third both; any other entry clears both. Each branch sets
     * both flags, so a new choice replaces the previous style instead of adding to it.
     */
    private void onStyleSelected(ListSelectionEvent evt) {
        if (loading) {
            return;
        }
        String s = (String) styleList.getSelectedValue();
        if (s.equals(decodeString(""))) {
            StyleConstants.setBold(attributes, true);
            StyleConstants.setItalic(attributes, false);
            applyAttributes();
            return;
        }
        if (s.equals(decodeString(""))) {
            StyleConstants.setItalic(attributes, true);
            StyleConstants.setBold(attributes, false);
            applyAttributes();
            return;
        }
        if (s.equals(decodeString(""))) {
            StyleConstants.setItalic(attributes, true);
            StyleConstants.setBold(attributes, true);
        } else {
            StyleConstants.setBold(attributes, false);
            StyleConstants.setItalic(attributes, false);
        }
        applyAttributes();
    }

    /**
     * Stores the face name (getFontName) as the family, not the logical family of the Font.
     */
    private void onFontSelected(ListSelectionEvent evt) {
        if (loading) {
            return;
        }
        Font font = (Font) fontList.getSelectedValue();
        StyleConstants.setFontFamily(attributes, font.getFontName());
        applyAttributes();
    }

    /**
     * The swatch's background is both the current color and the chooser's starting color.
     * showDialog returns null when the chooser is cancelled, and the method then leaves everything
     * unchanged.
     */
    private void onSelectColor(ActionEvent evt) {
        Color color = JColorChooser.showDialog(this, decodeString(""), colorSwatch.getBackground());
        if (color == null) {
            return;
        }
        StyleConstants.setForeground(attributes, color);
        colorSwatch.setBackground(color);
        applyAttributes();
    }

    private void onWindowClosing(WindowEvent evt) {
        cancelled = true;
        setVisible(false);
        dispose();
    }

    /**
     * Draws each row as the font's name in the default list font. Colors are fixed: white on the
     * system highlight when selected, otherwise black on the list background.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Font font = (Font) value;
        previewLabel.setText(font.getName());
        previewLabel.setOpaque(true);
        previewLabel.setBackground(isSelected ? SystemColor.textHighlight : list.getBackground());
        previewLabel.setForeground(isSelected ? Color.white : Color.black);
        return previewLabel;
    }

    // Fill the dialog with attribute info
    public void loadAttributes(AttributeSet attrs) {
        // Set first so that each setSelected call below fires its handler without counting as a
        // user change. It is reset at the end even if an exception is caught.
        loading = true;
        underlineChanged = false;
        strikeChanged = false;
        subscriptChanged = false;
        superscriptChanged = false;
        try {
            Enumeration names = attrs.getAttributeNames();
            // -1 means no size was found. A value that fails to parse also leaves -1, so the size
            // list stays on row 0, chosen just below.
            int size = -1;
            String face = null;
            boolean bold = false;
            boolean italic = false;
            boolean strike = false;
            boolean underline = false;
            boolean superscript = false;
            boolean subscript = false;
            Color fgColor = Color.black;
            sizeList.setSelectedIndex(0);
            // A fresh set keeps attributes from an earlier load from carrying over. The checkbox
            // handlers fired during this loop write into it.
            attributes = new SimpleAttributeSet();
            while (names.hasMoreElements()) {
                Object key = names.nextElement();
                Object value = attrs.getAttribute(key);
                String s = key.toString();
                // Keys are matched by their string form and values by toString, so key and value
                // objects of any type can be compared.
                String vs = value.toString();
                if (s.equals(decodeString(""))) {
                    try {
                        size = Integer.parseInt(vs);
                    } catch (Exception e) {
                    }
                }
                if (s.equals(decodeString(""))) {
                    face = vs;
                }
                // Bold and italic need both a matching name and a matching value.
                if (s.equals(decodeString("")) && vs.equals(decodeString(""))) {
                    bold = true;
                }
                if (s.equals(decodeString("")) && vs.equals(decodeString(""))) {
                    italic = true;
                }
                if (s.equals(decodeString(""))) {
                    // Uses the editor pane's style sheet, so editorPane must already be set.
                    fgColor = parseColor(vs);
                }
                // One attribute can mark strike or underline, not both. Selecting a box runs its
                // handler at once, which writes the effect and unchecks the partner box.
                if (s.equals(decodeString(""))) {
                    if (vs.equals(decodeString(""))) {
                        strike = true;
                        strikeCheckBox.setSelected(true);
                    } else if (vs.equals(decodeString(""))) {
                        underline = true;
                        underlineCheckBox.setSelected(true);
                    }
                }
                if (s.equals(decodeString(""))) {
                    if (vs.equals(decodeString(""))) {
                        subscript = true;
                        subscriptCheckBox.setSelected(true);
                    } else if (vs.equals(decodeString(""))) {
                        superscript = true;
                        superscriptCheckBox.setSelected(true);
                    }
                }
            }
            // getAllFonts returns one-point instances, so a plain size-1 Font with the same face
            // name can equal a list entry and be selected. If nothing matches, the font selection
            // does not change. Since the list handlers return while loading, the font, size and
            // style choices only update the controls here; they reach `attributes` only when the
            // user changes a list later.
            Font font = new Font(face, Font.PLAIN, 1);
            colorSwatch.setBackground(fgColor);
            fontList.setSelectedValue(font, true);
            // The parsed value becomes a row index through clampFontSize. For example, 9 selects
            // row 6 and 4 selects row 4.
            if (size != -1) {
                sizeList.setSelectedIndex(clampFontSize(size));
            }
            if (bold & italic) {
                styleList.setSelectedValue(decodeString(""), true);
            } else if (bold) {
                styleList.setSelectedValue(decodeString(""), true);
            } else if (italic) {
                styleList.setSelectedValue(decodeString(""), true);
            } else {
                styleList.setSelectedValue(decodeString(""), true);
            }
            // Clears boxes left checked by an earlier load. Unchecking a box that was checked
            // fires its handler, which writes a false value for that effect; a box already
            // unchecked fires nothing.
            if (!subscript) {
                subscriptCheckBox.setSelected(false);
            }
            if (!superscript) {
                superscriptCheckBox.setSelected(false);
            }
            if (!strike) {
                strikeCheckBox.setSelected(false);
            }
            if (!underline) {
                underlineCheckBox.setSelected(false);
            }
            // Refreshes the preview once, after every control reflects the loaded set.
            applyAttributes();
            // Init class combo
            styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClassNames()));
            // The class is read from the attribute set stored under the FONT tag key. An index of
            // -1 clears the combo, so buildAttributes later removes CLASS.
            AttributeSet fontAttrs = (AttributeSet) attrs.getAttribute(HTML.Tag.FONT);
            if (fontAttrs != null) {
                String className = (String) fontAttrs.getAttribute(HTML.Attribute.CLASS);
                if (className != null && fontAttrs.containsAttribute(HTML.Attribute.CLASS, className)) {
                    styleClassComboBox.setSelectedItem(className);
                } else {
                    styleClassComboBox.setSelectedIndex(-1);
                }
            } else {
                styleClassComboBox.setSelectedIndex(-1);
            }
            styleClassComboBox.setRenderer(editor.getStyleClassRenderer());
            // Any exception is only printed; the dialog stays as far as it got, and `loading` is
            // still reset below.
            OkButton.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loading = false;
    }

    // Apply attributes to preview pane
    public void applyAttributes() {
        // Merges the set over the whole preview text (replace is false). Keys missing from
        // `attributes` keep whatever value the preview already has.
        StyledDocument document = (StyledDocument) previewPane.getDocument();
        document.setCharacterAttributes(0, document.getLength(), attributes, false);
    }

    // Clamp the size index to -1..6
    public int clampFontSize(int n) {
        // For example, -3 gives -1, 9 gives 6 and 4 stays 4. The only caller passes values that
        // are not -1.
        if (n < 0) {
            return -1;
        }
        if (n > 6) {
            n = 6;
        }
        return n;
    }

    // Build our attribute set based on contents of dialog fields
    public AttributeSet buildAttributes() {
        // Null tells the caller the dialog was cancelled or closed.
        if (cancelled) {
            return null;
        }
        // All four effect keys are removed first. Then only the effects the user changed are added
        // back, so the result names just what was edited.
        attributes.removeAttribute(StyleConstants.Underline);
        attributes.removeAttribute(StyleConstants.StrikeThrough);
        attributes.removeAttribute(StyleConstants.Superscript);
        attributes.removeAttribute(StyleConstants.Subscript);
        boolean underline = underlineCheckBox.isSelected();
        boolean strike = strikeCheckBox.isSelected();
        // For example, checking underline adds Underline true and ignores strike. Turning
        // underline off with strike also off writes Underline false explicitly, so the caller can
        // clear an existing underline.
        if (underline) {
            if (underlineChanged) {
                StyleConstants.setUnderline(attributes, underline);
            }
        } else if (strike) {
            if (strikeChanged) {
                StyleConstants.setStrikeThrough(attributes, strike);
            }
        } else {
            if (underlineChanged) {
                StyleConstants.setUnderline(attributes, underline);
            }
            if (strikeChanged) {
                StyleConstants.setStrikeThrough(attributes, strike);
            }
        }
        boolean subscript = subscriptCheckBox.isSelected();
        boolean superscript = superscriptCheckBox.isSelected();
        if (subscript) {
            if (subscriptChanged) {
                StyleConstants.setSubscript(attributes, subscript);
            }
        } else if (superscript) {
            if (superscriptChanged) {
                StyleConstants.setSuperscript(attributes, superscript);
            }
        } else {
            if (subscriptChanged) {
                StyleConstants.setSubscript(attributes, subscript);
            }
            if (superscriptChanged) {
                StyleConstants.setSuperscript(attributes, superscript);
            }
        }
        // class
        if (styleClassComboBox.getSelectedItem() != null) {
            attributes.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
        } else {
            attributes.removeAttribute(HTML.Attribute.CLASS);
        }
        return attributes;
    }

    /**
     * Casts the editor pane's document to HTMLDocument and uses its style sheet, so the pane must
     * hold an HTMLDocument.
     */
    public Color parseColor(String color) {
        return ((HTMLDocument) editorPane.getDocument()).getStyleSheet().stringToColor(color);
    }

    public void setEditorPane(JEditorPane editorPane) {
        this.editorPane = editorPane;
    }

    /**
     * When showing, forces the fixed size and centres over the owner. For example, an owner at
     * screen x 100 with width 800 and this 430-wide dialog give x = 100 + 400 - 215 = 285; y is
     * computed the same way.
     */
    public void setVisible(boolean bl) {
        if (bl) {
            setSize(430, 490);
            setLocation((int) (getParent().getLocationOnScreen().x + getParent().getBounds().getWidth() / 2.0
                    - getBounds().getWidth() / 2.0),
                    (int) (getParent().getLocationOnScreen().y + getParent().getBounds().getHeight() / 2.0
                    - getBounds().getHeight() / 2.0));
        }
        super.setVisible(bl);
    }

    /**
     * Opens the dialog on its own, modal, with a new frame as owner.
     */
    public static void main(String[] args) {
        new FontStyleDialog(new JFrame(), true).show();
    }

    /**
     * These static methods let listener classes in the same package reach the private handlers;
     * each one only forwards its event to the matching handler.
     */
    static void dispatchWindowClosing(FontStyleDialog dialog, WindowEvent event) {
        dialog.onWindowClosing(event);
    }

    static void dispatchStyleSelected(FontStyleDialog dialog, ListSelectionEvent event) {
        dialog.onStyleSelected(event);
    }

    static void dispatchFontSelected(FontStyleDialog dialog, ListSelectionEvent event) {
        dialog.onFontSelected(event);
    }

    static void dispatchSizeSelected(FontStyleDialog dialog, ListSelectionEvent event) {
        dialog.onSizeSelected(event);
    }

    static void dispatchSelectColor(FontStyleDialog dialog, ActionEvent event) {
        dialog.onSelectColor(event);
    }

    static void dispatchUnderlineChanged(FontStyleDialog dialog, ItemEvent event) {
        dialog.onUnderlineChanged(event);
    }

    static void dispatchStrikeChanged(FontStyleDialog dialog, ItemEvent event) {
        dialog.onStrikeChanged(event);
    }

    static void dispatchCancelClicked(FontStyleDialog dialog, ActionEvent event) {
        dialog.onCancelClicked(event);
    }

    static void dispatchFocusOkButton(FontStyleDialog dialog, MouseEvent event) {
        dialog.focusOkButton(event);
    }

    static void dispatchOkClicked(FontStyleDialog dialog, ActionEvent event) {
        dialog.onOkClicked(event);
    }

    static void dispatchSuperscriptChanged(FontStyleDialog dialog, ItemEvent event) {
        dialog.onSuperscriptChanged(event);
    }

    static void dispatchSubscriptChanged(FontStyleDialog dialog, ItemEvent event) {
        dialog.onSubscriptChanged(event);
    }

    // Decodes a string constant by XOR with a repeating five-value key
    private static String decodeString(String src) {
        // Works on the copy from toCharArray. The first key value is applied to positions 0, 5, 10
        // and so on, the second to 1, 6, 11, and so on. XOR with the same key undoes itself, so
        // one routine both encodes and decodes.
        char[] chars = src.toCharArray();
        int length = chars.length;
        int i = 0;
        if (i < length) do {
            int key;
            switch (i % 5) {
                case 0: key = 43; break;
                case 1: key = 86; break;
                case 2: key = 19; break;
                case 3: key = 108; break;
                default: key = 85; break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < length);
        return new String(chars);
    }
}
