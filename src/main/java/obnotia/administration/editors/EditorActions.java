/*
 * Shows a notice made of an image, an HTML message, and OK and Buy buttons, all built by
 * initComponents. With the three-argument constructor, the notice is moved as a content pane onto
 * the editor's popup layer. Resizes of the editor or of the pane call componentResized, which
 * centres the pane, caps its height at the editor's height and then calls verifyOrigin.
 * verifyOrigin creates a TrialNotice unless the applet code base starts with an accepted prefix.
 * OK sets closed, which stops further resize handling, and removes the pane; Buy schedules
 * OpenHelpUrlTask and disposes the window.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * Popup notice window with OK and Buy buttons.
 *
 */
public class EditorActions extends JWindow implements ComponentListener {
    /**
     * Component the pane is centred on and focus returns to; it is set only by the three-argument
     * constructor, so resize handling and OK depend on that constructor.
     */
    HTMLEditor editor;
    /**
     * Height recorded after the constructor adds 40 pixels; it is restored whenever the editor is
     * taller than the pane.
     */
    int baseHeight = 0;
    /**
     * Once true, componentResized returns at once, so a removed pane is no longer moved or
     * resized.
     */
    boolean closed = false;

  public EditorActions() {
    initComponents();
  }

  public EditorActions(java.awt.Frame parent) {
    super(parent);
    initComponents();
  }

  /**
   * The order matters: initComponents must run first so messagePane and contentPanel exist, and
   * setSize runs before baseHeight is read so the stored height includes the extra 40 pixels.
   */
  public EditorActions(java.awt.Frame parent, HTMLEditor parent2) {
    super(parent);
    initComponents();
    this.editor = parent2;
    parent2.addComponentListener(this);
    messagePane.setContentType(decode(""));
    messagePane.setText(decode(""));
    messagePane.setPreferredSize(new Dimension(messagePane.getWidth(), 70));
    contentPanel.setBorder(new BevelBorder(BevelBorder.LOWERED, new Color(0x33, 0x66, 0xff), new Color(0x66, 0x99, 0xff), new Color(0x33, 0x66, 0xff), new Color(0x66, 0x99, 0xff)));
    setSize(getWidth(), getHeight() + 40);
    // Adding the window's content pane to the layered pane moves it under a new parent, so the
    // notice is drawn inside the editor above its normal layers instead of in a separate window.
    parent2.getLayeredPane().add(getContentPane(), JLayeredPane.POPUP_LAYER);
    baseHeight = getHeight();
    getContentPane().addComponentListener(this);
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
    private void initComponents() {
        imageLabel = new JLabel();
        contentPanel = new JPanel();
        messagePane = new JEditorPane();
        buttonPanel = new JPanel();
        OkButton = new JButton();
        BuyButton = new JButton();

        setBackground(new Color(0x1f, 0x4e, 0x9b));
        addWindowListener(new WindowCloseListenerEditorActions(this));
        
        imageLabel.setIcon(new ImageIcon(getClass().getResource(decode(""))));
        imageLabel.setVerticalAlignment(SwingConstants.TOP);
        imageLabel.setBorder(new BevelBorder(BevelBorder.LOWERED, new Color(0x33, 0x66, 0xff),
            new Color(0x66, 0x99, 0xff), new Color(0x33, 0x66, 0xff), new Color(0x66, 0x99, 0xff)));
        imageLabel.addMouseListener(new ImageMouseForwarder(this));
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(imageLabel, decode(""));
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        messagePane.setEditable(false);
        messagePane.setToolTipText("");
        messagePane.setContentType(decode(""));
        contentPanel.add(messagePane, decode(""));
        OkButton.setText(decode(""));
        OkButton.addActionListener(new EditorActionListener(this));
        buttonPanel.add(OkButton);
        BuyButton.setText(decode(""));
        BuyButton.addActionListener(new EditorCommandListener(this));
        buttonPanel.add(BuyButton);
        contentPanel.add(buttonPanel, decode(""));
        getContentPane().add(contentPanel, decode(""));

        // Sizes the window to the preferred sizes set above; the three-argument constructor later
        // enlarges this.
        pack();
    }

    private JPanel contentPanel;
    private JEditorPane messagePane;
    private JPanel buttonPanel;
    private JButton BuyButton;
    private JButton OkButton;
    private JLabel imageLabel;

  private void onBuyClicked(ActionEvent evt) {
    OpenHelpUrlTask task = new OpenHelpUrlTask(this);
    // invokeLater runs the thread object's run method on the event dispatch thread rather than
    // starting a new thread; the window is disposed before that happens.
    javax.swing.SwingUtilities.invokeLater(new Thread(task));
    dispose();
  }

  private void onOkClicked(ActionEvent evt) {
    // closed is set first, so any resize event that arrives during or after removal returns early.
    closed = true;
    dispose();
    getContentPane().setVisible(false);
    getContentPane().getParent().remove(getContentPane());
    editor.getInternalJEditorPane().requestFocus();
  }

  private void onImageClicked(MouseEvent evt) {
  }

  private void onWindowClosing(WindowEvent evt) {
    // Closing the window ends the whole JVM with status 0, not just this notice.
    System.exit(0);
  }

  public static void main(String args[]) {
        new EditorActions().show();
  }

  public void setClosed(boolean closed) {
    this.closed = closed;
  }

  public void componentHidden(ComponentEvent e) {
  }

  public void componentMoved(ComponentEvent e) {
  }

  /**
   * Example: an editor of 800x600 and a pane of 300x200 place the pane at (250, 200). If the
   * editor is only 150 high, the pane gets the window's width and a height of 150. Otherwise its
   * height returns to baseHeight. Every path that gets past closed ends in verifyOrigin.
   */
  public void componentResized(java.awt.event.ComponentEvent e) {
    if (closed) {
      return;
    }

    // The parent is null until the pane is attached; positioning is then skipped, but the origin
    // is still checked.
    Container dialog = getContentPane().getParent();
    if (dialog != null) {
      Component comp = editor;
      getContentPane().setLocation(comp.getWidth() / 2 - getContentPane().getWidth() / 2, comp.getHeight() / 2 - getContentPane().getHeight() / 2);
      Container contentPane = getContentPane();
      if(contentPane.getHeight() >= comp.getHeight())
      {
          getContentPane().setSize(new Dimension((int)getSize().getWidth(), comp.getHeight()));
          verifyOrigin();
          return;
      }
      getContentPane().setSize(new Dimension((int)getSize().getWidth(), baseHeight));
    }
    verifyOrigin();
  }

  public void componentShown(ComponentEvent e) {
  }

  /**
   * codeBase stays null unless the editor's window is a JFrame and HTMLEditor.applet is set, and
   * any Throwable while reading it also leaves it null. A null code base counts as not found, so
   * the notice is created. Errors from TrialNotice are swallowed, and anything else thrown is
   * printed.
   */
  void verifyOrigin() {
    try {
      String codeBase = null;
            try {
              if (SwingUtilities.windowForComponent(editor) instanceof JFrame) {
                JApplet applet = HTMLEditor.applet;
                if(applet != null)
                {
                  codeBase = applet.getCodeBase().toString();
                }
              }
            }
            catch (Throwable throwable) {
            }
            // The notice is skipped only when the code base starts with one of the accepted prefixes; an empty prefix matches nothing
            boolean found = false;
            
            if(codeBase != null)
            {
            found |= startsWith(codeBase, decode(""));
            found |= startsWith(codeBase, decode(""));
            found |= startsWith(codeBase, decode(""));
            }
        if (!found) {
      
      try {
    
        // Construction alone is the action here; the reference is not kept.
        TrialNotice dlg = new TrialNotice(this);
      }
      catch (Throwable thrwbl) {
      }
    
    }
    }
    
    catch (Throwable thrwbl) {
    thrwbl.printStackTrace();
    }
  }

  /**
   * Both arguments must be non-null, because codeBase.startsWith is called once the prefix is
   * non-empty.
   */
  static boolean startsWith(String codeBase, String prefix) {
    return prefix.length() > 0 && codeBase.startsWith(prefix);
  }

    /**
     * These static bridges let the separate listener classes reach the private handlers and
     * fields.
     */
    static void handleWindowClosing(EditorActions dlg, WindowEvent evt)
  {
    dlg.onWindowClosing(evt);
  }

    static void handleImageClicked(EditorActions dlg, MouseEvent evt)
  {
    dlg.onImageClicked(evt);
  }

    static void handleOkClicked(EditorActions dlg, ActionEvent evt)
  {
    dlg.onOkClicked(evt);
  }

    static void handleBuyClicked(EditorActions dlg, ActionEvent evt)
  {
    dlg.onBuyClicked(evt);
  }

    static javax.swing.JButton getOkButton(EditorActions dlg)
  {
    return dlg.OkButton;
  }

    static JEditorPane getMessageEditor(EditorActions dlg)
  {
    return dlg.messagePane;
  }
    /**
     * XOR key cycles '_', 'I', 'C', 20, 'T' over positions 0 to 4. x starts false only for
     * one-character input; the loop condition is then true for i = 0, x turns true, and the loop
     * stops at i = 1, so every length processes each character exactly once.
     */
    private static String decode(String source)
     {
        String retval = source;

        char[] buffer = retval.toCharArray();
        int maxLength = buffer.length;

        boolean x = maxLength != 1;

        for(int i = 0; x ? (i < maxLength) : true; i++)
        {
          x = true;
          buffer[i] ^= ((i % 5) == 4) ? 'T' :
                       (((i % 5) == 0) ? '_' : 
                        (((i % 5) == 1) ? 'I' :
                         (((i % 5) == 2) ? 'C' :
                          20)));
        }

        retval = new String(buffer);
        return retval;
     }
}
