package obnotia.administration.editors;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 *   This dialog is used to introduce an <i>URL</i> address when an external resource is inserted.
 */
public class UrlDialog extends JDialog
{
    /** When set, {@link #getUrl()} returns <code>null</code>. */
    boolean cancelled = false;


    /**
     *      This is an constructor.
     *      Create a new dialog object which parent is a <code>Frame</code> object
     *      and modal parameter is set.
     *
     *      @param parent the owner frame
     *      @param modal if it is modal dialog
     */
    public UrlDialog (Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents ();
    }

    /**
     *      This is a constructor.
     *
     *      @param parent the owner dialog
     *      @param modal if it is modal dialog
     */
    public UrlDialog (Dialog parent, boolean modal)
    {
        super(parent, modal);
        initComponents ();
    }

    /**
     *      This method initializes componentes of dialog.
     */
    private void initComponents ()
    {
        urlField = new JTextField ();
        okButton = new JButton ();
        cancelButton = new JButton ();
        infoLabel = new JLabel ();

        getContentPane ().setLayout (null);

        setTitle (UrlDialog.decodeText (""));
        addWindowListener (new WindowCloseListenerUrl (this));
        urlField.addActionListener (new UrlDialogCancelHideListener (this));

        getContentPane ().add (urlField);
        urlField.setBounds (60, 27, 370, 26);

        okButton.setFont (new Font (UrlDialog.decodeText (""), Font.PLAIN, 11));
        okButton.setText (UrlDialog.decodeText (""));
        okButton.addActionListener (new UrlDialogAcceptCloseListener (this));

        getContentPane ().add (okButton);
        okButton.setBounds (241, 60, 90, 26);

        cancelButton.setFont (new Font (UrlDialog.decodeText (""), Font.PLAIN, 11));
        cancelButton.setText (UrlDialog.decodeText (""));
        cancelButton.addActionListener (new UrlDialogCancelCloseListener (this));

        getContentPane ().add (cancelButton);
        cancelButton.setBounds (340, 60, 90, 25);

        infoLabel.setFont (new Font (UrlDialog.decodeText (""), Font.PLAIN, 11));
        infoLabel.setText (UrlDialog.decodeText (""));

        getContentPane ().add (infoLabel);
        infoLabel.setBounds (20, 30, 30, 16);

        pack ();
    }

    /**
     *      Clears the flag and hides the dialog without disposing it.
     */
    private void acceptAndHide (ActionEvent evt)
    {
        cancelled = false;
        setVisible (false);
    }
    /**
     *      Hides the dialog, sets the flag and disposes the dialog.
     */
    private void cancelAndClose (ActionEvent evt)
    {
        setVisible (false);
        cancelled = true;
        dispose ();
    }

    /**
     *      Clears the flag, hides and disposes the dialog.
     */
    private void acceptAndClose (ActionEvent evt)
    {
        cancelled = false;
        setVisible (false);
        dispose ();
    }

    /**
     *      Called when the window is being closed; sets the flag, hides and disposes the dialog.
     */
    private void cancelOnWindowClose (WindowEvent evt)
    {
        cancelled = true;
        setVisible (false);
        dispose ();
    }

    /**
     *      Shows or hides the dialog; when shown it is centered over its parent
     *      and the URL field receives the focus.
     *
     *      @param visible whether the dialog should be shown
     */
    public void setVisible (boolean visible)
    {
        setSize (460, 135);
        if (visible)
        {
            setLocation ((int)(getParent ().getLocationOnScreen ().x + getParent ().getBounds ().getWidth () / 2 - getBounds ().getWidth () / 2), ((int)(getParent ().getLocationOnScreen ().y + getParent ().getBounds ().getHeight () / 2 - getBounds ().getHeight () / 2)));
        }
        super.setVisible (visible);
        if (visible) urlField.requestFocus ();
    }

    /**
     *      This method provides returning the inputed <i>URL</i> in standard form for web.
     *
     *      @return            <code>String</code> value with the inputed <i>URL</i>, or <code>null</code> when the flag is set.
     */
    public String getUrl ()
    {
        if (cancelled)
        {
            return null;
        }

        String url = urlField.getText ().trim ();

        // Prepend the default prefix unless the input already starts with a known one.
        if (!url.toLowerCase ().startsWith (UrlDialog.decodeText ("")))
        {
            if (!url.toLowerCase ().startsWith (UrlDialog.decodeText ("")))
            {
                if (!url.toLowerCase ().startsWith (UrlDialog.decodeText ("")))
                {
                    if (!url.toLowerCase ().startsWith (UrlDialog.decodeText ("")))
                    {
                        url = new StringBuffer ().append (UrlDialog.decodeText ("")).append (url).toString ();
                    }
                }
            }
        }

        return url;
    }

    /* Entry points used by the listener classes. */

    static void accessAcceptOnWindowClose (UrlDialog dialog, WindowEvent evt)
    {
        dialog.cancelOnWindowClose (evt);
    }

    static void accessCancelAndHide (UrlDialog dialog, ActionEvent evt)
    {
        dialog.acceptAndHide (evt);
    }

    static void accessCancelAndClose (UrlDialog dialog, ActionEvent evt)
    {
        dialog.cancelAndClose (evt);
    }

    static void accessAcceptAndClose (UrlDialog dialog, ActionEvent evt)
    {
        dialog.acceptAndClose (evt);
    }

    private JButton okButton;
    private JTextField urlField;
    private JButton cancelButton;
    private JLabel infoLabel;

    /**
     *      Decodes a string constant by XOR with a repeating five-value key.
     */
    private static String decodeText (String text)
    {
        char[] chars = text.toCharArray ();
        final int len = chars.length;
        int i = 0;
        if (i < len) do
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 109; break;
                case 1: key = 76; break;
                case 2: key = 117; break;
                case 3: key = 41; break;
                default: key = 106;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        while (i < len);

        return new String (chars);
    }
}
