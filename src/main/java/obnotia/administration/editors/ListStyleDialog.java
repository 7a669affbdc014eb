/*
 * Shows a dialog for choosing an HTML list's style. Eight toggle buttons in one group pick the
 * marker type, a text field gives the start value, and an editable combo box gives the style
 * class. A caller gives the dialog an HTMLEditor through setEditor, then calls loadAttributes with
 * the list element's attributes to preset the controls. It shows the dialog and, after it closes,
 * calls buildAttributes to get a copy of those attributes changed to match the controls. The OK,
 * Cancel and window-close handlers set the cancelled flag that buildAttributes checks, and
 * stateChanged keeps each type button's border in step with its selection.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

public class ListStyleDialog extends JDialog implements ChangeListener
{
    /**
     * Supplies the style-class list and renderer used by loadAttributes; it must be set through
     * setEditor before loadAttributes runs, or those calls throw NullPointerException.
     */
    HTMLEditor editor;
    /**
     * Cancel and window close set this true and OK sets it false; buildAttributes returns null
     * while it is true. It starts false, so buildAttributes builds a result if called before any
     * handler has run.
     */
    boolean cancelled=false;
    /**
     * The set passed to loadAttributes; buildAttributes copies it, so loadAttributes must run
     * first.
     */
    AttributeSet attributes;
    /**
     * Given to a type button by stateChanged when it becomes selected; the plain lowered bevel
     * below replaces it on deselection.
     */
    BevelBorder selectedBorder = new BevelBorder(BevelBorder.LOWERED,Color.blue,Color.blue);
    BevelBorder unselectedBorder= new BevelBorder(BevelBorder.LOWERED);
    private JButton OkButton;
    private JToggleButton discButton;
    private JComboBox styleClassComboBox;
    private JLabel startLabel;
    private JPanel bottomPanel;
    private JToggleButton decimalButton;
    private JTextField startField;
    private JPanel typePanel;
    private JLabel classLabel;
    private JToggleButton circleButton;
    private JToggleButton squareButton;
    private JButton CancelButton;
    private JPanel startPanel;
    /**
     * Holds all eight type buttons, so selecting one deselects the rest; the selection's action
     * command becomes the TYPE value in buildAttributes.
     */
    private ButtonGroup typeGroup;
    private JToggleButton upperRomanButton;
    private JToggleButton lowerAlphaButton;
    private JToggleButton upperAlphaButton;
    private JToggleButton lowerRomanButton;

    /**
     * Creates new form
     */
    public ListStyleDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        // Must follow initComponents, because it dereferences the button fields that
        // initComponents creates.
        registerChangeListeners();
    }
    /**
     * Every type button reports here, so each selection change reaches stateChanged and updates
     * that button's border, including the deselection the button group makes on its own.
     */
    void registerChangeListeners()
    {
        discButton.addChangeListener(this);
        decimalButton.addChangeListener(this);
        circleButton.addChangeListener(this);
        squareButton.addChangeListener(this);
        upperRomanButton.addChangeListener(this);
        lowerAlphaButton.addChangeListener(this);
        upperAlphaButton.addChangeListener(this);
        lowerRomanButton.addChangeListener(this);
    }
    /**
     * Creates new form
     */
    public ListStyleDialog(java.awt.Dialog parent, boolean modal)
    {
        // Same setup as the Frame constructor, with a Dialog as owner.
        super(parent, modal);
        initComponents();
        registerChangeListeners();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
  private void initComponents()
  {
    typeGroup = new ButtonGroup();
    typePanel = new JPanel();
    discButton = new JToggleButton();
    squareButton = new JToggleButton();
    upperAlphaButton = new JToggleButton();
    decimalButton = new JToggleButton();
    lowerAlphaButton = new JToggleButton();
    circleButton = new JToggleButton();
    upperRomanButton = new JToggleButton();
    lowerRomanButton = new JToggleButton();
    startPanel = new JPanel();
    startLabel = new JLabel();
    startField = new JTextField();
    bottomPanel = new JPanel();
    OkButton = new JButton();
    CancelButton = new JButton();
    classLabel = new JLabel();
    styleClassComboBox = new JComboBox<>();
    setTitle(decodeString(""));
    setResizable(false);
    addWindowListener(new WindowCloseListenerListStyle(this));

    // Three by three grid: the eight type buttons fill the first eight cells in the order added,
    // and the start panel added last takes the ninth, with 10-pixel gaps.
    typePanel.setLayout(new GridLayout(3, 3, 10, 10));
    typePanel.setBorder(new TitledBorder(decodeString("")));
    {
      discButton.setBackground(new Color(255, 255, 255));
      discButton.setIcon(new ImageIcon(getClass().getResource(decodeString(""))));
      typeGroup.add(discButton);
      discButton.setActionCommand(decodeString(""));
      discButton.setBorder(new BevelBorder(BevelBorder.LOWERED));
      discButton.setContentAreaFilled(false);
      discButton.setFocusPainted(false);
      discButton.setHorizontalTextPosition(SwingConstants.CENTER);
      discButton.setMargin(new Insets(2, 0, 2, 0));
      typePanel.add(discButton);
    }
    {
      squareButton.setBackground(new Color(255, 255, 255));
      squareButton.setIcon(new ImageIcon(getClass().getResource(decodeString(""))));
      typeGroup.add(squareButton);
      squareButton.setActionCommand(decodeString(""));
      squareButton.setBorder(new BevelBorder(BevelBorder.LOWERED));
      squareButton.setContentAreaFilled(false);
      squareButton.setFocusPainted(false);
      squareButton.setHorizontalTextPosition(SwingConstants.CENTER);
      squareButton.setMargin(new Insets(2, 0, 2, 0));
      typePanel.add(squareButton);
    }
    {
      upperAlphaButton.setBackground(new Color(255, 255, 255));
      upperAlphaButton.setIcon(new ImageIcon(getClass().getResource(decodeString(""))));
      typeGroup.add(upperAlphaButton);
      upperAlphaButton.setActionCommand(decodeString(""));
      upperAlphaButton.setBorder(new BevelBorder(BevelBorder.LOWERED));
      upperAlphaButton.setContentAreaFilled(false);
      upperAlphaButton.setFocusPainted(false);
      upperAlphaButton.setHorizontalTextPosition(SwingConstants.CENTER);
      upperAlphaButton.setMargin(new Insets(2, 0, 2, 0));
      typePanel.add(upperAlphaButton);
    }
    {
      decimalButton.setBackground(new Color(255, 255, 255));
      decimalButton.setIcon(new ImageIcon(getClass().getResource(decodeString(""))));
      typeGroup.add(decimalButton);
      decimalButton.setActionCommand(decodeString(""));
      decimalButton.setBorder(new BevelBorder(BevelBorder.LOWERED));
      decimalButton.setContentAreaFilled(false);
      decimalButton.setFocusPainted(false);
      decimalButton.setHorizontalTextPosition(SwingConstants.CENTER);
      decimalButton.setMargin(new Insets(2, 0, 2, 0));
      typePanel.add(decimalButton);
    }
    {
      lowerAlphaButton.setBackground(new Color(255, 255, 255));
      lowerAlphaButton.setIcon(new ImageIcon(getClass().getResource(decodeString(""))));
      typeGroup.add(lowerAlphaButton);
      lowerAlphaButton.setActionCommand("");
      lowerAlphaButton.setBorder(new BevelBorder(BevelBorder.LOWERED));
      lowerAlphaButton.setContentAreaFilled(false);
      lowerAlphaButton.setFocusPainted(false);
      lowerAlphaButton.setHorizontalTextPosition(SwingConstants.CENTER);
      lowerAlphaButton.setMargin(new Insets(2, 0, 2, 0));
      typePanel.add(lowerAlphaButton);
    }
    {
      circleButton.setBackground(new Color(255, 255, 255));
      circleButton.setIcon(new ImageIcon(getClass().getResource(decodeString(""))));
      typeGroup.add(circleButton);
      circleButton.setActionCommand("");
      circleButton.setBorder(new BevelBorder(BevelBorder.LOWERED));
      circleButton.setContentAreaFilled(false);
      circleButton.setFocusPainted(false);
      circleButton.setHorizontalTextPosition(SwingConstants.CENTER);
      circleButton.setMargin(new Insets(2, 0, 2, 0));
      typePanel.add(circleButton);
    }
    {
      upperRomanButton.setBackground(new Color(255, 255, 255));
      upperRomanButton.setIcon(new ImageIcon(getClass().getResource(decodeString(""))));
      typeGroup.add(upperRomanButton);
      upperRomanButton.setActionCommand("");
      upperRomanButton.setBorder(new BevelBorder(BevelBorder.LOWERED));
      upperRomanButton.setContentAreaFilled(false);
      upperRomanButton.setFocusPainted(false);
      upperRomanButton.setHorizontalTextPosition(SwingConstants.CENTER);
      upperRomanButton.setMargin(new Insets(2, 0, 2, 0));
      typePanel.add(upperRomanButton);
    }
    {
      lowerRomanButton.setBackground(new Color(255, 255, 255));
      lowerRomanButton.setIcon(new ImageIcon(getClass().getResource(decodeString(""))));
      typeGroup.add(lowerRomanButton);
      lowerRomanButton.setActionCommand("");
      lowerRomanButton.setBorder(new BevelBorder(BevelBorder.LOWERED));
      lowerRomanButton.setContentAreaFilled(false);
      lowerRomanButton.setFocusPainted(false);
      lowerRomanButton.setHorizontalTextPosition(SwingConstants.CENTER);
      lowerRomanButton.setMargin(new Insets(2, 0, 2, 0));
      typePanel.add(lowerRomanButton);
    }
    {
      {
        // With no layout manager, the label and field appear only where the setBounds calls after
        // each add place them.
        startPanel.setLayout(null);
        startPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        {
          startLabel.setText(decodeString(""));
          startPanel.add(startLabel);
          // The label spans y 30 to 46, so the field placed at y 47 sits directly below it.
          startLabel.setBounds(10, 30, 60, 16);
        }
        startPanel.add(startField);
        startField.setBounds(10, 47, 60, 26);
      }
      typePanel.add(startPanel);
    }
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
    getContentPane().add(typePanel, decodeString(""));

    // A null layout gives the panel no size of its own, so pack uses this 215 by 70 preferred
    // size; setVisible later replaces the packed size with 330 by 410.
    bottomPanel.setLayout(null);
    bottomPanel.setPreferredSize(new java.awt.Dimension(215, 70));
    {
      {
        OkButton.setText(decodeString(""));
        OkButton.setPreferredSize(new java.awt.Dimension(100, 26));
        // The static accessOk and accessCancel methods below let classes in this package reach the
        // private handlers.
        OkButton.addActionListener(new FileActionListenerB(this));
        bottomPanel.add(OkButton);
        OkButton.setBounds(100, 40, 100, 26);
      }
      {
        CancelButton.setText(decodeString(""));
        CancelButton.setMaximumSize(new java.awt.Dimension(1000, 26));
        CancelButton.setMinimumSize(new java.awt.Dimension(200, 26));
        CancelButton.setPreferredSize(new java.awt.Dimension(100, 26));
        CancelButton.addActionListener(new FileActionListenerA(this));
        bottomPanel.add(CancelButton);
        // Cancel spans x 210 to 310, next to OK at 100 to 200, which fits the 330-pixel width
        // setVisible gives the dialog.
        CancelButton.setBounds(210, 40, 100, 26);
      }
      {
        classLabel.setText(decodeString(""));
        bottomPanel.add(classLabel);
        classLabel.setBounds(10, 10, 60, 16);
      }
      {
        // Editable, so a class name the editor does not offer can be typed; buildAttributes takes
        // whatever getSelectedItem returns.
        styleClassComboBox.setEditable(true);
        styleClassComboBox.setVerifyInputWhenFocusTarget(false);
        bottomPanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(70, 10, 210, 20);
      }
    }
    getContentPane().add(bottomPanel, decodeString(""));

    pack();
  }

  /**
   * Closes the dialog
   */
  private void onCancel(ActionEvent evt)
  {
    // The flag is set before disposing, so a later buildAttributes returns null.
    cancelled=true;
    setVisible(false);
    dispose();    
  }

  /**
   * Closes the dialog
   */
  private void onOk(ActionEvent evt)
  {
    // Clears the flag so buildAttributes builds a result even if an earlier showing was cancelled.
    cancelled=false;
    setVisible(false);
    dispose();
  }

  /**
   * Closes the dialog
   */
  private void onWindowClosing(WindowEvent evt)
  {
    // Closing the window counts as cancelling.
    cancelled=true;
    setVisible(false);
    dispose();
  }

  /**
   * @param args the command line arguments
   */
  public static void main(String args[])
  {
    // Opens the dialog on its own, with a new frame as owner and no editor or attributes loaded.
    new ListStyleDialog(new JFrame(), true).show();
  }

  public void setVisible(boolean b)
  {
    if (b)
    {
      // The size is set before centring so that getBounds below already reports 330 by 410.
      setSize(330,410);
      // Centres the dialog on its parent. For example, a parent at screen x 100 that is 800 wide
      // gives 100 + 400 − 165 = 335; y is found the same way from the heights. getLocationOnScreen
      // requires the parent to be showing on screen.
      setLocation((int)(getParent().getLocationOnScreen().x+(getParent().getBounds().getWidth()/2.0)-(getBounds().getWidth()/2.0)),(int)(getParent().getLocationOnScreen().y+(getParent().getBounds().getHeight()/2.0)-(getBounds().getHeight()/2.0)));
    }
    super.setVisible(b);
  }

  public void loadAttributes(AttributeSet attributes)
  {
    // The set is kept for buildAttributes, and TYPE and the tag stored under NameAttribute are
    // read from it. Either may be null; a tag other than OL or UL selects no type button.
    this.attributes=attributes;
    String type=(String)attributes.getAttribute(HTML.Attribute.TYPE);
    HTML.Tag tag=(HTML.Tag)attributes.getAttribute(StyleConstants.NameAttribute);
    if (tag==HTML.Tag.OL)
    {
      // An OL with no TYPE shows as decimal.
      if (type==null)
      {
        decimalButton.setSelected(true);
      }
      if (type!=null)
      {
      // Each matching comparison below selects its button. Because all the buttons share
      // typeGroup, if several match, the last one selected stays selected.
      if (attributes.containsAttribute(HTML.Attribute.TYPE, type))
      {
        if (type.equals(""))
        {
          circleButton.setSelected(true);
        }
        if (type.equals(""))
        {
          lowerAlphaButton.setSelected(true);
        }
        if (type.equals(""))
        {
          lowerRomanButton.setSelected(true);
        }
        if (type.equals(""))
        {
          upperRomanButton.setSelected(true);
        }
      }
      }
    }
    else if (tag==HTML.Tag.UL)
    {

      // A UL with no TYPE shows as disc.
      if (type==null)
      {
        discButton.setSelected(true);
      }
      if (type!=null)
      {
      if (attributes.containsAttribute(HTML.Attribute.TYPE,type))
      {
        if (type.equals(""))
        {
          circleButton.setSelected(true);
        }
        if (type.equals (""))
        {
          lowerAlphaButton.setSelected(true);
        }
        if (type.equals(""))
        {
          lowerRomanButton.setSelected(true);
        }
        if (type.equals(""))
        {
          upperRomanButton.setSelected(true);
        }
        if (type.equals(decodeString("")))
        {
          squareButton.setSelected(true);
        }
        if (type.equals (decodeString("")))
        {
          upperAlphaButton.setSelected(true);
        }
      }
      }
    }
    // START is copied into the field as stored; when it is absent, the field keeps its current
    // text.
    String start=(String)attributes.getAttribute(HTML.Attribute.START);
    if (start!=null)
    {
      startField.setText(start);
    }
    // The combo's list is rebuilt from the editor's classes on every load.
    styleClassComboBox.setModel(new DefaultComboBoxModel<>(editor.getStyleClasses()));

    String styleClass=(String)attributes.getAttribute(HTML.Attribute.CLASS);
    if (styleClass!=null)
    {
      // A class is selected only when the set holds it. Otherwise index −1 leaves no selection,
      // and buildAttributes then drops CLASS unless the user picks or types one.
      if (this.attributes.containsAttribute(HTML.Attribute.CLASS, styleClass))
      {
        styleClassComboBox.setSelectedItem(styleClass);
      }
      else
      {
        styleClassComboBox.setSelectedIndex(-1);
      }
    }
    else
    {
        styleClassComboBox.setSelectedIndex(-1);
    }
    // The editor's renderer draws the class entries.
    styleClassComboBox.setRenderer(editor.getStyleClassRenderer());
   
  }
  public AttributeSet buildAttributes()
  {
    // Null is how cancellation reaches the caller, which must check for it.
    if (cancelled)
    {
      return null;
    }
    // Works on a copy, so the loaded set is left unchanged.
    SimpleAttributeSet newAttributes = new SimpleAttributeSet(attributes);
    // The selected type button's action command, or null when no button is selected.
    String type=typeGroup.getSelection()==null ? null : ((JToggleButton.ToggleButtonModel)typeGroup.getSelection()).getActionCommand();
    if (type==null)
    {
      // With no type selected, the copy returns as loaded: the start field and class choice are
      // not applied.
      return newAttributes;
    }
    HTML.Tag nameAttr= (HTML.Tag)attributes.getAttribute(StyleConstants.NameAttribute);
    // Disc yields UL and decimal yields OL, both without TYPE. This matches loadAttributes, which
    // maps a missing TYPE back to these two buttons.
    if (type.equals(decodeString("")) && discButton.isSelected())
    {
      newAttributes.addAttribute(StyleConstants.NameAttribute, HTML.Tag.UL);
      newAttributes.removeAttribute(HTML.Attribute.TYPE);
    }
    else if (type.equals(decodeString("")) && decimalButton.isSelected())
    {
      newAttributes.addAttribute(StyleConstants.NameAttribute, HTML.Tag.OL);
      newAttributes.removeAttribute(HTML.Attribute.TYPE);
    }
    else
    {
      // Circle or square makes a UL, and the alpha and roman buttons make an OL. The command is
      // stored as TYPE; for example, upper roman gives an OL whose TYPE is that button's command.
      newAttributes.addAttribute(StyleConstants.NameAttribute, circleButton.isSelected() || squareButton.isSelected() ? HTML.Tag.UL : HTML.Tag.OL);
      newAttributes.addAttribute(HTML.Attribute.TYPE,type);
    }
    String start=startField.getText();
    // An empty field removes START; any other text is stored as typed, with no number check or
    // trimming.
    if (start.equals(""))
    {
      newAttributes.removeAttribute(HTML.Attribute.START);
    }
    else
    {
      newAttributes.addAttribute(HTML.Attribute.START,start);
    }

    // No selection, or text that is only whitespace, removes CLASS. Other text is stored
    // untrimmed, so "  note " is kept with its spaces, because trim is used only for the test.
    if (styleClassComboBox.getSelectedItem()==null)
    {
      newAttributes.removeAttribute(HTML.Attribute.CLASS);
    }
    else if (!((String)styleClassComboBox.getSelectedItem()).trim().equals(""))
    {
    newAttributes.addAttribute(HTML.Attribute.CLASS,styleClassComboBox.getSelectedItem());
    }
    else 
    {
      newAttributes.removeAttribute(HTML.Attribute.CLASS);
    }

    return newAttributes;
  }
  public void stateChanged(ChangeEvent e)
  {
    // Only toggle buttons are handled; other sources are ignored.
    Object source=e.getSource();                          
    if (!(source instanceof JToggleButton))                                                                  
    {                                                                                               
        return;                                                                                       
    }                                                                                               
    JToggleButton b=(JToggleButton)source;                                                          
    // A blue lowered bevel marks the selected type, and the plain bevel marks the others.
    if (b.isSelected())                                                               
    {
      b.setBorder(selectedBorder);
    }
    else                                                      
    {
      b.setBorder(unselectedBorder);
    }
  }
  public void setEditor(HTMLEditor editor)
  {
    // Must be called before loadAttributes.
    this.editor=editor;
  }

/**
 * Static package-level entry to the private window-closing handler, with the dialog passed
 * explicitly.
 */
static void accessWindowClosing(ListStyleDialog x, WindowEvent e)
{
	x.onWindowClosing(e);
}

/**
 * Static package-level entry to the private Cancel handler.
 */
static void accessCancel(ListStyleDialog x, ActionEvent e)
{
	x.onCancel(e);
}

/**
 * Static package-level entry to the private OK handler.
 */
static void accessOk(ListStyleDialog x, ActionEvent e)
{
	x.onOk(e);
}
// Decodes an obfuscated string literal by XOR with a repeating five-value key
private static String decodeString(String codedStr){
    char[] crypt=codedStr.toCharArray();     
    int msgLength=crypt.length;
    // The first pass of the do-while only clears this flag and jumps to the condition. The XOR
    // loop runs on the second pass only when the input is non-empty, so an empty input returns as
    // an empty string.
    boolean first=true;
    do{
	if(first){
	    first=false;
	    continue;
	}
	
	for(int i=0; i<msgLength; i++){
	    // Chars are XORed in place with a key chosen by index modulo 5, so index 5 reuses index
	    // 0's key. Applying the same pass twice restores the input.
	    int keyPos=i%5;
	    int key;
	    switch(keyPos){
	        case 0: key=96; break;
	        case 1: key=41; break;
	        case 2: key=4; break;
	        case 3: key=101; break;
	        default: key=39; break;
	    }
	   
	    crypt[i]^=key;
	    
	}
	// Ends the loop after the single XOR pass.
	break;
      
    }while(msgLength>0);
   
    return new String(crypt);
}
}
