/*
 * Edits the NAME of an HTML anchor tag and shows a list of links beside it. A caller sets the
 * editor and the links, loads current attributes, shows the dialog, and after it closes calls
 * buildAttributes. The confirm, cancel and window-close handlers only set the cancelled flag and
 * dispose the dialog. buildAttributes then returns null if cancelled; otherwise it returns a copy
 * of the loaded attributes with NAME set or removed, and keeps the editor's anchorNames in step.
 */
package obnotia.administration.editors;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

public class LinkDialog extends JDialog {

    /**
     * Set by loadAttributes and copied by buildAttributes, so loadAttributes must run first.
     */
    AttributeSet attributes;
    HTMLEditor editor;
    boolean cancelled = false;

    public LinkDialog(Dialog parent, boolean modal) {
	super(parent, modal);
	initComponents();
	}

    public LinkDialog(Frame parent, boolean modal) {
	super(parent, modal);
	initComponents();
	}

    /**
     * Places widgets at absolute positions in namePanel (null layout) and stacks it above the
     * button row with a vertical BoxLayout. Buttons and window close go to listener objects that
     * call back into this dialog.
     */
    private void initComponents() {

        descriptionLabel = new javax.swing.JLabel();
        namePanel = new javax.swing.JPanel();
        nameLabel = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        linkScroll = new javax.swing.JScrollPane();
        linkList = new javax.swing.JList();
        listLabel = new javax.swing.JLabel();
        buttonPanel = new javax.swing.JPanel();
        OkButton = new javax.swing.JButton();
        CancelButton = new javax.swing.JButton();

        descriptionLabel.setText(de(""));

        setTitle(de(""));
        setResizable(false);
        addWindowListener(new EditorWindowCloseAdapter(this));
        namePanel.setLayout(null);

        namePanel.setBorder(new TitledBorder(de("")));

        nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        nameLabel.setText(de(""));
        namePanel.add(nameLabel);
        nameLabel.setBounds(10, 30, 100, 16);

        namePanel.add(nameField);
        nameField.setBounds(120, 27, 190, 26);

        linkScroll.setViewportView(linkList);

        namePanel.add(linkScroll);
        linkScroll.setBounds(120, 60, 190, 160);

        listLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        listLabel.setText(de(""));
        namePanel.add(listLabel);
        listLabel.setBounds(10, 60, 100, 16);

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(namePanel, de(""));

        OkButton.setText(de(""));
        OkButton.setPreferredSize(new java.awt.Dimension(100, 26));
        OkButton.addActionListener(new LinkDialogConfirmListener(this));
        buttonPanel.add(OkButton);

        CancelButton.setText(de(""));
        CancelButton.setToolTipText(de(""));
        CancelButton.setPreferredSize(new java.awt.Dimension(100, 26));
        CancelButton.addActionListener(new LinkDialogCancelListener(this));
        buttonPanel.add(CancelButton);

        getContentPane().add(buttonPanel, de(""));

        pack();
        }

    private javax.swing.JButton OkButton;
    private javax.swing.JButton CancelButton;
    private javax.swing.JPanel namePanel;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JTextField nameField;
    private javax.swing.JScrollPane linkScroll;
    private javax.swing.JList linkList;
    private javax.swing.JLabel listLabel;
    private javax.swing.JPanel buttonPanel;



    private javax.swing.JLabel descriptionLabel;


    /**
     * Cancel and window close both set the flag before disposing, so buildAttributes afterwards
     * returns null.
     */
    private void cancel(ActionEvent e) {
        setVisible(false);
        cancelled = true;
        dispose();
	}

    /**
     * Clearing the flag lets a dialog reused after an earlier cancel still yield attributes.
     */
    private void confirm(ActionEvent e) {
	cancelled = false;
	setVisible(false);
	dispose();
	}

    private void onWindowClose(WindowEvent e) {
	cancelled = true;
	setVisible(false);
	dispose();
        }

    public static void main(String[] args) {
	LinkDialog dlg = new LinkDialog(new JFrame(), true);
	dlg.show();
	}

    /**
     * DefaultComboBoxModel also implements ListModel, so the JList shows the Vector's elements in
     * order.
     */
    public void setLinks(Vector links) {
	linkList.setModel(new DefaultComboBoxModel(links));
	}

    /**
     * The name lives in a nested set stored under the A tag. The field is cleared when there is no
     * A entry or no name. The nested value is cast to SimpleAttributeSet.
     */
    public void loadAttributes(AttributeSet attributes) {
        SimpleAttributeSet tagAttrs;
	this.attributes = attributes;
	tagAttrs = (SimpleAttributeSet) attributes.getAttribute(HTML.Tag.A);
        if (tagAttrs == null) {
		nameField.setText("");
	    }
	else {
	    String name = (String) tagAttrs.getAttribute(HTML.Attribute.NAME);
	    if (name != null && tagAttrs.containsAttribute(HTML.Attribute.NAME, name)) {
		nameField.setText(name);
		}
	    else {
		nameField.setText("");
                }
	    }
	OkButton.requestFocus();
	}

    public AttributeSet buildAttributes() {
	Object selection;
        if (cancelled) return null;
	// The top-level set is copied, but the nested A-tag set is taken from the original and changed
	// in place, or created when missing.
	SimpleAttributeSet attrs = new SimpleAttributeSet(attributes);
        MutableAttributeSet tagAttrs = (MutableAttributeSet) attributes.getAttribute(HTML.Tag.A);
        if (tagAttrs == null) {
	    tagAttrs = new SimpleAttributeSet();
            }
        // A non-empty name goes into the A-tag set, that set goes into the copy, and the name is
        // added to editor.anchorNames unless already present; setEditor must have been called.
        if (!nameField.getText().equals("") && nameField.getText()!= null) {
	    tagAttrs.addAttribute(HTML.Attribute.NAME, nameField.getText());
	    attrs.addAttribute(HTML.Tag.A, tagAttrs);
	    if (!editor.anchorNames.contains(nameField.getText())) {
	        editor.anchorNames.addElement(nameField.getText());
		}
	    }
	else {
	    // An empty field removes NAME and drops the old name from anchorNames, e.g. loading 'top'
	    // and clearing the field removes 'top'.
	    selection = tagAttrs.getAttribute(HTML.Attribute.NAME);
            tagAttrs.removeAttribute(HTML.Attribute.NAME);
            if (selection != null) editor.anchorNames.removeElement(selection);
            }
        return attrs;
	}

    /**
     * Fixes the size at 370x310, then centres over the parent on screen. A parent at x=100 with
     * width 800 gives x = 100 + 400 - 185 = 315.
     */
    public void setVisible(boolean show) {
	setSize(370, 310);
	if (show) {
	    setLocation((int)(getParent().getLocationOnScreen().x + getParent().getBounds().getWidth()/2 - getBounds().getWidth()/2),
                        (int)(getParent().getLocationOnScreen().y + getParent().getBounds().getHeight()/2 - getBounds().getHeight()/2));
            }
        super.setVisible(show);
	if (show) nameField.requestFocus();
	}

    public void setEditor(HTMLEditor editor) {
	this.editor = editor;
	}

    // entry points for the dialog's listener classes
    static void handleWindowClosing(LinkDialog dialog, WindowEvent e) {
	dialog.onWindowClose(e);
	}

    static void handleCancel(LinkDialog dialog, ActionEvent e) {
	dialog.cancel(e);
	}

    static void handleConfirm(LinkDialog dialog, ActionEvent e) {
	dialog.confirm(e);
	}

	/**
	 * XORs each character with a key chosen by its index modulo 5, so index 7 uses the case-2 key.
	 * Applying it twice restores the input.
	 */
	private static String de(String encrypted) {
		char[] chars = encrypted.toCharArray();
		int j = chars.length;
		int i = 0;
		if (i < j) do {
			int key;
			switch (i % 5) {
				case 0: key = 29; break;
				case 1: key = 8; break;
				case 2: key = 45; break;
				case 3: key = 102; break;
				default: key = 125; break;
			}
			chars[i] ^= key;
			++i;
		} while (i < j);
		return new String(chars);
	}

}
