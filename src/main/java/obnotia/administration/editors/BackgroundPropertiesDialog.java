/*
 * Edits the background, border, size, spacing, alignment and style class of an HTML element as a
 * set of HTML and CSS attributes, in a modal dialog with a fixed pixel layout. A caller sets an
 * HTMLEditor and at least one picture source (an EditorView, a JFileChooser or a
 * LinkChoiceDialog), then calls loadAttributes to fill the controls from an AttributeSet, shows
 * the dialog, and after it closes reads getAttributes. getAttributes returns null if the dialog
 * was cancelled, and otherwise returns an edited copy of the loaded set. Each color swatch label
 * holds its color twice, as its background for display and as its text. getAttributes reads only
 * the text. The listener objects are built with this dialog, and the static dispatch methods give
 * package code a way into the private handlers.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import obnotia.administration.editors.contracts.EditorView;

public class BackgroundPropertiesDialog extends JDialog {
	/**
	 * The set given to loadAttributes. getAttributes copies it as its starting point, so
	 * loadAttributes must run before getAttributes.
	 */
	AttributeSet attributes;

	/**
	 * Set to true by Cancel and by closing the window, and to false by OK. getAttributes returns
	 * null while it is true. It starts false, so a dialog that has not been closed still yields
	 * attributes.
	 */
	boolean cancelled = false;

	/**
	 * Second picture source. browseBackgroundPicture uses it only when imageSource is null.
	 */
	JFileChooser fileChooser;

	/**
	 * First picture source. When it is set, browseBackgroundPicture uses it and ignores the other
	 * two.
	 */
	EditorView imageSource;

	/**
	 * Supplies color parsing, link conversion, style class names and their renderer, and the style
	 * sheet that getAttributes uses. loadAttributes calls it without a null check, so setEditor
	 * must come first.
	 */
	HTMLEditor editor;

	/**
	 * Last picture source, used only when neither imageSource nor fileChooser is set.
	 */
	LinkChoiceDialog urlDialog;

	/**
	 * One shared filter instance, attached to the five numeric text fields.
	 */
	NumericKeyFilter keyHandler = new NumericKeyFilter();

	/**
	 * Creates new table properties dialog
	 */
	public BackgroundPropertiesDialog(Frame parent, boolean modal) {
		// Always passes true to the superclass, so the dialog is modal whatever the flag says.
		// Once the components exist, it dims the picture field to match the unchecked check box
		// and attaches the key filter to the size fields.
		super(parent, true);
		initComponents();
		backgroundPictureField.setBackground(getBackground());
		selectBorderColorButton.setEnabled(true);
		borderColorSwatch.setOpaque(true);
		// This runs after initComponents, so these bounds replace the ones set there for the
		// border swatch.
		borderColorSwatch.setBounds(180, 160, 50, 20);
		borderWidthField.addKeyListener(keyHandler);
		heightField.addKeyListener(keyHandler);
		cellspacingField.addKeyListener(keyHandler);
		widthField.addKeyListener(keyHandler);
		cellpaddingField.addKeyListener(keyHandler);
	}

	/**
	 * Creates new table properties dialog
	 */
	public BackgroundPropertiesDialog(Dialog parent, boolean modal) {
		// Does the same setup as the Frame constructor, for a dialog that has another dialog as
		// its owner.
		super(parent, true);
		initComponents();
		backgroundPictureField.setBackground(getBackground());
		selectBorderColorButton.setEnabled(true);
		borderColorSwatch.setOpaque(true);
		borderColorSwatch.setBounds(180, 160, 50, 20);
		borderWidthField.addKeyListener(keyHandler);
		heightField.addKeyListener(keyHandler);
		cellspacingField.addKeyListener(keyHandler);
		widthField.addKeyListener(keyHandler);
		cellpaddingField.addKeyListener(keyHandler);
	}

	/**
	 * Builds every control, places each at absolute pixel bounds on a panel with no layout
	 * manager, and attaches the listener objects. It must run before any handler or loadAttributes
	 * touches a field. To move a control, change its setBounds numbers by hand.
	 */
	private void initComponents()
	{
		widthUnitGroup = new javax.swing.ButtonGroup();
		heightUnitGroup = new javax.swing.ButtonGroup();
		contentPanel = new javax.swing.JPanel();
		titleLabel = new javax.swing.JLabel();
		topSeparator = new javax.swing.JSeparator();
		alignmentLabel = new javax.swing.JLabel();
		alignmentCombo = new javax.swing.JComboBox<>();
		borderWidthLabel = new javax.swing.JLabel();
		borderWidthField = new javax.swing.JTextField();
		footerLabel = new javax.swing.JLabel();
		lowerSeparator = new javax.swing.JSeparator();
		widthField = new javax.swing.JTextField();
		widthLabel = new javax.swing.JLabel();
		heightLabel = new javax.swing.JLabel();
		heightField = new javax.swing.JTextField();
		widthPixelsButton = new javax.swing.JRadioButton();
		widthPercentButton = new javax.swing.JRadioButton();
		heightPercentButton = new javax.swing.JRadioButton();
		heightPixelsButton = new javax.swing.JRadioButton();
		useBackgroundPictureCheck = new javax.swing.JCheckBox();
		cellpaddingField = new javax.swing.JTextField();
		cellpaddingLabel = new javax.swing.JLabel();
		cellspacingField = new javax.swing.JTextField();
		cellspacingLabel = new javax.swing.JLabel();
		middleSeparator = new javax.swing.JSeparator();
		sectionLabel = new javax.swing.JLabel();
		borderColorLabel = new javax.swing.JLabel();
		selectBorderColorButton = new javax.swing.JButton();
		borderColorSwatch = new javax.swing.JLabel();
		backgroundPictureField = new javax.swing.JTextField();
		browseBackgroundPictureButton = new javax.swing.JButton();
		backgroundColorLabel = new javax.swing.JLabel();
		backgroundColorSwatch = new javax.swing.JLabel();
		selectBackgroundColorButton = new javax.swing.JButton();
		okButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		bottomSeparator = new javax.swing.JSeparator();
		backgroundColorAutomatic = new javax.swing.JButton();
		styleClassLabel = new javax.swing.JLabel();
		styleClassComboBox = new javax.swing.JComboBox<>();
		borderColorAutomatic = new javax.swing.JButton();

		setTitle(decodeString(""));
		setResizable(false);
		// A window close is treated as a cancel: onWindowClosing sets cancelled before it disposes
		// the dialog.
		addWindowListener(new WindowCloseListenerBackgroundProperties(this));

		// With no layout manager, only each child's setBounds decides where it appears. A child
		// added without bounds would have zero size.
		contentPanel.setLayout(null);

		titleLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		titleLabel.setText(decodeString(""));
		contentPanel.add(titleLabel);
		titleLabel.setBounds(10, 10, 60, 15);

		contentPanel.add(topSeparator);
		topSeparator.setBounds(70, 20, 350, 2);

		alignmentLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		alignmentLabel.setText(decodeString(""));
		contentPanel.add(alignmentLabel);
		alignmentLabel.setBounds(20, 40, 80, 15);

		// The combo is editable, so the user can type a value that is not in the list.
		// getAttributes writes whatever item ends up selected.
		alignmentCombo.setEditable(true);
		alignmentCombo.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		alignmentCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { decodeString(""),
				decodeString(""), decodeString(""), decodeString(""), decodeString("") }));
		contentPanel.add(alignmentCombo);
		alignmentCombo.setBounds(100, 40, 100, 20);

		borderWidthLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		borderWidthLabel.setText(decodeString(""));
		contentPanel.add(borderWidthLabel);
		borderWidthLabel.setBounds(140, 160, 50, 15);

		borderWidthField.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		borderWidthField.addActionListener(new BackgroundFirstCommandRelay(this));
		contentPanel.add(borderWidthField);
		borderWidthField.setBounds(110, 157, 20, 25);

		footerLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		footerLabel.setText(decodeString(""));
		contentPanel.add(footerLabel);
		footerLabel.setBounds(10, 190, 70, 16);

		contentPanel.add(lowerSeparator);
		lowerSeparator.setBounds(80, 200, 340, 2);

		widthField.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		contentPanel.add(widthField);
		widthField.setBounds(230, 47, 60, 25);

		widthLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		widthLabel.setText(decodeString(""));
		contentPanel.add(widthLabel);
		widthLabel.setBounds(230, 30, 60, 15);

		heightLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		heightLabel.setText(decodeString(""));
		contentPanel.add(heightLabel);
		heightLabel.setBounds(230, 80, 60, 16);

		heightField.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		contentPanel.add(heightField);
		heightField.setBounds(230, 97, 60, 25);

		widthPixelsButton.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		// Pixels is the default unit in each group, and each ButtonGroup keeps exactly one of its
		// two buttons selected.
		widthPixelsButton.setSelected(true);
		widthPixelsButton.setText(decodeString(""));
		widthUnitGroup.add(widthPixelsButton);
		contentPanel.add(widthPixelsButton);
		widthPixelsButton.setBounds(300, 30, 110, 23);

		widthPercentButton.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		widthPercentButton.setText(decodeString(""));
		widthUnitGroup.add(widthPercentButton);
		contentPanel.add(widthPercentButton);
		widthPercentButton.setBounds(300, 50, 110, 24);

		heightPercentButton.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		heightPercentButton.setText(decodeString(""));
		heightUnitGroup.add(heightPercentButton);
		contentPanel.add(heightPercentButton);
		heightPercentButton.setBounds(300, 100, 110, 24);

		heightPixelsButton.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		heightPixelsButton.setSelected(true);
		heightPixelsButton.setText(decodeString(""));
		heightUnitGroup.add(heightPixelsButton);
		contentPanel.add(heightPixelsButton);
		heightPixelsButton.setBounds(300, 80, 110, 24);

		useBackgroundPictureCheck.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		useBackgroundPictureCheck.setText(decodeString(""));
		// Keeps the picture field's enabled state in step with the check box. This includes the
		// programmatic doClick calls made by browseBackgroundPicture and loadAttributes.
		useBackgroundPictureCheck.addChangeListener(new BackgroundStateRelay(this));
		contentPanel.add(useBackgroundPictureCheck);
		useBackgroundPictureCheck.setBounds(10, 250, 240, 24);

		cellpaddingField.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		contentPanel.add(cellpaddingField);
		cellpaddingField.setBounds(130, 67, 70, 25);

		cellpaddingLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		cellpaddingLabel.setText(decodeString(""));
		contentPanel.add(cellpaddingLabel);
		cellpaddingLabel.setBounds(20, 70, 110, 15);

		cellspacingField.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		contentPanel.add(cellspacingField);
		cellspacingField.setBounds(130, 97, 70, 25);

		cellspacingLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		cellspacingLabel.setText(decodeString(""));
		contentPanel.add(cellspacingLabel);
		cellspacingLabel.setBounds(20, 100, 110, 15);

		contentPanel.add(middleSeparator);
		middleSeparator.setBounds(70, 140, 350, 2);

		sectionLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		sectionLabel.setText(decodeString(""));
		contentPanel.add(sectionLabel);
		sectionLabel.setBounds(10, 130, 50, 16);

		borderColorLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		borderColorLabel.setText(decodeString(""));
		contentPanel.add(borderColorLabel);
		borderColorLabel.setBounds(10, 160, 100, 15);

		selectBorderColorButton.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		selectBorderColorButton.setText(decodeString(""));
		selectBorderColorButton
				.addActionListener(new BackgroundSecondCommandRelay(this));
		contentPanel.add(selectBorderColorButton);
		selectBorderColorButton.setBounds(240, 160, 81, 25);

		borderColorSwatch.setHorizontalAlignment(SwingConstants.CENTER);
		contentPanel.add(borderColorSwatch);
		borderColorSwatch.setBounds(190, 160, 40, 20);

		backgroundPictureField.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		contentPanel.add(backgroundPictureField);
		backgroundPictureField.setBounds(10, 277, 270, 25);

		browseBackgroundPictureButton.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		browseBackgroundPictureButton.setText(decodeString(""));
		browseBackgroundPictureButton
				.addActionListener(new BackgroundThirdCommandRelay(this));
		contentPanel.add(browseBackgroundPictureButton);
		browseBackgroundPictureButton.setBounds(290, 280, 90, 25);

		backgroundColorLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		backgroundColorLabel.setText(decodeString(""));
		contentPanel.add(backgroundColorLabel);
		backgroundColorLabel.setBounds(40, 220, 50, 15);

		backgroundColorSwatch.setHorizontalAlignment(SwingConstants.CENTER);
		backgroundColorSwatch.setText(decodeString(""));
		// Made opaque so that a swatch background set later is actually painted.
		backgroundColorSwatch.setOpaque(true);
		contentPanel.add(backgroundColorSwatch);
		backgroundColorSwatch.setBounds(90, 220, 70, 16);

		selectBackgroundColorButton.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		selectBackgroundColorButton.setText(decodeString(""));
		selectBackgroundColorButton
				.addActionListener(new BackgroundFourthCommandRelay(this));
		contentPanel.add(selectBackgroundColorButton);
		selectBackgroundColorButton.setBounds(180, 220, 100, 25);

		okButton.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		okButton.setText(decodeString(""));
		okButton.addActionListener(new BackgroundFifthCommandRelay(this));
		okButton.addMouseListener(new OkMouseListener3(this));
		contentPanel.add(okButton);
		okButton.setBounds(250, 370, 80, 25);

		cancelButton.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		cancelButton.setText(decodeString(""));
		cancelButton.addActionListener(new BackgroundSixthCommandRelay(this));
		contentPanel.add(cancelButton);
		cancelButton.setBounds(340, 370, 80, 25);

		contentPanel.add(bottomSeparator);
		bottomSeparator.setBounds(10, 360, 410, 2);

		backgroundColorAutomatic.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		backgroundColorAutomatic.setText(decodeString(""));
		backgroundColorAutomatic
				.addActionListener(new BackgroundSeventhCommandRelay(this));
		contentPanel.add(backgroundColorAutomatic);
		backgroundColorAutomatic.setBounds(290, 220, 110, 25);

		styleClassLabel.setText(decodeString(""));
		contentPanel.add(styleClassLabel);
		styleClassLabel.setBounds(10, 320, 70, 16);

		// Editable so that a class name the style sheet does not list can still be typed and
		// saved.
		styleClassComboBox.setEditable(true);
		contentPanel.add(styleClassComboBox);
		styleClassComboBox.setBounds(80, 320, 150, 20);

		borderColorAutomatic.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
		borderColorAutomatic.setText(decodeString(""));
		borderColorAutomatic.addActionListener(new BackgroundEighthCommandRelay(this));
		contentPanel.add(borderColorAutomatic);
		borderColorAutomatic.setBounds(330, 160, 90, 25);

		getContentPane().add(contentPanel);

		// pack sizes the dialog to its content, but setVisible later forces a 450 by 450 size.
		pack();
	}

	/**
	 * Empties the swatch text, which getAttributes reads as "no border color" and so removes every
	 * CSS border attribute. Making the label non-opaque hides the old color.
	 */
	private void clearBorderColor(ActionEvent event) {
		borderColorSwatch.setText("");
		borderColorSwatch.setBackground(this.getBackground());
		borderColorSwatch.setOpaque(false);

	}

	private void doNothing(ActionEvent event) {
	}

	private void ignoreMouse(MouseEvent event) {
		// Do nothing
	}

	private void focusOkButton(MouseEvent event) {
		okButton.requestFocus();
	}

	/**
	 * Empties the text, so getAttributes removes both BGCOLOR and CSS background-color. The
	 * background color itself is kept and becomes the starting color the next time the chooser
	 * opens.
	 */
	private void clearBackgroundColor(ActionEvent event) {
		backgroundColorSwatch.setText("");
		backgroundColorSwatch.setOpaque(false);// clean backgroundcolor button
	}

	/**
	 * Enables the browse button even when the view is null. In that case browsing falls through to
	 * the file chooser or the URL dialog.
	 */
	public void setImageSource(EditorView view) {
		this.imageSource = view;
		browseBackgroundPictureButton.setEnabled(true);
	}

	/**
	 * Asks the first non-null source, in the order imageSource, fileChooser, urlDialog, for a
	 * picture, puts it in the field, and returns. Each time a path is filled in, it also ticks the
	 * check box so that the change listener enables the field. Exceptions are printed and leave
	 * the field unchanged.
	 */
	private void browseBackgroundPicture(ActionEvent event) {
		if (imageSource != null) {
			imageSource.show();
			// Cancelling the view leaves both the field and the check box as they were.
			if (imageSource.isCancelled())
				return;
			try {
				// The view's selection is used as it is. The other two sources pass their value
				// through editor.toLinkLocation first.
				backgroundPictureField.setText(imageSource.getSelection());
				// doClick toggles the box, so it is called only when the box is unticked. Calling
				// it on a ticked box would untick it.
				if (!useBackgroundPictureCheck.isSelected())
					useBackgroundPictureCheck.doClick();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		if (fileChooser != null) {
			fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			
			if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				try {
					// Converts the chosen file to a URL string, and then lets the editor turn that
					// into the link form stored in the attribute.
					backgroundPictureField
							.setText(editor.toLinkLocation((fileChooser.getSelectedFile()).toURL().toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				if (!useBackgroundPictureCheck.isSelected())
					useBackgroundPictureCheck.doClick();
			}
			
			return;
		}
		
		// With none of the three sources set, pressing the button does nothing.
		if (urlDialog == null)
			return;
		
		try {
			urlDialog.setVisible(true);
			String url = urlDialog.getSelection();
			// A null selection means nothing was chosen, so the field keeps its text.
			if (url != null) {
				backgroundPictureField.setText(editor.toLinkLocation(url));
				if (!useBackgroundPictureCheck.isSelected())
					useBackgroundPictureCheck.doClick();
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the background picture check box. A ticked box enables the field and paints it
	 * white; an unticked box disables it and paints it in the dialog's own background. It runs on
	 * every ChangeEvent, which includes presses and rollovers, so it only sets state and never
	 * toggles anything.
	 */
	private void onBorderCheckChanged(ChangeEvent event) {
		if (useBackgroundPictureCheck.isSelected()) {
			backgroundPictureField.setEnabled(true);
			backgroundPictureField.setBackground(Color.white);
		} else {
			backgroundPictureField.setEnabled(false);
			backgroundPictureField.setBackground(this.getBackground());
		}
	}

	/**
	 * Opens the chooser with the current swatch color preselected. A null result means the chooser
	 * was cancelled, and the swatch stays as it was.
	 */
	private void pickBackgroundColor(ActionEvent event) {
		Color color = JColorChooser.showDialog(this, decodeString(""),
				backgroundColorSwatch.getBackground());
		if (color == null)
			return;

		backgroundColorSwatch.setBackground(color);
		backgroundColorSwatch.setOpaque(true);
		// getRGB includes the alpha byte, so an opaque color gives eight hex digits. Pure red,
		// 0xFFFF0000, becomes "ffff0000", and getAttributes strips the first two digits to store
		// "ff0000".
		backgroundColorSwatch.setText(Integer.toHexString(color.getRGB()));
	}

	/**
	 * Works like pickBackgroundColor, but for the border swatch, which getAttributes turns into
	 * CSS border attributes.
	 */
	private void pickBorderColor(ActionEvent event) {
		Color color = JColorChooser.showDialog(this, decodeString(""),
				borderColorSwatch.getBackground());
		if (color == null)
			return;

		borderColorSwatch.setBackground(color);
		borderColorSwatch.setOpaque(true);
		borderColorSwatch.setText(Integer.toHexString(color.getRGB()));
	}

	/**
	 * Hides the dialog, marks it cancelled so that getAttributes returns null, and then releases
	 * its native resources.
	 */
	private void cancelDialog(ActionEvent event) {
		setVisible(false);
		cancelled = true;
		dispose();
	}

	/**
	 * Clears cancelled before hiding, so the caller that resumes after the modal dialog closes
	 * gets the edited attributes.
	 */
	private void confirmDialog(ActionEvent event) {
		cancelled = false;
		setVisible(false);
		dispose();
	}

	/**
	 * Closing the window counts as a cancel.
	 */
	private void onWindowClosing(java.awt.event.WindowEvent evt) {
		cancelled = true;
		setVisible(false);
		dispose();
	}

	/**
	 * Forces a size of 450 by 450 on every call. When showing the dialog, it also centres it over
	 * the parent. Example: a parent at x 100 that is 800 wide gives x = 100 + 400 - 225 = 275.
	 * getLocationOnScreen throws IllegalComponentStateException if the parent is not showing on
	 * screen.
	 */
	public void setVisible(boolean visible) {
		setSize(450, 450);
		if (visible)
			setLocation((int) ((getParent().getLocationOnScreen()).x + (getParent().getBounds()).getWidth() / 2.0
					- getBounds().getWidth() / 2.0),
					(int) ((getParent().getLocationOnScreen()).y + (getParent().getBounds()).getHeight() / 2.0
							- getBounds().getHeight() / 2.0));
		super.setVisible(visible);
	}

	/**
	 * Stores the set and fills each control from it. For most attributes a value is shown only
	 * when getAttribute returns it and containsAttribute confirms it; otherwise the control is
	 * reset, so a dialog that is reused shows no stale values. The attribute values are cast to
	 * String, so a value of another type throws ClassCastException. setEditor must have been
	 * called, because colors, style classes and the renderer come from the editor.
	 */
	public void loadAttributes(AttributeSet set) {
		attributes = set;
		String backgroundImage = (String) set.getAttribute(HTML.Attribute.BACKGROUND);
		if (backgroundImage != null && attributes.containsAttribute(HTML.Attribute.BACKGROUND, backgroundImage)) {
			backgroundPictureField.setText(backgroundImage);
			// Uses doClick instead of setSelected, so the change listener runs and enables or
			// disables the picture field.
			if (!useBackgroundPictureCheck.isSelected())
				useBackgroundPictureCheck.doClick();
		} else {
			backgroundPictureField.setText("");
			if (useBackgroundPictureCheck.isSelected())
				useBackgroundPictureCheck.doClick();
		}
		
		String backgroundColor = (String) set.getAttribute(HTML.Attribute.BGCOLOR);
		if (backgroundColor != null && attributes.containsAttribute(HTML.Attribute.BGCOLOR, backgroundColor)) {
			try {
				backgroundColorSwatch.setText(backgroundColor);
				// The text is set before parsing. If parseColor throws, the exception is printed,
				// and the swatch keeps the new text while its old background stays.
				backgroundColorSwatch.setBackground(editor.parseColor(backgroundColor));
				backgroundColorSwatch.setOpaque(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			backgroundColorSwatch.setText("");
			backgroundColorSwatch.setOpaque(false);
		}
		// The CSS value is kept as an Object. Its toString form is used both for the swatch text
		// and for parsing the color.
		Object borderColor = set.getAttribute(CSS.Attribute.BORDER_COLOR);
		
		if (borderColor != null && attributes.containsAttribute(CSS.Attribute.BORDER_COLOR, borderColor)) {
			try {
				borderColorSwatch.setText(borderColor.toString());
				borderColorSwatch.setBackground(editor.parseColor(borderColor.toString()));
				borderColorSwatch.setOpaque(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			borderColorSwatch.setText("");
			borderColorSwatch.setOpaque(false);
		}
		
		String alignment = (String) set.getAttribute(HTML.Attribute.ALIGN);
		if (alignment != null && attributes.containsAttribute(HTML.Attribute.ALIGN, alignment)) {
			// The value is lowercased before it is selected. Because the combo is editable, a
			// value that matches no list item still shows as its text.
			alignmentCombo.setSelectedItem(alignment.toLowerCase());
		} else {
			alignmentCombo.setSelectedItem(decodeString(""));
		}

		String borderSize = (String) set.getAttribute(HTML.Attribute.BORDER);
		if (borderSize == null) {
			borderWidthField.setText("");
		} else {
			borderWidthField.setText(borderSize);
		}

		// An empty border attribute falls back to the CSS top border width
		if (borderSize != null && borderSize.equals("")) {
			// The (int) cast truncates whatever pixel count toPixels returns.
			Object borderWidth = attributes.getAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
			if (borderWidth != null)
				borderWidthField.setText("" + (int) HtmlViewUtils.toPixels(borderWidth.toString()));
		}
		// A width is shown only when it is non-empty and containsAttribute confirms it. All other
		// cases clear the field.
		String tableWidth = (String) set.getAttribute(HTML.Attribute.WIDTH);
		if (tableWidth == null) {
			widthField.setText("");
		} else if (tableWidth.equals("")) {
			widthField.setText("");
		} else if (attributes.containsAttribute(HTML.Attribute.WIDTH, tableWidth)) {
			widthField.setText(tableWidth);
		} else {
			widthField.setText("");
		}
		// The height field receives the raw attribute value in all four branches.
		String tableHeight = (String) set.getAttribute(HTML.Attribute.HEIGHT);
		if (tableHeight == null) {
			heightField.setText(tableHeight);
		} else if (tableHeight.equals("")) {
			heightField.setText(tableHeight);
		} else if (attributes.containsAttribute(HTML.Attribute.HEIGHT, tableHeight)) {
			heightField.setText(tableHeight);
		} else {
			heightField.setText(tableHeight);
		}

		// A value is copied into the field only when containsAttribute confirms it; otherwise the
		// field is cleared. The same rule is used for cellpadding below.
		String cellspacing = (String) set.getAttribute(HTML.Attribute.CELLSPACING);
		if (cellspacing != null) {
			if (attributes.containsAttribute(HTML.Attribute.CELLSPACING, cellspacing))
				cellspacingField.setText(cellspacing);
			else
				cellspacingField.setText("");
		} else {
			cellspacingField.setText("");
		}

		String cellpadding = (String) set.getAttribute(HTML.Attribute.CELLPADDING);
		if (cellpadding != null) {
			if (attributes.containsAttribute(HTML.Attribute.CELLPADDING, cellpadding))
				cellpaddingField.setText(cellpadding);
			else
				cellpaddingField.setText("");
		} else {
			cellpaddingField.setText("");
		}

		// The class list is rebuilt from the editor on every load, so classes added to the style
		// sheet since the last load appear.
		styleClassComboBox.setModel(new DefaultComboBoxModel<>(editor.getStyleClassNames()));
		String classname = (String) set.getAttribute(HTML.Attribute.CLASS);
		if (classname != null) {
			if (attributes.containsAttribute(HTML.Attribute.CLASS, classname))
				styleClassComboBox.setSelectedItem(classname);
			else
				styleClassComboBox.setSelectedIndex(-1);
		} else {
			// An index of -1 clears the selection, so getAttributes removes CLASS unless the user
			// picks or types a class.
			styleClassComboBox.setSelectedIndex(-1);
		}

		styleClassComboBox.setRenderer(editor.getStyleClassRenderer());
		// Puts focus on OK, so pressing Enter or Space right away confirms the dialog.
		okButton.requestFocus();

	}

	/**
	 * Returns null after a cancel. Otherwise it copies the loaded set and, for each control, adds
	 * the attribute when the control has a value and removes it when the control is empty. The set
	 * passed to loadAttributes is left unchanged.
	 */
	public AttributeSet getAttributes() {
		if (cancelled)
			return null;

		// The copy means edits made here never reach the caller's original set.
		SimpleAttributeSet set = new SimpleAttributeSet(attributes);
		if (alignmentCombo.getSelectedItem().equals(decodeString(""))) {
			set.removeAttribute(HTML.Attribute.ALIGN);
		} else {
			set.addAttribute(HTML.Attribute.ALIGN, alignmentCombo.getSelectedItem());
		}
		// Width text that is not empty is stored as WIDTH; empty text removes WIDTH. The percent
		// button controls an optional suffix.
		String tableWidth = widthField.getText();
		if (!(tableWidth.equals(""))) {
			tableWidth = widthField.getText();
			if (widthPercentButton.isSelected()) {
				if (!tableWidth.endsWith(""))
					tableWidth = tableWidth + "";
			}
			set.addAttribute(HTML.Attribute.WIDTH, tableWidth);
		} else {
			set.removeAttribute(HTML.Attribute.WIDTH);
		}
		String tableHeight = heightField.getText();
		if (!(tableHeight.equals(""))) {
			tableHeight = heightField.getText();
			if (heightPercentButton.isSelected()) {
				if (!tableHeight.endsWith(""))
					tableHeight = tableHeight + "";
			}
			set.addAttribute(HTML.Attribute.HEIGHT, tableHeight);
		} else {
			set.removeAttribute(HTML.Attribute.HEIGHT);
		}
		// Eight-character text comes from a chosen color and includes the alpha byte, which is
		// dropped: "ffff0000" becomes "ff0000". Text loaded by loadAttributes is kept as it is
		// unless it is exactly eight characters long.
		String backgroundColor = backgroundColorSwatch.getText();
		if (backgroundColor.length() == 8)
			backgroundColor = backgroundColor.substring(2);
		if (backgroundColor.equals("")) {
			set.removeAttribute(HTML.Attribute.BGCOLOR);
			set.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
		} else {
			set.addAttribute(HTML.Attribute.BGCOLOR, backgroundColor);
			// CSS background-color is rewritten only if the set already has it. The HTML BGCOLOR
			// attribute is always written.
			if (set.getAttribute(CSS.Attribute.BACKGROUND_COLOR) != null)
				set.addAttribute(CSS.Attribute.BACKGROUND_COLOR, backgroundColor);
		}
		String borderColor = borderColorSwatch.getText();
		// isTransparent is reused as a scratch flag for four separate tests below. Each assignment
		// replaces the one before it.
		boolean isTransparent = borderColor.length() == 8;
		if (isTransparent)
			borderColor = borderColor.substring(2);
		// After the alpha byte is stripped, text that is not all hex digits and passes the
		// startsWith check loses its first character. A value like "ff0000" is all hex and is kept
		// as it is.
		isTransparent = borderColor.startsWith("") && !borderColor.matches("[0-9a-fA-F]*");
		if (isTransparent)
			borderColor = borderColor.substring(1);
		// With no border width, HTML BORDER is removed. With a width but no color, the width goes
		// into HTML BORDER. With both, HTML BORDER is first removed here and then rewritten below,
		// after the CSS border.
		isTransparent = borderWidthField.getText().equals("");
		if (isTransparent) {
			set.removeAttribute(HTML.Attribute.BORDER);
		} else {
			isTransparent = borderColor.equals("");
			if (isTransparent) {
				set.addAttribute(HTML.Attribute.BORDER, borderWidthField.getText());
				set.removeAttribute(decodeString(""));
			} else {
				set.removeAttribute(HTML.Attribute.BORDER);
			}
		}
		// An empty color removes every CSS border attribute, widths included, so clearing the
		// border color also drops any CSS border width.
		isTransparent = borderColor.equals("");
		if (isTransparent) {
			set.removeAttribute(CSS.Attribute.BORDER_COLOR);
			set.removeAttribute(CSS.Attribute.BORDER_WIDTH);
			set.removeAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
			set.removeAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
			set.removeAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
			set.removeAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
			set.removeAttribute(CSS.Attribute.BORDER_STYLE);
		} else {
			((HTMLDocument) (editor.getInternalJEditorPane().getDocument())).getStyleSheet().addCSSAttribute(set,
					CSS.Attribute.BORDER_COLOR, "" + borderColor);
			((HTMLDocument) (editor.getInternalJEditorPane().getDocument())).getStyleSheet().addCSSAttribute(set,
					CSS.Attribute.BORDER_STYLE, decodeString(""));
			// This branch runs when a color is set but the width field is empty.
			if (borderWidthField.getText().equals("")) {
				((HTMLDocument) (editor.getInternalJEditorPane().getDocument())).getStyleSheet().addCSSAttribute(set,
						CSS.Attribute.BORDER_WIDTH, decodeString(""));
			} else {
				((HTMLDocument) (editor.getInternalJEditorPane().getDocument())).getStyleSheet().addCSSAttribute(set,
						CSS.Attribute.BORDER_WIDTH, borderWidthField.getText() + decodeString(""));
				// HTML BORDER is added only after the CSS border width has been written from the
				// same field.
				set.addAttribute(HTML.Attribute.BORDER, "");
			}
		}
		// Empty text removes the attribute instead of storing an empty value. Cellspacing below
		// works the same way.
		if (!(cellpaddingField.getText().equals(""))) {
			set.addAttribute(HTML.Attribute.CELLPADDING, cellpaddingField.getText());
		} else {
			set.removeAttribute(HTML.Attribute.CELLPADDING);
		}
		if (!(cellspacingField.getText().equals(""))) {
			set.addAttribute(HTML.Attribute.CELLSPACING, cellspacingField.getText());
		} else {
			set.removeAttribute(HTML.Attribute.CELLSPACING);
		}
		// The picture is written only when the field has text and the check box is ticked.
		// Otherwise BACKGROUND is removed.
		if (backgroundPictureField.getText().equals("")) {
			set.removeAttribute(HTML.Attribute.BACKGROUND);
		} else if (useBackgroundPictureCheck.isSelected()) {
			set.addAttribute(HTML.Attribute.BACKGROUND, backgroundPictureField.getText());
		} else {
			set.removeAttribute(HTML.Attribute.BACKGROUND);
		}
		// Because the combo is editable, the selected item can be typed text as well as a listed
		// class name.
		if (styleClassComboBox.getSelectedItem() != null)
			set.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
		else
			set.removeAttribute(HTML.Attribute.CLASS);
		return set;
	}

	/**
	 * A null chooser disables the browse button even if another source is set. The last setter
	 * called decides whether the button is enabled, so call order matters.
	 */
	public void setFileChooser(JFileChooser chooser) {
		if (chooser == null) {
			browseBackgroundPictureButton.setEnabled(false);
		} else {
			browseBackgroundPictureButton.setEnabled(true);
		}
		fileChooser = chooser;
	}

	/**
	 * A null dialog leaves the button enabled only if a file chooser is already set. imageSource
	 * is not checked here.
	 */
	public void setUrlDialog(LinkChoiceDialog linkDialog) {
		if (linkDialog == null) {
			if (fileChooser == null)
				browseBackgroundPictureButton.setEnabled(false);
			else
				browseBackgroundPictureButton.setEnabled(true);
		} else {
			browseBackgroundPictureButton.setEnabled(true);
		}
		this.urlDialog = linkDialog;
	}

	/**
	 * Must be called before loadAttributes. getAttributes also needs it whenever a border color is
	 * set.
	 */
	public void setEditor(HTMLEditor editor) {
		this.editor = editor;
	}

	// Entry points used by the listener classes
	static void dispatchWindowClosing(BackgroundPropertiesDialog dialog, WindowEvent event) {
		// Each static method below forwards an event to one private handler, with no other work.
		dialog.onWindowClosing(event);
	}

	static void dispatchDoNothing(BackgroundPropertiesDialog dialog, ActionEvent event) {
		dialog.doNothing(event);
	}

	static void dispatchBorderCheck(BackgroundPropertiesDialog dialog, ChangeEvent event) {
		dialog.onBorderCheckChanged(event);
	}

	static void dispatchPickBorderColor(BackgroundPropertiesDialog dialog, ActionEvent event) {
		dialog.pickBorderColor(event);
	}

	static void dispatchBrowse(BackgroundPropertiesDialog dialog, ActionEvent event) {
		dialog.browseBackgroundPicture(event);
	}

	static void dispatchPickBackgroundColor(BackgroundPropertiesDialog dialog, ActionEvent event) {
		dialog.pickBackgroundColor(event);
	}

	static void dispatchCancel(BackgroundPropertiesDialog dialog, ActionEvent event) {
		dialog.cancelDialog(event);
	}

	static void dispatchFocusOk(BackgroundPropertiesDialog dialog, MouseEvent event) {
		dialog.focusOkButton(event);
	}

	static void dispatchIgnoreMouse(BackgroundPropertiesDialog dialog, MouseEvent event) {
		dialog.ignoreMouse(event);
	}

	static void dispatchOk(BackgroundPropertiesDialog dialog, ActionEvent event) {
		dialog.confirmDialog(event);
	}

	static void dispatchClearBackground(BackgroundPropertiesDialog dialog, ActionEvent event) {
		dialog.clearBackgroundColor(event);
	}

	static void dispatchClearBorder(BackgroundPropertiesDialog dialog, ActionEvent event) {
		dialog.clearBorderColor(event);
	}

	/**
	 * A raw combo, so getSelectedItem returns Object. getAttributes stores that object in the set
	 * as it is.
	 */
	private javax.swing.JComboBox alignmentCombo;

	private javax.swing.JLabel alignmentLabel;

	private javax.swing.JLabel backgroundColorLabel;

	private javax.swing.JPanel contentPanel;

	private javax.swing.JLabel footerLabel;

	private javax.swing.JButton cancelButton;

	private javax.swing.JLabel borderColorLabel;

	/**
	 * The label's text is the border color value that getAttributes reads. Its background is for
	 * display only.
	 */
	private javax.swing.JLabel borderColorSwatch;

	private javax.swing.JTextField borderWidthField;

	private javax.swing.JLabel borderWidthLabel;

	private javax.swing.JSeparator bottomSeparator;

	private javax.swing.JTextField widthField;

	private javax.swing.JTextField cellpaddingField;

	private javax.swing.JLabel cellpaddingLabel;

	private javax.swing.JTextField cellspacingField;

	private javax.swing.JLabel cellspacingLabel;

	private javax.swing.JTextField backgroundPictureField;

	private javax.swing.JButton browseBackgroundPictureButton;

	private javax.swing.JButton backgroundColorAutomatic;

	private javax.swing.JLabel heightLabel;

	private javax.swing.JLabel widthLabel;

	private javax.swing.JTextField heightField;

	/**
	 * The label's text is the background color value that getAttributes reads. Its background is
	 * for display only.
	 */
	private javax.swing.JLabel backgroundColorSwatch;

	private javax.swing.JButton selectBackgroundColorButton;

	private javax.swing.JButton selectBorderColorButton;

	private javax.swing.JButton okButton;

	private javax.swing.JCheckBox useBackgroundPictureCheck;

	private javax.swing.JRadioButton heightPercentButton;

	private javax.swing.JRadioButton heightPixelsButton;

	private javax.swing.JRadioButton widthPercentButton;

	private javax.swing.JRadioButton widthPixelsButton;

	private javax.swing.JSeparator lowerSeparator;

	private javax.swing.JSeparator middleSeparator;

	private javax.swing.JLabel sectionLabel;

	private javax.swing.JComboBox styleClassComboBox;

	private javax.swing.JLabel styleClassLabel;

	private javax.swing.JSeparator topSeparator;

	private javax.swing.JLabel titleLabel;

	private javax.swing.ButtonGroup widthUnitGroup;

	private javax.swing.ButtonGroup heightUnitGroup;

	private javax.swing.JButton borderColorAutomatic;

	/**
	 * XORs each character with one of five fixed values, chosen by its index modulo 5, and returns
	 * a new string of the same length. Because XOR with the same value undoes itself, applying it
	 * twice gives back the input. The post-increment in the loop test means the body sees indexes
	 * 0 through length minus 1.
	 */
	private static String decodeString(String s) {
		char[] oth = s.toCharArray();
		int next = -1;
		while ((next++) < oth.length - 1)
			oth[next] = (char) ((int) oth[next]
					^ (next % 5 == 0 ? 94 : next % 5 == 1 ? 6 : next % 5 == 2 ? 65 : next % 5 == 3 ? 102 : 104));
		return new String(oth);
	}
}
