/*
 * Shows an HTML page in a read-only editor pane and turns the buttons embedded in that page into a
 * list of choices. Each component the pane adds is restyled by styleButton, which also registers
 * the dialog as its action and focus listener, so focusing a button stores its action command in
 * selected. OK sets cancelled to false, while Cancel and closing the window set it to true, and
 * all three hide and dispose the dialog. Callers set a prefix, call loadPage, show the dialog, and
 * then read getSelection, which gives null after a cancel or the prefix joined to the stored
 * command.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLDocument;

/**
 * Lista przeglądarka wyboru linków
 *
 */
public class LinkChoiceDialog extends JDialog implements ActionListener, FocusListener
{

	
	
    /**
     * Creates the dialog
     */
    public LinkChoiceDialog(Frame parent, boolean aModal)
    {
        // Passes the owner frame and the modality to JDialog; when modal, setVisible(true) blocks
        // until one of the handlers hides the dialog.
        super(parent, aModal);
        initComponents();
        // Runs after initComponents so this fixed 600 by 250 size replaces the size that pack()
        // chose there.
        this.setSize(600,250);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        scrollPane = new JScrollPane();
        editorPane = new JEditorPane();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        statusPanel = new JPanel();
        firstLabel = new JLabel();
        middleLabel = new JLabel();
        lastLabel = new JLabel();

        // All visible texts, the font name and the content type are passed through decodeString
        // before use.
        setTitle(decodeString(""));
        setResizable(false);
        // Closing the window is treated like Cancel, so getSelection returns null afterwards.
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
                onWindowClosing(evt);
            }
        });
        // The listener is on the editor pane as a container, so controls that the HTML view adds
        // as child components are styled as soon as they appear.
        editorPane.addContainerListener(new java.awt.event.ContainerAdapter()
        {
            public void componentAdded(ContainerEvent evt)
            {
                styleButton(evt);
            }
        });
        // Activated links open in this same pane, not in an outside browser.
        editorPane.addHyperlinkListener(new javax.swing.event.HyperlinkListener()
        {
            public void hyperlinkUpdate(javax.swing.event.HyperlinkEvent evt)
            {
                onHyperlink(evt);
            }
        });
        scrollPane.setViewportView(editorPane);
        // A vertical BoxLayout stacks the page view, the button row and the status row from top to
        // bottom.
        this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));
        this.getContentPane().add(scrollPane,decodeString(""));

        okButton.setText(decodeString(""));
        okButton.setPreferredSize(new java.awt.Dimension(100, 23));
        okButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onAccept(evt);
            }
        });
        buttonPanel.add(okButton);
        cancelButton.setText(decodeString(""));
        cancelButton.setPreferredSize(new java.awt.Dimension(100, 23));
        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onCancel(evt);
            }
        });
        buttonPanel.add(cancelButton);
        this.getContentPane().add(buttonPanel,decodeString(""));

        // GridLayout splits the row into three equal cells, so the labels' preferred widths do not
        // set their cell widths.
        statusPanel.setLayout(new java.awt.GridLayout(1, 3));
        firstLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        firstLabel.setText(decodeString(""));
        firstLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        firstLabel.setMaximumSize(new java.awt.Dimension(52, 20));
        firstLabel.setPreferredSize(new java.awt.Dimension(100, 20));
        statusPanel.add(firstLabel);

        middleLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        middleLabel.setText(decodeString(""));
        middleLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        middleLabel.setPreferredSize(new java.awt.Dimension(50, 20));
        statusPanel.add(middleLabel);

        lastLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lastLabel.setText(decodeString(""));
        lastLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        statusPanel.add(lastLabel);

        this.getContentPane().add(statusPanel,decodeString(""));

        pack();
    }

    /** Styles a button added to the page view */
    private void styleButton(ContainerEvent evt)
    {
        try
        {
            // Each added child is expected to be a container whose first component is the real
            // control; a cast failure or an empty container throws and ends in the catch below.
            Component comp = ((Container)evt.getChild()).getComponent(0);

            // Radio buttons keep their default look and are not tracked as choices.
            if ((comp instanceof JRadioButton))
                return;
            
            if (!(comp instanceof JButton))
                return;

            ((JButton)comp).setContentAreaFilled(false);
            ((JButton)comp).setBackground(SystemColor.textHighlight);
            ((JButton)comp).setBorderPainted(false);
            ((JButton)comp).setFocusPainted(false);
            ((JButton)comp).setFont(
                    new Font(decodeString(""), Font.PLAIN, 12));
            ((JButton)comp).addActionListener(this);
            ((JButton)comp).addFocusListener(this);
            ((JButton)comp).setMargin(new Insets(0, 0, 0, 0));

            // The full button text becomes the action command before the label is shortened, so
            // the selection keeps the whole text.
            String buttonText = ((JButton)comp).getText();
            ((JButton)comp).setActionCommand(buttonText);
            // Only the text after the last match is kept as the visible label; when there is no
            // match, the label is left unchanged.
            int textLen = buttonText.lastIndexOf("");

            if (textLen == -1)
                return;

            if (!buttonText.equals(""))
                ((JButton)comp).setText(buttonText.substring(textLen + 1));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /** Handles hyperlink clicks */
    private void onHyperlink(javax.swing.event.HyperlinkEvent evt)
    {
        HTMLDocument doc = (HTMLDocument)(editorPane.getDocument());

        // Events from frame documents are ignored, so only single-document pages navigate.
        if (evt instanceof javax.swing.text.html.HTMLFrameHyperlinkEvent)
            return;

        // Only clicks (ACTIVATED) load a page; ENTERED and EXITED events are ignored.
        if (evt.getEventType() == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED)
        {
            try
            {
                editorPane.setPage(evt.getURL());
            }
            catch (Throwable err)
            {
            }
        }
    }

    /** Handles cancelling of the dialog */
    private void onCancel(java.awt.event.ActionEvent evt)
    {
        // cancelled must be set before dispose so that getSelection sees it once a modal
        // setVisible returns.
        cancelled = true;
        this.setVisible(false);
        this.dispose();
    }

    /** Handles pressing of the OK button */
    private void onAccept(java.awt.event.ActionEvent evt)
    {
        cancelled = false;
        this.setVisible(false);
        this.dispose();
    }

    /** Handles closing of the window */
    private void onWindowClosing(java.awt.event.WindowEvent evt)
    {
        cancelled = true;
        this.setVisible(false);
        this.dispose();
    }

    /** Bridges of the listener classes to the handlers */
    static void dispatchAccept(LinkChoiceDialog dialog, java.awt.event.ActionEvent evt)
    {
        // These static bridges let other code in the package call the private handlers of a given
        // dialog.
        dialog.onAccept(evt);
    }

    static void dispatchCancel(LinkChoiceDialog dialog, java.awt.event.ActionEvent evt)
    {
        dialog.onCancel(evt);
    }

    static void dispatchHyperlink(LinkChoiceDialog dialog, javax.swing.event.HyperlinkEvent evt)
    {
        dialog.onHyperlink(evt);
    }

    static void onWindowClosing(LinkChoiceDialog dialog, java.awt.event.WindowEvent evt)
    {
        dialog.onWindowClosing(evt);
    }

    /** Loads the specified page in the view panel */
    public void loadPage(String page)
    {
        try
        {
            // The content type is set before setPage so the page is handled as that type, and
            // editing is turned off so embedded buttons act as choices.
            editorPane.setEditable(false);
            editorPane.setContentType(decodeString(""));
            // A malformed address throws here, and its message is added to the text of the error
            // dialog below.
            URL url = new URL(page);
            editorPane.setPage(url);
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(null, decodeString("")+ex.getMessage(),
                decodeString(""), JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Sets the display prefix to the specified string */
    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    /** Shows the dialog centered on the screen */
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            Dimension frame = Toolkit.getDefaultToolkit().getScreenSize();
            // Centers the dialog on the screen; for a 1920 by 1080 screen and a 600 by 250 dialog
            // it is placed at (960 - 300, 540 - 125) = (660, 415).
            this.setLocation(((int)(frame.getWidth())/2) - (this.getWidth()/2),
                ((int)(frame.getHeight())/2) - (this.getHeight()/2));
       }

        super.setVisible(visible);
    }

    /** Button clicks need no handling; the selection follows the focus */
    public void actionPerformed(ActionEvent evt)
    {
    }

    /** Returns the selection made in the dialog
     *
     * @return Returns the command of the last focused button, with the prefix if one is set, or null if the dialog was cancelled */
    public String getSelection()
    {
        // A cancel takes precedence, so any stored selection is dropped.
        if (cancelled)
            return null;

        if (prefix != null)
            return (prefix + selected);

        return selected;
    }

    /** Highlights the focused button and remembers its command as the selection */
    public void focusGained(FocusEvent evt)
    {
        // The cast holds because styleButton adds this listener only to JButton instances.
        JButton focused = (JButton)evt.getSource();
        focused.setContentAreaFilled(true);
        focused.setForeground(SystemColor.textHighlightText);
        // The choice follows keyboard or mouse focus; clicking a button does not change it by any
        // other path.
        selected = (String)focused.getActionCommand();
    }

    /** Restore unselected background */
    public void focusLost(FocusEvent evt)
    {
        // Undoes the highlight set in focusGained, so only the focused button looks selected.
        JButton focused = (JButton)evt.getSource();
        focused.setContentAreaFilled(false);
        focused.setForeground(Color.black);
    }

    /** List prefix string */
    String prefix;
    /** true if dialog was cancelled */
    boolean cancelled = false;
    /** Action command of the last focused button */
    String selected;

    private JLabel firstLabel;
    private JEditorPane editorPane;
    private JButton cancelButton;
    private JButton okButton;
    private JPanel buttonPanel;
    private JPanel statusPanel;
    private JLabel middleLabel;
    private JScrollPane scrollPane;
    private JLabel lastLabel;

	/**
	 * Odkodowanie tekstu
	 * @param anInput zakodowany tekst
	 * @return odkodowany tekst
	 */
	private static String decodeString( String anInput)
	{
		// Each character is XORed with one of four constants chosen by its index modulo 5; for
		// example index 7 gives 7 % 5 = 2 and uses the third case, and positions 0 and 1 share a
		// constant.
		int num = anInput.length();
		char[] chr = anInput.toCharArray();
		
		for( int i=0; i<num; i++)
			switch( i%5)
			{
				case 0:
					chr[i] ^= 0x5b;
					break;
				case 1:
					chr[i] ^= 0x5b;
					break;
				case 2:
					chr[i] ^= 0x39;
					break;
				case 3:
					chr[i] ^= 0x27;
					break;
				default:
					chr[i] ^= 0x7b;
					break;
			}
		// XOR is its own inverse, so applying the same key to an output gives back the input.
		return new String( chr);
	}
}
