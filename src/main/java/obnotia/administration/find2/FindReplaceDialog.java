/*
 * Implements a non-resizable find-and-replace dialog that searches and edits the text of a
 * JTextComponent supplied through setTarget. Control events reach private handlers through package
 * listener classes and the static relay methods. Most handlers reset searchOffset to -1 and call
 * search, which uses the whole-word box and the direction buttons to pick one of four find
 * methods; that method selects the next match in the target. The find methods share searchOffset
 * and searchFinished, and they set searchFinished and show a message when they reach a document
 * boundary; replaceAll's loop stops on that flag. The static toggled flag switches every routine
 * to alternate branches, and with it set each find method returns without searching.
 */
package obnotia.administration.find2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Utilities;

import obnotia.administration.editors.HTMLEditor;
import obnotia.administration.editors.EditorDocument;

public class FindReplaceDialog extends javax.swing.JDialog {
    /**
     * Text component that is searched and edited, set by setTarget. Only search checks it for
     * null; the find and replace methods use it directly, so it must be set before they run.
     */
    JTextComponent target = null;
    /**
     * Offset where the current find loop resumes. A value of -1 means no position yet: findForward
     * then starts at the caret and findBackward at the selection start. Every handler here resets
     * it to -1 before calling search, so a position left by one search is not carried into the
     * next.
     */
    int searchOffset = -1;
    /**
     * Set true when a find method reaches the start or end of the document and shows its message.
     * Each find method clears it on entry. replaceOne and replaceAll read it to decide whether to
     * stop.
     */
    boolean searchFinished = false;


    /**
     * Creates new form FindReplaceDialog
     */
    public FindReplaceDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    public FindReplaceDialog(Dialog parent, boolean modal) {
        super(parent, modal);
        // The flag is read before initComponents. When HTMLEditor.toggleCount is nonzero, toggled
        // is then set to the opposite of its value on entry. Because toggled is static, this
        // switches the branches of every FindReplaceDialog, not only this one.
        boolean alternate = toggled;
        initComponents();
        if (HTMLEditor.toggleCount != 0) toggled = !alternate;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        directionGroup = new javax.swing.ButtonGroup();
        replaceField = new javax.swing.JTextField();
        replaceLabel = new javax.swing.JLabel();
        scopeLabel = new javax.swing.JLabel();
        separator = new javax.swing.JSeparator();
        cancelButton = new javax.swing.JButton();
        findButton = new javax.swing.JButton();
        backwardButton = new javax.swing.JRadioButton();
        forwardButton = new javax.swing.JRadioButton();
        forwardLabel = new javax.swing.JLabel();
        backwardLabel = new javax.swing.JLabel();
        matchCaseBox = new javax.swing.JCheckBox();
        wholeWordBox = new javax.swing.JCheckBox();
        findLabel = new javax.swing.JLabel();
        findField = new javax.swing.JTextField();
        replaceButton = new javax.swing.JButton();
        replaceButtonAll = new javax.swing.JButton();

        // With a null layout every control is placed by its own setBounds call below, so moving or
        // resizing a control means changing its bounds numbers here.
        getContentPane().setLayout(null);

        setTitle(unscramble(""));
        setResizable(false);
        addWindowListener(new WindowCloseAdapter(this));

        replaceField.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
        replaceField.addActionListener(new FindRequestedListener(this));

        getContentPane().add(replaceField);
        replaceField.setBounds(90, 47, 270, 26);

        replaceLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
        replaceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        replaceLabel.setText(unscramble(""));
        getContentPane().add(replaceLabel);
        replaceLabel.setBounds(0, 50, 80, 20);

        scopeLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
        scopeLabel.setText(unscramble(""));
        getContentPane().add(scopeLabel);
        scopeLabel.setBounds(10, 80, 100, 15);

        getContentPane().add(separator);
        separator.setBounds(110, 90, 250, 2);

        cancelButton.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
        cancelButton.setText(unscramble(""));
        cancelButton.addActionListener(new CancelListener(this));

        getContentPane().add(cancelButton);
        cancelButton.setBounds(390, 50, 90, 26);

        findButton.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
        findButton.setText(unscramble(""));
        findButton.setToolTipText(unscramble(""));
        findButton.addActionListener(new FindNextListener(this));

        getContentPane().add(findButton);
        findButton.setBounds(390, 20, 90, 25);

        backwardButton.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
        backwardButton.setText(unscramble(""));
        // The group keeps the two direction buttons mutually exclusive. Forward starts selected,
        // and search checks only backwardButton.
        directionGroup.add(backwardButton);
        backwardButton.addActionListener(new SearchEnterListener(this));
        backwardButton.addChangeListener(new BackwardToggleListener(this));

        getContentPane().add(backwardButton);
        backwardButton.setBounds(170, 120, 80, 23);

        forwardButton.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
        forwardButton.setSelected(true);
        forwardButton.setText(unscramble(""));
        directionGroup.add(forwardButton);
        forwardButton.addChangeListener(new ForwardToggleListener(this));

        getContentPane().add(forwardButton);
        forwardButton.setBounds(170, 140, 80, 24);

        forwardLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
        forwardLabel.setText(unscramble(""));
        getContentPane().add(forwardLabel);
        forwardLabel.setBounds(250, 100, 110, 15);

        backwardLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
        backwardLabel.setText(unscramble(""));
        getContentPane().add(backwardLabel);
        backwardLabel.setBounds(160, 100, 80, 15);

        matchCaseBox.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
        matchCaseBox.setText(unscramble(""));
        matchCaseBox.addChangeListener(new CaseToggleListener(this));

        getContentPane().add(matchCaseBox);
        matchCaseBox.setBounds(260, 120, 120, 23);

        wholeWordBox.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
        wholeWordBox.setText(unscramble(""));
        wholeWordBox.addChangeListener(new WholeWordToggleListener(this));

        getContentPane().add(wholeWordBox);
        wholeWordBox.setBounds(260, 140, 230, 23);

        findLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
        findLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        findLabel.setText(unscramble(""));
        getContentPane().add(findLabel);
        findLabel.setBounds(10, 20, 70, 20);

        findField.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
        findField.addActionListener(new FindFieldEditListener(this));

        getContentPane().add(findField);
        findField.setBounds(90, 17, 270, 26);

        replaceButton.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
        replaceButton.setText(unscramble(""));
        replaceButton.addActionListener(new ReplaceOneListener(this));

        getContentPane().add(replaceButton);
        replaceButton.setBounds(390, 80, 90, 26);

        replaceButtonAll.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
        replaceButtonAll.setText(unscramble(""));
        replaceButtonAll.addActionListener(new ReplaceAllListener(this));

        getContentPane().add(replaceButtonAll);
        replaceButtonAll.setBounds(390, 110, 90, 26);

        // The packed size does not last: setVisible(true) replaces it with a fixed 500 by 200
        // before centering.
        pack();
    }

    private void onFindRequested(ActionEvent evt) {
        // Resetting to -1 makes the search start from the caret or selection rather than from
        // where an earlier loop stopped.
        searchOffset = -1;
        search();
    }

    private void onFindFieldEdited(ActionEvent evt) {
        searchOffset = -1;
        search();
    }

    private void replaceAll(ActionEvent evt) {
        boolean alternate = toggled;
        String text = findField.getText();
        if (!alternate) {
            if (text == null) return;
            text = findField.getText();
        }
        if (text.equals("")) return;

        Document doc = target.getDocument();
        // Here length is only a flag. With toggled set it stays 1 for an EditorDocument and 0
        // otherwise; with toggled clear it is overwritten by the real document length below.
        boolean editorDocument = doc instanceof EditorDocument;
        int length = editorDocument ? 1 : 0;
        if (!alternate) {
            if (editorDocument) {
                EditorDocument document = (EditorDocument) doc;
                // For an EditorDocument only its content element counts. If the start, taken one
                // past the element's start offset, equals the end, there is no content and nothing
                // is replaced. Example: an element spanning 10 to 11 gives start 11 and end 11, so
                // the method returns.
                int start = document.getContentElement().getStartOffset() + 1;
                int end = document.getContentElement().getEndOffset();
                if (start == end) return;
            }
            length = target.getDocument().getLength();
        }
        if (length == 0) return;
        // Each pass starts from the top: the caret moves to 0 and the direction is forced forward.
        // Each replaceOne then searches onward from the caret, which follows the text just
        // inserted.
        target.setCaretPosition(0);
        forwardButton.setSelected(true);
        searchFinished = false;
        // With toggled clear this loops until a forward search reaches the document end and sets
        // searchFinished. With toggled set the body runs once.
        do {
            if (searchFinished) break;
            replaceOne(evt);
        } while (!alternate);
    }

    private void replaceOne(ActionEvent evt) {
        boolean alternate = toggled;
        String toReplace = findField.getText();
        if (!alternate) {
            if (toReplace == null) return;
            toReplace = findField.getText();
        }
        boolean finished;
        if (!alternate) {
            if (toReplace.equals("")) return;
            // From here toReplace holds the current selection, or null when nothing is selected.
            toReplace = target.getSelectedText();
        }
        if (toReplace != null) {
            // Here finished means the selection does not match the find text, compared exactly or
            // ignoring case according to the match-case box. Example: a selection of "Foo" with
            // find text "foo" and the box clear counts as a match, so finished is false.
            finished = matchCaseBox.isSelected() ? !target.getSelectedText().equals(findField.getText())
                    : !target.getSelectedText().equalsIgnoreCase(findField.getText());
            if (!alternate) {
                if (finished) {
                    // A selection that does not match is dropped by searching again. The match
                    // that search selects is then replaced in this same call.
                    searchOffset = -1;
                    search();
                }
                // For a matching selection this keeps whatever searchFinished the previous search
                // left.
                finished = searchFinished;
            }
        } else {
            // With nothing selected the method first searches. It then replaces the match found,
            // unless the search reached a boundary.
            searchOffset = -1;
            search();
            finished = searchFinished;
        }
        if (!alternate) {
            if (finished) return;
            // finished is reused here as a flag for a styled document, which decides whether the
            // formatting is restored.
            finished = target.getDocument() instanceof DefaultStyledDocument;
        }
        if (finished) {
            DefaultStyledDocument doc = (DefaultStyledDocument) target.getDocument();
            // The attributes of the character run at the match start are captured before the text
            // is replaced. After the replacement they are reapplied with replace=true, from that
            // offset to the end of the character element now found there. This gives the inserted
            // text the formatting of the text it replaced. The reapply happens only when the
            // captured set holds more than one attribute.
            int offset = target.getSelectionStart();
            AttributeSet attrSet =
                    doc.getCharacterElement(offset).getAttributes();
            target.replaceSelection(replaceField.getText());

            Element elem =
                    ((DefaultStyledDocument) target.getDocument()).getCharacterElement(offset);
            if (attrSet.getAttributeCount() > 1) {
                doc.setCharacterAttributes(offset,
                        elem.getEndOffset() - offset,
                        attrSet,
                        true);
            }
            // With toggled set, the replacement text is passed to replaceSelection a second time.
            if (alternate) target.replaceSelection(replaceField.getText());
        } else target.replaceSelection(replaceField.getText());
        // Moves on to the next match so a further click replaces it, and so the loop in replaceAll
        // advances.
        searchOffset = -1;
        search();
    }

    /**
     * No handling is needed: search and the find methods read the direction, case and whole-word
     * controls on every call.
     */
    private void onBackwardToggled(ChangeEvent evt) {
    }

    private void onForwardToggled(ChangeEvent evt) {
    }

    private void onCaseToggled(ChangeEvent evt) {
    }

    private void onWholeWordToggled(ChangeEvent evt) {
    }

    private void onSearchEnter(ActionEvent evt) {
    }

    private void onCancel(ActionEvent evt) {
        // Hides rather than disposes, so the dialog and its field contents can be shown again. The
        // call goes through the overridden setVisible, which hides the dialog only when toggled is
        // clear.
        this.setVisible(false);
    }

    private void onFindNext(ActionEvent evt) {
        // Each Find Next press starts from the current caret or selection, because the offset is
        // reset.
        searchOffset = -1;
        search();
    }

    private void onWindowClosing(WindowEvent evt) {
        // Closing the window hides the dialog the same way Cancel does.
        this.setVisible(false);
    }

    public void setVisible(boolean visible) {
        boolean alternate = toggled;
        if (!alternate) {
            if (visible) {
                // The size is set before centering because the centering reads this dialog's
                // bounds. Example: a parent at (100, 100) measuring 800 by 600 gives x = 100 + 400
                // - 250 = 250 and y = 100 + 300 - 100 = 300.
                setSize(500, 200);
                setLocation((int) (
                        getParent().getBounds().getX() + getParent().getBounds().getWidth() / 2 - this.getBounds().getWidth() / (double) 2),
                        (int) (getParent().getBounds().getY() + getParent().getBounds().getHeight() / 2 - this.getBounds().getHeight() / (double) 2));
            }
            if (alternate) {
                findField.requestFocus();
                return;
            }
            // The dialog is shown or hidden only here, so with toggled set its visibility never
            // changes; the field still gets focus when visible is true.
            super.setVisible(visible);
        }
        if (!visible) return;
        findField.requestFocus();
    }

    public void setTarget(JTextComponent target) {
        this.target = target;
    }

    public void search() {
        boolean alternate = toggled;
        if (!alternate) {
            // Focus goes to the target so the selection made by the find methods is visible there.
            if (target != null) target.grabFocus();
        }
        boolean selected = wholeWordBox.isSelected();
        if (!alternate) {
            // Whole-word mode takes priority over plain text search. In that mode the backward
            // button chooses findWordBackward, and otherwise findWordForward runs.
            if (selected) {
                if (!alternate) {
                    if (!backwardButton.isSelected()) {
                    } else {
                        findWordBackward();
                        if (!alternate) return;
                        ++HTMLEditor.toggleCount;
                    }
                }
                findWordForward();
                if (!alternate) return;
            }
            if (alternate) {
                findForward();
                return;
            }
            // Plain search: the backward button chooses findBackward, and otherwise findForward
            // runs. With toggled set the whole-word box decides instead whether findBackward runs
            // before findForward, and both return at once.
            selected = backwardButton.isSelected();
        }
        if (selected) {
            findBackward();
            if (!alternate) return;
        }
        findForward();
    }

    public void findForward() {
        boolean alternate = toggled;
        int i = -1;
        try {
            do {
                // The loop ends once a match index is found, when the end message is shown, or
                // when an exception is caught.
                if (i != -1) break;
                searchFinished = false;
                if (alternate) return;
                // On the first pass the search starts at the caret. On later passes, an offset at
                // or past the document's end position means no match is left.
                if (searchOffset == -1) {
                    searchOffset = target.getCaretPosition();
                } else {
                    int start = searchOffset;
                    if (start >= target.getDocument().getEndPosition().getOffset()) {
                        JOptionPane.showMessageDialog(null,
                                unscramble(""),
                                unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                        searchFinished = true;
                        return;
                    }
                }
                // Only one paragraph is searched per pass, from the current offset to the
                // paragraph end.
                Element para =
                        Utilities.getParagraphElement(target, searchOffset);

                int paraStart = para.getStartOffset();
                int end = para.getEndOffset();
                String paraText =
                        target.getText(paraStart, end - paraStart);

                if (matchCaseBox.isSelected()) {
                    if (!alternate) {
                        // The match-case box chooses an exact indexOf. Otherwise both strings are
                        // lower-cased. An empty find text matches at the start index itself and
                        // gives an empty selection.
                        i = paraText.indexOf(findField.getText(),
                                searchOffset - paraStart);
                        if (alternate) {
                            i = paraText.toLowerCase().
                                    indexOf(findField.getText().
                                            toLowerCase(),
                                    searchOffset - paraStart);
                        }
                    }
                } else {
                    i = paraText.toLowerCase().
                            indexOf(findField.getText().
                                    toLowerCase(),
                            searchOffset - paraStart);
                }
                // With no match the offset moves ahead by one character and the next pass searches
                // again. It reaches later paragraphs once the offset crosses the paragraph end.
                if (i == -1) {
                    ++searchOffset;
                    if (!alternate) continue;
                }
                target.select(paraStart + i,
                        paraStart + i + findField.getText().length());
                // Example: a paragraph "hello world" starting at 0, caret 0, find text "world":
                // indexOf gives 6, the selection covers 6 to 11, and searchOffset becomes 11.
                searchOffset = paraStart + i + findField.getText().length();
            } while (!alternate);
        } catch (Exception e) {
            // A BadLocationException or any other exception is printed and searchFinished stays
            // false.
            e.printStackTrace();
        }
    }

    public void findBackward() {
        boolean alternate = toggled;
        int i = -1;
        try {
            do {
                if (i != -1) break;
                searchFinished = false;
                if (alternate) return;
                // The text examined runs from the paragraph start up to and including
                // searchOffset. For a find text of two or more characters, any match in it must
                // therefore start before the selection start. A one-character find text would find
                // the selected character again, so the offset steps back by one. Example: in "a a"
                // with 2 to 3 selected, the offset becomes 1, the text is "a ", and the match at 0
                // is found.
                if (searchOffset == -1) {
                    searchOffset = target.getSelectionStart();
                    if (findField.getText().length() == 1) {
                        --searchOffset;
                    }
                } else {
                    int start = searchOffset;
                    if (start <= target.getDocument().getStartPosition().getOffset()) {
                        JOptionPane.showMessageDialog(null,
                                unscramble(""),
                                unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                        searchFinished = true;
                        return;
                    }
                }
                Element para = Utilities.getParagraphElement(target, searchOffset);
                int paraStart = para.getStartOffset();
                int end = para.getEndOffset();
                // Rejects a text length of zero or less, which occurs when searchOffset lies
                // before the paragraph start.
                if (searchOffset - paraStart + 1 <= target.getDocument().getStartPosition().getOffset()) {
                    JOptionPane.showMessageDialog(null,
                            unscramble(""),
                            unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                    searchFinished = true;
                    return;
                }
                String paraText =
                        target.getText(paraStart, searchOffset - paraStart + 1);

                if (matchCaseBox.isSelected()) {
                    if (!alternate) {
                        // The last match in the slice is the one nearest the starting point.
                        // Example: in "abc abc" with the caret at 7, the slice 0 to 7 gives
                        // lastIndexOf 4. The next press starts at selection start 4, and the slice
                        // "abc a" gives 0.
                        i = paraText.lastIndexOf(findField.getText());
                        if (alternate) {
                            i =
                                    paraText.toLowerCase().lastIndexOf(findField.getText().toLowerCase());
                        }
                    }
                } else {
                    i =
                            paraText.toLowerCase().lastIndexOf(findField.getText().toLowerCase());
                }
                if (i != -1) {
                    target.select(paraStart + i,
                            paraStart + i + findField.getText().length());
                    // Setting i ends the loop on the next pass, so this offset is not read again
                    // before callers reset it.
                    searchOffset = paraStart + i - findField.getText().length();
                    continue;
                }
                // With no match in this slice the offset moves back one character. At the document
                // start the method shows the message and stops.
                --searchOffset;
                if (searchOffset > target.getDocument().getStartPosition().getOffset()) {
                    continue;
                }
                JOptionPane.showMessageDialog(null,
                        unscramble(""),
                        unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                searchFinished = true;
                return;
            } while (!alternate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void findWordForward() {
        boolean alternate = toggled;
        int i = -1;
        // wordPos walks word by word from the caret; each step reads the whole word that contains
        // wordPos.
        int wordPos = -1;
        try {
            while (i == -1) {
                searchFinished = false;
                if (alternate) return;
                if (wordPos == -1) {
                    wordPos = target.getCaretPosition();
                }
                int start = wordPos;
                if (start >= target.getDocument().getEndPosition().getOffset()) {
                    JOptionPane.showMessageDialog(null,
                            unscramble(""),
                            unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                    searchFinished = true;
                    return;
                }
                // The word bounds come from Utilities, so punctuation and whitespace runs form
                // their own segments. Example: "foo bar" splits into "foo" (0 to 3), " " (3 to 4)
                // and "bar" (4 to 7).
                start = Utilities.getWordStart(target, wordPos);
                int end = Utilities.getWordEnd(target, wordPos);
                String word = target.getText(start, end - start);

                if (word == null) {
                    break;
                }
                // A blank last segment, or a segment starting at the document length, means there
                // are no more words.
                if (end == target.getDocument().getLength()) {
                    if (word.trim().equals("")) {
                        JOptionPane.showMessageDialog(null,
                                unscramble(""),
                                unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                        searchFinished = true;
                        break;
                    }
                }

                if (start == target.getDocument().getLength()) {
                    JOptionPane.showMessageDialog(null,
                            unscramble(""),
                            unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                    searchFinished = true;
                    break;
                }
                int length = target.getDocument().getLength();
                if (length < target.getCaretPosition()) {
                    continue;
                }
                // length is reused as a flag for a blank segment, which is skipped by its length.
                length = word.trim().equals("") ? 1 : 0;

                if (length != 0) {
                    // Adding the word length from wordPos reaches the next segment when wordPos is
                    // at a segment start. Example: with find text "bar" in "foo bar", wordPos
                    // moves 0 to 3 to 4, and "bar" at 4 to 7 is selected.
                    wordPos += word.length();
                    if (wordPos >= target.getDocument().getEndPosition().getOffset()) {
                        JOptionPane.showMessageDialog(null,
                                unscramble(""),
                                unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                        searchFinished = true;
                        break;
                    }
                    continue;
                }
                if (matchCaseBox.isSelected()) {
                    length = word.equals(findField.getText()) ? 1 : 0;
                    if (length == 0) {
                        wordPos += word.length();
                        if (wordPos >= target.getDocument().getEndPosition().getOffset()) {
                            JOptionPane.showMessageDialog(null,
                                    unscramble(""),
                                    unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                            searchFinished = true;
                            break;
                        }
                        continue;
                    }
                    // After a match the position is still advanced and checked. If it reaches the
                    // end position, the end message appears and searchFinished is set even though
                    // the match stays selected.
                    target.select(Math.min(start, end),
                            Math.max(start, end));
                    wordPos = wordPos + word.length();
                    i = 1;
                    if (wordPos >= target.getDocument().getEndPosition().getOffset()) {
                        JOptionPane.showMessageDialog(null,
                                unscramble(""),
                                unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                        searchFinished = true;
                        return;
                    }
                } else {
                    length = word.equalsIgnoreCase(findField.getText()) ? 1 : 0;
                    if (length == 0) {
                        wordPos = wordPos + word.length();
                        if (wordPos >= target.getDocument().getEndPosition().getOffset()) {
                            JOptionPane.showMessageDialog(null,
                                    unscramble(""),
                                    unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                            searchFinished = true;
                            break;
                        }
                        continue;
                    }

                    target.select(Math.min(start, end),
                            Math.max(start, end));
                    wordPos = wordPos + word.length();
                    i = 1;
                    if (wordPos >= target.getDocument().getEndPosition().getOffset()) {
                        JOptionPane.showMessageDialog(null,
                                unscramble(""),
                                unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                        searchFinished = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void findWordBackward() {
        boolean alternate = toggled;
        int i = -1;
        int wordPos = -1;
        try {
            while (i == -1) {
                searchFinished = false;
                if (alternate) return;
                if (wordPos == -1) {
                    // The search starts inside the segment just before the selection, so the
                    // selected word is not found again. A selection start of 1 or less ends the
                    // search at once.
                    wordPos = target.getSelectionStart() - 1;
                }
                int start = wordPos;
                if (start <= target.getDocument().getStartPosition().getOffset()) {
                    JOptionPane.showMessageDialog(null,
                            unscramble(""),
                            unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                    searchFinished = true;
                    return;
                }
                start = Utilities.getWordStart(target, wordPos);
                int end = Utilities.getWordEnd(target, wordPos);
                String word = target.getText(start, end - start);

                if (word == null) break;
                int length = target.getDocument().getLength();
                if (length < target.getCaretPosition()) {
                    continue;
                }
                length =
                        word.trim()
                                .equals("")
                        ? 1 : 0;

                // A blank segment is skipped by its own length. The next pass applies the start
                // check.
                if (length != 0) {
                    wordPos -= word.length();
                    continue;
                }

                if (matchCaseBox.isSelected()) {
                    length =
                            word.equals(
                                    findField.getText()) ? 1 : 0;
                    if (length == 0) {
                        // Stepping back by the word length plus one moves from a segment's end to
                        // the one before it. Example: in "foo bar" with selection start 7 and find
                        // text "foo", wordPos goes from 6 ("bar") to 2, inside "foo", which is
                        // then selected.
                        wordPos = wordPos - word.length() - 1;

                        if (wordPos <=
                                target.getDocument()
                                        .getStartPosition()
                                        .getOffset())
                        {
                            JOptionPane.showMessageDialog(
                                    null,
                                    unscramble(""),
                                    unscramble(""),
                                    JOptionPane
                                            .INFORMATION_MESSAGE);
                            searchFinished = true;
                            return;
                        }
                        continue;
                    }

                    // A case-sensitive match is selected and the loop is left directly; the code
                    // after this if runs only for the case-insensitive test.
                    target.select(Math.min(start, end),
                            Math.max(start, end));
                    wordPos = wordPos - word.length() - 1;
                    length = 1;
                    if (!alternate)
                        break;
                } else
                    length =
                            word.equalsIgnoreCase(
                                    findField.getText())
                            ? 1 : 0;

                // Case-insensitive path: a mismatch steps back the same way as the case-sensitive
                // one. A match is selected, and setting i ends the loop.
                if (length == 0) {
                    wordPos = wordPos - word.length() - 1;

                    if (wordPos <=
                            target.getDocument().getStartPosition()
                                    .getOffset()) {
                        JOptionPane.showMessageDialog(null,
                                unscramble(""),
                                unscramble(""),
                                JOptionPane.INFORMATION_MESSAGE);
                        searchFinished = true;
                        return;
                    }
                    continue;
                }

                target.select(Math.min(start, end),
                        Math.max(start, end));
                wordPos = wordPos - word.length() - 1;
                i = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        // Opens the dialog modally over a new frame that is never shown; no target is set.
        new FindReplaceDialog(new JFrame(), true).show();
    }

    // Entry points used by the listener classes of this package.

    static void relayWindowClosing(FindReplaceDialog dialog, WindowEvent evt) {
        // Each relay only forwards the event to the matching private method of the given dialog.
        // The handlers can stay private while classes of the same package reach them.
        dialog.onWindowClosing(evt);
    }

    static void relayFindRequested(FindReplaceDialog dialog, ActionEvent evt) {
        dialog.onFindRequested(evt);
    }

    static void relayCancel(FindReplaceDialog dialog, ActionEvent evt) {
        dialog.onCancel(evt);
    }

    static void relayFindNext(FindReplaceDialog dialog, ActionEvent evt) {
        dialog.onFindNext(evt);
    }

    static void relaySearchEnter(FindReplaceDialog dialog, ActionEvent evt) {
        dialog.onSearchEnter(evt);
    }

    static void relayForwardToggled(FindReplaceDialog dialog, ChangeEvent evt) {
        dialog.onForwardToggled(evt);
    }

    static void relayBackwardToggled(FindReplaceDialog dialog, ChangeEvent evt) {
        dialog.onBackwardToggled(evt);
    }

    static void relayWholeWordToggled(FindReplaceDialog dialog, ChangeEvent evt) {
        dialog.onWholeWordToggled(evt);
    }

    static void relayCaseToggled(FindReplaceDialog dialog, ChangeEvent evt) {
        dialog.onCaseToggled(evt);
    }

    static void relayFindFieldEdited(FindReplaceDialog dialog, ActionEvent evt) {
        dialog.onFindFieldEdited(evt);
    }

    static void relayReplaceOne(FindReplaceDialog dialog, ActionEvent evt) {
        dialog.replaceOne(evt);
    }

    static void relayReplaceAll(FindReplaceDialog dialog, ActionEvent evt) {
        dialog.replaceAll(evt);
    }

    /**
     * These controls are created once in initComponents. The find methods read findField,
     * matchCaseBox, wholeWordBox and backwardButton on every call rather than keeping copies of
     * their state.
     */
    private javax.swing.ButtonGroup directionGroup;
    private javax.swing.JTextField replaceField;
    private javax.swing.JButton replaceButton;
    private javax.swing.JButton replaceButtonAll;
    private javax.swing.JLabel backwardLabel;
    private javax.swing.JLabel forwardLabel;
    private javax.swing.JLabel replaceLabel;
    private javax.swing.JButton findButton;
    private javax.swing.JLabel scopeLabel;
    private javax.swing.JRadioButton backwardButton;
    private javax.swing.JRadioButton forwardButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JSeparator separator;
    private javax.swing.JLabel findLabel;
    private javax.swing.JCheckBox wholeWordBox;
    private javax.swing.JTextField findField;
    private javax.swing.JCheckBox matchCaseBox;

    // When set, the dialog's routines take their alternate branches.
    public static boolean toggled;

    // Decodes a string by XOR with a repeating five-value key.
    private static String unscramble(String str) {
        final int slot = 1;
        char[] data = str.toCharArray();
        char ch;
        // k also serves as the loop guard. It starts nonzero for every length except one, and
        // after the first pass the switch always leaves it nonzero. The loop therefore runs
        // exactly once per character, and an empty input yields an empty string.
        for (int i = 0, j = data.length, k = j == 1 ? 0 : 1; k != 0 ? i < j : true; i++) {
            ch = data[i];
            switch (i % 5) {
                case 0:
                    k = 53;
                    break;
                case 1:
                    k = 105;
                    break;
                case 2:
                    k = 13;
                    break;
                case 3:
                    k = 68;
                    break;
                default:
                    k = 120;
            }
            // The char array is modified in place and turned into a new String.
            data[i] = (char) (ch ^ k);
        }
        return new String(data);
    }
}
