/*
 * Edits the properties of a hyperlink in an HTML editor: URL, target frame, bookmark and style
 * class. populateFrom copies the anchor attributes of a given attribute set into the fields, and
 * buildAttributes later turns the fields back into a new set holding an A tag entry, or returns
 * null after a cancel. OK, Cancel and closing the window all set the cancelled flag and dispose
 * the dialog, so buildAttributes is read after the dialog closes. setEditor must come before
 * populateFrom, and populateFrom before buildAttributes, because both read the fields those calls
 * set. The Browse button fills the URL from a link picker, a file chooser or a text picker, tried
 * in that order.
 */
package obnotia.administration.editors;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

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
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import obnotia.administration.editors.contracts.EditorView;

/**
 * Implements ItemListener only to hear the bookmark combo box; itemStateChanged ignores events
 * from any other source.
 */
public class LinkPropertiesDialog extends JDialog
    implements ItemListener {
    private JSeparator headerSeparator;
    private JTextField urlField;
    private JComboBox targetFrameComboBox;
    private JLabel bookmarkLabel;
    private JSeparator footerSeparator;
    private JLabel titleLabel;
    private JButton okButton;
    private JButton cancelButton;
    private JButton browseButton;
    private JLabel urlLabel;
    private JComboBox bookmarkComboBox;
    private JPanel contentPanel;
    private JLabel targetFrameLabel;
    private JComboBox styleClassComboBox;
    private JLabel styleClassLabel;
    /**
     * Browse source with top priority; when set, the file chooser and text picker are never
     * consulted.
     */
    EditorView linkPicker;
    JFileChooser fileChooser;
    /**
     * Attribute set passed to populateFrom; buildAttributes reads its A entry, so it must be
     * non-null by then.
     */
    AttributeSet attributes;
    /**
     * Starts false, so buildAttributes returns a result even if the dialog was never shown or
     * confirmed.
     */
    boolean cancelled = false;
    /**
     * Needed by populateFrom for style classes and renderer, and by the file chooser branch of
     * browseAction.
     */
    HTMLEditor editor;
    LinkChoiceDialog textPicker;

    /**
     * The item listener is registered after initComponents because the bookmark combo box is
     * created there.
     */
    public LinkPropertiesDialog(Frame owner, boolean modal) {
        super(owner, true);
        initComponents();
        bookmarkComboBox.addItemListener(this);
    }

    public LinkPropertiesDialog(Dialog owner, boolean modal) {
        super(owner, true);
        initComponents();
        bookmarkComboBox.addItemListener(this);
    }

    /**
     * Uses a null layout, so every component is placed by the absolute bounds given below; each
     * button forwards its events through a listener class to the static dispatch methods at the
     * end of the class.
     */
    private void initComponents() {
        contentPanel = new JPanel();
        titleLabel = new JLabel();
        headerSeparator = new JSeparator();
        targetFrameLabel = new JLabel();
        targetFrameComboBox = new JComboBox();
        urlField = new JTextField();
        browseButton = new JButton();
        cancelButton = new JButton();
        footerSeparator = new JSeparator();
        urlLabel = new JLabel();
        bookmarkLabel = new JLabel();
        bookmarkComboBox = new JComboBox();
        okButton = new JButton();
        styleClassComboBox = new JComboBox();
        styleClassLabel = new JLabel();

        setTitle(decodeString(""));
        setResizable(false);
        // Routes the window close button to closeWindow, which treats it like Cancel.
        addWindowListener(new WindowCloseListenerLinkProperties(this));

        contentPanel.setLayout(null);

        titleLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        titleLabel.setText(decodeString(""));
        contentPanel.add(titleLabel);
        titleLabel.setBounds(20, 10, 140, 15);
        contentPanel.add(headerSeparator);
        headerSeparator.setBounds(170, 18, 250, 2);

        targetFrameLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        targetFrameLabel.setText(decodeString(""));
        contentPanel.add(targetFrameLabel);
        targetFrameLabel.setBounds(230, 100, 70, 15);

        targetFrameComboBox.setEditable(true);
        targetFrameComboBox.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        // The first entry is empty; choosing it makes buildAttributes remove the TARGET attribute.
        targetFrameComboBox.setModel(new DefaultComboBoxModel(new String[] {
            "", decodeString(""), decodeString(""), decodeString(""), decodeString("")
        }));
        // Actions on the target combo box go to doNothing; the chosen value is only read in
        // buildAttributes.
        targetFrameComboBox.addActionListener(new EditorActionListenerA(this));

        contentPanel.add(targetFrameComboBox);
        targetFrameComboBox.setBounds(320, 100, 100, 20);

        urlField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        contentPanel.add(urlField);
        urlField.setBounds(60, 57, 250, 25);

        browseButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        browseButton.setText(decodeString(""));
        browseButton.addActionListener(new EditorActionListenerB(this));

        contentPanel.add(browseButton);
        browseButton.setBounds(320, 60, 100, 20);

        cancelButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        cancelButton.setText(decodeString(""));
        cancelButton.addActionListener(new EditorActionListenerC(this));

        contentPanel.add(cancelButton);
        cancelButton.setBounds(340, 200, 80, 25);
        contentPanel.add(footerSeparator);
        footerSeparator.setBounds(20, 180, 400, 2);
        urlLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        urlLabel.setText(decodeString(""));
        contentPanel.add(urlLabel);
        urlLabel.setBounds(20, 60, 30, 15);

        bookmarkLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        bookmarkLabel.setText(decodeString(""));
        contentPanel.add(bookmarkLabel);
        bookmarkLabel.setBounds(20, 100, 60, 15);

        bookmarkComboBox.setEditable(true);
        bookmarkComboBox.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        contentPanel.add(bookmarkComboBox);
        bookmarkComboBox.setBounds(100, 100, 100, 20);

        okButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        okButton.setText(decodeString(""));
        okButton.addActionListener(new EditorActionListenerD(this));
        // Pressing the mouse on OK moves focus to it through focusOkButton.
        okButton.addMouseListener(new PressForwardingListener(this));

        contentPanel.add(okButton);
        okButton.setBounds(250, 200, 80, 25);

        styleClassComboBox.setEditable(true);
        // With this off, Swing does not run the focused component's input verifier when focus
        // moves to this combo box.
        styleClassComboBox.setVerifyInputWhenFocusTarget(false);
        contentPanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(100, 130, 100, 20);
        styleClassLabel.setText(decodeString(""));
        contentPanel.add(styleClassLabel);
        styleClassLabel.setBounds(20, 130, 60, 16);

        getContentPane().add(contentPanel);
        pack();
    }

    private void focusOkButton(MouseEvent evt) {
        okButton.requestFocus();
    }

    /**
     * Clears the flag before disposing so that buildAttributes returns the edited values.
     */
    private void okAction(ActionEvent evt) {
        cancelled = false;
        setVisible(false);
        dispose();
    }

    private void doNothing(ActionEvent evt) {}

    private void cancelAction(ActionEvent evt) {
        setVisible(false);
        cancelled = true;
        dispose();
    }

    /**
     * A null picker leaves the Browse button's enabled state as it was.
     */
    public void setLinkPicker(EditorView picker) {
        linkPicker = picker;
        if (picker == null)
            return;
        browseButton.setEnabled(true);
    }

    /**
     * Only the first available source is used: if linkPicker is set, a cancelled pick returns
     * without touching the URL; otherwise the file chooser's file is turned into a URL and passed
     * through editor.toLinkLocation; otherwise the text picker is shown. Any exception is printed
     * and the URL field keeps its old text.
     */
    private void browseAction(ActionEvent evt) {
        if (linkPicker != null) {
            linkPicker.show();
            if (linkPicker.isCancelled())
                return;
            try {
                urlField.setText(linkPicker.getSelection());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (fileChooser != null) {
            fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
            int retVal = fileChooser.showOpenDialog(this);
            if (retVal == JFileChooser.APPROVE_OPTION) {
                try {
                    URL url = fileChooser.getSelectedFile().toURL();
                    // Requires setEditor to have been called, or this throws and the exception is
                    // printed.
                    urlField.setText(editor.toLinkLocation(url.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        if (textPicker == null)
            return;
        try {
            textPicker.setVisible(true);
            String field = textPicker.getSelection();
            // A null selection from the text picker leaves the current URL unchanged.
            if (field != null)
                urlField.setText(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same effect as Cancel: buildAttributes will return null.
     */
    private void closeWindow(WindowEvent evt) {
        cancelled = true;
        setVisible(false);
        dispose();
    }

    /**
     * Forces a size of 440 by 270 on every call, then centres the dialog over its parent. Example:
     * parent at (100, 50) sized 800 by 600 gives x = 100 + 400 - 220 = 280 and y = 50 + 300 - 135
     * = 215.
     */
    public void setVisible(boolean visible) {
        setSize(440, 270);
        if (visible) {
            // getLocationOnScreen throws if the parent is not showing, so the parent must be
            // visible when the dialog is shown.
            Point parentLocation = getParent().getLocationOnScreen();
            Dimension parentSize = getParent().getBounds().getSize();
            Dimension mySize = getBounds().getSize();
            int x = (int)(parentLocation.x + parentSize.getWidth() / 2.0D - mySize.getWidth() / 2.0D);
            int y = (int)(parentLocation.y + parentSize.getHeight() / 2.0D - mySize.getHeight() / 2.0D);
            setLocation(x, y);
        }
        super.setVisible(visible);
        if (visible)
            urlField.requestFocus();
    }

    /**
     * The A attribute must be a SimpleAttributeSet or absent, or the cast throws. Each field falls
     * back to empty or no selection when the anchor or that attribute is missing.
     */
    public void populateFrom(AttributeSet attribs) {
        attributes = attribs;
        SimpleAttributeSet anchor = (SimpleAttributeSet)attribs.getAttribute(HTML.Tag.A);
        if (anchor == null) {
            urlField.setText("");
        } else {
            String href = (String)anchor.getAttribute(HTML.Attribute.HREF);
            if (href != null && anchor.containsAttribute(HTML.Attribute.HREF, href))
                urlField.setText(href);
            else
                urlField.setText("");
        }
        if (anchor == null) {
            targetFrameComboBox.setSelectedItem("");
        } else {
            String target = (String)anchor.getAttribute(HTML.Attribute.TARGET);
            if (target != null && anchor.containsAttribute(HTML.Attribute.TARGET, target))
                targetFrameComboBox.setSelectedItem(target.toLowerCase());
            else
                targetFrameComboBox.setSelectedItem("");
        }
        // The class list is rebuilt from the editor on every call, so classes added since the last
        // call appear.
        styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses()));
        if (anchor != null) {
            String cssClass = (String)anchor.getAttribute(HTML.Attribute.CLASS);
            if (cssClass != null && anchor.containsAttribute(HTML.Attribute.CLASS, cssClass))
                styleClassComboBox.setSelectedItem(cssClass);
            else
                styleClassComboBox.setSelectedIndex(-1);
        } else {
            styleClassComboBox.setSelectedIndex(-1);
        }
        styleClassComboBox.setRenderer(editor.getStyleClassRenderer());
        okButton.requestFocus();
    }

    /**
     * Starts from a copy of the existing anchor attributes, then applies the class, URL and target
     * fields. Example: anchor {href=a.html, target=_blank}, URL b.html, target empty gives an A
     * entry with href=b.html and no target.
     */
    public AttributeSet buildAttributes() {
        if (cancelled)
            return null;
        SimpleAttributeSet ret = new SimpleAttributeSet();
        SimpleAttributeSet anchorAtts = new SimpleAttributeSet();
        if (attributes.getAttribute(HTML.Tag.A) != null) {
            Enumeration e = ((AttributeSet)attributes.getAttribute(HTML.Tag.A)).getAttributeNames();
            do {
                if (!e.hasMoreElements())
                    break;
                Object key = e.nextElement();
                // ModelAttribute is skipped, and NameAttribute leaves val null so the null check
                // drops it too; every other key is copied.
                if (key != StyleConstants.ModelAttribute) {
                    Object val = null;
                    if (key != StyleConstants.NameAttribute)
                        val = ((AttributeSet)attributes.getAttribute(HTML.Tag.A)).getAttribute(key);
                    if (val != null && key != null)
                        anchorAtts.addAttribute(key, val);
                }
            } while (true);
        }
        if (styleClassComboBox.getSelectedItem() == null)
            anchorAtts.removeAttribute(HTML.Attribute.CLASS);
        else if (!styleClassComboBox.getSelectedItem().equals(""))
            anchorAtts.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
        else
            anchorAtts.removeAttribute(HTML.Attribute.CLASS);
        // A blank URL yields a set with no A entry, which removes the link rather than keeping the
        // old anchor.
        if (urlField.getText().trim().equals("")) {
            ret.removeAttribute(HTML.Tag.A);
            return ret;
        }
        if (urlField.getText() == null) {
            ret.removeAttribute(HTML.Tag.A);
            return ret;
        }
        anchorAtts.addAttribute(HTML.Attribute.HREF, urlField.getText());
        // The target is set on anchorAtts after it has been added to ret; the result depends on
        // ret holding that same object.
        ret.addAttribute(HTML.Tag.A, anchorAtts);
        if (!targetFrameComboBox.getSelectedItem().equals("") && targetFrameComboBox.getSelectedItem() != null)
            anchorAtts.addAttribute(HTML.Attribute.TARGET, targetFrameComboBox.getSelectedItem());
        else
            anchorAtts.removeAttribute(HTML.Attribute.TARGET);
        return ret;
    }

    /**
     * Enables Browse exactly when a chooser is given, whatever pickers are set.
     */
    public void setFileChooser(JFileChooser fileChooser) {
        if (fileChooser == null) {
            browseButton.setEnabled(false);
        } else {
            browseButton.setEnabled(true);
        }
        this.fileChooser = fileChooser;
    }

    /**
     * A null text picker leaves Browse enabled only if a file chooser is set; linkPicker is not
     * checked here.
     */
    public void setTextPicker(LinkChoiceDialog picker) {
        if (picker == null) {
            if (fileChooser == null) {
                browseButton.setEnabled(false);
            } else
                browseButton.setEnabled(true);
        } else {
            browseButton.setEnabled(true);
        }
        textPicker = picker;
    }

    /**
     * Puts an empty first entry in the caller's own Vector, so the user can pick no bookmark. An
     * empty Vector makes elementAt(0) throw; that is swallowed and the model is built without the
     * entry.
     */
    public void setBookmarks(Vector marks) {
        try {
            if (marks != null && marks.elementAt(0) != null) {
                if (!marks.elementAt(0).equals(""))
                    marks.insertElementAt("", 0);
            }
        } catch (Exception ignored) {}
        bookmarkComboBox.setModel(new DefaultComboBoxModel(marks));
    }

    public void setEditor(HTMLEditor editor) {
        this.editor = editor;
    }

    /**
     * Selecting a non-blank bookmark replaces the URL text with it; blank or null selections leave
     * the URL alone.
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getSource() != bookmarkComboBox)
            return;
        if (bookmarkComboBox.getSelectedItem() == null)
            return;
        if (((String)bookmarkComboBox.getSelectedItem()).trim().equals(""))
            return;
        urlField.setText("" + (String)bookmarkComboBox.getSelectedItem());
    }

    // entry points for the dialog's listener classes
    static void closeWindow(LinkPropertiesDialog dialog, WindowEvent evt) {
        // Each static method here only calls the matching private instance method, so the listener
        // classes need no access to private members.
        dialog.closeWindow(evt);
    }

    /**
     * Target frame combo actions end here and change nothing.
     */
    static void dispatchA(LinkPropertiesDialog dialog, ActionEvent evt) {
        dialog.doNothing(evt);
    }

    static void dispatchB(LinkPropertiesDialog dialog, ActionEvent evt) {
        dialog.browseAction(evt);
    }

    static void dispatchC(LinkPropertiesDialog dialog, ActionEvent evt) {
        dialog.cancelAction(evt);
    }

    static void dispatchD(LinkPropertiesDialog dialog, ActionEvent evt) {
        dialog.okAction(evt);
    }

    static void focusOkButton(LinkPropertiesDialog dialog, MouseEvent evt) {
        dialog.focusOkButton(evt);
    }

    // Decodes an obfuscated string literal.
    private static String decodeString(String s) {
        // XORs each character with a key chosen by its index mod 5, so the output has the same
        // length, and applying it twice returns the input. Example: index 7 uses the key for case
        // 2, which is 24.
        char[] ac = s.toCharArray();
        int length = ac.length;
        int i = 0;
        // The check before the do-while keeps an empty input from indexing the array.
        if (i < length) do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 113;
                    break;
            }
            ac[i] = (char)(ac[i] ^ key);
            i++;
        } while (i < length);

        return new String(ac);
    }
}
