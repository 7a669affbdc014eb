/*
 * Builds and runs a modal dialog that edits the margins, line height, text indent, background and
 * border colours and CSS class of an HTML element's attribute set. A caller is expected to call
 * setEditor and setDocument, then setAttributes to fill the fields from an existing AttributeSet,
 * then show the dialog, and finally call buildAttributes once it closes. OK, Cancel and the window
 * close box all hide and dispose the dialog, recording the choice in the cancelled flag.
 * buildAttributes copies the original set and adds, replaces or removes each attribute according
 * to what the fields hold. Several steps act only when EditorDocument.state is 0.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Dialog slu¾í k nastaven my stylových atribtutù (odsazení, barva, vzhled)
 * pro HTML prvek.
 */
public class StyleAttributesDialog extends JDialog {
  
  /**
   * konstruktor
   */
  public StyleAttributesDialog( Frame parent, boolean modal ) {
    // Builds the widgets before locking the size, because every child is placed with fixed pixel
    // bounds that a resize would not follow.
    super( parent, modal );
    initComponents();
    setResizable( false );
  }
  
  /**
   * konstruktor
   */
  public StyleAttributesDialog( Dialog parent, boolean modal ) {
    // Same setup as the Frame constructor, for a dialog opened from another dialog.
    super( parent, modal );
    initComponents();
    setResizable( false );
  }
  
  /**
   * Creates every widget, places it with absolute bounds inside null-layout panels and wires each
   * button and field to its handler; both constructors call it once.
   */
  private void initComponents() {

    contentPanel = new JPanel();
    marginPanel = new JPanel();
    marginLeftLabel = new JLabel();
    marginRightLabel = new JLabel();
    marginTopLabel = new JLabel();
    marginBottomLabel = new JLabel();
    lineHeightLabel = new JLabel();
    textIndentLabel = new JLabel();
    marginLeftField = new JTextField();
    marginRightField = new JTextField();
    marginTopField = new JTextField();
    marginBottomField = new JTextField();
    textIndentField = new JTextField();
    lineHeightField = new JTextField();
    colorPanel = new JPanel();
    backgroundColorTitleLabel = new JLabel();
    backgroundColorValueLabel = new JLabel();
    selectBackgroundColorButton = new JButton();
    automaticBackgroundColorButton = new JButton();
    borderColorTitleLabel = new JLabel();
    borderColorValueLabel = new JLabel();
    selectBorderColorButton = new JButton();
    automaticBorderColorButton = new JButton();
    styleClassLabel = new JLabel();
    styleClassComboBox = new JComboBox();
    buttonPanel = new JPanel();
    okButton = new JButton();
    cancelButton = new JButton();
    
    // Every visible caption in this method is passed through decrypt before it is set.
    setTitle(decrypt(""));
    // Closing the window goes through closeWindow, so the close box counts as a cancel in
    // buildAttributes.
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        closeWindow(evt);
      }
    });
    
    // With no layout manager, each child shows only where its own setBounds call places it, so a
    // widget that is added without setBounds stays at zero size.
    contentPanel.setLayout(null);
    
    marginPanel.setLayout(null);
    marginPanel.setBorder(new TitledBorder(decrypt("")));
    
    marginLeftLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    marginLeftLabel.setText(decrypt(""));
    marginPanel.add(marginLeftLabel);
    marginLeftLabel.setBounds(10, 20, 100, 16);
    
    marginRightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    marginRightLabel.setText(decrypt(""));
    marginPanel.add(marginRightLabel);
    marginRightLabel.setBounds(10, 50, 100, 16);
    
    marginTopLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    
    marginTopLabel.setText(decrypt(""));
    marginPanel.add(marginTopLabel);
    marginTopLabel.setBounds(10, 80, 100, 16);
    
    marginBottomLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    marginBottomLabel.setText(decrypt(""));
    marginPanel.add(marginBottomLabel);
    marginBottomLabel.setBounds(10, 110, 100, 16);
    
    textIndentLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    textIndentLabel.setText(decrypt(""));
    marginPanel.add(textIndentLabel);
    textIndentLabel.setBounds(200, 80, 110, 16);
    
    lineHeightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    lineHeightLabel.setText(decrypt(""));
    marginPanel.add(lineHeightLabel);
    lineHeightLabel.setBounds(200, 50, 110, 16);
    
    // Enter in the left-margin field reaches marginLeftAction, whose body is empty, so the field's
    // value is read only later by buildAttributes.
    marginLeftField.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        marginLeftAction(evt);
      }
    });
    
    marginPanel.add(marginLeftField);
    marginLeftField.setBounds(120, 17, 60, 26);
    
    marginPanel.add(marginRightField);
    marginRightField.setBounds(120, 47, 60, 26);
    
    marginPanel.add(marginTopField);
    marginTopField.setBounds(120, 77, 60, 26);
    
    marginBottomField.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        marginBottomAction(evt);
      }
    });
    
    marginPanel.add(marginBottomField);
    marginBottomField.setBounds(120, 107, 60, 26);
    
    marginPanel.add(textIndentField);
    textIndentField.setBounds(320, 77, 60, 26);
    
    marginPanel.add(lineHeightField);
    lineHeightField.setBounds(320, 47, 60, 26);
    
    // The margin panel spans x 10 to 420 and y 10 to 150; the colour panel below starts at y 150,
    // so the two meet without overlapping.
    contentPanel.add(marginPanel);
    marginPanel.setBounds(10, 10, 410, 140);
    
    colorPanel.setLayout(null);
    
    colorPanel.setBorder(new TitledBorder(decrypt("")));
    backgroundColorTitleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    backgroundColorTitleLabel.setText(decrypt(""));
    colorPanel.add(backgroundColorTitleLabel);
    backgroundColorTitleLabel.setBounds(10, 40, 120, 16);
    
    colorPanel.add(backgroundColorValueLabel);
    backgroundColorValueLabel.setBounds(140, 40, 60, 20);
    
    borderColorTitleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    borderColorTitleLabel.setText(decrypt(""));
    colorPanel.add(borderColorTitleLabel);
    borderColorTitleLabel.setBounds(10, 90, 120, 16);
    
    colorPanel.add(borderColorValueLabel);
    borderColorValueLabel.setBounds(140, 90, 60, 20);
    
    selectBorderColorButton.setText(decrypt(""));
    // Inside the null-layout colour panel the preferred size is not used for placement; the later
    // setBounds width of 90 decides the shown size.
    selectBorderColorButton.setMargin(new Insets(0, 0, 0, 0));
    selectBorderColorButton.setPreferredSize(new Dimension(80, 26));
    selectBorderColorButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        pickBorderColor(evt);
      }
    });
    
    colorPanel.add(selectBorderColorButton);
    selectBorderColorButton.setBounds(210, 90, 90, 26);
    
    automaticBorderColorButton.setText(decrypt(""));
    automaticBorderColorButton.setMargin(new Insets(0, 0, 0, 0));
    automaticBorderColorButton.setPreferredSize(new Dimension(80, 26));
    automaticBorderColorButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        automaticBorderColor(evt);
      }
    });
    
    colorPanel.add(automaticBorderColorButton);
    automaticBorderColorButton.setBounds(310, 90, 90, 26);
    
    selectBackgroundColorButton.setText(decrypt(""));
    selectBackgroundColorButton.setMargin(new Insets(0, 0, 0, 0));
    selectBackgroundColorButton.setPreferredSize(new Dimension(80, 26));
    selectBackgroundColorButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        pickBackgroundColor(evt);
      }
    });
    
    colorPanel.add(selectBackgroundColorButton);
    selectBackgroundColorButton.setBounds(210, 40, 90, 26);
    
    automaticBackgroundColorButton.setText(decrypt(""));
    automaticBackgroundColorButton.setMargin(new Insets(0, 0, 0, 0));
    automaticBackgroundColorButton.setPreferredSize(new Dimension(80, 26));
    automaticBackgroundColorButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        clearBackgroundColor(evt);
      }
    });
    
    colorPanel.add(automaticBackgroundColorButton);
    automaticBackgroundColorButton.setBounds(310, 40, 90, 26);
    
    contentPanel.add(colorPanel);
    colorPanel.setBounds(10, 150, 410, 150);
    
    styleClassLabel.setText(decrypt(""));
    contentPanel.add(styleClassLabel);
    styleClassLabel.setBounds(20, 310, 60, 16);
    
    // Editable, so a class name that is not in the editor's list can be typed and still reaches
    // buildAttributes as the selected item.
    styleClassComboBox.setEditable(true);
    styleClassComboBox.setVerifyInputWhenFocusTarget(false);
    contentPanel.add(styleClassComboBox);
    styleClassComboBox.setBounds(80, 310, 210, 20);
    
    // The vertical BoxLayout stacks the absolute-layout content panel above the right-aligned
    // button row.
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
    // BoxLayout does not use the constraint passed with add, so the order of the two add calls
    // alone decides the stacking.
    getContentPane().add(contentPanel, decrypt(""));
    
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    
    okButton.setText(decrypt(""));
    okButton.setMargin(new Insets(0, 0, 0, 0));
    okButton.setPreferredSize(new Dimension(80, 26));
    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        accept(evt);
      }
    });
    
    buttonPanel.add(okButton);
    
    cancelButton.setText(decrypt(""));
    cancelButton.setMargin(new Insets(0, 0, 0, 0));
    cancelButton.setPreferredSize(new Dimension(80, 26));
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cancel(evt);
      }
    });
    
    buttonPanel.add(cancelButton);
    
    getContentPane().add(buttonPanel, decrypt(""));
    
    // setVisible later sets a fixed size of 440 by 410, which overrides the size that pack
    // computes here.
    pack();
  }
  
  /**
   * Clearing the text is what buildAttributes reads as "no border colour", so the border
   * attributes are removed on OK.
   */
  private void automaticBorderColor(ActionEvent evt) {
    borderColorValueLabel.setText("");
    borderColorValueLabel.setOpaque(false);
    
  }
  
  /**
   * The chooser starts from the swatch's current background and returns null when it is dismissed;
   * red, for example, is stored as the text "ffff0000", alpha byte first, which buildAttributes
   * trims to six digits.
   */
  private void pickBorderColor(ActionEvent evt) {
    Color newColor = JColorChooser.showDialog(this, decrypt(""), borderColorValueLabel.getBackground());
    if (EditorDocument.state==0){
      if (newColor == null) return;
      borderColorValueLabel.setBackground(newColor);
      borderColorValueLabel.setOpaque(true);
      borderColorValueLabel.setText(Integer.toHexString(newColor.getRGB()));
    }
  }
  
  /**
   * Both handlers are empty, so pressing Enter in these fields has no effect of its own.
   */
  private void marginLeftAction(ActionEvent evt) {
  }
  
  private void marginBottomAction(ActionEvent evt) {
  }
  
  /**
   * An empty swatch text makes buildAttributes remove the background colour attribute.
   */
  private void clearBackgroundColor(ActionEvent evt) {
    backgroundColorValueLabel.setText("");
    backgroundColorValueLabel.setOpaque(false);
  }
  
  /**
   * Same flow as pickBorderColor; the swatch's background Color, not its text, is what
   * buildAttributes later stores.
   */
  private void pickBackgroundColor(ActionEvent evt) {
    Color newColor = JColorChooser.showDialog(this, decrypt(""), backgroundColorValueLabel.getBackground());
    if (EditorDocument.state==0){
      if (newColor == null) return;
      backgroundColorValueLabel.setBackground(newColor);
      backgroundColorValueLabel.setOpaque(true);
      backgroundColorValueLabel.setText(Integer.toHexString(newColor.getRGB()));
    }
  }
  
  /**
   * Marks the result as accepted so that buildAttributes returns a new set instead of null.
   */
  private void accept(ActionEvent evt) {
    cancelled = false;
    this.setVisible(false);
    this.dispose();
  }
  
  /**
   * Sets the flag that makes buildAttributes return null, which leaves the caller's attributes
   * untouched.
   */
  private void cancel(ActionEvent evt){
    cancelled = true;
    this.setVisible(false);
    this.dispose();
  }
  
  /** Closes the dialog */
  private void closeWindow(WindowEvent evt){
    // Treated exactly like Cancel.
    cancelled = true;
    this.setVisible(false);
    this.dispose();
  }
  
  // Variables declaration - do not modify
  private JLabel textIndentLabel;
  private JButton selectBorderColorButton;
  private JComboBox styleClassComboBox;
  private JLabel marginBottomLabel;
  private JPanel buttonPanel;
  private JTextField marginLeftField;
  private JPanel colorPanel;
  private JPanel marginPanel;
  private JLabel backgroundColorTitleLabel;
  private JButton okButton;
  private JLabel backgroundColorValueLabel;
  private JLabel marginTopLabel;
  private JPanel contentPanel;
  private JLabel styleClassLabel;
  private JButton automaticBorderColorButton;
  private JTextField lineHeightField;
  private JLabel marginLeftLabel;
  private JLabel borderColorValueLabel;
  private JButton selectBackgroundColorButton;
  private JTextField marginTopField;
  private JButton cancelButton;
  private JTextField marginBottomField;
  private JLabel lineHeightLabel;
  private JTextField marginRightField;
  private JTextField textIndentField;
  private JLabel borderColorTitleLabel;
  private JButton automaticBackgroundColorButton;
  private JLabel marginRightLabel;
  // End of variables declaration
  
  AttributeSet attributes;
  /**
   * Starts false and is rewritten by OK, Cancel or closing, so its value before the dialog closes
   * does not reflect a choice.
   */
  boolean cancelled = false;
  /**
   * Needed by buildAttributes, whose style sheet parses the line-height, text-indent and border
   * values; set it through setDocument first.
   */
  HTMLDocument document;
  /**
   * Used by setAttributes for colour parsing, class names and the class renderer, so setEditor
   * must come before setAttributes.
   */
  HTMLEditor editor;
  
  /** A test method for the dialog. */
  public static void main(String args[]) {
    // Opens the dialog over a new frame with no editor, document or attributes set.
    new StyleAttributesDialog(new JFrame(), true).setVisible(true);
  }
  
  /**
   * Resizes the dialog on every call, hide included; the centring and the call to the real
   * setVisible happen only when EditorDocument.state is 0.
   */
  public void setVisible(boolean visible) {
    this.setSize(440,410);
    if (EditorDocument.state==0){
      if (visible){
        // Centres the dialog on its parent: a parent at screen x 100 that is 800 wide, with this
        // dialog 440 wide, gives x = 100 + 400 - 220 = 280, and y is computed in the same way.
        this.setLocation(
        (int)(this.getParent().getLocationOnScreen().x+(this.getParent().getBounds().getWidth()/2)-(this.getBounds().getWidth()/2)),
        (int)(this.getParent().getLocationOnScreen().y+(this.getParent().getBounds().getHeight()/2)-(this.getBounds().getHeight()/2)));
      }
      // When EditorDocument.state is not 0 this is never reached, so the dialog neither shows nor
      // hides.
      super.setVisible(visible);
    }
  }
  
  /**
   * Stores the set for buildAttributes and fills each field from it; a field gets a value only
   * when the attribute is present and containsAttribute confirms that same value, otherwise it is
   * emptied.
   */
  public void setAttributes(AttributeSet attributes) {
    this.attributes = attributes;
    
    // This read, confirm and fill pattern repeats unchanged for the right, top and bottom margins,
    // the line height and the text indent.
    Object marginLeft = attributes.getAttribute(CSS.Attribute.MARGIN_LEFT);
    if (marginLeft!=null)
      if (this.attributes.containsAttribute(CSS.Attribute.MARGIN_LEFT, marginLeft))
        marginLeftField.setText(marginLeft.toString());
      else
        marginLeftField.setText("");
    else
      marginLeftField.setText("");
    Object marginRight = attributes.getAttribute(CSS.Attribute.MARGIN_RIGHT);
    if (marginRight!=null)
      if (this.attributes.containsAttribute(CSS.Attribute.MARGIN_RIGHT, marginRight))
        marginRightField.setText(marginRight.toString());
      else
        marginRightField.setText("");
    else
      marginRightField.setText("");
    
    Object marginTop = attributes.getAttribute(CSS.Attribute.MARGIN_TOP);
    if (marginTop!=null)
      if (this.attributes.containsAttribute(CSS.Attribute.MARGIN_TOP, marginTop))
        marginTopField.setText(marginTop.toString());
      else
        marginTopField.setText("");
    else
      marginTopField.setText("");
    
    Object marginBottom = attributes.getAttribute(CSS.Attribute.MARGIN_BOTTOM);
    
    if (marginBottom!=null)
      if (this.attributes.containsAttribute(CSS.Attribute.MARGIN_BOTTOM, marginBottom))
        marginBottomField.setText(marginBottom.toString());
      else
        marginBottomField.setText("");
    else
      marginBottomField.setText("");
    
    Object lineHeight = attributes.getAttribute(CSS.Attribute.LINE_HEIGHT);
    if (lineHeight!=null)
      if (this.attributes.containsAttribute(CSS.Attribute.LINE_HEIGHT, lineHeight))
        lineHeightField.setText(lineHeight.toString());
      else
        lineHeightField.setText("");
    else
      lineHeightField.setText("");
    
    Object textIndent = attributes.getAttribute(CSS.Attribute.TEXT_INDENT);
    if (textIndent!=null)
      if (this.attributes.containsAttribute(CSS.Attribute.TEXT_INDENT, textIndent))
        textIndentField.setText(textIndent.toString());
      else
        textIndentField.setText("");
    else
      textIndentField.setText("");
    
    Object backgroundColor = attributes.getAttribute(CSS.Attribute.BACKGROUND_COLOR);
    if (backgroundColor!=null)
      if (this.attributes.containsAttribute(CSS.Attribute.BACKGROUND_COLOR, backgroundColor)){
        // If parseColor throws, the swatch text has already been set at this point but its
        // background and opacity stay as they were, and only the stack trace is printed.
        try{
          backgroundColorValueLabel.setText(backgroundColor.toString());
          backgroundColorValueLabel.setBackground(editor.parseColor(backgroundColor.toString()));
          backgroundColorValueLabel.setOpaque(true);
        }catch(Exception e){
          e.printStackTrace();
        }
      }else{
        backgroundColorValueLabel.setText("");
        backgroundColorValueLabel.setOpaque(false);
      }
    else{
      backgroundColorValueLabel.setText("");
      backgroundColorValueLabel.setOpaque(false);
    }
    
    Object borderColor = attributes.getAttribute(CSS.Attribute.BORDER_COLOR);
    if (borderColor!=null)
      if (this.attributes.containsAttribute(CSS.Attribute.BORDER_COLOR, borderColor)){
        try{
          borderColorValueLabel.setText(borderColor.toString());
          borderColorValueLabel.setBackground(editor.parseColor(borderColor.toString()));
          borderColorValueLabel.setOpaque(true);
        }catch(Exception e){
          e.printStackTrace();
        }
      }else{
        borderColorValueLabel.setText("");
        borderColorValueLabel.setOpaque(false);
      }
    else{
      borderColorValueLabel.setText("");
      borderColorValueLabel.setOpaque(false);
    }
    
    // The class list is rebuilt from the editor on each call, so editor must be set first or this
    // line fails.
    styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClassNames()));
    // Cast to String, so a class attribute of another type would fail here; a selected index of -1
    // leaves the editable box empty.
    String selectedClass = (String)attributes.getAttribute(HTML.Attribute.CLASS);
    if (selectedClass!=null)
      if (this.attributes.containsAttribute(HTML.Attribute.CLASS, selectedClass))
        styleClassComboBox.setSelectedItem(selectedClass);
      else
        styleClassComboBox.setSelectedIndex(-1);
    else
      styleClassComboBox.setSelectedIndex(-1);
    styleClassComboBox.setRenderer(editor.getStyleClassRenderer());
    
    // Puts the focus on OK so that the default action is a single keypress away.
    okButton.requestFocus();
  }
  
  /**
   * Returns null after a cancel or a close; otherwise it returns a copy of the stored attributes
   * in which every field edited by this dialog has been set or removed, and the original set is
   * not touched.
   */
  public AttributeSet buildAttributes() {
    if (cancelled) return null;
    // Copying keeps any attribute this dialog does not edit, such as other CSS properties of the
    // element.
    SimpleAttributeSet ret = new SimpleAttributeSet(attributes);
    
    // The old CSS margin is removed before StyleConstants writes its own left-indent key, so the
    // old value does not stay next to the new one; an empty field means that no left margin is
    // written.
    if (EditorDocument.state==0){
      if (marginLeftField.getText().equals("")) ret.removeAttribute(CSS.Attribute.MARGIN_LEFT);
      else{
        ret.removeAttribute(CSS.Attribute.MARGIN_LEFT);
        StyleConstants.setLeftIndent(ret, HtmlViewUtils.toPixels(marginLeftField.getText()));
      }
    }
    // When EditorDocument.state is not 0 the left margin is dropped whatever the field holds.
    if (EditorDocument.state!=0) ret.removeAttribute(CSS.Attribute.MARGIN_LEFT);
    // Right, top and bottom margins follow one rule: a non-empty field becomes a StyleConstants
    // indent or spacing in the pixels given by HtmlViewUtils.toPixels, and an empty field removes
    // the CSS margin.
    if (!marginRightField.getText().equals("")){
      ret.removeAttribute(CSS.Attribute.MARGIN_RIGHT);
      StyleConstants.setRightIndent(ret, HtmlViewUtils.toPixels(marginRightField.getText()));
      if (EditorDocument.state!=0) ret.removeAttribute(CSS.Attribute.MARGIN_RIGHT);
    }else{
      ret.removeAttribute(CSS.Attribute.MARGIN_RIGHT);
    }
    if (!marginTopField.getText().equals("")){
      ret.removeAttribute(CSS.Attribute.MARGIN_TOP);
      StyleConstants.setSpaceAbove(ret, HtmlViewUtils.toPixels(marginTopField.getText()));
      if (EditorDocument.state!=0) ret.removeAttribute(CSS.Attribute.MARGIN_TOP);
    }else{
      ret.removeAttribute(CSS.Attribute.MARGIN_TOP);
    }
    if (!marginBottomField.getText().equals("")){
      ret.removeAttribute(CSS.Attribute.MARGIN_BOTTOM);
      StyleConstants.setSpaceBelow(ret, HtmlViewUtils.toPixels(marginBottomField.getText()));
      if (EditorDocument.state!=0) ret.removeAttribute(CSS.Attribute.MARGIN_BOTTOM);
    }else{
      ret.removeAttribute(CSS.Attribute.MARGIN_BOTTOM);
    }
    // Line height alone is trimmed before the emptiness test; when EditorDocument.state is not 0
    // the else branch runs even for an empty field.
    if (EditorDocument.state==0 && lineHeightField.getText().trim().equals("")){
      ret.removeAttribute(CSS.Attribute.LINE_HEIGHT);
    }else{
      // The style sheet turns the raw text into a CSS value and stores it in ret under
      // LINE_HEIGHT.
      document.getStyleSheet().addCSSAttribute(ret, CSS.Attribute.LINE_HEIGHT, lineHeightField.getText());
      if (EditorDocument.state!=0) ret.removeAttribute(CSS.Attribute.LINE_HEIGHT);
    }
    if (!textIndentField.getText().equals("")){
      ret.removeAttribute(CSS.Attribute.TEXT_INDENT);
      document.getStyleSheet().addCSSAttribute(ret, CSS.Attribute.TEXT_INDENT, textIndentField.getText());
      if (EditorDocument.state!=0) ret.removeAttribute(CSS.Attribute.TEXT_INDENT);
    }else{
      ret.removeAttribute(CSS.Attribute.TEXT_INDENT);
    }
    // The swatch text is checked only for emptiness; for example "ffff0000" is cut to "ff0000"
    // when state is 0, which is still non-empty, so the colour is kept.
    String bgColor = backgroundColorValueLabel.getText();
    boolean emptyColor = bgColor.equals("");
    if (EditorDocument.state==0){
      // drop the alpha byte of an 8-digit hex value
      if (bgColor.length()==8) bgColor = bgColor.substring(2);
      emptyColor = bgColor.equals("");
    }
    if (!emptyColor){
      ret.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
      // Stores the swatch's Color object through StyleConstants, which is why the alpha-trimmed
      // text is never written back.
      StyleConstants.setBackground(ret,backgroundColorValueLabel.getBackground());
      if (EditorDocument.state!=0) ret.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
    }else{
      ret.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
    }
    String brColor = borderColorValueLabel.getText();
    boolean emptyBrColor = brColor.length()==0;
    if (EditorDocument.state==0){
      if (brColor.length()==8) brColor = brColor.substring(2);
      emptyBrColor = brColor.startsWith("") && !brColor.matches("[0-9a-fA-F]*");
    }
    if (EditorDocument.state==0){
      if (emptyBrColor)  brColor = brColor.substring(1);
      emptyBrColor = brColor.equals("");
    }
    // When the border is kept, colour, style and width are written together through the style
    // sheet, so that all three CSS border values are set at once.
    if (!emptyBrColor){
      document.getStyleSheet().addCSSAttribute(ret, CSS.Attribute.BORDER_COLOR, ""+brColor);
      document.getStyleSheet().addCSSAttribute(ret, CSS.Attribute.BORDER_STYLE, decrypt(""));
      document.getStyleSheet().addCSSAttribute(ret, CSS.Attribute.BORDER_WIDTH, "");
    }else{
      // Removing the colour also clears the shorthand and all four per-side widths and the style,
      // so no border fragment from the original set remains.
      ret.removeAttribute(CSS.Attribute.BORDER_COLOR);
      ret.removeAttribute(CSS.Attribute.BORDER_WIDTH);
      ret.removeAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
      ret.removeAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
      ret.removeAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
      ret.removeAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
      ret.removeAttribute(CSS.Attribute.BORDER_STYLE);
    }
    // When state is 0, an empty selection removes the class and returns early, before the String
    // cast below.
    if (EditorDocument.state==0){
      if (styleClassComboBox.getSelectedItem()==null){
        ret.removeAttribute(HTML.Attribute.CLASS);
        return ret;
      }
    }
    // The editable box may return typed text, so a blank entry removes the class and any other
    // text is stored exactly as it was selected or typed.
    if (!((String) styleClassComboBox.getSelectedItem()).trim().equals("")){
      ret.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
    }else{
      ret.removeAttribute(HTML.Attribute.CLASS);
    }
    return ret;
  }
  
  /**
   * Must be set before buildAttributes, which reads this document's style sheet.
   */
  public void setDocument(HTMLDocument document) {
    this.document = document;
  }
  
  /**
   * Must be set before setAttributes, which asks the editor for colour parsing, class names and a
   * renderer.
   */
  public void setEditor(HTMLEditor editor) {
    this.editor = editor;
  }
  
  /**
   * XORs each character with a key value chosen by its position modulo 5, so the output has the
   * same length as the input, and running the result through again gives back the input.
   */
  private static String decrypt ( String theString ) {
    char[] chars = theString.toCharArray() ;
    int length = chars.length ;
    int i = 0 ;

    // each character is XOR-ed with a repeating five-value key
    if ( i < length ) do {
      chars[i] ^=
      (  i%5==0 ? 0x6F :
         i%5==1 ? 0x68 :
         i%5==2 ? 0x36 :
         i%5==3 ? 0x60 :
         '^' );
      i++ ;
    } while ( i < length ) ;
    return new String( chars ) ;
  }
}
