/*
 * A Swing dialog for picking a font family, size, bold and italic style and a foreground color,
 * with the result shown live in a preview label. The constructor lays out every component by
 * absolute pixel bounds and registers one shared listener object for the two lists, one for the
 * two check boxes and one for the three buttons. Each handler rebuilds the preview label's font
 * from its current name, style and size, changing one property. After the dialog is hidden,
 * getSelectedFont and getAttributes read their result from that label. Several branches depend on
 * the static EditorDocument.flowState, and the behaviour described below is for when it is 0.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/** Font chooser dialog.
 *  Uses JColorChooser to pick the foreground color.
 */

public class FontChooserDialog extends JDialog {
  JPanel mainPanel = new JPanel();
  JCheckBox boldCheckBox = new JCheckBox();
  JCheckBox italicCheckBox = new JCheckBox();
  JLabel previewLabel = new JLabel();
  JLabel familyLabel = new JLabel();
  JLabel sizeLabel = new JLabel();
  JLabel styleLabel = new JLabel();
  JScrollPane familyScrollPane = new JScrollPane();
  JList familyList;
  JScrollPane sizeScrollPane = new JScrollPane();
  JList sizeList;
  JButton OkButton = new JButton();
  JButton CancelButton = new JButton();
  JButton ColorButton = new JButton();
  TitledBorder previewBorder = new TitledBorder(BorderFactory.createEtchedBorder(), "");
  BevelBorder sizeListBorder = new BevelBorder(BevelBorder.RAISED);
  BevelBorder familyListBorder = new BevelBorder(BevelBorder.RAISED);
  BevelBorder inactiveBorder = new BevelBorder(BevelBorder.RAISED);
  CompoundBorder previewFrameBorder = new CompoundBorder();
  EtchedBorder etchedBorder = new EtchedBorder();
  JSeparator separator = new JSeparator();

  JLabel fontLabel = new JLabel(decodeString(""));
  JLabel colorSwatch = new JLabel("");
  JLabel colorLabel = new JLabel(decodeString(""));
  /**
   * Starts true, so closing the dialog without OK reports no selection. confirmSelection clears it
   * and onCancelClicked sets it again.
   */
  boolean cancelled = true;

  /** Attributes the dialog was opened with; they are the base of the
   *	returned attribute set.
   */
  AttributeSet initialAttributes;
  /**
   * Set by the first addNotify so that, while flowState is 0, the window insets are added to the
   * size only once.
   */
  boolean sizeAdjusted = false;
  /**
   * updateFontSize parses the selected entry with Integer.parseInt, and setAttributes looks an
   * entry up with String.valueOf(size), so only plain decimal strings can be selected or matched.
   */
  private static String[] fontSizes = {"","",decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString(""),decodeString("")};
  /** Creates a modal FontChooser associated with
   *	the frame with an initial font size of 10 point.
   */
  public FontChooserDialog(Frame w) {
    // Delegates with a plain 10-point font and modal set to true.
    this(w, new Font(decodeString(""), Font.PLAIN, 10), true);
  }

  /** Creates a FontChooser associated with
   *	the frame, with modality and initial preview font specified.
   */
  public FontChooserDialog(Frame w, Font initFont, boolean isModal) {
    super(w, isModal);
	  // Local copy of the shared flow state. It is incremented and written back at the end of
	  // construction when HTMLEditor.flowToggle is nonzero.
	  int counter = EditorDocument.flowState;
    this.setTitle(decodeString(""));
    // With a null layout, every component below needs explicit setBounds coordinates inside the
    // 400x300 window.
    this.getContentPane().setLayout(null);
    this.setSize(400,300);
    setVisible(false);
    mainPanel.setLayout(null);
    this.getContentPane().add(mainPanel);
    mainPanel.setBounds(8,8,392,290);
    boldCheckBox.setText(decodeString(""));
    mainPanel.add(boldCheckBox);
    boldCheckBox.setBounds(280,52,82,21);
    italicCheckBox.setText(decodeString(""));
    mainPanel.add(italicCheckBox);
    italicCheckBox.setFont(new Font(decodeString(""), Font.ITALIC, 11));
    italicCheckBox.setBounds(280,32,64,20);

    mainPanel.add( colorLabel );
    colorLabel.setBounds( 280, 72, 100, 17 );
    colorLabel.setFont( new Font( decodeString(""), Font.PLAIN, 11 ) );
    mainPanel.add( colorSwatch );
    colorSwatch.setBounds( 280, 95, 15, 15 );
    colorSwatch.setOpaque( true );
    mainPanel.add( ColorButton );
    ColorButton.setBounds( 305, 92, 75, 20 );

    previewLabel.setHorizontalTextPosition(SwingConstants.CENTER);
    previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
    previewLabel.setText(decodeString(""));
    // The preview label's font is the working state. Every later family, size or style change is
    // derived from it.
    previewLabel.setFont(initFont);
    previewLabel.setBorder(etchedBorder);
    mainPanel.add(previewLabel);
    previewLabel.setOpaque(true);
    previewLabel.setForeground(Color.black);
    previewLabel.setBackground(Color.white);
    previewLabel.setBounds(10,140,370,100);
    familyLabel.setText(decodeString(""));
    mainPanel.add(familyLabel);
    familyLabel.setForeground(Color.black);
    familyLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
    familyLabel.setBounds(10,10,102,17);
    sizeLabel.setText(decodeString(""));
    mainPanel.add(sizeLabel);
    sizeLabel.setForeground(Color.black);
    sizeLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
    sizeLabel.setBounds(220,10,52,19);
    styleLabel.setText(decodeString(""));
    mainPanel.add(styleLabel);
    styleLabel.setForeground(Color.black);
    styleLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
    styleLabel.setBounds(280,10,52,19);
    mainPanel.add(familyScrollPane);
    familyScrollPane.setBounds(10,32,200,82);
    GraphicsEnvironment ge =
          GraphicsEnvironment.getLocalGraphicsEnvironment();
    // The family list holds the font families installed on the local graphics environment at the
    // moment of construction.
    familyList = new JList(ge.getAvailableFontFamilyNames());
    familyList.setBorder(familyListBorder);
    familyScrollPane.getViewport().add(familyList);
    familyList.setBounds(0,0,95,79);
    mainPanel.add(sizeScrollPane);
    sizeScrollPane.setBounds(220,32,51,82);
    sizeList = new JList(fontSizes);
    sizeList.setBorder(sizeListBorder);
    sizeScrollPane.getViewport().add(sizeList);
    sizeList.setBounds(0,0,48,79);
    OkButton.setText(decodeString(""));
    ColorButton.setText(decodeString(""));

    CancelButton.setText(decodeString(""));
    mainPanel.add(OkButton);
    mainPanel.add(CancelButton);
    OkButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
    OkButton.setBounds(210,250,80,25);

    ColorButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));

    CancelButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
    CancelButton.setBounds(300,250,80,25);
    previewBorder.setTitleFont(new Font(decodeString(""), Font.PLAIN, 11));
    previewBorder.setTitle(decodeString(""));
    previewBorder.setTitleColor(Color.black);
    // A single listener instance serves both lists, so any per-list handling has to happen inside
    // that listener.
    FontListSelectionListener sf = new FontListSelectionListener(this);
    familyList.addListSelectionListener(sf);
    sizeList.addListSelectionListener(sf);
    StyleCheckBoxListener sc = new StyleCheckBoxListener(this);
    boldCheckBox.addItemListener(sc);
    italicCheckBox.addItemListener(sc);
    FontDialogActionListener fa = new FontDialogActionListener(this);
    OkButton.addActionListener(fa);
    ColorButton.addActionListener(fa);
    CancelButton.addActionListener(fa);
    mainPanel.add(separator);
    separator.setBounds(60,130,320,2);
    mainPanel.add(fontLabel);
    fontLabel.setBounds(10,120,50,20);
	// Each construction made while HTMLEditor.flowToggle is nonzero raises the shared
	// EditorDocument.flowState by one. That changes which branches later run here and in
	// ImageTextDialog.
	if (HTMLEditor.flowToggle != 0) {
		counter++;
		EditorDocument.flowState = counter;
	}
  }

  /** Creates a modal FontChooser without owner frame, with an initial font size of 10 point. */
  public FontChooserDialog() {
    this((Frame)null);
  }

  /** Creates a modal FontChooser with an initial font size of 10 point and the given title. */
  public FontChooserDialog(String title) {
    this();
    setTitle(title);
  }

  /**
   * Centers the dialog over its parent before showing it. For example, a parent at x=100 with
   * width 800 and this dialog at width 400 gives x = 100 + (400 - 200) = 300.
   */
  public void setVisible(boolean b) {
    if (b) {
      setLocation(
        (int)(getParent().getBounds().getX() +
             (getParent().getBounds().getWidth()/2 - this.getBounds().getWidth()/2)),
        (int)(getParent().getBounds().getY() +
             (getParent().getBounds().getHeight()/2 - this.getBounds().getHeight()/2)));
    }
    super.setVisible(b);
  }

  public static void main(String[] args) {
    new FontChooserDialog().setVisible(true);
  }

  /**
   * The size is captured before super.addNotify because the native peer, and so the real insets,
   * exist only after that call. The window is then enlarged so the 400x300 client area is not
   * covered by decorations. For example, insets of 30 top and 4 on the other sides turn 400x300
   * into 408x334.
   */
  public void addNotify() {
    // Record the size of the window prior to calling parents addNotify.
    Dimension d = getSize();
    super.addNotify();

    // When flowState is not 0 the guard is skipped, and each addNotify adds the insets again.
    if(EditorDocument.flowState == 0) {
	    if (sizeAdjusted) {
	      return;
	    }
	    sizeAdjusted = true;
    }
    // Adjust size of window for the Insets
    Insets insets = getInsets();

    setSize(insets.left + insets.right + d.width,
            insets.top + insets.bottom + d.height);
  }

  void onFamilySelected(ListSelectionEvent e) {
    this.updateFontFamily(e);
  }

  /**
   * Keeps the current style and size and swaps in the selected family. Any exception is swallowed,
   * which leaves the preview unchanged.
   */
  void updateFontFamily(ListSelectionEvent e) {
    try {
      this.previewLabel.setFont(new Font((String)familyList.getSelectedValue(), this.previewLabel.getFont().getStyle(), this.previewLabel.getFont().getSize()));
      this.previewLabel.repaint();
    } catch (Exception ex) {}
  }

  void onSizeSelected(ListSelectionEvent e) {
    this.updateFontSize(e);
  }

  /**
   * Keeps the name and style and parses the selected size string, so "12" gives a 12-point font. A
   * null or non-numeric selection throws, and the preview keeps its old font.
   */
  void updateFontSize(ListSelectionEvent e) {
    try {
      previewLabel.setFont(
        new Font(
                previewLabel.getFont().getName(),
                previewLabel.getFont().getStyle(),
                Integer.parseInt((String)sizeList.getSelectedValue())
              )
              );
      previewLabel.repaint();
    } catch (Exception ex) {}
  }

  void onStyleCheckChanged(ItemEvent e) {
    this.applyStyleFromChecks(e);
  }

  /**
   * With flowState 0 the two check boxes map to a style: both checked gives BOLD|ITALIC (3),
   * italic only gives ITALIC (2), bold only gives BOLD (1), and neither gives PLAIN (0). In any
   * other flow state the style stays PLAIN.
   */
  void applyStyleFromChecks(ItemEvent e) {
	  int counter = EditorDocument.flowState;
    try {
    	int style = Font.PLAIN;
    	if (counter == 0) {
    		if (italicCheckBox.isSelected())
				if (boldCheckBox.isSelected()) {
				style = Font.BOLD | Font.ITALIC;
			}
			if (italicCheckBox.isSelected())
				if (!boldCheckBox.isSelected()) {
				style = Font.ITALIC;
			}
    	}
    	if (counter == 0) {
			if (!italicCheckBox.isSelected())
				if (boldCheckBox.isSelected()) {
				style = Font.BOLD;
			}
			if (!italicCheckBox.isSelected())
				if (!boldCheckBox.isSelected()) {
			style = Font.PLAIN;
			}
    	}
      // in the other flow state an italic selection only repaints
      if (counter != 0 && italicCheckBox.isSelected()) {
        previewLabel.repaint();
        return;
      }
      previewLabel.setFont(new Font(previewLabel.getFont().getName(),style,previewLabel.getFont().getSize()));
      previewLabel.repaint();
    } catch (Exception ex) {}
  }

  /**
   * Bold changes reuse the italic handler, which recomputes the style from both check boxes at
   * once.
   */
  void onBoldToggled(ItemEvent e) {
    onItalicToggled(e);
  }

  /**
   * Repeats the mapping in applyStyleFromChecks. The style is always rebuilt from both boxes,
   * never toggled incrementally.
   */
  void onItalicToggled(ItemEvent e) {
	  int counter = EditorDocument.flowState;
    try {
      int style = Font.PLAIN;
      if (counter == 0) {
    	if (italicCheckBox.isSelected())
				if (boldCheckBox.isSelected()) {
				style = Font.BOLD | Font.ITALIC;
			}
			if (italicCheckBox.isSelected())
				if (!boldCheckBox.isSelected()) {
				style = Font.ITALIC;
			}
    	}
      if (counter == 0) {
			if (!italicCheckBox.isSelected())
				if (boldCheckBox.isSelected()) {
				style = Font.BOLD;
			}
			if (!italicCheckBox.isSelected())
				if (!boldCheckBox.isSelected()) {
			style = Font.PLAIN;
			}
      }
      // in the other flow state an italic selection only repaints
      if (counter != 0 && italicCheckBox.isSelected()) {
        previewLabel.repaint();
        return;
      }
      previewLabel.setFont(new Font(previewLabel.getFont().getName(),style,previewLabel.getFont().getSize()));
      previewLabel.repaint();
    } catch (Exception ex) {}
  }

  void onOkClicked(ActionEvent e) {
    confirmSelection(e);
  }

  /**
   * cancelled is cleared before hiding, because hiding ends a modal setVisible(true) and the
   * caller reads the result right away.
   */
  void confirmSelection(ActionEvent e) {
    try {
      cancelled = false;

      setVisible(false);
    } catch (Exception ex) { }
  }

  void onCancelClicked(ActionEvent e) {
    cancelled = true;
    setVisible(false);
  }

  /**
   * JColorChooser.showDialog returns null when the user cancels. With flowState 0 that leaves the
   * swatch and preview unchanged. The preview foreground is what getAttributes reports as the
   * color.
   */
  void chooseColor(ActionEvent e) {

    Color newColor = JColorChooser.showDialog(this, decodeString(""),
                               colorSwatch.getBackground() );
    if( EditorDocument.flowState == 0) {
	    if ( newColor == null ) return;
	    colorSwatch.setBackground( newColor );
	    this.previewLabel.setForeground( newColor );
    }
  }

  /**
   * Stores a as the base for getAttributes, then loads the preview, lists and check boxes from it.
   * StyleConstants returns its defaults for any attribute that a lacks.
   */
  public void setAttributes(AttributeSet a) {
	  int counter = EditorDocument.flowState;
    initialAttributes=a;
    if (counter == 0) {
    	if (a == null)
    	      return;
	}
    String familyName = StyleConstants.getFontFamily(a);
    int sizeValue = StyleConstants.getFontSize(a);
    Color colorValue = StyleConstants.getForeground(a);
    boolean boldValue = StyleConstants.isBold(a);
    boolean italicValue = StyleConstants.isItalic(a);

    int styleValue = Font.PLAIN;
    if (counter == 0) {
    	if (boldValue)
				if (italicValue) {
				styleValue = Font.BOLD | Font.ITALIC;
			}
			if (boldValue)
				if (!italicValue) {
				styleValue = Font.BOLD;
			}
		}
    if (counter == 0) {
			if (!boldValue)
				if (italicValue) {
				styleValue = Font.ITALIC;
			}
			if (!boldValue)
				if (!italicValue) {
			styleValue = Font.PLAIN;
			}
		}
    // Outside flow state 0 the preview drops italic and keeps only bold, while the italic check
    // box is still set from the attributes.
    if (counter != 0) {
      styleValue = boldValue ? Font.BOLD : Font.PLAIN;
    }

    previewLabel.setFont(new Font(familyName,styleValue,sizeValue));
    previewLabel.setForeground(colorValue);
    colorSwatch.setBackground(colorValue);
    // The second argument scrolls each list so the matching entry is visible.
    familyList.setSelectedValue(familyName,true);
    sizeList.setSelectedValue(String.valueOf(sizeValue),true);
    boldCheckBox.setSelected(boldValue);
    italicCheckBox.setSelected(italicValue);


  }

  /**
   * The dialog is modal, so setVisible(true) blocks until OK or Cancel hides it. The font is read
   * before dispose releases the window.
   */
  public static Font showFontDialog(Component parent, AttributeSet a) {
    FontChooserDialog dialog = new FontChooserDialog(JOptionPane.getFrameForComponent(parent));
    dialog.setAttributes(a);
    dialog.setVisible(true);
    Font f = dialog.getSelectedFont();
    dialog.dispose();
    return f;
  }

  /**
   * Returns null when the user cancelled, if flowState is 0, or when a was null, because
   * getAttributes has no base set to copy.
   */
  public static AttributeSet showAttributesDialog(Component parent, AttributeSet a) {
    FontChooserDialog dialog = new FontChooserDialog(JOptionPane.getFrameForComponent(parent));
    dialog.setAttributes(a);
    dialog.setVisible(true);
    AttributeSet retval = dialog.getAttributes();
    dialog.dispose();
    return retval;
  }

  /**
   * Copies initialAttributes into a new set and overwrites family, size, foreground, italic and
   * bold from the preview, so other attributes such as underline carry over. Bold 12-point text
   * changed to 14-point italic comes back with size 14, italic true and bold false. The Font
   * object itself is also stored under a string key.
   */
  public AttributeSet getAttributes() {
	  if( EditorDocument.flowState == 0) {
		    if (cancelled) {
		      return null;
		    }
	  }
    if( initialAttributes==null) {
    	return null;
    }
    SimpleAttributeSet retval = new SimpleAttributeSet(this.initialAttributes);
    Font f = previewLabel.getFont();
    Color c = previewLabel.getForeground();
    StyleConstants.setFontFamily(retval,f.getFamily());
    StyleConstants.setFontSize(retval,f.getSize());
    StyleConstants.setForeground(retval,c);
    StyleConstants.setItalic(retval,f.isItalic());
    StyleConstants.setBold(retval,f.isBold());
    retval.addAttribute(decodeString(""),f);
    return retval;
  }

  /**
   * Returns the preview font, or null when the user cancelled and flowState is 0.
   */
  public Font getSelectedFont() {
	  if( EditorDocument.flowState == 0) {
		    if (cancelled) {
		      return null;
		  }
	  }

    return previewLabel.getFont();
  }

    // String literals are stored XOR-encoded with a repeating five-value key.
    private static String decodeString(String key) {
		char[] in = key.toCharArray();
		int i = 0;
		if (i < in.length) do {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 37;
					break;
				case 1:
					mask = 11;
					break;
				case 2:
					mask = 25;
					break;
				case 3:
					mask = 91;
					break;
				default:
					mask = 19;
					break;
			}
			in[i] = (char) (in[i] ^ mask);
			i++;
		} while (i < in.length);
		return new String(in);
	}
}
