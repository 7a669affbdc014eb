/*
 * A modal Swing dialog for editing the attributes of an HTML image element. The caller injects the
 * editor and one or more source pickers through the setters, seeds the form with loadAttributes,
 * and shows the dialog. Afterwards the caller reads the result with getAttributes, which returns
 * null after a cancel. The form is split over three absolutely positioned tabs. Small listener
 * classes forward button, checkbox and window events to the private handlers through the static
 * access methods. The cancelled flag and the stored attribute set connect the loading phase to the
 * reading phase.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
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
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

import obnotia.administration.editors.contracts.EditorView;

/**
 * Holds the form controls plus the collaborators that supply image sources, style classes and link
 * conversion. One instance is meant to be loaded, shown and read in that order, because
 * getAttributes builds on the set stored by loadAttributes.
 */
public class ImageDialog extends JDialog
{
	/**
	 * First choice of onBrowsePressed when non-null, ahead of fileChooser and sourcePicker.
	 */
	EditorView imageChooser;
	private JPanel spacerPanel;
	private ButtonGroup widthUnitGroup;
	private JPanel buttonPanel;
	private JTextField altTextField;
	private ButtonGroup heightUnitGroup;
	private JSeparator sourceSeparator;
	private JRadioButton widthPercentRadio;
	private JRadioButton heightPixelRadio;
	private JLabel hSpaceLabel;
	private JLabel sizeLabel;
	private JLabel alignmentLabel;
	private JButton okButton;
	private JLabel styleClassLabel;
	private JLabel borderLabel;
	private JComboBox alignmentCombo;
	private JTextField widthField;
	private JTextField nameField;
	private JPanel imagePanel;
	private JSeparator topSeparator;
	private JTabbedPane tabbedPane;
	private JLabel sourceLabel;
	private JPanel sizePanel;
	private JTextField vSpaceField;
	private JLabel altLabel;
	private JSeparator bottomSeparator;
	private JRadioButton heightPercentRadio;
	private JRadioButton widthPixelRadio;
	private JLabel nameLabel;
	private JLabel widthLabel;
	private JTextField hSpaceField;
	private JPanel namePanel;
	private JLabel heightLabel;
	private JButton cancelButton;
	private JLabel sizeGroupLabel;
	private JTextField heightField;
	private JTextField borderField;
	private JComboBox styleClassComboBox;
	private JCheckBox constrainCheckBox;
	private JTextField sourceField;
	private JButton pictureSrcBrowseButton;
	private JLabel vSpaceLabel;

	/**
	 * Second choice for browsing, used only when imageChooser is null.
	 */
	JFileChooser							fileChooser;

	/**
	 * The set last passed to loadAttributes; getAttributes copies it, so attributes the form does
	 * not edit pass through unchanged.
	 */
	AttributeSet							attributes;

	/**
	 * Set by OK, Cancel and window closing; getAttributes returns null while it is true.
	 */
	boolean									cancelled	= false;

	/**
	 * Supplies style classes and the renderer in loadAttributes, and converts chosen locations via
	 * toLinkLocation. It must be set before either of those paths runs, or they fail on a null
	 * reference.
	 */
	HTMLEditor								editor;

	/**
	 * Third choice for browsing, used only when neither imageChooser nor fileChooser is set.
	 */
	LinkChoiceDialog						sourcePicker;

	/**
	 * The size fields start disabled, so they are painted in the dialog background colour.
	 * onConstrainChanged switches them to white once the constrain box is ticked.
	 */
	public ImageDialog(Frame parent, boolean modal)
	{
		super(parent, true);
		initComponents();
		heightField.setBackground(getBackground());
		widthField.setBackground(getBackground());
	}

	public ImageDialog(Dialog parent, boolean modal)
	{
		super(parent, true);

		initComponents();
		heightField.setBackground(getBackground());
		widthField.setBackground(getBackground());
	}

	/**
	 * Builds three tabs with null layouts, so every control is placed by explicit setBounds pixel
	 * coordinates. Moving one control means adjusting its neighbours by hand. Each interactive
	 * control gets a forwarding listener that calls back into this dialog.
	 */
	private void initComponents()
	{
		widthUnitGroup = new ButtonGroup();
		heightUnitGroup = new ButtonGroup();
		tabbedPane = new JTabbedPane();
		namePanel = new JPanel();
		nameField = new JTextField();
		nameLabel = new JLabel();
		imagePanel = new JPanel();
		sourceField = new JTextField();
		pictureSrcBrowseButton = new JButton();
		sourceLabel = new JLabel();
		altTextField = new JTextField();
		altLabel = new JLabel();
		sourceSeparator = new JSeparator();
		spacerPanel = new JPanel();
		styleClassComboBox = new JComboBox();
		styleClassLabel = new JLabel();
		sizePanel = new JPanel();
		sizeLabel = new JLabel();
		topSeparator = new JSeparator();
		bottomSeparator = new JSeparator();
		borderLabel = new JLabel();
		sizeGroupLabel = new JLabel();
		vSpaceLabel = new JLabel();
		alignmentCombo = new JComboBox();
		vSpaceField = new JTextField();
		alignmentLabel = new JLabel();
		hSpaceLabel = new JLabel();
		borderField = new JTextField();
		hSpaceField = new JTextField();
		constrainCheckBox = new JCheckBox();
		heightField = new JTextField();
		widthField = new JTextField();
		heightLabel = new JLabel();
		widthLabel = new JLabel();
		heightPercentRadio = new JRadioButton();
		widthPixelRadio = new JRadioButton();
		heightPixelRadio = new JRadioButton();
		widthPercentRadio = new JRadioButton();
		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		setTitle(unscramble(""));
		setResizable(false);
		// Routes the window close box to onWindowClosing, so closing the window counts as a
		// cancel.
		addWindowListener(new WindowCloseListenerImage(this));

		tabbedPane.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 12));

		namePanel.setLayout(null);

		nameField.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		namePanel.add(nameField);
		nameField.setBounds(110, 77, 240, 26);

		nameLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		nameLabel.setText(unscramble(""));
		namePanel.add(nameLabel);
		nameLabel.setBounds(51, 80, 60, 15);

		tabbedPane.addTab(unscramble(""), namePanel);

		imagePanel.setLayout(null);

		sourceField.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		imagePanel.add(sourceField);
		sourceField.setBounds(20, 37, 240, 26);

		pictureSrcBrowseButton.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		pictureSrcBrowseButton.setText(unscramble(""));
		// Browse goes through onBrowsePressed, which picks whichever source picker has been
		// injected.
		pictureSrcBrowseButton.addActionListener(new ToolbarActionListenerA(this));

		imagePanel.add(pictureSrcBrowseButton);
		pictureSrcBrowseButton.setBounds(270, 40, 90, 25);

		sourceLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		sourceLabel.setText(unscramble(""));
		imagePanel.add(sourceLabel);
		sourceLabel.setBounds(20, 20, 140, 15);

		altTextField.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		imagePanel.add(altTextField);
		altTextField.setBounds(20, 117, 340, 26);

		altLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		altLabel.setText(unscramble(""));
		imagePanel.add(altLabel);
		altLabel.setBounds(20, 100, 140, 15);

		imagePanel.add(sourceSeparator);
		sourceSeparator.setBounds(130, 110, 230, 2);

		imagePanel.add(spacerPanel);
		spacerPanel.setBounds(130, 240, 10, 10);

		styleClassComboBox.setEditable(true);

		imagePanel.add(styleClassComboBox);
		styleClassComboBox.setBounds(70, 170, 130, 20);

		styleClassLabel.setText(unscramble(""));
		imagePanel.add(styleClassLabel);
		styleClassLabel.setBounds(20, 170, 60, 14);

		tabbedPane.addTab(unscramble(""), imagePanel);

		sizePanel.setLayout(null);

		sizeLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		sizeLabel.setText(unscramble(""));
		sizePanel.add(sizeLabel);
		sizeLabel.setBounds(30, 110, 30, 16);

		sizePanel.add(topSeparator);
		topSeparator.setBounds(80, 120, 250, 2);

		sizePanel.add(bottomSeparator);
		bottomSeparator.setBounds(80, 20, 250, 2);

		borderLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		borderLabel.setText(unscramble(""));
		sizePanel.add(borderLabel);
		borderLabel.setBounds(20, 70, 100, 15);

		sizeGroupLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		sizeGroupLabel.setText(unscramble(""));
		sizePanel.add(sizeGroupLabel);
		sizeGroupLabel.setBounds(30, 10, 33, 15);

		vSpaceLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		vSpaceLabel.setText(unscramble(""));
		sizePanel.add(vSpaceLabel);
		vSpaceLabel.setBounds(220, 70, 100, 16);

		alignmentCombo.setEditable(true);
		alignmentCombo.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		// Fixed choice list for the align attribute. The combo is editable, so the user can also
		// type a value outside the list, and getAttributes writes whatever item is selected.
		alignmentCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { unscramble(""), unscramble(""), unscramble(""), unscramble(""),
				unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble(""),
				unscramble("") }));
		sizePanel.add(alignmentCombo);
		alignmentCombo.setBounds(100, 40, 100, 20);

		vSpaceField.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		vSpaceField.addActionListener(new ToolbarActionListenerC(this));

		sizePanel.add(vSpaceField);
		vSpaceField.setBounds(330, 67, 20, 26);

		alignmentLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		alignmentLabel.setText(unscramble(""));
		sizePanel.add(alignmentLabel);
		alignmentLabel.setBounds(20, 40, 60, 15);

		hSpaceLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		hSpaceLabel.setText(unscramble(""));
		sizePanel.add(hSpaceLabel);
		hSpaceLabel.setBounds(220, 40, 110, 15);

		borderField.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		borderField.setText("");
		sizePanel.add(borderField);
		borderField.setBounds(130, 67, 70, 26);

		hSpaceField.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		sizePanel.add(hSpaceField);
		hSpaceField.setBounds(330, 37, 20, 26);

		constrainCheckBox.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		constrainCheckBox.setText(unscramble(""));
		// The change listener, not the action listener, drives enabling. Change events also fire
		// when loadAttributes calls setSelected, so loaded values update the size controls too.
		constrainCheckBox.addActionListener(new ToolbarActionListenerB(this));
		constrainCheckBox.addChangeListener(new ToolbarChangeListener(this));

		sizePanel.add(constrainCheckBox);
		constrainCheckBox.setBounds(30, 150, 93, 24);

		heightField.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		// Width, height and their unit radios stay disabled until the constrain box is ticked.
		heightField.setEnabled(false);
		sizePanel.add(heightField);
		heightField.setBounds(290, 147, 70, 26);

		widthField.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		widthField.setEnabled(false);
		sizePanel.add(widthField);
		widthField.setBounds(190, 147, 70, 26);

		heightLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		heightLabel.setText(unscramble(""));
		sizePanel.add(heightLabel);
		heightLabel.setBounds(290, 130, 41, 16);

		widthLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		widthLabel.setText(unscramble(""));
		sizePanel.add(widthLabel);
		widthLabel.setBounds(190, 130, 30, 15);

		heightPercentRadio.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		heightPercentRadio.setText(unscramble(""));
		heightUnitGroup.add(heightPercentRadio);
		heightPercentRadio.setEnabled(false);
		heightPercentRadio.addActionListener(new ToolbarActionListenerD(this));

		sizePanel.add(heightPercentRadio);
		heightPercentRadio.setBounds(290, 190, 104, 24);

		widthPixelRadio.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		// Pixels are the default unit in each group; the groups keep exactly one radio of each
		// pair selected.
		widthPixelRadio.setSelected(true);
		widthPixelRadio.setText(unscramble(""));
		widthUnitGroup.add(widthPixelRadio);
		widthPixelRadio.setEnabled(false);
		sizePanel.add(widthPixelRadio);
		widthPixelRadio.setBounds(190, 170, 65, 23);

		heightPixelRadio.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		heightPixelRadio.setSelected(true);
		heightPixelRadio.setText(unscramble(""));
		heightUnitGroup.add(heightPixelRadio);
		heightPixelRadio.setEnabled(false);
		sizePanel.add(heightPixelRadio);
		heightPixelRadio.setBounds(290, 170, 104, 24);

		widthPercentRadio.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		widthPercentRadio.setText(unscramble(""));
		widthUnitGroup.add(widthPercentRadio);
		widthPercentRadio.setEnabled(false);
		sizePanel.add(widthPercentRadio);
		widthPercentRadio.setBounds(190, 190, 90, 24);

		tabbedPane.addTab(unscramble(""), sizePanel);

		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		getContentPane().add(tabbedPane, unscramble(""));

		buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

		okButton.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		okButton.setText(unscramble(""));
		okButton.setPreferredSize(new java.awt.Dimension(80, 24));
		okButton.addActionListener(new ToolbarActionListenerF(this));
		// Pressing the mouse on OK moves focus to it before the action fires.
		okButton.addMouseListener(new MousePressAdapter2(this));

		buttonPanel.add(okButton);

		cancelButton.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		cancelButton.setText(unscramble(""));
		cancelButton.setPreferredSize(new java.awt.Dimension(80, 24));
		cancelButton.addActionListener(new ToolbarActionListenerE(this));

		buttonPanel.add(cancelButton);

		getContentPane().add(buttonPanel, unscramble(""));

		// pack sizes the dialog here, but setVisible later forces a fixed size on every call.
		pack();
	}

	private void focusOkButton(MouseEvent evt)
	{
		okButton.requestFocus();
	}

	/**
	 * Enables Browse whatever is passed. onBrowsePressed still skips this chooser when it is null.
	 */
	public void setImageChooser(EditorView imageChooser)
	{
		this.imageChooser = imageChooser;
		pictureSrcBrowseButton.setEnabled(true);
	}

	/**
	 * Mirrors the checkbox state onto the four size controls: enabled with a white background when
	 * ticked, disabled with the dialog background when not. Events from other sources are ignored.
	 */
	private void onConstrainChanged(ChangeEvent evt)
	{
		if (evt.getSource() == constrainCheckBox)
		{
			widthField.setEnabled(constrainCheckBox.isSelected());

			heightField.setEnabled(constrainCheckBox.isSelected());

			if (!constrainCheckBox.isSelected())
			{
				heightField.setBackground(getBackground());
				widthField.setBackground(getBackground());
			}
			else
			{
				heightField.setBackground(Color.white);
				widthField.setBackground(Color.white);
			}

			widthPixelRadio.setEnabled(constrainCheckBox.isSelected());

			widthPercentRadio.setEnabled(constrainCheckBox.isSelected());

			heightPixelRadio.setEnabled(constrainCheckBox.isSelected());

			heightPercentRadio.setEnabled(constrainCheckBox.isSelected());
		}
	}

	/**
	 * Marks the dialog as cancelled so a later getAttributes returns null.
	 */
	private void onCancelPressed(ActionEvent evt)
	{
		setVisible(false);
		cancelled = true;
		dispose();
	}

	/**
	 * Clears cancelled so getAttributes returns the edited set, even after an earlier cancel.
	 */
	private void onOkPressed(ActionEvent evt)
	{
		cancelled = false;
		setVisible(false);
		dispose();
	}

	/**
	 * Tries the pickers in a fixed order (image chooser, then file chooser, then source picker)
	 * and uses only the first one that is set. A cancelled or failed choice leaves the source
	 * field unchanged, and failures are only printed.
	 */
	private void onBrowsePressed(ActionEvent evt)
	{
		if (imageChooser != null)
		{
			imageChooser.show();
			if (imageChooser.isCancelled())
			{
				return;
			}
			try
			{
				// getSelection may throw; on failure the stack trace is printed and the old source
				// stays.
				sourceField.setText(imageChooser.getSelection());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		else if (fileChooser != null)
		{
			fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				try
				{
					// The chosen file becomes a URL string, and the editor rewrites it into the
					// link form used in the document. This requires setEditor to have been called.
					sourceField.setText(editor.toLinkLocation(fileChooser.getSelectedFile().toURL().toString()));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else if (sourcePicker != null)
		{
			try
			{
				// The selection is read as soon as setVisible returns; a null selection means
				// nothing was chosen and the field keeps its text.
				sourcePicker.setVisible(true);
				String url = sourcePicker.getSelection();
				if (url != null)
				{
					sourceField.setText(editor.toLinkLocation(url));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void onVSpaceAction(ActionEvent evt)
	{

	}

	private void onHeightUnitAction(ActionEvent evt)
	{

	}

	private void onConstrainAction(ActionEvent evt)
	{

	}

	/**
	 * Treated exactly like Cancel, so closing the window never yields attributes.
	 */
	private void onWindowClosing(WindowEvent evt)
	{
		cancelled = true;
		setVisible(false);
		dispose();
	}

	/**
	 * Forces a 400 by 350 size even when hiding, and centres the dialog on its parent when
	 * showing. For example, a parent at x=100 that is 800 wide gives x = 100 + 800/2 - 400/2 =
	 * 300. The parent must be showing on screen for getLocationOnScreen to succeed.
	 */
	public void setVisible(boolean b)
	{
		setSize(400, 350);
		if (b)
		{
			setLocation((int) (getParent().getLocationOnScreen().x + getParent().getBounds().getWidth() / 2.0 - getBounds().getWidth() / 2.0),
					(int) (getParent().getLocationOnScreen().y + getParent().getBounds().getHeight() / 2.0 - getBounds().getHeight() / 2.0));
		}
		super.setVisible(b);

	}

	/**
	 * Copies each supported HTML attribute into its control and blanks the controls for absent
	 * attributes, so stale values from an earlier use do not survive. Each value is cast to
	 * String, so a non-string attribute value raises ClassCastException. The unit radios are not
	 * changed here.
	 */
	public void loadAttributes(AttributeSet attrs)
	{
		attributes = attrs;

		String src = (String) attrs.getAttribute(HTML.Attribute.SRC);
		if (src != null && attributes.containsAttribute(HTML.Attribute.SRC, src))
			sourceField.setText(src);
		else
			sourceField.setText("");

		String name = (String) attrs.getAttribute(HTML.Attribute.NAME);
		if (name != null && attributes.containsAttribute(HTML.Attribute.NAME, name))
			nameField.setText(name);
		else
			nameField.setText("");

		String alt = (String) attrs.getAttribute(HTML.Attribute.ALT);
		if (alt != null && attributes.containsAttribute(HTML.Attribute.ALT, alt))
			altTextField.setText(alt);
		else
			altTextField.setText("");

		String align = (String) attrs.getAttribute(HTML.Attribute.ALIGN);
		if (align != null && attributes.containsAttribute(HTML.Attribute.ALIGN, align))
			alignmentCombo.setSelectedItem(align.toLowerCase());
		else
			alignmentCombo.setSelectedItem(unscramble(""));

		String border = (String) attrs.getAttribute(HTML.Attribute.BORDER);
		if (border != null && attributes.containsAttribute(HTML.Attribute.BORDER, border))
			borderField.setText(border);
		else
			borderField.setText("");

		// The constrain box is ticked when width or height is present and non-empty. Because the
		// box's change listener runs, this also enables the size fields.
		String width = (String) attrs.getAttribute(HTML.Attribute.WIDTH);
		if (width != null && !(width.equals("")) && attributes.containsAttribute(HTML.Attribute.WIDTH, width))
		{
			widthField.setText(width);
			constrainCheckBox.setSelected(true);
		}
		else
		{
			widthField.setText("");
			constrainCheckBox.setSelected(false);
		}

		String height = (String) attrs.getAttribute(HTML.Attribute.HEIGHT);
		if (height != null && !(height.equals("")) && attributes.containsAttribute(HTML.Attribute.HEIGHT, height))
		{
			heightField.setText(height);
			constrainCheckBox.setSelected(true);
		}
		else
		{
			heightField.setText("");
			// Keeps the result of the width step instead of unticking. For example, with width
			// "50" and no height, the box stays ticked because widthField holds "50". Setting it
			// to false here would hide a loaded width.
			constrainCheckBox.setSelected(!widthField.getText().equals(""));
		}

		String vspace = (String) attrs.getAttribute(HTML.Attribute.VSPACE);
		if (vspace != null && attributes.containsAttribute(HTML.Attribute.VSPACE, vspace))
			vSpaceField.setText(vspace);
		else
			vSpaceField.setText("");

		String hspace = (String) attrs.getAttribute(HTML.Attribute.HSPACE);
		if (hspace != null && attributes.containsAttribute(HTML.Attribute.HSPACE, hspace))
			hSpaceField.setText(hspace);
		else
			hSpaceField.setText("");

		// Reloads the style class list from the editor each time, so setEditor must come first or
		// this line throws.
		styleClassComboBox.setModel(new javax.swing.DefaultComboBoxModel(editor.getStyleClasses()));
		String styleClass = (String) attrs.getAttribute(HTML.Attribute.CLASS);
		if (styleClass != null && attributes.containsAttribute(HTML.Attribute.CLASS, styleClass))
			styleClassComboBox.setSelectedItem(styleClass);
		else
			styleClassComboBox.setSelectedIndex(-1);

		styleClassComboBox.setRenderer(editor.getStyleClassRenderer());

		okButton.requestFocus();
	}

	/**
	 * Returns null after a cancel. Otherwise it returns a new set that starts from the loaded
	 * attributes and applies the form. Border and align are always written, even when empty. Width
	 * and height are written only while the constrain box is ticked and their field is non-empty,
	 * and are removed otherwise. Every other field removes its attribute when blank rather than
	 * writing an empty value.
	 */
	public AttributeSet getAttributes()
	{
		if (cancelled)
		{
			return null;
		}
		// A copy is built, so the set passed to loadAttributes is never modified here.
		SimpleAttributeSet s = new SimpleAttributeSet(attributes);
		s.addAttribute(HTML.Attribute.BORDER, borderField.getText());
		s.addAttribute(HTML.Attribute.ALIGN, alignmentCombo.getSelectedItem());
		if (constrainCheckBox.isSelected())
		{
			String width = widthField.getText();
			if (width.equals(""))
			{
				s.removeAttribute(HTML.Attribute.WIDTH);
			}
			else
			{
				width = widthField.getText();
				if (widthPercentRadio.isSelected())
				{
					if (!width.endsWith(""))
					{
						width = width + "";
					}
				}
				s.addAttribute(HTML.Attribute.WIDTH, width);
			}
		}
		else
		{
			s.removeAttribute(HTML.Attribute.WIDTH);
		}

		if (constrainCheckBox.isSelected())
		{
			String height = heightField.getText();
			if (height.equals(""))
			{
				s.removeAttribute(HTML.Attribute.HEIGHT);
			}
			else
			{
				height = heightField.getText();
				if (heightPercentRadio.isSelected())
				{
					if (!height.endsWith(""))
					{
						height = height + "";
					}
				}
				s.addAttribute(HTML.Attribute.HEIGHT, height);
			}
		}
		else
		{
			s.removeAttribute(HTML.Attribute.HEIGHT);
		}

		if (!nameField.getText().equals(""))
		{
			s.addAttribute(HTML.Attribute.NAME, nameField.getText());
		}
		else
		{
			s.removeAttribute(HTML.Attribute.NAME);
		}

		if (!altTextField.getText().equals(""))
		{
			s.addAttribute(HTML.Attribute.ALT, altTextField.getText());
		}
		else
		{
			s.removeAttribute(HTML.Attribute.ALT);
		}

		if (!vSpaceField.getText().equals(""))
		{
			s.addAttribute(HTML.Attribute.VSPACE, vSpaceField.getText());
		}
		else
		{
			s.removeAttribute(HTML.Attribute.VSPACE);
		}

		if (!hSpaceField.getText().equals(""))
		{
			s.addAttribute(HTML.Attribute.HSPACE, hSpaceField.getText());
		}
		else
		{
			s.removeAttribute(HTML.Attribute.HSPACE);
		}

		if (!sourceField.getText().equals(""))
		{
			s.addAttribute(HTML.Attribute.SRC, sourceField.getText());
		}
		else
		{
			s.removeAttribute(HTML.Attribute.SRC);
		}

		// An editable combo can return null or an empty item; both remove the class attribute.
		if (styleClassComboBox.getSelectedItem() == null)
		{
			s.removeAttribute(HTML.Attribute.CLASS);
		}
		else
		{
			if (!styleClassComboBox.getSelectedItem().equals(""))
			{
				s.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
			}
			else
			{
				s.removeAttribute(HTML.Attribute.CLASS);
			}
		}

		return s;
	}

	/**
	 * Browse is enabled exactly when a file chooser is supplied, replacing whatever state earlier
	 * setters left.
	 */
	public void setFileChooser(JFileChooser fileChooser)
	{
		if (fileChooser == null)
		{
			pictureSrcBrowseButton.setEnabled(false);
		}
		else
		{
			pictureSrcBrowseButton.setEnabled(true);
		}
		this.fileChooser = fileChooser;
	}

	/**
	 * With a null picker, Browse stays enabled only if a file chooser is already set; any non-null
	 * picker enables it.
	 */
	public void setSourcePicker(LinkChoiceDialog sourcePicker)
	{
		if (sourcePicker == null)
		{
			if (fileChooser == null)
			{
				pictureSrcBrowseButton.setEnabled(false);
			}
			else
			{
				pictureSrcBrowseButton.setEnabled(true);
			}
		}
		else
		{
			pictureSrcBrowseButton.setEnabled(true);
		}
		this.sourcePicker = sourcePicker;
	}

	/**
	 * Must precede loadAttributes and any browse through the file chooser or source picker, which
	 * all use the editor.
	 */
	public void setEditor(HTMLEditor editor)
	{
		this.editor = editor;
	}

	// Entry points for the listener classes, which cannot reach the private handlers
	static void accessWindowClosing(ImageDialog dialog, WindowEvent evt)
	{
		dialog.onWindowClosing(evt);
	}

	static void accessBrowsePressed(ImageDialog dialog, ActionEvent evt)
	{
		dialog.onBrowsePressed(evt);
	}

	static void accessConstrainAction(ImageDialog dialog, ActionEvent evt)
	{
		dialog.onConstrainAction(evt);
	}

	static void accessVSpaceAction(ImageDialog dialog, ActionEvent evt)
	{
		dialog.onVSpaceAction(evt);
	}

	static void accessConstrainChanged(ImageDialog dialog, ChangeEvent evt)
	{
		dialog.onConstrainChanged(evt);
	}

	static void accessHeightUnitAction(ImageDialog dialog, ActionEvent evt)
	{
		dialog.onHeightUnitAction(evt);
	}

	static void accessOkPressed(ImageDialog dialog, ActionEvent evt)
	{
		dialog.onOkPressed(evt);
	}

	/**
	 * Invoked on mouse press on OK, before the button's action event.
	 */
	static void accessOkMousePressed(ImageDialog dialog, MouseEvent evt)
	{
		dialog.focusOkButton(evt);
	}

	static void accessCancelPressed(ImageDialog dialog, ActionEvent evt)
	{
		dialog.onCancelPressed(evt);
	}

	// Decodes a string by XOR-ing each character with a repeating five-value key
	private static String unscramble(final String input)
	{
		final char[] chars = input.toCharArray();
		final int length = chars.length;

		int index = 0;
		// The guard makes the do-while body run only when there is at least one character.
		if (index < length) do
		{
			final char c = chars[index];
			int key;
			// The key is chosen by the position modulo 5. For example, position 7 gives 7 % 5 = 2
			// and takes the third branch. Since XOR with the same key undoes itself, applying the
			// method twice returns the input.
			switch (index % 5)
			{
			case 0:
				key = 82;
				break;
			case 1:
				key = 84;
				break;
			case 2:
				key = 15;
				break;
			case 3:
				key = 65;
				break;
			default:
				key = 117;
				break;
			}
			chars[index] = (char) (c ^ key);
			index++;
		}
		while (index < length);

		return new String(chars);
	}

}
