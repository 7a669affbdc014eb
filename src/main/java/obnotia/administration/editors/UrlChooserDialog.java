/*
 * Collects a URL in a text field, which the user may type or fill from an EditorView source or a
 * JFileChooser, and reports it through getUrl. The cancelled flag links the handlers to getUrl:
 * cancel and window-closing set it, the accepting paths clear it, and getUrl returns null while it
 * is set. setSource and setFileChooser supply the fill-in helpers and switch the browse button on
 * or off, so they belong before the dialog is shown. Listener classes reach the private handlers
 * through the static fire* methods, and most checks apply only while EditorDocument.mode is 0.
 */
package obnotia.administration.editors;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import obnotia.administration.editors.contracts.EditorView;

public class UrlChooserDialog extends JDialog {
    EditorView source;
    JFileChooser fileChooser;
    /**
     * False until a cancel or window-closing path sets it; getUrl turns a true value into a null
     * result.
     */
    boolean cancelled = false;
    private JLabel label;
    private JTextField urlField;
    private JButton okButton;
    private JButton cancelButton;
    private JButton browseButton;

    public UrlChooserDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    public UrlChooserDialog(Dialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        this.urlField = new JTextField();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        this.label = new JLabel();
        this.browseButton = new JButton();
        // Null layout, so each component sits at its absolute setBounds position inside the 460 by
        // 135 size set in setVisible.
        getContentPane().setLayout(null);
        setTitle(decode(""));
        addWindowListener(new WindowCloseListenerUrlChooser(this));
        // Listens on the text field itself, so pressing Enter there fires an action too.
        this.urlField.addActionListener(new DialogActionListenerA(this));
        getContentPane().add(this.urlField);
        this.urlField.setBounds(100, 27, 330, 26);
        this.okButton.setFont(new Font(decode(""), Font.PLAIN, 11));
        this.okButton.setText(decode(""));
        this.okButton.addActionListener(new DialogActionListenerC(this));
        getContentPane().add(this.okButton);
        this.okButton.setBounds(140, 60, 90, 26);
        this.cancelButton.setFont(new Font(decode(""), Font.PLAIN, 11));
        this.cancelButton.setText(decode(""));
        this.cancelButton.addActionListener(new DialogActionListenerB(this));
        getContentPane().add(this.cancelButton);
        this.cancelButton.setBounds(240, 60, 90, 26);
        this.label.setFont(new Font(decode(""), Font.PLAIN, 11));
        this.label.setText(decode(""));
        getContentPane().add(this.label);
        this.label.setBounds(10, 30, 80, 16);
        this.browseButton.setFont(new Font(decode(""), Font.PLAIN, 11));
        this.browseButton.setText(decode(""));
        this.browseButton.addActionListener(new DialogActionListenerD(this));
        getContentPane().add(this.browseButton);
        this.browseButton.setBounds(340, 60, 90, 26);
        pack();
    }

    public void setSource(EditorView source) {
        // With mode not 0 the source is not stored and the browse button is enabled regardless.
        if (EditorDocument.mode == 0) {
            this.source = source;
            if (source == null) {
                return;
            }
        }
        // Reached only with a non-null source in mode 0, so a source makes browsing possible even
        // without a file chooser.
        this.browseButton.setEnabled(true);
    }

    private void onConfirm(ActionEvent actionEvent) {
        int mode = EditorDocument.mode;
        if (mode == 0) {
            // A stored source takes priority over the file chooser: its chosen value fills the
            // field and the dialog stays open.
            if (this.source != null) {
                this.source.show();
                if (mode == 0) {
                    // If the source reports a cancel, the field keeps its old text.
                    if (this.source.isCancelled()) {
                        return;
                    }
                }
                try {
                    this.urlField.setText(this.source.getSelection());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Falls back to the file chooser when no source was set.
            this.fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        }
        // The chooser is shown over the dialog's parent, not over this dialog.
        int choice = this.fileChooser.showOpenDialog(getParent());
        if (mode == 0) {
            if (choice != JFileChooser.APPROVE_OPTION) {
                return;
            }
            try {
                // Writes the chosen file as a URL string; a failed conversion is printed and the
                // field keeps its old text.
                this.urlField.setText(this.fileChooser.getSelectedFile().toURL().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached after a chosen file (or always when mode is not 0); clears the cancel flag and
        // hides without disposing, so the field text is still readable.
        this.cancelled = false;
        setVisible(false);
    }

    private void onAccept(ActionEvent actionEvent) {
        this.cancelled = false;
        setVisible(false);
    }

    /**
     * Hides first, then marks the result as cancelled so getUrl returns null, then frees the
     * window.
     */
    private void onCancelClose(ActionEvent actionEvent) {
        setVisible(false);
        this.cancelled = true;
        dispose();
    }

    private void onOk(ActionEvent actionEvent) {
        this.cancelled = false;
        setVisible(false);
        dispose();
    }

    private void onWindowClosing(WindowEvent windowEvent) {
        // Closing the window counts as a cancel, the same as onCancelClose.
        this.cancelled = true;
        setVisible(false);
        dispose();
    }

    public void setVisible(boolean visible) {
        int mode = EditorDocument.mode;
        if (mode == 0) {
            if (visible) {
                setSize(460, 135);
                // Centres on the parent: a parent at x 200 and 900 wide with this 460-wide dialog
                // gives 200 + 450 - 230 = 420.
                setLocation((int) ((getParent().getLocationOnScreen().x + (getParent().getBounds().getWidth() / 2.0d)) - (getBounds().getWidth() / 2.0d)), (int) ((getParent().getLocationOnScreen().y + (getParent().getBounds().getHeight() / 2.0d)) - (getBounds().getHeight() / 2.0d)));
            }
            if (mode != 0) {
                this.urlField.requestFocus();
                return;
            }
            super.setVisible(visible);
        }
        // Focus goes to the URL field only on a request to show.
        if (!visible) {
            return;
        }
        this.urlField.requestFocus();
    }

    public String getUrl() {
        if (EditorDocument.mode == 0) {
            // In mode 0 a cancelled dialog yields null; otherwise the field text, which may be
            // empty.
            if (this.cancelled) {
                return null;
            }
        }
        return this.urlField.getText();
    }

    public void clearUrl() {
        this.urlField.setText("");
    }

    public void setFileChooser(JFileChooser jFileChooser) {
        int mode = EditorDocument.mode;
        // Browsing is enabled only when a chooser is given; with mode not 0 it is enabled in both
        // cases.
        if (jFileChooser != null) {
            this.browseButton.setEnabled(true);
        } else {
            this.browseButton.setEnabled(false);
            if (mode != 0) {
                this.browseButton.setEnabled(true);
            }
        }
        this.fileChooser = jFileChooser;
    }

    // Forwarders called by the listener classes
    static void fireWindowClosing(UrlChooserDialog dialog, WindowEvent windowEvent) {
        dialog.onWindowClosing(windowEvent);
    }

    static void fireCancel(UrlChooserDialog dialog, ActionEvent actionEvent) {
        // Routed to onAccept, which clears the cancel flag and hides the dialog without disposing
        // it.
        dialog.onAccept(actionEvent);
    }

    static void fireCancelClose(UrlChooserDialog dialog, ActionEvent actionEvent) {
        dialog.onCancelClose(actionEvent);
    }

    static void fireOk(UrlChooserDialog dialog, ActionEvent actionEvent) {
        dialog.onOk(actionEvent);
    }

    static void fireConfirm(UrlChooserDialog dialog, ActionEvent actionEvent) {
        dialog.onConfirm(actionEvent);
    }

    // XORs each character with a repeating five-value key
    private static String decode(String str) {
        char[] charArray = str.toCharArray();
        int length = charArray.length;
        int index = 0;
        if (index < length) do {
            int key;
            // Same scheme as the other dialogs' decode, but with its own five key values chosen by
            // index % 5.
            switch (index % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 104;
                    break;
            }
            charArray[index] = (char) (charArray[index] ^ key);
            index++;
        } while (index < length);
        return new String(charArray);
    }
}
