/*
 * Edits page-level HTML settings in a modal dialog with three tabs: head title and base, a
 * background picture and a background sound field, five body colors, and a character encoding kept
 * in a meta element. Callers wire it up with setEditor and optional browse sources, fill it
 * through loadTitle, loadBodyAttributes and loadEncodingFromElement, then show it. Afterwards they
 * read the results through buildBodyAttributes and buildHeadAttributes, which return null once
 * Cancel or a window close has set the cancelled flag. Each color label carries its own state: its
 * text is the attribute value, and an empty text means the attribute is dropped. Many paths run
 * only when EditorDocument.flowFlag is 0.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

import obnotia.administration.editors.contracts.EditorView;

/**
 * Holds both the widgets and the values being edited. The document is changed only by
 * applyEncoding, which edits or removes the meta element directly, and by whatever the caller does
 * with the built attribute sets.
 */
public class PagePropertiesDialog extends JDialog
 {

   //--------------------
   // Private Data

   JFileChooser fileChooser;
   /**
    * First browse source. When it is set, both browse buttons open it and the file chooser and
    * picture chooser are not consulted.
    */
   EditorView imageBrowser;
   /**
    * Set by loadBodyAttributes. buildBodyAttributes starts from a new SimpleAttributeSet built
    * from it, so body attributes the dialog does not edit carry over.
    */
   AttributeSet bodyAttributes;
   /**
    * Stored by loadTitle. buildHeadAttributes starts from an empty set instead of this one.
    */
   AttributeSet headAttributes;

   /**
    * Cancel and a window close set this to true, and OK sets it to false. A dialog that was never
    * shown keeps false, so both build methods still return sets.
    */
   boolean cancelled = false;
   /**
    * Supplies link conversion, color parsing, element updates and the documentEncoding field. It
    * must be set before browsing with the file chooser, loading colors or applying an encoding.
    */
   HTMLEditor editor;

   /**
    * Reverse of encodingProperties: maps an encoding value to the property key shown in the combo
    * box. loadEncodings fills it and loadEncodingFromElement reads it.
    */
   Hashtable encodingNames = new Hashtable();

   /**
    * The meta element last passed to loadEncodingFromElement while flowFlag was 0. When it is
    * null, applyEncoding writes into the head set it is given instead.
    */
   Element selectedElement;
   /**
    * Static, so the properties resource is loaded once and shared by every dialog instance. Keys
    * are the combo box labels and values are the encoding names.
    */
   static Properties encodingProperties;

   /**
    * Third browse source, used only when neither imageBrowser nor fileChooser is set.
    */
   LinkChoiceDialog pictureChooser;

   ////////////////////////////////////////////////////////////////

   //--------------------
   // component declarations

   //--------------------
   private JTabbedPane tabbedPane;

   //--------------------
   private JPanel generalPanel;

   private JLabel titleLabel;
   private JTextField titleField;
   private JSeparator titleSeparator;
   private JLabel pictureSrcLabel;
   private JTextField pictureSrcField;
   private JButton pictureSrcBrowseButton;
   private JLabel baseLabel;
   private JTextField baseField;
   private JLabel backgroundSoundLabel;
   private JTextField backgroundSoundField;
   private JButton backgroundSoundBrowseButton;
   private JPanel spacerPanel;
   private JSeparator baseSeparator;
   private JSeparator backgroundSoundSeparator;
   private JSeparator pictureSeparator;

   //--------------------
   private JPanel colorsPanel;
   /**
    * Each of the five color labels stores its value twice: the background paints the color, and
    * the text holds the attribute string that buildBodyAttributes reads back.
    */
   private JLabel backgroundColorLabel;
   private JLabel textColorLabel;
   private JLabel linkColorLabel;
   private JLabel activeLinkColorLabel;
   private JLabel visitedLinkColorLabel;
   private JLabel visitedLabel;
   private JLabel linkLabel;
   private JLabel activeLinkLabel;
   private JLabel textLabel;
   private JLabel backgroundLabel;
   private JSeparator bottomSeparator;
   private JLabel colorsHeaderLabel;
   private JButton selectBackgroundColorButton;
   private JButton backgoundColorAutomatic;
   private JButton selectTextColorButton;
   private JButton textColorAutomatic;
   private JButton selectHyperlinkColorButton;
   private JButton hyperlinkColorAutomatic;
   private JButton selectActiveHyperlinkColorButton;
   private JButton activeHypColorAutomatic;
   private JButton selectVisitedHyperlinkColorButton;
   private JButton visitedHypColorAutomatic;
   private JSeparator colorsSeparator;

   //--------------------
   private JPanel encodingPanel;
   private JLabel encodingLabel;
   /**
    * Items are Properties keys, preceded by one decoded literal that loadEncodings adds before
    * them.
    */
   private JComboBox encodingsComboBox;
   private JSeparator encodingSeparator;

   private JPanel buttonPanel;
   private JButton okButton;
   private JButton cancelButton;

   //--------------------
   private ButtonGroup defaultButtonGroup;
   private ButtonGroup altButtonGroup;

   ////////////////////////////////////////////////////////////////

   //--------------------
   // Constructors

   public PagePropertiesDialog(Frame parent, boolean modal)
    {
      // The modal argument is not passed on, so the dialog is always modal and setVisible(true)
      // blocks until the dialog is hidden.
      super(parent, true);
      // Widgets must exist before loadEncodings adds items to the combo box.
      initComponents();

      loadEncodings();
    }

   ////////////////////////////////////////////////////////////////

   //--------------------
   public PagePropertiesDialog(Dialog parent, boolean modal)
    {
      // Same construction for a Dialog owner. The centering in setVisible uses whichever owner
      // becomes the parent.
      super(parent, true);
      initComponents();

      loadEncodings();
    }

   ////////////////////////////////////////////////////////////////

   //--------------------
   // Initialize the GUI components

   private void initComponents()
    {

      //-------------
      // initialize interface component declarations

      defaultButtonGroup = new ButtonGroup();
      altButtonGroup = new ButtonGroup();

      // Every widget is created before any is configured, so the layout code below can refer to
      // any of them in any order.
      tabbedPane = new JTabbedPane();
      generalPanel = new JPanel();
      backgroundSoundField = new JTextField();
      backgroundSoundLabel = new JLabel();
      pictureSrcField = new JTextField();
      pictureSrcBrowseButton = new JButton();
      pictureSrcLabel = new JLabel();
      baseField = new JTextField();
      baseLabel = new JLabel();
      backgroundSoundBrowseButton = new JButton();
      baseSeparator = new JSeparator();
      backgroundSoundSeparator = new JSeparator();
      spacerPanel = new JPanel();
      titleField = new JTextField();
      titleLabel = new JLabel();
      titleSeparator = new JSeparator();
      pictureSeparator = new JSeparator();
      colorsPanel = new JPanel();
      visitedLabel = new JLabel();
      colorsSeparator = new JSeparator();
      textLabel = new JLabel();
      colorsHeaderLabel = new JLabel();
      bottomSeparator = new JSeparator();
      linkLabel = new JLabel();
      backgroundLabel = new JLabel();
      activeLinkLabel = new JLabel();
      linkColorLabel = new JLabel();
      selectHyperlinkColorButton = new JButton();
      textColorLabel = new JLabel();
      selectTextColorButton = new JButton();
      activeLinkColorLabel = new JLabel();
      selectActiveHyperlinkColorButton = new JButton();
      visitedLinkColorLabel = new JLabel();
      selectVisitedHyperlinkColorButton = new JButton();
      backgroundColorLabel = new JLabel();
      selectBackgroundColorButton = new JButton();
      visitedHypColorAutomatic = new JButton();
      backgoundColorAutomatic = new JButton();
      hyperlinkColorAutomatic = new JButton();
      textColorAutomatic = new JButton();
      activeHypColorAutomatic = new JButton();
      encodingPanel = new JPanel();
      encodingLabel = new JLabel();
      encodingSeparator = new JSeparator();
      encodingsComboBox = new JComboBox();
      buttonPanel = new JPanel();
      okButton = new JButton();
      cancelButton = new JButton();

      //-------------
      // initialize the dialog

      setTitle(decryptString(""));

      // The size is fixed anyway, because setVisible forces 400 by 400 on every call and replaces
      // the size computed by pack.
      setResizable(false);
      // onWindowClosing treats a close from the window frame like Cancel by setting cancelled
      // before hiding and disposing.
      addWindowListener (new WindowCloseListenerPageProperties(this));

      //-------------
      // initialize tabbed pane for the dialog

      tabbedPane.setFont(new Font(decryptString(""), 0, 12 ));

      //-------------
      // initialize a general property panel

      generalPanel.setLayout(null);

      // With a null layout every child needs explicit setBounds. Rows on the general tab run top
      // to bottom: title label at y 20, base at 70, picture at 140 and sound at 200, each with a
      // separator to the right of its label.
      backgroundSoundField.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      backgroundSoundField.addActionListener(new PagePropertiesIgnoreActionListener(this));
      generalPanel.add(backgroundSoundField);
      backgroundSoundField.setBounds(20, 217, 240, 26);

      backgroundSoundLabel.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      backgroundSoundLabel.setText(decryptString(""));
      generalPanel.add(backgroundSoundLabel);
      backgroundSoundLabel.setBounds(20, 200, 100, 15);

      pictureSrcField.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      generalPanel.add(pictureSrcField);
      pictureSrcField.setBounds(20, 157, 240, 26);

      pictureSrcBrowseButton.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      pictureSrcBrowseButton.setText(decryptString(""));
      // The picture browse button sits level with the picture field at x 270. browsePictureSrc
      // decides which source to open.
      pictureSrcBrowseButton.addActionListener(new PagePropertiesBrowsePictureListener(this));
      generalPanel.add(pictureSrcBrowseButton);
      pictureSrcBrowseButton.setBounds(270, 160, 90, 25);

      pictureSrcLabel.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      pictureSrcLabel.setText(decryptString(""));
      generalPanel.add(pictureSrcLabel);
      pictureSrcLabel.setBounds(20, 140, 100, 15);

      baseField.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      generalPanel.add(baseField);
      baseField.setBounds(20, 97, 340, 26);

      baseLabel.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      baseLabel.setText(decryptString(""));
      generalPanel.add(baseLabel);
      baseLabel.setBounds(20, 70, 100, 15);

      backgroundSoundBrowseButton.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      backgroundSoundBrowseButton.setText(decryptString(""));
      backgroundSoundBrowseButton.addActionListener(new PagePropertiesBrowseSoundListener(this));
      generalPanel.add(backgroundSoundBrowseButton);
      backgroundSoundBrowseButton.setBounds(270, 220, 90, 25);

      generalPanel.add(baseSeparator);
      baseSeparator.setBounds(130, 77, 230, 2);

      generalPanel.add(backgroundSoundSeparator);
      backgroundSoundSeparator.setBounds(130, 205, 230, 2);

      generalPanel.add(spacerPanel);
      // A 10 by 10 panel placed near the bottom of the general tab, below the sound row.
      spacerPanel.setBounds(130, 240, 10, 10);

      titleField.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      generalPanel.add(titleField);
      titleField.setBounds(20, 37, 340, 26);

      titleLabel.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      titleLabel.setText(decryptString(""));
      generalPanel.add(titleLabel);
      titleLabel.setBounds(20, 20, 100, 15);

      generalPanel.add(titleSeparator);
      titleSeparator.setBounds(130, 27, 230, 2);

      generalPanel.add(pictureSeparator);
      pictureSeparator.setBounds(130, 147, 230, 2);

      tabbedPane.addTab(decryptString(""),
                        generalPanel);

      //-------------
      // initialize the colors panel

      colorsPanel.setLayout(null);

      // Colors tab rows sit 30 pixels apart: background at 40, text at 70, link at 100, active at
      // 130 and visited at 160. Each row has a name label at x 20, a swatch at 130, a choose
      // button at 190 and a clear button at 280.
      visitedLabel.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      visitedLabel.setText(decryptString(""));
      colorsPanel.add(visitedLabel);
      visitedLabel.setBounds(20, 160, 90, 16);

      colorsPanel.add(colorsSeparator);
      colorsSeparator.setBounds(80, 20, 290, 2);

      textLabel.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      textLabel.setText(decryptString(""));
      colorsPanel.add(textLabel);
      textLabel.setBounds(20, 70, 100, 15);

      colorsHeaderLabel.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      colorsHeaderLabel.setText(decryptString(""));
      colorsPanel.add(colorsHeaderLabel);
      colorsHeaderLabel.setBounds(30, 10, 31, 15);

      colorsPanel.add(bottomSeparator);
      bottomSeparator.setBounds(70, 200, 300, 2);

      linkLabel.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      linkLabel.setText(decryptString(""));
      colorsPanel.add(linkLabel);
      linkLabel.setBounds(20, 100, 90, 16);

      backgroundLabel.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      backgroundLabel.setText(decryptString(""));
      colorsPanel.add(backgroundLabel);
      backgroundLabel.setBounds(20, 40, 70, 15);

      activeLinkLabel.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      activeLinkLabel.setText(decryptString(""));
      colorsPanel.add(activeLinkLabel);
      activeLinkLabel.setBounds(20, 130, 90, 15);

      linkColorLabel.setHorizontalAlignment(SwingConstants.CENTER);
      linkColorLabel.setMinimumSize(new Dimension(30, 16));
      linkColorLabel.setPreferredSize(new Dimension(30, 16));
      // A JLabel paints its background only when it is opaque, and that background is how the
      // swatch shows the color.
      linkColorLabel.setOpaque(true);
      colorsPanel.add(linkColorLabel);
      linkColorLabel.setBounds(130, 100, 50, 16);

      selectHyperlinkColorButton.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      selectHyperlinkColorButton.setText(decryptString(""));
      selectHyperlinkColorButton.addActionListener(new PagePropertiesChooseLinkColorListener(this));
      colorsPanel.add(selectHyperlinkColorButton);
      selectHyperlinkColorButton.setBounds(190, 100, 81, 20);

      textColorLabel.setHorizontalAlignment(SwingConstants.CENTER);
      textColorLabel.setMinimumSize(new java.awt.Dimension(30, 16));
      textColorLabel.setPreferredSize(new java.awt.Dimension(30, 16));
      textColorLabel.setOpaque(true);
      colorsPanel.add(textColorLabel);
      textColorLabel.setBounds(130, 70, 50, 16);

      selectTextColorButton.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      selectTextColorButton.setText(decryptString(""));
      selectTextColorButton.addActionListener(new PagePropertiesChooseTextColorListener(this));
      colorsPanel.add(selectTextColorButton);
      selectTextColorButton.setBounds(190, 70, 81, 20);

      activeLinkColorLabel.setHorizontalAlignment(SwingConstants.CENTER);
      activeLinkColorLabel.setMinimumSize(new Dimension(30, 16));
      activeLinkColorLabel.setPreferredSize(new Dimension(30, 16));
      activeLinkColorLabel.setOpaque(true);
      colorsPanel.add(activeLinkColorLabel);
      activeLinkColorLabel.setBounds(130, 130, 50, 16);

      selectActiveHyperlinkColorButton.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      selectActiveHyperlinkColorButton.setText(decryptString(""));
      selectActiveHyperlinkColorButton.addActionListener(new PagePropertiesChooseActiveLinkColorListener(this));
      colorsPanel.add(selectActiveHyperlinkColorButton);
      selectActiveHyperlinkColorButton.setBounds(190, 130, 81, 20);

      visitedLinkColorLabel.setHorizontalAlignment(SwingConstants.CENTER);
      visitedLinkColorLabel.setMinimumSize(new Dimension(30, 16));
      visitedLinkColorLabel.setPreferredSize(new Dimension(30, 16));
      visitedLinkColorLabel.setOpaque(true);
      colorsPanel.add(visitedLinkColorLabel);
      visitedLinkColorLabel.setBounds(130, 160, 50, 16);

      selectVisitedHyperlinkColorButton.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      selectVisitedHyperlinkColorButton.setText(decryptString(""));
      selectVisitedHyperlinkColorButton.addActionListener(new PagePropertiesChooseVisitedLinkColorListener(this));
      colorsPanel.add(selectVisitedHyperlinkColorButton);
      selectVisitedHyperlinkColorButton.setBounds(190, 160, 81, 20);

      // This initial gray lasts only until loadBodyAttributes, a chooser or a clear button sets
      // the swatch.
      backgroundColorLabel.setBackground(new java.awt.Color(204, 204, 204));
      backgroundColorLabel.setHorizontalAlignment(SwingConstants.CENTER);
      backgroundColorLabel.setMaximumSize(new java.awt.Dimension(30, 16));
      backgroundColorLabel.setMinimumSize(new java.awt.Dimension(30, 16));
      backgroundColorLabel.setPreferredSize(new java.awt.Dimension(30, 16));
      backgroundColorLabel.setOpaque(true);
      colorsPanel.add(backgroundColorLabel);
      backgroundColorLabel.setBounds(130, 40, 50, 16);

      selectBackgroundColorButton.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      selectBackgroundColorButton.setText(decryptString(""));
      selectBackgroundColorButton.addActionListener(new PagePropertiesChooseBackgroundColorListener(this));
      colorsPanel.add(selectBackgroundColorButton);
      selectBackgroundColorButton.setBounds(190, 40, 81, 20);

      visitedHypColorAutomatic.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      visitedHypColorAutomatic.setText(decryptString(""));
      visitedHypColorAutomatic.addActionListener(new PagePropertiesClearVisitedLinkColorListener(this));
      colorsPanel.add(visitedHypColorAutomatic);
      visitedHypColorAutomatic.setBounds(280, 160, 90, 20);

      backgoundColorAutomatic.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      backgoundColorAutomatic.setText(decryptString(""));
      backgoundColorAutomatic.addActionListener(new PagePropertiesClearBackgroundColorListener(this));
      colorsPanel.add(backgoundColorAutomatic);
      backgoundColorAutomatic.setBounds(280, 40, 90, 20);

      hyperlinkColorAutomatic.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      hyperlinkColorAutomatic.setText(decryptString(""));
      hyperlinkColorAutomatic.addActionListener(new PagePropertiesClearLinkColorListener(this));
      colorsPanel.add(hyperlinkColorAutomatic);
      hyperlinkColorAutomatic.setBounds(280, 100, 90, 20);

      textColorAutomatic.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      textColorAutomatic.setText(decryptString(""));
      textColorAutomatic.addActionListener(new PagePropertiesClearTextColorListener(this));
      colorsPanel.add(textColorAutomatic);
      textColorAutomatic.setBounds(280, 70, 90, 20);

      activeHypColorAutomatic.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      activeHypColorAutomatic.setText(decryptString(""));
      activeHypColorAutomatic.addActionListener(new PagePropertiesClearActiveLinkColorListener(this));
      colorsPanel.add(activeHypColorAutomatic);
      activeHypColorAutomatic.setBounds(280, 130, 90, 20);

      tabbedPane.addTab(decryptString(""),
                        colorsPanel);

      //-------------
      // initialize the encoding panel

      encodingPanel.setLayout(null);

      // The encoding tab has one label, a separator and the combo box that loadEncodings fills.
      encodingLabel.setText(decryptString(""));
      encodingPanel.add(encodingLabel);
      encodingLabel.setBounds(10, 30, 110, 16);

      encodingPanel.add(encodingSeparator);
      encodingSeparator.setBounds(130, 36, 250, 2);

      encodingPanel.add(encodingsComboBox);
      encodingsComboBox.setBounds(40, 70, 320, 25);

      tabbedPane.addTab(decryptString(""),
                        encodingPanel);

      // A vertical BoxLayout stacks the tabbed pane above the button panel in the order they are
      // added.
      getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
      getContentPane().add(tabbedPane, decryptString(""));

      //-------------
      // initialize buttons at the bottom

      buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      // OK and Cancel sit right-aligned in a FlowLayout at a fixed preferred size of 80 by 24.
      okButton.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      okButton.setText(decryptString(""));
      okButton.setPreferredSize(new java.awt.Dimension(80, 24));
      okButton.addActionListener(new PagePropertiesOkListener(this));

      buttonPanel.add(okButton);
      cancelButton.setFont(new java.awt.Font(decryptString(""), 0, 11 ));
      cancelButton.setText(decryptString(""));
      cancelButton.setPreferredSize(new java.awt.Dimension(80, 24));
      cancelButton.addActionListener(new PagePropertiesCancelListener(this));

      buttonPanel.add(cancelButton);
      getContentPane().add(buttonPanel, decryptString(""));

      //-------------
      // Size everything nice and pretty

      pack();
    }

   //--------------------
   // Clear active link color

   private void clearActiveLinkColor(ActionEvent evt)
    {
      // Empty text makes buildBodyAttributes remove ALINK, and the swatch falls back to the dialog
      // background.
      activeLinkColorLabel.setText("");
      activeLinkColorLabel.setBackground(getBackground());
    }

   //--------------------
   // Clear the color of links, sets it to default

   private void clearLinkColor(ActionEvent evt)
    {
      // Clearing the text drops LINK from the built body set.
      linkColorLabel.setText("");
      linkColorLabel.setBackground(getBackground());
    }

   //--------------------
   // Set the color of text to default

   private void clearTextColor(ActionEvent evt)
    {
      // Clearing the text drops TEXT from the built body set.
      textColorLabel.setText("");
      textColorLabel.setBackground(getBackground());
    }

   //--------------------
   // Clear the body background color

   private void clearBackgroundColor(ActionEvent evt)
    {
      // Clearing the text drops BGCOLOR from the built body set. The swatch takes the dialog's
      // background, not the gray it started with.
      backgroundColorLabel.setText("");
      backgroundColorLabel.setBackground(getBackground());
    }

   //--------------------
   // Set the visited link color to default

   private void clearVisitedLinkColor(ActionEvent evt)
    {
      // Clearing the text drops VLINK from the built body set.
      visitedLinkColorLabel.setText("");
      visitedLinkColorLabel.setBackground(getBackground());
    }

   //--------------------
   // Choose the color of links that have already been visited

   private void chooseVisitedLinkColor(ActionEvent evt)
    {
      // showDialog starts from the swatch's current color and returns null when the chooser is
      // cancelled. In that case nothing changes.
      Color backgroundColor = JColorChooser.showDialog(this,
                                                       decryptString(""),
                                                       visitedLinkColorLabel.getBackground());
      if ((EditorDocument.flowFlag != 0) || (backgroundColor == null))
         return;

      visitedLinkColorLabel.setBackground(backgroundColor);
      // Stores the ARGB value as hex. Opaque pure red gives getRGB 0xFFFF0000, so the text becomes
      // ffff0000, which buildBodyAttributes trims to ff0000.
      visitedLinkColorLabel.setText(Integer.toHexString(backgroundColor.getRGB()));
    }

   //--------------------
   // Display a color chooser to pick active link color

   private void chooseActiveLinkColor(ActionEvent evt)
    {
      // Same flow as the other choose handlers, applied to the active link swatch.
      Color backgroundColor = JColorChooser.showDialog(this,
                                                       decryptString(""),
                                                       activeLinkColorLabel.getBackground());
      if ((EditorDocument.flowFlag != 0) || (backgroundColor == null))
         return;

      activeLinkColorLabel.setBackground(backgroundColor);
      activeLinkColorLabel.setText(Integer.toHexString(backgroundColor.getRGB()));
    }

   //--------------------
   // Display a chooser dialog to pick new link color

   private void chooseLinkColor(ActionEvent evt)
    {
      // Same flow for the link swatch: a null result or a non-zero flowFlag leaves it as it was.
      Color backgroundColor = JColorChooser.showDialog(this,
                                                       decryptString(""),
                                                       linkColorLabel.getBackground());
      if ((EditorDocument.flowFlag != 0) || (backgroundColor == null))
         return;

      linkColorLabel.setBackground(backgroundColor);
      linkColorLabel.setText(Integer.toHexString(backgroundColor.getRGB()));
    }

   //--------------------
   // Choose the color for document text

   private void chooseTextColor(ActionEvent evt)
    {
      // Same flow for the text swatch.
      Color backgroundColor = JColorChooser.showDialog(this,
                                                       decryptString(""),
                                                       textColorLabel.getBackground());
      if ((EditorDocument.flowFlag != 0) || (backgroundColor == null))
         return;

      textColorLabel.setBackground(backgroundColor);
      textColorLabel.setText(Integer.toHexString(backgroundColor.getRGB()));
    }

   //--------------------
   // Display a color chooser to pick document background

   private void chooseBackgroundColor(ActionEvent evt)
    {
      // Same flow for the background swatch.
      Color backgroundColor = JColorChooser.showDialog(this,
                                                       decryptString(""),
                                                       backgroundColorLabel.getBackground());
      if ((EditorDocument.flowFlag != 0) || (backgroundColor == null))
         return;

      backgroundColorLabel.setBackground(backgroundColor);
      backgroundColorLabel.setText(Integer.toHexString(backgroundColor.getRGB()));
    }

   //--------------------
   // Do not save any changes, dispose the dialog

   private void onCancel(ActionEvent evt)
    {
      // Setting cancelled makes both build methods return null. dispose releases the window after
      // hiding it.
      cancelled = true;
      setVisible (false);
      dispose();
    }

   //--------------------
   // Handle the OK button

   private void onOk(ActionEvent evt)
    {
      // OK only resets the flag. The caller reads the widget values afterwards through the build
      // methods.
      cancelled = false;
      setVisible (false);
      dispose();
    }

   //--------------------
   // Background sound browse button

   private void browseBackgroundSound(ActionEvent evt)
    {
      // Sources are tried in the order imageBrowser, fileChooser, pictureChooser. The first one
      // that is set handles the click, and the method returns without trying the others.
      if ((EditorDocument.flowFlag == 0) && (imageBrowser != null))
       {
         imageBrowser.show();
         // The selection is read only when isCancelled reports false, so a cancelled browse leaves
         // the field as it was.
         if (imageBrowser.isCancelled())
            return;

         try
          {
            backgroundSoundField.setText(imageBrowser.getSelection());
          }
         catch (Exception e)
          {
            e.printStackTrace();
          }
         return;
       }

      if ((EditorDocument.flowFlag == 0) && (fileChooser != null))
       {
         // Sets open mode before showing. Only APPROVE_OPTION updates the field.
         fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
         int choice = fileChooser.showOpenDialog(this);
         if (choice == JFileChooser.APPROVE_OPTION)
          {
            try
             {
               // The selected file is turned into a URL string, then editor.toLinkLocation turns
               // it into the text stored in the field. Any failure is printed and the field keeps
               // its old text.
               backgroundSoundField.setText(editor.toLinkLocation(fileChooser.getSelectedFile().toURL().toString()));
             }
            catch (Exception e)
             {
               e.printStackTrace();
             }

          }
         return;
       }

      if ((EditorDocument.flowFlag == 0) && (pictureChooser != null))
       {
         try
          {
            // The selection is read after setVisible(true) returns, and a null selection leaves
            // the field unchanged. Here the value is stored as returned, without toLinkLocation.
            pictureChooser.setVisible(true);
            String choice = pictureChooser.getSelection();
            if (choice != null)
               backgroundSoundField.setText(choice);
          }
         catch (Exception e)
          {
            e.printStackTrace();
          }

       }
    }

   ////////////////////////////////////////////////////////////////

   //--------------------
   // Associate an image browsing component with the dialog

   public void setImageBrowser(EditorView viewer)
    {
      // Enables both browse buttons unconditionally, whatever setFileChooser or setPictureChooser
      // decided earlier.
      imageBrowser = viewer;
      pictureSrcBrowseButton.setEnabled(true);
      backgroundSoundBrowseButton.setEnabled(true);

    }

   ////////////////////////////////////////////////////////////////

   //--------------------
   // Handle the picture browse button press

   private void browsePictureSrc(ActionEvent evt)
    {
      // Same source order and early returns as browseBackgroundSound, but the results go to the
      // picture field.
      if ((EditorDocument.flowFlag == 0) && (imageBrowser != null))
       {
         imageBrowser.show();
         if (imageBrowser.isCancelled())
            return;

         try
          {
            pictureSrcField.setText(imageBrowser.getSelection());
          }
         catch (Exception e)
          {
            e.printStackTrace();
          }
         return;
       }

      if ((EditorDocument.flowFlag == 0) && (fileChooser != null))
       {
         fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
         int choice = fileChooser.showOpenDialog(this);
         if (choice == JFileChooser.APPROVE_OPTION)
          {
            try
             {
               pictureSrcField.setText(editor.toLinkLocation(fileChooser.getSelectedFile().toURL().toString()));
             }
            catch (Exception e)
             {
               e.printStackTrace();
             }

          }
         return;
       }

      if ((EditorDocument.flowFlag == 0) && (pictureChooser != null))
       {
         try
          {
            pictureChooser.setVisible(true);
            String choice = pictureChooser.getSelection();
            // The picture chooser's value passes through editor.toLinkLocation before it is
            // stored, as the file chooser result does.
            if (choice != null)
               pictureSrcField.setText(editor.toLinkLocation(choice));
          }
         catch (Exception e)
          {
            e.printStackTrace();
          }

       }
    }

   ////////////////////////////////////////////////////////////////

   //--------------------
   // Empty action handler, does nothing

   private void ignoreAction(ActionEvent evt)
    {
    }

   //--------------------
   // Handle window closing manually

   private void onWindowClosing(WindowEvent e)
    {
      // Closing through the window frame is handled the same way as Cancel.
      cancelled = true;
      setVisible (false);
      dispose();
    }

   //--------------------
   // Set the dialog visible

   public void setVisible(boolean show)
    {
      // Size is reset on every call, for hide as well as show, before the flowFlag check.
      setSize(400, 400);
      // When flowFlag is non-zero the call stops here, and the visibility does not change.
      if (EditorDocument.flowFlag != 0)
         return;

      if (show)
       {
         // Centers the dialog on the parent. A parent at screen x 100 with width 800 and this
         // 400-wide dialog gives 100 + 400 - 200 = 300, and y is computed the same way.
         // getLocationOnScreen needs the parent to be showing.
         int xVal = (int)
                    (getParent().getLocationOnScreen().x +
                     getParent().getBounds().getWidth()/2 -
                     getBounds().getWidth()/2);
         int yVal = (int)
                    (getParent().getLocationOnScreen().y +
                     getParent().getBounds().getHeight()/2 -
                     getBounds().getHeight()/2);

         this.setLocation(xVal, yVal);
       }

      // The dialog is modal, so showing it blocks here until OK, Cancel or a close hides it.
      super.setVisible(show);
    }

   ////////////////////////////////////////////////////////////////

   //--------------------
   // Load encoding from element

   public void loadEncodingFromElement(Element source)
    {
      // The meta element is recorded only when flowFlag is 0. A null source, or a non-zero flag,
      // falls through to select the default entry.
      if (EditorDocument.flowFlag == 0)
       {
         selectedElement = source;
         if (source != null)
          {
            // CONTENT must hold a String. It is lowercased so the marker search ignores case.
            String contentStr = ((String)
              source.getAttributes().getAttribute(HTML.Attribute.CONTENT)).toLowerCase();
            // A result of -1 means no marker was found, and the method returns with the current
            // selection kept.
            int encIndex = contentStr.indexOf(decryptString(""));
            if (encIndex != -1)
             {
               // skip the matched marker
               String encoding = contentStr.substring(Math.min(encIndex + 8, contentStr.length()));
               // Math.min keeps substring in range when the match is near the end, giving an empty
               // string there. The remaining lowercased text is looked up by encoding value, so it
               // matches only values stored in lowercase in encodingNames.
               encodingsComboBox.setSelectedItem(encodingNames.get(encoding));
             }
            return;
          }
       }

      // Selects the decoded default entry that loadEncodings places first.
      encodingsComboBox.setSelectedItem(decryptString(""));
    }

   ////////////////////////////////////////////////////////////////

   //--------------------
   // Apply encoding

   public void applyEncoding(SimpleAttributeSet headAttributes)
    {
      // The combo box shows property keys. A null selection means there is nothing to apply.
      String encoding = (String)encodingsComboBox.getSelectedItem();
      if (encoding == null)
         return;

      if (selectedElement != null)
       {
         if (EditorDocument.flowFlag == 0)
          {
            // A match with this decoded literal removes the whole meta element from its document
            // and clears the editor's encoding. Errors during removal are swallowed.
            if (encoding.equals(decryptString("")))
             {
               try
                {
                  selectedElement.getDocument().remove(selectedElement.getStartOffset(),
                      selectedElement.getEndOffset()-selectedElement.getStartOffset());
                }
               catch (Exception e) {}

               editor.documentEncoding = null;
               return;
             }

            // Converts the selected key back to its encoding value. A key missing from the
            // properties gives null, which stops the method below.
            encoding = encodingProperties.getProperty(encoding);
          }
       }
      else
         encoding = encodingProperties.getProperty(encoding);

      // Both branches reach here holding either an encoding value or null.
      if (encoding == null)
         return;

      if ((EditorDocument.flowFlag != 0) || (selectedElement != null))
       {
         // The element's existing attributes are copied first, so only CONTENT is replaced, with
         // the decoded prefix followed by the encoding value.
         SimpleAttributeSet metaAttributes = new SimpleAttributeSet(selectedElement.getAttributes());
         metaAttributes.addAttribute(HTML.Attribute.CONTENT,
             decryptString("") + encoding);
         editor.setElementAttributes(selectedElement, metaAttributes);

         if (EditorDocument.flowFlag == 0)
          {
            // With flowFlag 0 the meta element is the only place written, and the headAttributes
            // argument is left untouched.
            editor.documentEncoding = encoding;
            return;
          }
       }

      // Without a meta element the same prefix-plus-encoding text goes into the head set under a
      // decoded key. The editor records the encoding in either case.
      headAttributes.addAttribute(decryptString(""),
                                  decryptString("") + encoding);
      editor.documentEncoding = encoding;
    }

   ////////////////////////////////////////////////////////////////

   //--------------------
   // Load the title string

   public void loadTitle(AttributeSet headAttributes)
    {
      // Stored before the null check, so a null set is remembered as well.
      this.headAttributes = headAttributes;

      if ((EditorDocument.flowFlag == 0) && (headAttributes == null))
       {
         // The base field is only cleared here. Loading never fills it from the set.
         baseField.setText("");
         titleField.setText("");
         return;
       }

      // The title is looked up with HTML.Tag.TITLE itself as the key, and the cast requires a
      // String value.
      String title = (String)headAttributes.getAttribute(HTML.Tag.TITLE);
      if ((EditorDocument.flowFlag == 0) && (title != null) &&
          (this.headAttributes.containsAttribute(HTML.Tag.TITLE, title)))
       {
         titleField.setText(title);
         return;
       }
      // Every other case, including a non-zero flowFlag, blanks the title field.
      titleField.setText("");
    }

   //--------------------
   // Load body attributes from an AttributeSet

   public void loadBodyAttributes(AttributeSet bodyAttributes)
    {
      // bodyAttributes must not be null, because it is read right away without a check.
      this.bodyAttributes = bodyAttributes;

      String backgroundFile =
        (String)bodyAttributes.getAttribute(HTML.Attribute.BACKGROUND);
      // Every attribute below follows the same pattern: it is shown only when flowFlag is 0, the
      // value is present and containsAttribute confirms it. Otherwise the control is cleared.
      if ((EditorDocument.flowFlag == 0) &&
          (backgroundFile != null) &&
          (this.bodyAttributes.containsAttribute(HTML.Attribute.BACKGROUND, backgroundFile)))
         pictureSrcField.setText(backgroundFile);
      else
         pictureSrcField.setText("");

      String backgroundColor =
        (String)bodyAttributes.getAttribute(HTML.Attribute.BGCOLOR);
      if ((EditorDocument.flowFlag == 0) &&
          (backgroundColor != null) &&
          (bodyAttributes.containsAttribute(HTML.Attribute.BGCOLOR, backgroundColor)))
       {
         try
          {
            backgroundColorLabel.setText(backgroundColor);
            // The text is set before parsing. If parseColor throws, the label keeps the raw value
            // with its previous background, and the text alone decides what buildBodyAttributes
            // writes.
            backgroundColorLabel.setBackground(editor.parseColor(backgroundColor));
          }
         catch (Exception e)
          {
            e.printStackTrace();
          }
       }
      else
       {
         backgroundColorLabel.setText("");
         backgroundColorLabel.setBackground(getBackground());
       }

      String textColor =
        (String)bodyAttributes.getAttribute(HTML.Attribute.TEXT);
      if ((EditorDocument.flowFlag == 0) && (textColor != null) &&
          (this.bodyAttributes.containsAttribute(HTML.Attribute.TEXT, textColor)))
       {
         try
          {
            textColorLabel.setText(textColor);
            // Same order for the text color: raw value first, then the parsed swatch.
            textColorLabel.setBackground(editor.parseColor(textColor));
          }
         catch (Exception e)
          {
            e.printStackTrace();
          }
       }
      else
       {
         textColorLabel.setText("");
         textColorLabel.setBackground(getBackground());
       }

      String linkColor =
        (String)bodyAttributes.getAttribute(HTML.Attribute.LINK);
      if ((EditorDocument.flowFlag == 0) && (linkColor != null) &&
          (this.bodyAttributes.containsAttribute(HTML.Attribute.LINK, linkColor)))
       {
         try
          {
            linkColorLabel.setText(linkColor);
            // Same order for the link color.
            linkColorLabel.setBackground(editor.parseColor(linkColor));
          }
         catch (Exception e)
          {
            e.printStackTrace();
          }
       }
      else
       {
         linkColorLabel.setText("");
         linkColorLabel.setBackground(getBackground());
       }

      String activeColor =
        (String)bodyAttributes.getAttribute(HTML.Attribute.ALINK);
      if ((EditorDocument.flowFlag == 0) && (activeColor != null) &&
          (this.bodyAttributes.containsAttribute(HTML.Attribute.ALINK, activeColor)))
       {
         try
          {
            activeLinkColorLabel.setText(activeColor);
            // Same order for the active link color.
            activeLinkColorLabel.setBackground(editor.parseColor(activeColor));
          }
         catch (Exception e)
          {
            e.printStackTrace();
          }
       }
      else
       {
         activeLinkColorLabel.setText("");
         activeLinkColorLabel.setBackground(getBackground());
       }

      String visitedColor =
        (String)bodyAttributes.getAttribute(HTML.Attribute.VLINK);
      if ((EditorDocument.flowFlag == 0) && (visitedColor != null) &&
          (this.bodyAttributes.containsAttribute(HTML.Attribute.VLINK, visitedColor)))
       {
         try
          {
            visitedLinkColorLabel.setText(visitedColor);
            // Same order for the visited link color.
            visitedLinkColorLabel.setBackground(editor.parseColor(visitedColor));
          }
         catch (Exception e)
          {
            e.printStackTrace();
          }
       }
      else
       {
         visitedLinkColorLabel.setText("");
         // Cleared labels use the dialog's own background, matching what the clear buttons do.
         visitedLinkColorLabel.setBackground(getBackground());
       }
    }

   //--------------------
   // Create an AttributeSet from the dialog state

   public AttributeSet buildBodyAttributes()
    {
      // A cancelled dialog yields null, so the caller can tell that nothing should be applied.
      if (cancelled)
         return null;

      // loadBodyAttributes must have run first, since the copy is built from the stored set.
      SimpleAttributeSet currentAttrs = new SimpleAttributeSet(bodyAttributes);

      // labels hold ARGB hex; an 8-digit value loses its alpha prefix
      String color = backgroundColorLabel.getText();
      // Only 8-character text is trimmed. ffff0000 from the chooser becomes ff0000, while a loaded
      // value such as #ff0000, which has 7 characters, is written unchanged.
      if ((EditorDocument.flowFlag == 0) && (color.length() == 8))
         color = color.substring(2);
      // Empty text, from a clear button or an attribute that was not loaded, removes BGCOLOR from
      // the copy.
      if (!color.equals(""))
       {
         currentAttrs.addAttribute(HTML.Attribute.BGCOLOR, color);
       }
      else
       {
         currentAttrs.removeAttribute(HTML.Attribute.BGCOLOR);
       }

      // The same trim and add-or-remove rule applies to TEXT.
      color = textColorLabel.getText();
      if ((EditorDocument.flowFlag == 0) && (color.length() == 8))
         color = color.substring(2);
      if (!color.equals(""))
       {
         currentAttrs.addAttribute(HTML.Attribute.TEXT, color);
       }
      else
       {
         currentAttrs.removeAttribute(HTML.Attribute.TEXT);
       }

      // The same rule applies to LINK.
      color = linkColorLabel.getText();
      if ((EditorDocument.flowFlag == 0) && (color.length() == 8))
         color = color.substring(2);
      if (!color.equals(""))
       {
         currentAttrs.addAttribute(HTML.Attribute.LINK, color);
       }
      else
       {
         currentAttrs.removeAttribute(HTML.Attribute.LINK);
       }

      // The same rule applies to ALINK.
      color = activeLinkColorLabel.getText();
      if ((EditorDocument.flowFlag == 0) && (color.length() == 8))
         color = color.substring(2);
      if (!color.equals(""))
       {
         currentAttrs.addAttribute(HTML.Attribute.ALINK, color);
       }
      else
       {
         currentAttrs.removeAttribute(HTML.Attribute.ALINK);
       }

      // The same rule applies to VLINK.
      color = visitedLinkColorLabel.getText();
      if ((EditorDocument.flowFlag == 0) && (color.length() == 8))
         color = color.substring(2);
      if (!color.equals(""))
       {
         currentAttrs.addAttribute(HTML.Attribute.VLINK, color);
       }
      else
       {
         currentAttrs.removeAttribute(HTML.Attribute.VLINK);
       }

      // The picture field maps to BACKGROUND. The sound field is not read here.
      if (!pictureSrcField.getText().equals(""))
       {
         currentAttrs.addAttribute(HTML.Attribute.BACKGROUND, pictureSrcField.getText());
       }
      else
       {
         currentAttrs.removeAttribute(HTML.Attribute.BACKGROUND);
       }

      return currentAttrs;
    }

   ////////////////////////////////////////////////////////////////

   //--------------------
   // Build the head attribute set from the state of dialog

   public AttributeSet buildHeadAttributes()
    {
      // Returns null after Cancel or a close, the same rule as buildBodyAttributes.
      if (cancelled)
         return null;

      // A fresh set is used: head attributes from loadTitle are not copied, so only encoding,
      // title and base come out.
      SimpleAttributeSet currentAttrs = new SimpleAttributeSet();

      // applyEncoding runs first and may already have changed or removed the document's meta
      // element, or added an encoding entry to this set.
      applyEncoding(currentAttrs);

      // A title made only of spaces counts as empty. A non-empty title is stored untrimmed.
      if ((EditorDocument.flowFlag == 0) && (!titleField.getText().trim().equals("")))
       {
         currentAttrs.addAttribute(HTML.Tag.TITLE, titleField.getText());
       }
      else
       {
         currentAttrs.removeAttribute(HTML.Tag.TITLE);
       }

      // The base is stored under HTML.Tag.BASE with the field text exactly as typed.
      if (!baseField.getText().equals(""))
       {
         currentAttrs.addAttribute(HTML.Tag.BASE, baseField.getText());
       }
      else
       {
         currentAttrs.removeAttribute(HTML.Tag.BASE);
       }

      return currentAttrs;
    }

   ////////////////////////////////////////////////////////////////

   //--------------------
   // Associate a file chooser with the dialog

   public void setFileChooser(JFileChooser chooser)
    {
      // With no chooser, the buttons are enabled only when flowFlag is non-zero. An imageBrowser
      // or pictureChooser set earlier does not keep them enabled.
      if (chooser == null)
       {
         pictureSrcBrowseButton.setEnabled(EditorDocument.flowFlag != 0);
         backgroundSoundBrowseButton.setEnabled(EditorDocument.flowFlag != 0);
       }
      else
       {
         pictureSrcBrowseButton.setEnabled(true);
         backgroundSoundBrowseButton.setEnabled(true);
       }
      // Stored after the buttons are updated. setPictureChooser reads this field, so calling this
      // first lets either source enable the buttons.
      fileChooser = chooser;
    }

   //--------------------
   // Set picture chooser

   public void setPictureChooser(LinkChoiceDialog pictureChooser)
    {
      // Enabled when either a picture chooser or a file chooser is available. imageBrowser is not
      // considered here.
      pictureSrcBrowseButton.setEnabled((pictureChooser != null) || (fileChooser != null));
      backgroundSoundBrowseButton.setEnabled((pictureChooser != null) || (fileChooser != null));

      this.pictureChooser = pictureChooser;
    }

   ////////////////////////////////////////////////////////////////

   //--------------------
   // Set the editor

   public void setEditor(HTMLEditor editor)
    {
      // Needed by the file chooser browse, the picture chooser browse for pictures, color loading
      // and applyEncoding, which all call into it.
      this.editor = editor;
    }

   ////////////////////////////////////////////////////////////////

   //--------------------
   // Load the list of encodings

   public void loadEncodings()
    {
      try
       {
         // Loaded once per process, and later dialogs reuse the static Properties. If the resource
         // is missing, load fails and the exception is printed.
         if ((EditorDocument.flowFlag == 0) && (encodingProperties == null))
          {
            encodingProperties = new Properties();
            encodingProperties.load(getClass().getResourceAsStream(decryptString("")));
          }

         // If the properties were never loaded, this throws, the exception is printed below, and
         // the combo box stays empty.
         Enumeration encodingsEnum = encodingProperties.propertyNames();
         // The decoded default entry goes first, ahead of all property keys. Each dialog instance
         // fills its own combo box.
         encodingsComboBox.addItem(decryptString(""));

         // Keys are added in the order propertyNames returns them, which is not sorted.
         while (encodingsEnum.hasMoreElements())
          {
            Object key = encodingsEnum.nextElement();
            String encoding = encodingProperties.getProperty((String)key);
            // When two keys share a value, the later key wins in encodingNames, so loading that
            // value selects the later label.
            encodingNames.put(encoding, key);
            encodingsComboBox.addItem(key);

          }
       }
      catch (Exception e)
       {
         e.printStackTrace();
       }

    }

   ////////////////////////////////////////////////////////////////

   //--------------------
   // Entry points used by the listener classes

   static void forwardWindowClosing(PagePropertiesDialog dialog, WindowEvent event)
    {
      // These package-private static methods let other classes in this package trigger the private
      // handlers of a given dialog.
      dialog.onWindowClosing(event);
    }

   static void forwardIgnoreAction(PagePropertiesDialog dialog, ActionEvent event)
    {
      dialog.ignoreAction(event);
    }

   static void forwardBrowsePictureSrc(PagePropertiesDialog dialog, ActionEvent event)
    {
      dialog.browsePictureSrc(event);
    }

   static void forwardBrowseBackgroundSound(PagePropertiesDialog dialog, ActionEvent event)
    {
      dialog.browseBackgroundSound(event);
    }

   static void forwardChooseLinkColor(PagePropertiesDialog dialog, ActionEvent event)
    {
      dialog.chooseLinkColor(event);
    }

   static void forwardChooseTextColor(PagePropertiesDialog dialog, ActionEvent event)
    {
      dialog.chooseTextColor(event);
    }

   static void forwardChooseActiveLinkColor(PagePropertiesDialog dialog, ActionEvent event)
    {
      dialog.chooseActiveLinkColor(event);
    }

   static void forwardChooseVisitedLinkColor(PagePropertiesDialog dialog, ActionEvent event)
    {
      dialog.chooseVisitedLinkColor(event);
    }

   static void forwardChooseBackgroundColor(PagePropertiesDialog dialog, ActionEvent event)
    {
      dialog.chooseBackgroundColor(event);
    }

   static void forwardClearVisitedLinkColor(PagePropertiesDialog dialog, ActionEvent event)
    {
      dialog.clearVisitedLinkColor(event);
    }

   static void forwardClearBackgroundColor(PagePropertiesDialog dialog, ActionEvent event)
    {
      dialog.clearBackgroundColor(event);
    }

   static void forwardClearLinkColor(PagePropertiesDialog dialog, ActionEvent event)
    {
      dialog.clearLinkColor(event);
    }

   static void forwardClearTextColor(PagePropertiesDialog dialog, ActionEvent event)
    {
      dialog.clearTextColor(event);
    }

   static void forwardClearActiveLinkColor(PagePropertiesDialog dialog, ActionEvent event)
    {
      dialog.clearActiveLinkColor(event);
    }

   static void forwardOnOk(PagePropertiesDialog dialog, ActionEvent event)
    {
      // OK and Cancel differ only in the value of cancelled they leave behind.
      dialog.onOk(event);
    }

   static void forwardOnCancel(PagePropertiesDialog dialog, ActionEvent event)
    {
      dialog.onCancel(event);
    }

   ////////////////////////////////////////////////////////////////

   //--------------------
   // XOR-decode an obfuscated string literal

   private static String decryptString(java.lang.String s)
    {
      // Works on a copy of the characters, so the argument string is not changed.
      char d[] = s.toCharArray();
      for (int i = 0, n = d.length; i < n; i++)
       {
         // The key value depends on position: i mod 5 picks one of five values, so index 7 uses
         // case 2 and 0x3E. XOR with the same key twice returns the input, so one routine serves
         // both directions.
         switch (i % 5)
          {
            case 0:
              d[i] ^= 0x06;
              break;
            case 1:
              d[i] ^= 0x3C;
              break;
            case 2:
              d[i] ^= 0x3E;
              break;
            case 3:
              d[i] ^= 0x13;
              break;
            default:
              d[i] ^= 0x1A;
              break;
          }
       }
      return new String(d);
    }

 }
