/*
 * Provides a Swing find dialog that searches a text component, given through setTarget, for the
 * text typed into the dialog's field and selects each match. restartSearch and resetAndFind both
 * reset the saved offset and call search, which picks one of four methods from the backward radio
 * button and the check box held in wrapCheckBox. With that box unchecked, a substring is sought
 * paragraph by paragraph, starting from an offset kept in searchPosition between calls. With it
 * checked, whole words are compared one at a time from the caret or selection. The static
 * instanceCount, raised only by the Dialog-parent constructor, blocks showing and searching for
 * every instance while it is non-zero.
 */
package obnotia.administration.find;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Utilities;

import obnotia.administration.editors.HTMLEditor;

public class FindDialog extends JDialog {
    /**
     * The component that is searched and selected in. It stays null until setTarget is called.
     */
    JTextComponent target;
    /**
     * Paragraph-mode offset where the next search continues. The value -1 means start from the
     * caret when searching forward, or from the selection start when searching backward. The
     * word-mode methods keep their own local position and do not read this field.
     */
    int searchPosition = -1;
    private JLabel directionLabel;
    private JLabel optionsLabel;
    private JButton findButton;
    private JLabel scopeLabel;
    private JRadioButton backwardButton;
    private JRadioButton forwardButton;
    private JButton cancelButton;
    private ButtonGroup directionGroup;
    private JSeparator separator;
    private JLabel findLabel;
    private JCheckBox wrapCheckBox;
    private JTextField findField;
    private JCheckBox matchCaseCheckBox;
    // While non-zero, the dialog is not shown and no search is run.
    public static int instanceCount = 0;

    /**
     * The Frame-parent constructor never changes instanceCount.
     */
    public FindDialog(Frame parent, boolean modal) {
        super(parent, modal);
        this.initComponents();
    }

    public FindDialog(Dialog parent, boolean modal) {
        super(parent, modal);
        this.initComponents();
        // A Dialog-parent instance created while HTMLEditor.flowCounter is non-zero raises the
        // shared count. That blocks setVisible and every search method on all instances, and no
        // code here lowers the count again.
        if (HTMLEditor.flowCounter != 0) {
            ++instanceCount;
        }

    }

    private void initComponents() {
        this.directionGroup = new ButtonGroup();
        this.findField = new JTextField();
        this.findLabel = new JLabel();
        this.scopeLabel = new JLabel();
        this.separator = new JSeparator();
        this.cancelButton = new JButton();
        this.findButton = new JButton();
        this.backwardButton = new JRadioButton();
        this.forwardButton = new JRadioButton();
        this.optionsLabel = new JLabel();
        this.directionLabel = new JLabel();
        this.matchCaseCheckBox = new JCheckBox();
        this.wrapCheckBox = new JCheckBox();
        // With a null layout, each component below is placed by the absolute pixel rectangle given
        // in the setBounds call that follows it.
        this.getContentPane().setLayout(null);
        this.setTitle(decrypt(""));
        this.setResizable(false);
        // Each listener object is given this dialog. The static access methods at the end let
        // these listeners reach the dialog's private handlers.
        this.addWindowListener(new WindowCloseForwarder(this));
        this.findField.setFont(new Font(decrypt(""), Font.PLAIN, 11));
        this.findField.addActionListener(new FirstActionForwarder(this));
        this.getContentPane().add(this.findField);
        this.findField.setBounds(80, 17, 280, 26);
        this.findLabel.setFont(new Font(decrypt(""), Font.PLAIN, 11));
        this.findLabel.setText(decrypt(""));
        this.getContentPane().add(this.findLabel);
        this.findLabel.setBounds(10, 20, 70, 15);
        this.scopeLabel.setFont(new Font(decrypt(""), Font.PLAIN, 11));
        this.scopeLabel.setText(decrypt(""));
        this.getContentPane().add(this.scopeLabel);
        this.scopeLabel.setBounds(10, 50, 100, 15);
        this.getContentPane().add(this.separator);
        this.separator.setBounds(110, 60, 250, 2);
        this.cancelButton.setFont(new Font(decrypt(""), Font.PLAIN, 11));
        this.cancelButton.setText(decrypt(""));
        this.cancelButton.addActionListener(new SecondActionForwarder(this));
        this.getContentPane().add(this.cancelButton);
        this.cancelButton.setBounds(390, 50, 90, 26);
        this.findButton.setFont(new Font(decrypt(""), Font.PLAIN, 11));
        this.findButton.setText(decrypt(""));
        this.findButton.setToolTipText(decrypt(""));
        this.findButton.addActionListener(new ThirdActionForwarder(this));
        this.getContentPane().add(this.findButton);
        this.findButton.setBounds(390, 20, 90, 25);
        this.backwardButton.setFont(new Font(decrypt(""), Font.PLAIN, 11));
        this.backwardButton.setText(decrypt(""));
        this.directionGroup.add(this.backwardButton);
        this.backwardButton.addActionListener(new FourthActionForwarder(this));
        this.backwardButton.addChangeListener(new FirstChangeForwarder(this));
        this.getContentPane().add(this.backwardButton);
        this.backwardButton.setBounds(170, 90, 80, 23);
        this.forwardButton.setFont(new Font(decrypt(""), Font.PLAIN, 11));
        // Both radio buttons share directionGroup, so selecting one deselects the other. Forward
        // starts out selected.
        this.forwardButton.setSelected(true);
        this.forwardButton.setText(decrypt(""));
        this.directionGroup.add(this.forwardButton);
        this.forwardButton.addChangeListener(new SecondChangeForwarder(this));
        this.getContentPane().add(this.forwardButton);
        this.forwardButton.setBounds(170, 110, 80, 24);
        this.optionsLabel.setFont(new Font(decrypt(""), Font.PLAIN, 11));
        this.optionsLabel.setText(decrypt(""));
        this.getContentPane().add(this.optionsLabel);
        this.optionsLabel.setBounds(250, 70, 100, 15);
        this.directionLabel.setFont(new Font(decrypt(""), Font.PLAIN, 11));
        this.directionLabel.setText(decrypt(""));
        this.getContentPane().add(this.directionLabel);
        this.directionLabel.setBounds(150, 70, 80, 15);
        this.matchCaseCheckBox.setFont(new Font(decrypt(""), Font.PLAIN, 11));
        this.matchCaseCheckBox.setText(decrypt(""));
        this.matchCaseCheckBox.addChangeListener(new ThirdChangeForwarder(this));
        this.getContentPane().add(this.matchCaseCheckBox);
        this.matchCaseCheckBox.setBounds(260, 90, 190, 23);
        this.wrapCheckBox.setFont(new Font(decrypt(""), Font.PLAIN, 11));
        this.wrapCheckBox.setText(decrypt(""));
        this.wrapCheckBox.addChangeListener(new FourthChangeForwarder(this));
        this.getContentPane().add(this.wrapCheckBox);
        this.wrapCheckBox.setBounds(260, 110, 230, 23);
        this.pack();
    }

    /**
     * Setting the offset back to -1 makes the paragraph methods start again from the caret or
     * selection, instead of from the end of the previous match.
     */
    private void restartSearch(ActionEvent evt) {
        this.searchPosition = -1;
        this.search();
    }

    private void onBackwardChanged(ChangeEvent evt) {
    }

    private void onForwardChanged(ChangeEvent evt) {
    }

    private void onMatchCaseChanged(ChangeEvent evt) {
    }

    private void onWrapChanged(ChangeEvent evt) {
    }

    private void ignoreAction(ActionEvent evt) {
    }

    /**
     * Only hides the dialog, so it keeps its field contents and settings and can be shown again.
     * onWindowClosing also disposes of it.
     */
    private void closeDialog(ActionEvent evt) {
        this.setVisible(false);
    }

    private void resetAndFind(ActionEvent evt) {
        this.searchPosition = -1;
        this.search();
    }

    private void onWindowClosing(WindowEvent evt) {
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Set the size before centering so that getBounds reports the final 500 by 175 size. For
     * example, a parent at x 100 with width 800 gives x = 100 + 400 - 250 = 250.
     */
    public void setVisible(boolean b) {
        if (instanceCount == 0) {
            if (b) {
                this.setSize(500, 175);
                // Center the dialog over its parent.
                this.setLocation((int) (this.getParent().getBounds().getX() + this.getParent().getBounds().getWidth() / 2.0D - this.getBounds().getWidth() / 2.0D),
                        (int) (this.getParent().getBounds().getY() + this.getParent().getBounds().getHeight() / 2.0D - this.getBounds().getHeight() / 2.0D));
            }

            super.setVisible(b);
        }

        // Focus is requested whenever b is true, even when instanceCount has kept the dialog from
        // being shown.
        if (b) {
            this.findField.requestFocus();
        }
    }

    public void setTarget(JTextComponent t) {
        this.target = t;
    }

    /**
     * Direction comes from the backward radio button in both modes. The check box only switches
     * between whole-word matching and substring matching within paragraphs.
     */
    public void search() {
        if (instanceCount != 0) {
            return;
        }

        if (this.target != null) {
            // Focus moves to the editor before the search methods call select on it.
            this.target.grabFocus();
        }

        if (this.wrapCheckBox.isSelected()) {
            if (this.backwardButton.isSelected()) {
                this.findPreviousWord();
            } else {
                this.findNextWord();
            }
        } else if (this.backwardButton.isSelected()) {
            this.findPreviousInParagraph();
        } else {
            this.findNextInParagraph();
        }
    }

    public void findNextInParagraph() {
        if (instanceCount != 0) {
            return;
        }

        int found = -1;
        try {
            // Each pass looks in the paragraph that contains searchPosition, from that offset
            // onward. A miss advances one character and tries again, so the search walks into
            // later paragraphs until it finds a match or reaches the document end offset.
            while (found == -1) {
                if (this.searchPosition == -1) {
                    this.searchPosition = this.target.getCaretPosition();
                } else if (this.searchPosition >= this.target.getDocument().getEndPosition().getOffset()) {
                    JOptionPane.showMessageDialog(null, decrypt(""), decrypt(""), 1);
                    return;
                }

                Element paragraph = Utilities.getParagraphElement(this.target, this.searchPosition);
                int startOffset = paragraph.getStartOffset();
                int endOffset = paragraph.getEndOffset();
                String text = this.target.getText(startOffset, endOffset - startOffset);
                if (this.matchCaseCheckBox.isSelected()) {
                    // indexOf starts at the offset relative to the paragraph start. For example, a
                    // paragraph starting at 10, a searchPosition of 15 and a match at index 7
                    // select from 17 up to 17 plus the length of the find text.
                    found = text.indexOf(this.findField.getText(), this.searchPosition - startOffset);
                } else {
                    // Both the paragraph and the find text are lowercased, so indexOf compares
                    // them without regard to case.
                    found = text.toLowerCase().indexOf(this.findField.getText().toLowerCase(), this.searchPosition - startOffset);
                }

                if (found == -1) {
                    ++this.searchPosition;
                    continue;
                }

                this.target.select(startOffset + found, startOffset + found + this.findField.getText().length());
                // Leaving searchPosition just past the match makes the next call continue after it
                // rather than find it again.
                this.searchPosition = startOffset + found + this.findField.getText().length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void findPreviousInParagraph() {
        if (instanceCount != 0) {
            return;
        }

        int found = -1;
        try {
            while (found == -1) {
                if (this.searchPosition == -1) {
                    // A backward search begins at the selection start, so a match selected by an
                    // earlier search marks where the next one ends.
                    this.searchPosition = this.target.getSelectionStart();
                    // Step back so a single-character selection is not found again.
                    if (this.findField.getText().length() == 1) {
                        --this.searchPosition;
                    }
                } else if (this.searchPosition <= this.target.getDocument().getStartPosition().getOffset()) {
                    JOptionPane.showMessageDialog(null, decrypt(""), decrypt(""), 1);
                    return;
                }

                Element paragraph = Utilities.getParagraphElement(this.target, this.searchPosition);
                int startOffset = paragraph.getStartOffset();
                paragraph.getEndOffset();
                // Stops with a message when the slice length, from the paragraph start through
                // searchPosition, is not above the document start offset.
                if (this.searchPosition - startOffset + 1 <= this.target.getDocument().getStartPosition().getOffset()) {
                    JOptionPane.showMessageDialog(null, decrypt(""), decrypt(""), 1);
                    return;
                }

                // The slice ends at searchPosition inclusive. For example, a paragraph start of 10
                // and a searchPosition of 20 read 11 characters, offsets 10 through 20, and
                // lastIndexOf finds the match nearest that end.
                String text = this.target.getText(startOffset, this.searchPosition - startOffset + 1);
                if (this.matchCaseCheckBox.isSelected()) {
                    found = text.lastIndexOf(this.findField.getText());
                } else {
                    found = text.toLowerCase().lastIndexOf(this.findField.getText().toLowerCase());
                }

                if (found != -1) {
                    this.target.select(startOffset + found, startOffset + found + this.findField.getText().length());
                    // After a match at offset 16 for a two-character find text, searchPosition
                    // becomes 14, so a later backward call reads only up to offset 14.
                    this.searchPosition = startOffset + found - this.findField.getText().length();
                    continue;
                }

                // A miss steps back one character. On the next pass that can move into the
                // previous paragraph.
                --this.searchPosition;
                if (this.searchPosition <= this.target.getDocument().getStartPosition().getOffset()) {
                    JOptionPane.showMessageDialog(null, decrypt(""), decrypt(""), 1);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void findNextWord() {
        if (instanceCount != 0) {
            return;
        }

        int found = -1;
        // Word searches restart at the caret on every call, so repeated calls depend on the caret
        // that select leaves behind.
        int position = -1;
        try {
            while (found == -1) {
                if (position == -1) {
                    position = this.target.getCaretPosition();
                }

                if (position >= this.target.getDocument().getEndPosition().getOffset()) {
                    JOptionPane.showMessageDialog(null, decrypt(""), decrypt(""), 1);
                    return;
                }

                // Utilities.getWordStart and getWordEnd give the bounds of the span that contains
                // position. Whitespace between words comes back as a span of its own, which is
                // handled below.
                int wordStart = Utilities.getWordStart(this.target, position);
                int wordEnd = Utilities.getWordEnd(this.target, position);
                String text = this.target.getText(wordStart, wordEnd - wordStart);
                if (text == null) {
                    return;
                }

                // A blank span that ends exactly at the document length is trailing whitespace, so
                // no further word exists.
                if (wordEnd == this.target.getDocument().getLength() && text.trim().equals("")) {
                    JOptionPane.showMessageDialog(null, decrypt(""), decrypt(""), 1);
                    return;
                }

                // A word that starts at the document length lies past the last character, so the
                // search ends with a message.
                if (wordStart == this.target.getDocument().getLength()) {
                    JOptionPane.showMessageDialog(null, decrypt(""), decrypt(""), 1);
                    return;
                }

                if (this.target.getDocument().getLength() < this.target.getCaretPosition()) {
                    continue;
                }

                // Skip over whitespace between words.
                if (text.trim().equals("")) {
                    position = wordEnd;
                    if (position >= this.target.getDocument().getEndPosition().getOffset()) {
                        JOptionPane.showMessageDialog(null, decrypt(""), decrypt(""), 1);
                        return;
                    }
                    continue;
                }

                // Only a whole word equal to the find text counts as a match. For example,
                // searching for cat skips the word cats, because the entire span is compared and
                // not just a prefix.
                if (this.matchCaseCheckBox.isSelected()) {
                    if (!text.equals(this.findField.getText())) {
                        position = wordEnd;
                        if (position >= this.target.getDocument().getEndPosition().getOffset()) {
                            JOptionPane.showMessageDialog(null, decrypt(""), decrypt(""), 1);
                            return;
                        }
                        continue;
                    }
                } else if (!text.equalsIgnoreCase(this.findField.getText())) {
                    position = wordEnd;
                    if (position >= this.target.getDocument().getEndPosition().getOffset()) {
                        JOptionPane.showMessageDialog(null, decrypt(""), decrypt(""), 1);
                        return;
                    }
                    continue;
                }

                // Taking the min and max keeps the selection's start no later than its end.
                this.target.select(Math.min(wordStart, wordEnd), Math.max(wordStart, wordEnd));
                position = wordEnd;
                found = 1;
                // The message can appear right after a selection is made, when the matched word
                // reaches the end offset.
                if (position >= this.target.getDocument().getEndPosition().getOffset()) {
                    JOptionPane.showMessageDialog(null, decrypt(""), decrypt(""), 1);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void findPreviousWord() {
        if (instanceCount != 0) {
            return;
        }

        int found = -1;
        int position = -1;
        try {
            while (found == -1) {
                if (position == -1) {
                    // Starting one character before the selection start puts position just before
                    // the current selection, so a word selected by the previous backward search is
                    // not matched again.
                    position = this.target.getSelectionStart() - 1;
                }

                // Reaching the document start offset ends the search with a message, before any
                // word lookup at that position.
                if (position <= this.target.getDocument().getStartPosition().getOffset()) {
                    JOptionPane.showMessageDialog(null, decrypt(""), decrypt(""), 1);
                    return;
                }

                int wordStart = Utilities.getWordStart(this.target, position);
                int wordEnd = Utilities.getWordEnd(this.target, position);
                String text = this.target.getText(wordStart, wordEnd - wordStart);
                if (text == null) {
                    return;
                }

                if (this.target.getDocument().getLength() < this.target.getCaretPosition()) {
                    continue;
                }

                // Skip over whitespace between words.
                if (text.trim().equals("")) {
                    // Moving to one before the word start steps into the preceding span. For
                    // example, in the text cat dog with position 4 inside dog, the next position
                    // is 3 in the space and then 2 in cat.
                    position = wordStart - 1;
                    continue;
                }

                if (this.matchCaseCheckBox.isSelected()) {
                    if (!text.equals(this.findField.getText())) {
                        position = wordStart - 1;
                        if (position <= this.target.getDocument().getStartPosition().getOffset()) {
                            JOptionPane.showMessageDialog(null, decrypt(""), decrypt(""), 1);
                            return;
                        }
                        continue;
                    }
                } else if (!text.equalsIgnoreCase(this.findField.getText())) {
                    // Same step back as for whitespace, but when a non-matching word would push
                    // position to or past the document start, the search stops with a message.
                    position = wordStart - 1;
                    if (position <= this.target.getDocument().getStartPosition().getOffset()) {
                        JOptionPane.showMessageDialog(null, decrypt(""), decrypt(""), 1);
                        return;
                    }
                    continue;
                }

                // After the selection is made, found ends the loop. The caret that select leaves
                // behind sets where the next backward call starts.
                this.target.select(Math.min(wordStart, wordEnd), Math.max(wordStart, wordEnd));
                position = wordStart - 1;
                found = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the modal dialog over an empty frame that is never made visible, with no target set,
     * so the dialog can be looked at on its own.
     */
    public static void main(String[] args) {
        JFrame mainWindow = new JFrame();
        FindDialog dialog = new FindDialog(mainWindow, true);
        dialog.show();
    }

    // Accessors used by the listener classes to reach the private handlers.
    static void accessOnWindowClosing(FindDialog dialog, WindowEvent evt) {
        dialog.onWindowClosing(evt);
    }

    static void accessRestartSearch(FindDialog dialog, ActionEvent evt) {
        // Called by the listener classes in the same package. It resets the saved offset and runs
        // a search, just as accessResetAndFind does through resetAndFind.
        dialog.restartSearch(evt);
    }

    static void accessCloseDialog(FindDialog dialog, ActionEvent evt) {
        dialog.closeDialog(evt);
    }

    static void accessResetAndFind(FindDialog dialog, ActionEvent evt) {
        dialog.resetAndFind(evt);
    }

    static void accessIgnoreAction(FindDialog dialog, ActionEvent evt) {
        dialog.ignoreAction(evt);
    }

    static void accessOnForwardChanged(FindDialog dialog, ChangeEvent evt) {
        dialog.onForwardChanged(evt);
    }

    static void accessOnBackwardChanged(FindDialog dialog, ChangeEvent evt) {
        dialog.onBackwardChanged(evt);
    }

    static void accessOnWrapChanged(FindDialog dialog, ChangeEvent evt) {
        dialog.onWrapChanged(evt);
    }

    static void accessOnMatchCaseChanged(FindDialog dialog, ChangeEvent evt) {
        dialog.onMatchCaseChanged(evt);
    }

    // Decodes a string by XOR with a repeating five-value key.
    private static String decrypt(String encrString) {
        // Each character is XORed with one of five key values, picked by its index mod 5. XOR with
        // the same value undoes itself, so running the method on its own output returns the input,
        // and the output always has the same length as the input.
        char[] arrChar = encrString.toCharArray();
        int index = 0;
        // The guard skips the body when there are no characters, since a bare do-while would run
        // once and index past the end of the array.
        if (index < arrChar.length) do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 46;
                    break;
            }
            arrChar[index] = (char) (arrChar[index] ^ key);
            index++;
        } while (index < arrChar.length);
        return new String(arrChar);
    }
}
