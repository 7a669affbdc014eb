/*
 * A JRootPane that edits one page in three tabs: a WYSIWYG pane on an EditorDocument made by
 * RichHtmlEditorKit, a source JTextPane and a read-only preview. Public methods that change Swing
 * state run their bodies on the event thread through runOnEventThread and return when the body is
 * done. setContent parses into a fresh document that setDocument puts in place with the editor's
 * undo history and stored listeners; getContent writes the document through a pipe to a reader
 * thread. Edits typed in the source tab are flagged by sourceWatcher and brought back into the
 * document when the tab is left or content is read. Menus, toolbar items and combos are registered
 * by name, so removal, relabelling and standalone mode can find them later.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import obnotia.administration.editors.imagechooser.PreviewFileChooser;
import obnotia.administration.find.FindDialog;
import obnotia.administration.find2.FindReplaceDialog;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import javax.swing.BoxLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import obnotia.administration.elements.ElementButton;
import obnotia.administration.print.PrintSession;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.security.AccessController;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import obnotia.administration.editors.contracts.EditorView;

/**
 * The HTML editor component: a WYSIWYG pane, a source pane and a read-only
 * preview in tabs, with its menu bar, toolbars and status bar.
 */
public class HTMLEditor extends javax.swing.JRootPane {

    // the applet this editor runs in, or null
    public static JApplet applet;

    // flags read by other classes; 0 is the normal path
    public static int stateCounter;
    public static int controlCounter;
    public static int flowCounter;
    public static int toggleCount;
    public static int flowToggle;
    public static int flowFlag;

    // version and locale strings some classes compare with
    public static String editorMode = "";
    public static String layoutMode = "";
    public static String versionString = "";
    public static String platformVersion = "";
    public static String versionInfo = "";
    public static String fontSizeMode = "";
    public static String languageCode = "";

    // settings of the views, the reader and the writers
    public static boolean noWrap;
    public static boolean skipInput;
    public static boolean customViewsEnabled;
    public static boolean useCssStyles;
    public static boolean useDefaultFont;
    public static boolean underlineTagEnabled;
    public static boolean disableElementFontStyles;
    public static boolean useStringReplacement;
    public static boolean inlineStyleOutput;
    public static boolean attributeConversion;
    public static boolean fontConversion;

    // the writers' output options
    public static boolean isInlineStyleOutput() {
        return inlineStyleOutput;
    }

    public static boolean isAttributeConversionEnabled() {
        return attributeConversion;
    }

    public static boolean isFontConversionEnabled() {
        return fontConversion;
    }

    // content of embedded tags, by their VALUE attribute
    public static Hashtable tagContents = new Hashtable();
    // table cells selected in the editor
    public static Vector selectedCells = new Vector();

    /**
     * getDocument casts this pane's document to EditorDocument, which setDocument puts in.
     */
    JEditorPane editorPane;
    JTextPane sourcePane;
    JEditorPane previewPane;
    JTabbedPane modeTabs;
    JScrollPane editorScroll;
    JScrollPane sourceScroll;
    JScrollPane previewScroll;
    /**
     * kit reads, writes and creates the WYSIWYG documents; the preview pane has a kit of its own.
     */
    RichHtmlEditorKit kit;
    EditorStyleSheet styleSheet;

    /**
     * undoHistory gets the edits of the WYSIWYG document and alternateUndoHistory those of the
     * source pane; each is emptied when its pane gets new text.
     */
    UndoHistory undoHistory = new UndoHistory();
    UndoHistory alternateUndoHistory = new UndoHistory();
    UndoAction undoAction;
    RedoAction redoAction;

    /**
     * modified is set by every undoable edit of the document and every typed change in the source
     * pane, and cleared by setContent and resetDocumentEdited.
     */
    boolean modified;
    boolean caretFixed;
    int pasteMode;
    boolean showFontPreview = true;
    String fontFamily;
    /**
     * -1 means no initial size; setDefaultInitialFontSize stores it for text it cannot parse.
     */
    int fontSize = -1;
    int fontSizeOffset;
    String documentEncoding;
    /**
     * Refreshed by anchorDialog from the page's anchors each time it opens.
     */
    Vector anchorNames = new Vector();
    Hashtable displayNames;
    Properties properties;
    Properties defaultProperties;
    String extraRules;
    String styleSheetUrl;
    /**
     * Encodes and decodes getContent's pipe, and decodes pages and style sheets opened by
     * location; saveFile writes files in it too.
     */
    String charset = "UTF-8";
    /**
     * When true, the source tab shows and takes back only the inner HTML of the body.
     */
    boolean bodyOnlyInSource;
    /**
     * Set by sourceWatcher while the source tab is shown, and cleared once its text has been taken
     * back.
     */
    boolean sourceChanged;
    /**
     * Null until openContentBuffer, and again after closeBufferAndInsert.
     */
    StringBuffer contentBuffer;
    /**
     * Both lists are kept so listeners also reach what appears later: setDocument adds
     * documentListeners to each new document, and addMouseListeners gives mouseListeners to each
     * component added to the pane.
     */
    Vector documentListeners = new Vector();
    Vector mouseListeners = new Vector();
    /**
     * When hyperlinkChooser is null, linkAddressDialog asks for the address with its own
     * UrlDialog.
     */
    EditorView hyperlinkChooser;
    EditorView imageChooser;
    EditorActions notice;

    public HTMLEditor() {
        // The kit and style sheet come first, because the pane set-up below and newDocument use
        // the kit.
        kit = new RichHtmlEditorKit();
        styleSheet = new EditorStyleSheet(this);

        editorPane = new GuardedEditorPane();
        editorPane.setEditorKit(kit);
        editorPane.setCaret(new SafeCaret(this));
        editorPane.setHighlighter(new SelectionHighlighter());
        // Components that views add to the pane later get the stored mouse listeners; checkboxes
        // and combo boxes among them are watched as well.
        editorPane.addContainerListener(new ContainerAdapter() {
            public void componentAdded(ContainerEvent e) {
                addMouseListeners(e.getChild());
                watchOptions(e.getChild());
            }
        });
        sourcePane = new JTextPane(new StyledSourceDocument());
        // Edits in the source pane go to the separate alternateUndoHistory, never to the
        // document's history.
        sourcePane.getDocument().addUndoableEditListener(alternateUndoHistory);
        previewPane = new JEditorPane();
        previewPane.setEditorKit(new RichHtmlEditorKit());
        previewPane.setEditable(false);

        // The actions must exist before buildInterface, which puts them into menus and toolbars,
        // and before setDocument, which updates their enabled state.
        undoAction = new UndoAction(this);
        redoAction = new RedoAction(this);

        editorScroll = new JScrollPane(editorPane);
        sourceScroll = new JScrollPane(sourcePane);
        previewScroll = new JScrollPane(previewPane);
        modeTabs = new JTabbedPane(JTabbedPane.BOTTOM);
        modeTabs.addTab("Edit", editorScroll);
        modeTabs.addTab("Source", sourceScroll);
        modeTabs.addTab("Preview", previewScroll);
        modeTabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                modeChanged();
            }
        });
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(modeTabs, BorderLayout.CENTER);

        // buildInterface must run before setDocument: it puts spellingWatcher into
        // documentListeners, which setDocument then adds to the first document.
        buildInterface();
        setDocument(newDocument());
        // Made last, once the panes and the interface exist; the editor has no parent yet, so
        // frameOf gives null here.
        notice = new EditorActions(frameOf(this), this);
    }

    // The flags say which parts are shown: menu bar, editing toolbar, formatting toolbar, status bar, source and preview.
    public HTMLEditor(boolean menu, boolean toolBar, boolean formattingToolBar, boolean statusBar, boolean source, boolean preview) {
        // Each setter below runs on the event thread and waits, so the parts are shown or hidden
        // by the time the constructor returns.
        this();
        setMainMenuVisible(menu);
        setShortcutToolbarVisible(toolBar);
        setFormattingToolbarVisible(formattingToolBar);
        setStatusBarVisible(statusBar);
        setSourceEditorVisible(source);
        setPreviewVisible(preview);
    }

    static Frame frameOf(Component c) {
        Component w = SwingUtilities.getWindowAncestor(c);
        // Null when the editor is in no window or its window is not a Frame, such as a dialog.
        return w instanceof Frame ? (Frame) w : null;
    }

    // runs a body on the event thread and returns when it is done
    static void runOnEventThread(Runnable r) {
        // On the event thread the body runs at once, because invokeAndWait called from that thread
        // throws an Error.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            // invokeAndWait wraps the body's exception in an InvocationTargetException, and its
            // cause is passed on in a RuntimeException; an interruption has no cause and is
            // wrapped itself.
            throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
        }
    }

    // ---------------------------------------------------------------- panes

    public JEditorPane getInternalJEditorPane() {
        return editorPane;
    }

    public JEditorPane getEditorPane() {
        return editorPane;
    }

    public JEditorPane getTextPane() {
        return editorPane;
    }

    static JEditorPane getSourcePane(HTMLEditor editor) {
        return editor.editorPane;
    }

    static JEditorPane accessEditorPane(HTMLEditor editor) {
        return editor.editorPane;
    }

    // the preview pane
    static JEditorPane getEditorPane(HTMLEditor editor) {
        return editor.previewPane;
    }

    // the pane being edited: the WYSIWYG pane or the source pane
    public JComponent getCurrentMode() {
        // Any tab but the source, the preview included, gives the WYSIWYG pane, so copy, find and
        // paste act there.
        return modeTabs.getSelectedComponent() == sourceScroll ? (JComponent) sourcePane : editorPane;
    }

    // the source pane
    static JComponent getAlternateMode(HTMLEditor editor) {
        return editor.sourcePane;
    }

    public JComponent getFocusTarget() {
        return getCurrentMode();
    }

    public JTabbedPane getChangeSource() {
        return modeTabs;
    }

    public int getViewState() {
        // The index counts only tabs that are shown: with the source tab hidden, the preview has
        // index 1.
        return modeTabs.getSelectedIndex();
    }

    public StyleSheet getStyleSheet() {
        return styleSheet;
    }

    EditorDocument getDocument() {
        return (EditorDocument) editorPane.getDocument();
    }

    // a new empty document on the editor's style sheet
    EditorDocument newDocument() {
        EditorDocument doc = (EditorDocument) kit.createDefaultDocument();
        // Unknown tags are kept in the element tree so that writing the document gives them back.
        doc.setPreservesUnknownTags(true);
        return doc;
    }

    // puts a document into the WYSIWYG pane, with the editor's listeners
    void setDocument(EditorDocument doc) {
        // the document tells its last listener first: the history has the edit before the actions look
        doc.addUndoableEditListener(new UndoableEditListener() {
            public void undoableEditHappened(UndoableEditEvent e) {
                modified = true;
                undoAction.updateEnabled();
                redoAction.updateRedoState();
            }
        });
        doc.addUndoableEditListener(undoHistory);
        // Listeners on the old document stay there; each new document gets all of them again.
        for (int i = 0; i < documentListeners.size(); i++) {
            doc.addDocumentListener((DocumentListener) documentListeners.elementAt(i));
        }
        editorPane.setDocument(doc);
        // New text gets its spelling marks at once.
        checkSpelling();
        // Emptying the history keeps undo from stepping back into an earlier document; the actions
        // are updated after it so they show it empty.
        undoHistory.discardAllEdits();
        undoAction.updateEnabled();
        redoAction.updateRedoState();
    }

    public void addDocumentListener(DocumentListener l) {
        documentListeners.addElement(l);
        // Kept for later documents and added to the current one.
        editorPane.getDocument().addDocumentListener(l);
    }

    public void addEditorMouseListener(MouseListener l) {
        // Added to the pane and to every component now inside it, and kept for components added
        // later.
        mouseListeners.addElement(l);
        editorPane.addMouseListener(l);
        for (int i = 0; i < editorPane.getComponentCount(); i++) {
            addListener(editorPane.getComponent(i), l);
        }
    }

    // the form controls the views put into the pane report clicks as the pane does
    void addMouseListeners(Component c) {
        for (int i = 0; i < mouseListeners.size(); i++) {
            addListener(c, (MouseListener) mouseListeners.elementAt(i));
        }
    }

    // a checkbox ticked or an option chosen in the page is written back as checked or selected
    void watchOptions(Component c) {
        if (c instanceof javax.swing.JCheckBox) {
            ((javax.swing.JCheckBox) c).addActionListener(new OptionSelectionListener(this));
        } else if (c instanceof JComboBox) {
            ((JComboBox) c).addActionListener(new OptionSelectionListener(this));
        } else if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                watchOptions(child);
            }
        }
    }

    static void addListener(Component c, MouseListener l) {
        // Every descendant gets the listener, since a click goes to the innermost component under
        // the pointer.
        c.addMouseListener(l);
        if (c instanceof Container) {
            Container parent = (Container) c;
            for (int i = 0; i < parent.getComponentCount(); i++) {
                addListener(parent.getComponent(i), l);
            }
        }
    }

    public AttributeSet getAttributesFor(Component c, JEditorPane pane) {
        // Null when c is not a JComponent or no element of the pane holds it.
        Element e = c instanceof JComponent ? HtmlViewUtils.findElementForComponent((JComponent) c, pane) : null;
        return e == null ? null : e.getAttributes();
    }

    // ---------------------------------------------------------------- content

    public void setContent(String content) {
        // Returns when the new document is in place, because runOnEventThread waits.
        runOnEventThread(new StringActionRunnable(this, content));
    }

    // body of setContent
    void runStringAction(String content) {
        new KeywordTokenizer(content);
        EditorDocument doc = newDocument();
        try {
            // The page is read into a new document before it is shown, so the pane's listeners and
            // the history see no edits. A parse failure leaves the current document in place.
            kit.read(new StringReader(content), doc, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        setDocument(doc);
        try {
            // A highlight over the whole text, painted by SelectionLayerPainter; failure to add it
            // is ignored.
            editorPane.getHighlighter().addHighlight(0, doc.getLength(), new SelectionLayerPainter());
        } catch (Exception e) {
        }
        // Cleared after the swap: the loaded page counts as unedited, and earlier source changes
        // no longer count as pending.
        modified = false;
        sourceChanged = false;
        refreshView();
        // These run after the current event, when the pane already shows the new document.
        SwingUtilities.invokeLater(new ElementFixRunnable(this));
        SwingUtilities.invokeLater(new CaretResetRunnable(this));
    }

    public String getContent() {
        // When the source pane holds changes not yet taken back, a task runs on the event thread
        // first, so the page written is the current one.
        if (sourceChanged) {
            runOnEventThread(new EditorTaskRunnable(this));
        }
        EditorDocument doc = getDocument();
        // The writer fills a pipe with a small buffer, and a separate thread reads the other end;
        // writing and reading on one thread would block once the buffer is full.
        PipeReaderRunnable reader = new PipeReaderRunnable(this);
        PipedOutputStream out = new PipedOutputStream();
        reader.connectOutput(out);
        Thread t = new Thread(reader);
        t.start();
        try {
            Writer w = new OutputStreamWriter(out, charset);
            // The read lock keeps edits out while the document is written.
            doc.readLock();
            try {
                kit.write(w, doc, 0, doc.getLength());
            } finally {
                doc.readUnlock();
            }
            // Closing the writer flushes it and ends the stream, so the reader reaches the end;
            // join then waits for its result.
            w.close();
            t.join();
        } catch (Exception e) {
            // A failure is printed and whatever the reader collected, possibly nothing, is
            // returned; a null result becomes an empty string.
            e.printStackTrace();
        }
        return reader.getResult() == null ? "" : reader.getResult().toString();
    }

    // reads what the writer sends through the pipe
    StringBuffer readStream(PipedInputStream in) throws java.io.IOException {
        // Decodes with the same charset the writer used, in blocks of 4096 characters, until the
        // writer closes its end.
        StringBuffer sb = new StringBuffer();
        Reader r = new InputStreamReader(in, charset);
        char[] buf = new char[4096];
        int n;
        while ((n = r.read(buf)) != -1) {
            sb.append(buf, 0, n);
        }
        r.close();
        return sb;
    }

    // the writer escapes every character outside ASCII as a numeric reference: give them back as characters
    static String toUnicode(String html) {
        // A reference with a code above 127 becomes that one character, while codes of 127 or less
        // stay as written, so markup characters remain escaped. quoteReplacement keeps
        // appendReplacement from reading a $ or a backslash as group syntax. A number too large
        // for an int, or beyond the Unicode range, makes the call throw.
        Matcher m = Pattern.compile("&#(\\d+);").matcher(html);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int code = Integer.parseInt(m.group(1));
            m.appendReplacement(sb, code > 127 ? Matcher.quoteReplacement(new String(Character.toChars(code))) : m.group());
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public String getUnicodeContent() {
        return toUnicode(getContent());
    }

    public String getBodyContent() {
        if (sourceChanged) {
            runOnEventThread(new EditorTaskRunnable(this));
        }
        EditorDocument doc = getDocument();
        doc.readLock();
        try {
            // The body's inner HTML is built under the read lock, so no edit changes the page
            // meanwhile.
            return HtmlViewUtils.getInnerHtml(doc.getContentElement());
        } finally {
            doc.readUnlock();
        }
    }

    public String getBodyUnicodeContent() {
        return toUnicode(getBodyContent());
    }

    public String getContentAccessibleForScreenReaders() {
        return new StyleSheetInliner().inlineStyles(getContent());
    }

    public String getBodyContentAccessibleForScreenReaders() {
        return new StyleSheetInliner().inlineStyles(getBodyContent());
    }

    public int getContentLenght() {
        // Each call writes the whole page to measure it; the count is in characters.
        return getContent().length();
    }

    public int getBodyContentLenght() {
        return getBodyContent().length();
    }

    public String getContentPortion(int start, int length) {
        String s = getContent();
        // Example: with 50 characters, start 40 and length 20 give characters 40 to 49. A start
        // below 0 or past the end throws StringIndexOutOfBoundsException, and each call writes the
        // page again.
        return s.substring(start, Math.min(s.length(), start + length));
    }

    public String getBodyContentPortion(int start, int length) {
        String s = getBodyContent();
        return s.substring(start, Math.min(s.length(), start + length));
    }

    public void openContentBuffer() {
        contentBuffer = new StringBuffer();
    }

    public void appendContentToContentBuffer(String content) {
        // openContentBuffer must come first; before it, or after closeBufferAndInsert,
        // contentBuffer is null.
        contentBuffer.append(content);
    }

    public void closeBufferAndInsert() {
        // The collected text goes in as one insertContent, replacing the selection.
        String s = contentBuffer.toString();
        contentBuffer = null;
        insertContent(s);
    }

    public String getPlainText() {
        try {
            // All text of the document, with paragraph ends as newlines; an empty string on
            // failure.
            return getDocument().getText(0, getDocument().getLength());
        } catch (Exception e) {
            return "";
        }
    }

    public void insertPlainText(String text) {
        runOnEventThread(new Runnable() {
            public void run() {
                // Replaces the selection on the event thread with the text as typed; no markup is
                // read.
                editorPane.replaceSelection(text);
            }
        });
    }

    public void insertContent(String html) {
        runOnEventThread(new StringTaskRunnable(this, html));
    }

    // body of insertContent: the fragment replaces the selection. Text with its inline
    // markup goes into the paragraph at the caret; blocks go in as blocks.
    void runStringTask(String html) {
        try {
            EditorDocument doc = getDocument();
            int start = editorPane.getSelectionStart();
            int end = editorPane.getSelectionEnd();
            // The selection is removed first, so the fragment goes where it began.
            if (end > start) {
                doc.remove(start, end - start);
            }
            EditorDocument part = newDocument();
            // The fragment is read into a separate document only to see its shape.
            kit.read(new StringReader(html), part, 0);
            Element body = part.getContentElement();
            // The inline path is taken only when the body has exactly one child, a branch whose
            // first and last children are leaves. Bold text followed by a space reads that way as
            // one paragraph of text runs, while a table or two paragraphs go through insertHTML.
            Element p = body == null || body.getElementCount() != 1 ? null : body.getElement(0);
            if (p == null || p.isLeaf() || !p.getElement(0).isLeaf() || !p.getElement(p.getElementCount() - 1).isLeaf()) {
                // Inserted as parsed, with no tags closed or opened around it.
                kit.insertHTML(doc, start, html, 0, 0, null);
                return;
            }
            int at = start;
            for (int i = 0; i < p.getElementCount(); i++) {
                Element leaf = p.getElement(i);
                String text = part.getText(leaf.getStartOffset(), leaf.getEndOffset() - leaf.getStartOffset());
                // The last run ends with the paragraph's newline; dropping it keeps the caret's
                // paragraph from being split.
                if (i == p.getElementCount() - 1 && text.endsWith("\n")) {
                    text = text.substring(0, text.length() - 1);
                }
                // Each run keeps a copy of its own attributes, bold or a link included.
                doc.insertString(at, text, leaf.getAttributes().copyAttributes());
                at += text.length();
            }
            // The caret ends after the inserted text.
            editorPane.setCaretPosition(at);
        } catch (Exception e) {
            // A failure is printed; a selection already removed stays removed.
            e.printStackTrace();
        }
    }

    public void insertImage(String src) {
        // Goes through insertContent, so the image replaces the selection.
        insertContent("<img src=\"" + src + "\">");
    }

    // wraps the selection into a link; without a selection the address is the link's text
    public void insertLink(String href) {
        runOnEventThread(new Runnable() {
            public void run() {
                SimpleAttributeSet link = new SimpleAttributeSet();
                // The link attributes sit under the A tag key, the way the HTML reader stores them
                // on text.
                link.addAttribute(HTML.Attribute.HREF, href);
                SimpleAttributeSet a = new SimpleAttributeSet();
                a.addAttribute(HTML.Tag.A, link);
                int start = editorPane.getSelectionStart();
                int end = editorPane.getSelectionEnd();
                try {
                    if (end == start) {
                        // The address goes in as plain content text that carries the link.
                        a.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                        getDocument().insertString(start, href, a);
                    } else {
                        // replace false merges the link into the existing attributes, so bold or a
                        // font stays.
                        getDocument().setCharacterAttributes(start, end - start, a, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void insertCharacter(int code, Font font) {
        runOnEventThread(new Runnable() {
            public void run() {
                // Starts from the input attributes, the format that new text at the caret gets; a
                // font changes only the family.
                SimpleAttributeSet a = new SimpleAttributeSet(kit.getInputAttributes());
                if (font != null) {
                    StyleConstants.setFontFamily(a, font.getFamily());
                }
                try {
                    int start = editorPane.getSelectionStart();
                    int end = editorPane.getSelectionEnd();
                    if (end > start) {
                        getDocument().remove(start, end - start);
                    }
                    // Character.toChars gives two chars for a code above 0xFFFF; an invalid code
                    // throws inside the try and is printed.
                    getDocument().insertString(start, new String(Character.toChars(code)), a);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public boolean openLocation(String location) {
        try {
            // A location that is not a URL is read as a file name; see toURL.
            URL url = toURL(location);
            URLConnection conn = url.openConnection();
            // The stream is opened inside a privileged action.
            InputStream in = (InputStream) AccessController.doPrivileged(new OpenStreamAction(this, conn));
            StringBuffer sb = new StringBuffer();
            // Decoded in charset, so setDefaultCharset must name the page's encoding before this
            // call.
            Reader r = new InputStreamReader(in, charset);
            char[] buf = new char[4096];
            int n;
            while ((n = r.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
            r.close();
            // setContent replaces the document and clears the edited flag.
            setContent(sb.toString());
            // the location is the base unless the page's head names its own
            runOnEventThread(new Runnable() {
                public void run() {
                    if (getDocument().getBase() == null) getDocument().setBase(url);
                }
            });
            return true;
        } catch (Exception e) {
            // the privileged action that opens the stream wraps what it throws
            JOptionPane.showMessageDialog(this, (e.getCause() != null ? e.getCause() : e).getMessage());
            return false;
        }
    }

    // a location is a URL or a file name
    static URL toURL(String location) throws java.net.MalformedURLException {
        // notes/page.html has no scheme, so new URL throws and the name becomes a file URL
        // resolved against the working directory.
        try {
            return new URL(location);
        } catch (java.net.MalformedURLException e) {
            return new File(location).toURI().toURL();
        }
    }

    public void setDefaultCharset(String charset) {
        // Takes effect from the next read or write; pages already loaded are not decoded again.
        this.charset = charset;
    }

    public boolean isDocumentEdited() {
        return modified;
    }

    public void resetDocumentEdited() {
        modified = false;
    }

    public String getInnerHtml(Element e) {
        return HtmlViewUtils.getInnerHtml(e);
    }

    public String getOuterHtml(Element e) {
        return HtmlViewUtils.toHtml(e);
    }

    // ---------------------------------------------------------------- modes

    // the tab that was shown last, to know what to bring over when another is chosen
    private Component shownTab;

    void modeChanged() {
        Component tab = modeTabs.getSelectedComponent();
        // Leaving the source tab with changes brings them into the document before the next tab
        // reads it.
        if (shownTab == sourceScroll && sourceChanged) {
            runEditorTask();
        }
        if (tab == sourceScroll) {
            // The source pane gets the whole page or only the body, as bodyOnlyInSource says.
            String html = bodyOnlyInSource ? getBodyContent() : getContent();
            sourcePane.setText(html);
            // Undo in the source starts from the text just loaded.
            alternateUndoHistory.discardAllEdits();
            sourcePane.setCaretPosition(0);
            sourceChanged = false;
            // The watcher is added after setText, so loading the text does not count as an edit.
            sourcePane.getDocument().addDocumentListener(sourceWatcher);
        } else {
            // While another tab is shown, nothing marks the source as changed.
            sourcePane.getDocument().removeDocumentListener(sourceWatcher);
        }
        if (tab == previewScroll) {
            // The preview is rebuilt from the written page each time it is chosen.
            new HtmlContentLoader(this, getContent()).run();
        }
        shownTab = tab;
        // Undo and redo are updated for the tab now shown.
        undoAction.updateEnabled();
        redoAction.updateRedoState();
    }

    /**
     * changedUpdate is ignored: attribute changes of the source text are not edits.
     */
    private final DocumentListener sourceWatcher = new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
            sourceChanged = true;
            modified = true;
        }
        public void removeUpdate(DocumentEvent e) {
            sourceChanged = true;
            modified = true;
        }
        public void changedUpdate(DocumentEvent e) {
        }
    };

    // body of the source tab's hand-over: what was written in the source pane goes into the document
    void runEditorTask() {
        String html = sourcePane.getText();
        // Cleared before the text is taken back, so a getContent call that refreshView may make
        // does not start the hand-over again.
        sourceChanged = false;
        // runStringAction clears modified; the saved value is put back, so a page taken from the
        // source stays edited.
        boolean edited = modified;
        if (bodyOnlyInSource) {
            try {
                // Only the body's children are replaced; the head stays as it was.
                getDocument().setInnerHTML(getDocument().getContentElement(), html);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The whole page is read into a new document, which also empties the undo history.
            runStringAction(html);
        }
        modified = edited;
    }

    // after an undo or a redo the other views follow the pane that was undone
    void updateAfterUndo() {
        refreshView();
    }

    // after an undo or a redo of an edit of the whole content
    void handleUndo(String content) {
        updateAfterUndo();
    }

    void refreshView() {
        // The preview is rebuilt only while it is shown; otherwise modeChanged rebuilds it when it
        // is chosen.
        if (modeTabs.getSelectedComponent() == previewScroll) {
            new HtmlContentLoader(this, getContent()).run();
        }
    }

    // the preview shows the page as it is written
    String normalizeContent(String content) {
        return content;
    }

    public void setSourceEditorVisible(boolean visible) {
        runOnEventThread(new ApplyFlagRunnable(this, visible));
    }

    void applyFlag(boolean visible) {
        // The source tab goes back at index 1, after Edit.
        showTab(sourceScroll, "Source", 1, visible);
    }

    public void setPreviewVisible(boolean visible) {
        runOnEventThread(new BooleanTaskRunnable(this, visible));
    }

    void runFlagTask(boolean visible) {
        // The preview goes in just after the source tab. With the source hidden, indexOfComponent
        // gives -1, so the index is 0 and the preview becomes the first tab.
        showTab(previewScroll, "Preview", modeTabs.indexOfComponent(sourceScroll) + 1, visible);
    }

    void showTab(Component tab, String title, int index, boolean visible) {
        // Showing a shown tab or hiding a hidden one does nothing, and the index is clamped to the
        // tab count: index 2 with one tab becomes 1.
        int at = modeTabs.indexOfComponent(tab);
        if (visible && at < 0) {
            modeTabs.insertTab(title, null, tab, null, Math.min(index, modeTabs.getTabCount()));
        } else if (!visible && at >= 0) {
            modeTabs.remove(tab);
        }
    }

    // only the read-only preview is shown
    public void setPreviewModeOnly(boolean previewOnly) {
        runOnEventThread(new FlagStateRunnable(this, previewOnly));
    }

    /**
     * With previewOnly true, Edit and Source are removed, then the preview goes in at index 0,
     * since there is no source tab, and is the only tab. With false, Edit comes back at 0, Source
     * at 1 and the preview after it.
     */
    void setFlagState(boolean previewOnly) {
        showTab(editorScroll, "Edit", 0, !previewOnly);
        applyFlag(!previewOnly);
        runFlagTask(true);
        modeTabs.setSelectedComponent(previewOnly ? previewScroll : editorScroll);
    }

    // only the source is shown and edited
    public void setSourceCodeModeOnly(boolean sourceOnly) {
        runOnEventThread(new FlagTaskRunnable(this, sourceOnly));
    }

    /**
     * With sourceOnly true, Edit and Preview are removed and the source tab is shown and selected.
     */
    void setFlagTask(boolean sourceOnly) {
        showTab(editorScroll, "Edit", 0, !sourceOnly);
        runFlagTask(!sourceOnly);
        applyFlag(true);
        modeTabs.setSelectedComponent(sourceOnly ? sourceScroll : editorScroll);
    }

    public void setShowBodyContentOnlyInSource(String bodyOnly) {
        // Only true, in any case, gives true; null or any other text gives false. The setting
        // applies the next time the source tab is chosen.
        bodyOnlyInSource = Boolean.valueOf(bodyOnly).booleanValue();
    }

    // ---------------------------------------------------------------- style sheets

    // loads the style sheet at a location (a URL or a file) into the document
    public void loadExternalStyleSheet(String location) {
        styleSheetUrl = location;
        // Loaded on the caller's thread into the document's own style sheet.
        loadExternalStyleSheet(getDocument().getStyleSheet(), location);
        runOnEventThread(new Runnable() {
            public void run() {
                editorPane.setDocument(editorPane.getDocument());
            }
        });
    }

    public void loadExternalStyleSheet(StyleSheet sheet, String location) {
        // A null or empty location is ignored; a failure is printed and leaves the rules loaded so
        // far.
        if (location == null || location.length() == 0) {
            return;
        }
        try {
            URL url = toURL(location);
            InputStream in = (InputStream) AccessController.doPrivileged(new ConnectionStreamAction(this, url.openConnection()));
            Reader r = new InputStreamReader(in, charset);
            // The URL is passed as the base for addresses inside the sheet.
            sheet.loadRules(r, url);
            r.close();
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    // a style sheet that a loaded one imports
    void loadReferencedStyleSheet(String href, URL base) {
        try {
            // href is resolved against the importing sheet's URL, and the rules go into the
            // editor's styleSheet.
            URL url = new URL(base, href);
            InputStream in = (InputStream) AccessController.doPrivileged(new StreamOpenAction(this, url.openConnection()));
            Reader r = new InputStreamReader(in, charset);
            styleSheet.loadRules(r, url);
            r.close();
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    public String getExternalStyleSheetLocation() {
        return styleSheetUrl;
    }

    public void setExternalStyleSheetLocation(String location) {
        styleSheetUrl = location;
    }

    // rules added to the document's style sheet and to the preview's
    public void loadStyleSheetRules(String rules) {
        // Rules accumulate, separated by newlines: adding p {} and then h1 {} keeps both, one per
        // line.
        extraRules = extraRules == null ? rules : extraRules + "\n" + rules;
        getDocument().getStyleSheet().addRule(rules);
        runOnEventThread(new Runnable() {
            public void run() {
                editorPane.setDocument(editorPane.getDocument());
            }
        });
    }

    // a rule goes into the style sheet as it is written
    String preprocessRule(String rule, EditorStyleSheet sheet) {
        return rule;
    }

    String replaceText(String text, String from, String to) {
        return text.replace(from, to);
    }

    // the names of the classes the style sheets define, without the dot
    public Vector getStyleClassNames() {
        Vector names = new Vector();
        // getStyleSheets gives the sheets linked to the document's sheet, or null when there are
        // none.
        StyleSheet[] sheets = getDocument().getStyleSheet().getStyleSheets();
        Vector all = new Vector();
        all.addElement(getDocument().getStyleSheet());
        if (sheets != null) {
            for (int i = 0; i < sheets.length; i++) {
                all.addElement(sheets[i]);
            }
        }
        for (int i = 0; i < all.size(); i++) {
            Enumeration e = ((StyleSheet) all.elementAt(i)).getStyleNames();
            while (e.hasMoreElements()) {
                String name = e.nextElement().toString();
                // p.note gives note and .warn gives warn; div .x is skipped for its space, and p
                // for having no dot. Each name comes once, in the order first seen.
                int dot = name.lastIndexOf('.');
                if (dot >= 0 && name.indexOf(' ') < 0) {
                    String cls = name.substring(dot + 1);
                    if (cls.length() > 0 && !names.contains(cls)) {
                        names.addElement(cls);
                    }
                }
            }
        }
        return names;
    }

    public Vector getStyleClasses() {
        return getStyleClassNames();
    }

    public ListCellRenderer getStyleClassRenderer() {
        return new StyledCellRenderer(this);
    }

    // ---------------------------------------------------------------- settings

    public void setDefaultInitialFont(String family) {
        fontFamily = family;
    }

    public void setDefaultInitialFontSize(String size) {
        try {
            // " 14 " gives 14; text that is not an integer, or null, leaves -1.
            fontSize = Integer.parseInt(size.trim());
        } catch (Exception e) {
            fontSize = -1;
        }
    }

    // paragraphs without space above and below
    public void setSingleParagraphSpacing(boolean single) {
        styleSheet.addRule(single ? "p { margin-top: 0; margin-bottom: 0 }" : "p { margin-top: 15; margin-bottom: 15 }");
        runOnEventThread(new Runnable() {
            public void run() {
                editorPane.setDocument(editorPane.getDocument());
            }
        });
    }

    // Enter breaks the line with a <br> instead of starting a new paragraph
    public void setWrapNewLineIntoBR(boolean wrap) {
        // InsertHTMLTextAction inserts a br where the caret is inside a P. Both the action and the
        // Enter binding are set again on every call, so the last call decides.
        editorPane.getActionMap().put("insert-br", new javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction("insert-br", "<br>", HTML.Tag.P, HTML.Tag.BR));
        editorPane.getInputMap().put(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), wrap ? "insert-br" : javax.swing.text.DefaultEditorKit.insertBreakAction);
    }

    // ---------------------------------------------------------------- undo, paste and the other edit actions

    // the editor an action of this editor's panes acts for
    HTMLEditor resolveEditor(ActionEvent e, Action action) {
        // Gives the editor enclosing the event's source component when there is one, and this
        // editor otherwise.
        Object source = e == null ? null : e.getSource();
        if (source instanceof Container) {
            HTMLEditor found = HtmlViewUtils.findEnclosingEditor((Container) source);
            if (found != null) {
                return found;
            }
        }
        return this;
    }

    public void setPreferredPasteOperation(int operation) {
        pasteMode = operation;
    }

    public int getPreferredPasteOperation() {
        return pasteMode;
    }

    Transferable clipboardContents() {
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        // The editor is passed as the requestor.
        return cb.getContents(this);
    }

    static String clipboardText(Transferable t, DataFlavor flavor) {
        try {
            // Null when there is no content, the flavor is missing or reading fails.
            return t != null && t.isDataFlavorSupported(flavor) ? (String) t.getTransferData(flavor) : null;
        } catch (Exception e) {
            return null;
        }
    }

    // paste keeping the formatting: the clipboard's HTML when it has some
    void pasteWithOption(boolean keepFormatting) {
        Transferable t = clipboardContents();
        // Without keepFormatting the clipboard is pasted as plain text; HTML goes in through
        // insertContent.
        String html = keepFormatting ? clipboardText(t, htmlFlavor()) : null;
        if (html != null) {
            insertContent(html);
        } else {
            pasteInSecondMode();
        }
    }

    static DataFlavor htmlFlavor() {
        try {
            // HTML delivered as a String; if that flavor cannot be built, the plain string flavor
            // is used instead.
            return new DataFlavor("text/html;class=java.lang.String");
        } catch (ClassNotFoundException e) {
            return DataFlavor.stringFlavor;
        }
    }

    // paste as plain text
    void pasteInSecondMode() {
        String text = clipboardText(clipboardContents(), DataFlavor.stringFlavor);
        if (text != null) {
            insertPlainText(text);
        }
    }

    // paste as text whose lines become paragraphs
    void pasteInThirdMode() {
        String text = clipboardText(clipboardContents(), DataFlavor.stringFlavor);
        if (text == null) {
            return;
        }
        StringBuffer html = new StringBuffer();
        // StringTokenizer skips empty lines: the text a, an empty line and b gives two paragraphs,
        // a and b. Each line is escaped first.
        StringTokenizer lines = new StringTokenizer(text, "\n");
        while (lines.hasMoreTokens()) {
            html.append("<p>").append(escape(lines.nextToken())).append("</p>");
        }
        insertContent(html.toString());
    }

    void pasteDefault() {
        // The current pane's own paste, with its own handling of the clipboard.
        getCurrentModeText().paste();
    }

    javax.swing.text.JTextComponent getCurrentModeText() {
        return (javax.swing.text.JTextComponent) getCurrentMode();
    }

    static String escape(String s) {
        // & is replaced first, or the & of &lt; would be escaped again; <&> gives &lt;&amp;&gt;.
        // Quotes stay, so the result is meant for text, not for attribute values.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // cut: the selection goes to the clipboard as text
    void runCommand() {
        // Copies, then deletes the selection; with nothing selected, both steps do nothing.
        runOperation();
        getCurrentModeText().replaceSelection("");
    }

    // copy
    void runOperation() {
        javax.swing.text.JTextComponent c = getCurrentModeText();
        // Only the selected text is copied, as plain text without formatting.
        String text = c.getSelectedText();
        if (text != null) {
            SelectionTransferable t = new SelectionTransferable(this, text);
            t.setText(text);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(t, null);
        }
    }

    // select all
    void runTask() {
        getCurrentModeText().selectAll();
    }

    // ---------------------------------------------------------------- menus, toolbars, status bar and popup menu

    JMenuBar menuBar;
    JToolBar editingToolBar;
    JToolBar formattingToolBar;
    JPanel toolBarPanel;
    JPanel statusBar;
    JPanel elementPath;
    JPopupMenu popupMenu;
    boolean popupMenuVisible = true;
    File currentFile;
    // menus, menu items and toolbar items by name
    Hashtable menus = new Hashtable();
    Hashtable menuItems = new Hashtable();
    Hashtable toolbarItems = new Hashtable();
    JComboBox blockCombo;
    JComboBox fontCombo;
    JComboBox sizeCombo;
    JComboBox classCombo;
    /**
     * While true, the combos' listeners do nothing, so combos that code sets do not format the
     * text.
     */
    boolean updatingCombos;

    /**
     * The values the combos start with; restrict can replace them.
     */
    static final String[] BLOCK_TAGS = { "p", "h1", "h2", "h3", "h4", "h5", "h6", "pre", "address" };
    static final String[] FONT_SIZES = { "8", "10", "12", "14", "18", "24", "36" };

    // builds the menu bar, the two toolbars, the status bar and the popup menu
    void buildInterface() {
        try {
            // Labels come from this properties file. If loading throws, defaultProperties is left
            // empty and getLabelText falls back to the keys.
            AccessController.doPrivileged(new PropertiesLoadFallbackAction(this, "obnotia/administration/editors/labels.properties"));
        } catch (Exception e) {
            defaultProperties = new Properties();
        }
        menuBar = new JMenuBar();
        // Every part is registered under its key; the key also names the component and is looked
        // up for its label.
        JMenu file = menu("file");
        item(file, "openLocation", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openLocationDialog();
            }
        });
        item(file, "pageProperties", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pagePropertiesDialog();
            }
        });
        item(file, "print", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                print();
            }
        });
        item(file, "exportPdf", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exportPdfDialog();
            }
        });
        file.addSeparator();
        item(file, "open", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openFile();
            }
        });
        item(file, "save", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveFile(false);
            }
        });
        item(file, "saveAs", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveFile(true);
            }
        });
        item(file, "exit", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });
        // Must follow the file items it hides: it looks them up by name, and a missing one would
        // throw a NullPointerException.
        setStandaloneMode(false);

        JMenu edit = menu("edit");
        // The same undo and redo actions serve the menu and the toolbar, so both show one enabled
        // state.
        item(edit, "undo", undoAction);
        item(edit, "redo", redoAction);
        edit.addSeparator();
        item(edit, "cut", new RunCommandAction(this));
        item(edit, "copy", new RunOperationAction(this));
        item(edit, "paste", new SmartPasteAction(this));
        item(edit, "selectAll", new RunTaskAction(this));

        edit.addSeparator();
        item(edit, "find", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                findDialog();
            }
        });
        item(edit, "replace", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                replaceDialog();
            }
        });

        JMenu insert = menu("insert");
        item(insert, "hyperlink", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                hyperlinkDialog();
            }
        });
        item(insert, "linkAddress", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                linkAddressDialog();
            }
        });
        item(insert, "anchor", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                anchorDialog();
            }
        });
        item(insert, "image", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                imageDialog();
            }
        });
        item(insert, "imageLink", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                imageLinkDialog();
            }
        });
        item(insert, "specialCharacter", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                characterMapDialog();
            }
        });
        item(insert, "table", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tableDialog();
            }
        });
        insert.addSeparator();
        item(insert, "form", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                formDialog();
            }
        });
        item(insert, "textField", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                textFieldDialog();
            }
        });
        item(insert, "button", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buttonDialog();
            }
        });
        item(insert, "checkbox", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                checkboxDialog();
            }
        });
        item(insert, "radioButton", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                radioButtonDialog();
            }
        });
        item(insert, "select", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectDialog();
            }
        });
        item(insert, "textArea", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                textAreaDialog();
            }
        });

        JMenu format = menu("format");
        item(format, "bold", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggleStyle(HTML.Tag.B);
            }
        });
        item(format, "italic", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggleStyle(HTML.Tag.I);
            }
        });
        item(format, "underline", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggleStyle(HTML.Tag.U);
            }
        });
        item(format, "strike", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggleStyle(HTML.Tag.STRIKE);
            }
        });
        item(format, "font", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fontDialog();
            }
        });
        item(format, "fontChooser", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fontChooserDialog();
            }
        });
        format.addSeparator();
        item(format, "paragraphStyle", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                paragraphStyleDialog();
            }
        });
        item(format, "listStyle", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listStyleDialog();
            }
        });
        item(format, "tableProperties", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tablePropertiesDialog();
            }
        });
        item(format, "tableCell", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tableCellDialog();
            }
        });
        item(format, "tagAttributes", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tagAttributesDialog();
            }
        });
        format.addSeparator();
        item(format, "bulletedList", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listAction("ul");
            }
        });
        item(format, "numberedList", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listAction("ol");
            }
        });
        item(format, "removeList", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeListAction();
            }
        });

        JMenu view = menu("view");
        item(view, "editView", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                modeTabs.setSelectedComponent(editorScroll);
            }
        });
        item(view, "sourceView", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // selectTab checks that the tab is shown, since setSelectedComponent throws for a
                // removed tab.
                selectTab(sourceScroll);
            }
        });
        item(view, "previewView", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectTab(previewScroll);
            }
        });
        setJMenuBar(menuBar);

        editingToolBar = new JToolBar();
        button(editingToolBar, "cut", new RunCommandAction(this));
        button(editingToolBar, "copy", new RunOperationAction(this));
        button(editingToolBar, "paste", new SmartPasteAction(this));
        editingToolBar.addSeparator();
        button(editingToolBar, "undo", undoAction);
        button(editingToolBar, "redo", redoAction);
        editingToolBar.addSeparator();
        button(editingToolBar, "find", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                findDialog();
            }
        });
        button(editingToolBar, "hyperlink", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                hyperlinkDialog();
            }
        });
        button(editingToolBar, "image", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                imageDialog();
            }
        });
        button(editingToolBar, "table", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tableDialog();
            }
        });
        button(editingToolBar, "specialCharacter", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                characterMapDialog();
            }
        });

        formattingToolBar = new JToolBar();
        // combo wraps each listener so that it ignores events while updatingCombos is set.
        blockCombo = combo(formattingToolBar, "paragraphStyle", BLOCK_TAGS, new TextCellRenderer(this), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setBlockTag((String) blockCombo.getSelectedItem());
            }
        });
        // Lists the font families installed on the system.
        fontCombo = combo(formattingToolBar, "fontFamily", GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(), new FontListCellRenderer(this), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setFontAttribute(StyleConstants.FontFamily, fontCombo.getSelectedItem());
            }
        });
        sizeCombo = combo(formattingToolBar, "fontSize", FONT_SIZES, new MappedCellRenderer(this), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Sizes are text in the list and become an Integer here, so a restricted size list
                // must hold whole numbers.
                setFontAttribute(StyleConstants.FontSize, Integer.valueOf((String) sizeCombo.getSelectedItem()));
            }
        });
        // Starts empty; updateCombos fills it at every caret move.
        classCombo = combo(formattingToolBar, "styleClass", new String[0], getStyleClassRenderer(), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setStyleClass((String) classCombo.getSelectedItem());
            }
        });
        formattingToolBar.addSeparator();
        button(formattingToolBar, "bold", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggleStyle(HTML.Tag.B);
            }
        });
        button(formattingToolBar, "italic", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggleStyle(HTML.Tag.I);
            }
        });
        button(formattingToolBar, "underline", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggleStyle(HTML.Tag.U);
            }
        });
        button(formattingToolBar, "strike", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggleStyle(HTML.Tag.STRIKE);
            }
        });
        button(formattingToolBar, "font", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fontDialog();
            }
        });
        formattingToolBar.addSeparator();
        button(formattingToolBar, "bulletedList", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listAction("ul");
            }
        });
        button(formattingToolBar, "numberedList", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listAction("ol");
            }
        });

        toolBarPanel = new JPanel();
        // Both toolbars are stacked vertically above the tabs.
        toolBarPanel.setLayout(new BoxLayout(toolBarPanel, BoxLayout.Y_AXIS));
        toolBarPanel.add(editingToolBar);
        toolBarPanel.add(formattingToolBar);
        getContentPane().add(toolBarPanel, BorderLayout.NORTH);

        statusBar = new JPanel(new BorderLayout());
        elementPath = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        statusBar.add(elementPath, BorderLayout.CENTER);
        getContentPane().add(statusBar, BorderLayout.SOUTH);
        // Every caret move rebuilds the element path and updates the combos.
        editorPane.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                caretMoved();
            }
        });
        // Only listed here; setDocument adds it to each document, the first one included.
        documentListeners.addElement(spellingWatcher);

        popupMenu = new JPopupMenu();
        // Popup items are in none of the name tables, so removal and relabelling do not reach
        // them.
        popupItem("cut", new RunCommandAction(this));
        popupItem("copy", new RunOperationAction(this));
        popupItem("paste", new SmartPasteAction(this));
        popupMenu.addSeparator();
        popupItem("hyperlink", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                hyperlinkDialog();
            }
        });
        popupItem("image", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                imageDialog();
            }
        });
        // Both press and release are checked, since the popup trigger comes with one or the other
        // depending on the platform.
        editorPane.addMouseListener(new MousePressHandler(this));
        editorPane.addMouseListener(new MouseReleaseHandler(this));
    }

    JMenu menu(String name) {
        // The key becomes the menu's name, which relabel reads to find its text again.
        JMenu m = new JMenu(getLabelText(name));
        m.setName(name);
        menus.put(name, m);
        menuBar.add(m);
        return m;
    }

    JMenuItem item(JMenu menu, String name, ActionListener l) {
        JMenuItem i = new JMenuItem(getLabelText(name));
        i.setName(name);
        i.addActionListener(l);
        menuItems.put(name, i);
        menu.add(i);
        return i;
    }

    // a menu item running one of the editor's actions, which keeps its own state
    JMenuItem item(JMenu menu, String name, Action a) {
        JMenuItem i = item(menu, name, (ActionListener) a);
        // From now on the item follows the action's enabled state, and it takes that state at
        // once.
        a.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                i.setEnabled(a.isEnabled());
            }
        });
        i.setEnabled(a.isEnabled());
        return i;
    }

    void popupItem(String name, ActionListener l) {
        JMenuItem i = new JMenuItem(getLabelText(name));
        i.setName(name);
        i.addActionListener(l);
        popupMenu.add(i);
    }

    void showPopup(MouseEvent e) {
        // isPopupTrigger is true only for the platform's popup gesture, and setPopupMenuVisible
        // can switch the menu off.
        if (e.isPopupTrigger() && popupMenuVisible) {
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    static void handleMousePress(HTMLEditor editor, MouseEvent e) {
        editor.showPopup(e);
    }

    static void handleRelease(HTMLEditor editor, MouseEvent e) {
        editor.showPopup(e);
    }

    JButton button(JToolBar bar, String name, ActionListener l) {
        // createMenuButton also tries the label text as an icon resource.
        JButton b = createMenuButton(bar, getLabelText(name), getLabelText(name), name);
        b.addActionListener(l);
        return b;
    }

    JButton button(JToolBar bar, String name, Action a) {
        JButton b = button(bar, name, (ActionListener) a);
        a.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                b.setEnabled(a.isEnabled());
            }
        });
        b.setEnabled(a.isEnabled());
        return b;
    }

    JComboBox combo(JToolBar bar, String name, Object[] values, ListCellRenderer renderer, ActionListener l) {
        JComboBox c = new JComboBox(values);
        c.setName(name);
        c.setRenderer(renderer);
        c.setToolTipText(getLabelText(name));
        // A maximum equal to the preferred size keeps the toolbar from stretching the combo.
        c.setMaximumSize(c.getPreferredSize());
        c.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Events that arrive while code sets the combo, or with nothing selected, are not
                // passed to l.
                if (!updatingCombos && c.getSelectedItem() != null) {
                    l.actionPerformed(e);
                }
            }
        });
        toolbarItems.put(name, c);
        bar.add(c);
        return c;
    }

    // a toolbar button: its text (or icon file), its tooltip and the name that its command and removal go by
    public JButton createMenuButton(JToolBar bar, String text, String toolTip, String command) {
        JButton b = new JButton();
        // A label that names a resource found next to this class shows that image; a label such as
        // bold, with no such resource, shows as text.
        java.net.URL icon = text.length() == 0 ? null : getClass().getResource(text);
        if (icon != null) {
            b.setIcon(new ImageIcon(icon));
        } else {
            b.setText(text);
        }
        b.setToolTipText(toolTip);
        b.setActionCommand(command);
        b.setName(command);
        // Not focusable, so a click leaves the focus and the selection in the pane.
        b.setFocusable(false);
        b.setBorderPainted(false);
        b.addMouseListener(new ButtonBorderHighlighter(this));
        // A later item with the same command replaces this one in toolbarItems.
        toolbarItems.put(command, b);
        bar.add(b);
        return b;
    }

    public JToolBar getEditingToolBar() {
        return editingToolBar;
    }

    public JToolBar getFormattingToolBar() {
        return formattingToolBar;
    }

    // the names in a list: separated by commas, semicolons or spaces
    static Vector names(String list) {
        Vector v = new Vector();
        // "a, b;c d" gives a, b, c and d; null gives an empty list.
        StringTokenizer t = new StringTokenizer(list == null ? "" : list, ",; \t");
        while (t.hasMoreTokens()) {
            v.addElement(t.nextToken());
        }
        return v;
    }

    public void setRemovedMenuItems(String list) {
        runOnEventThread(new Runnable() {
            public void run() {
                removeNamed(menuItems, list);
            }
        });
    }

    public void setRemovedMenus(String list) {
        runOnEventThread(new Runnable() {
            public void run() {
                removeNamed(menus, list);
            }
        });
    }

    public void setRemovedToolbarItems(String list) {
        runOnEventThread(new Runnable() {
            public void run() {
                removeNamed(toolbarItems, list);
            }
        });
    }

    static void removeNamed(Hashtable parts, String list) {
        Vector v = names(list);
        for (int i = 0; i < v.size(); i++) {
            // Unknown names are skipped, and so are parts already taken out, so a name may be
            // given twice; removed parts stay in their tables.
            Component c = (Component) parts.get(v.elementAt(i));
            if (c != null && c.getParent() != null) {
                Container parent = c.getParent();
                parent.remove(c);
                parent.revalidate();
                parent.repaint();
            }
        }
    }

    public void setMainMenuVisible(boolean visible) {
        runOnEventThread(new SetFlagRunnable(this, visible));
    }

    void updateFlag(boolean visible) {
        menuBar.setVisible(visible);
        revalidate();
    }

    public void setToolBarVisible(boolean visible) {
        runOnEventThread(new ToggleFlagRunnable(this, visible));
    }

    void toggleFlag(boolean visible) {
        // Hides both toolbars at once through their panel.
        toolBarPanel.setVisible(visible);
        revalidate();
    }

    public void setFormattingToolbarVisible(boolean visible) {
        runOnEventThread(new Runnable() {
            public void run() {
                formattingToolBar.setVisible(visible);
                toolBarPanel.revalidate();
            }
        });
    }

    public void setShortcutToolbarVisible(boolean visible) {
        runOnEventThread(new Runnable() {
            public void run() {
                editingToolBar.setVisible(visible);
                toolBarPanel.revalidate();
            }
        });
    }

    public void setStatusBarVisible(boolean visible) {
        runOnEventThread(new Runnable() {
            public void run() {
                statusBar.setVisible(visible);
                revalidate();
            }
        });
    }

    public void setPopupMenuVisible(boolean visible) {
        // Read at each popup trigger, so it takes effect at once.
        popupMenuVisible = visible;
    }

    // the toolbars wrap their items into as many rows as the width needs
    public void setFlowToolbarLayout() {
        runOnEventThread(new Runnable() {
            public void run() {
                // Both bars are removed and added back in order, which keeps editing above
                // formatting.
                toolBarPanel.remove(editingToolBar);
                toolBarPanel.remove(formattingToolBar);
                // getEditingToolBar and getFormattingToolBar give the new bars from now on.
                editingToolBar = flowToolBar(editingToolBar);
                formattingToolBar = flowToolBar(formattingToolBar);
                toolBarPanel.add(editingToolBar);
                toolBarPanel.add(formattingToolBar);
                toolBarPanel.revalidate();
            }
        });
    }

    JToolBar flowToolBar(JToolBar old) {
        AutoSizeToolBar bar = new AutoSizeToolBar(this);
        bar.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        bar.setVisible(old.isVisible());
        bar.setFloatable(old.isFloatable());
        // The items are taken from an array copy of the old bar's children, because adding each
        // one to the new bar removes it from the old one.
        Component[] parts = old.getComponents();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] instanceof JToolBar.Separator) {
                SeparatorLine line = new SeparatorLine();
                // Toolbar separators become a vertical line of 6 by 20.
                line.setOrientation(SeparatorLine.VERTICAL);
                line.setPreferredSize(new Dimension(6, 20));
                bar.add(line);
            } else {
                bar.add(parts[i]);
            }
        }
        return bar;
    }

    // the file menu's open, save and exit items are there for a stand-alone program
    public void setStandaloneMode(boolean standalone) {
        String[] items = { "open", "save", "saveAs", "exit" };
        // Items removed through setRemovedMenuItems stay in menuItems, so they are found here too.
        for (int i = 0; i < items.length; i++) {
            ((Component) menuItems.get(items[i])).setVisible(standalone);
        }
    }

    void openFile() {
        JFileChooser chooser = new JFileChooser(currentFile);
        // The file becomes current only when it opened.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && openLocation(chooser.getSelectedFile().getPath())) {
            currentFile = chooser.getSelectedFile();
            resetDocumentEdited();
        }
    }

    void saveFile(boolean choose) {
        File file = currentFile;
        // Save As, or a first save, asks for a file; cancelling changes nothing.
        if (choose || file == null) {
            JFileChooser chooser = new JFileChooser(currentFile);
            if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            file = chooser.getSelectedFile();
        }
        try {
            // Written in charset; the current file and the edited flag change only after a full
            // write.
            Writer w = new OutputStreamWriter(new java.io.FileOutputStream(file), charset);
            w.write(getContent());
            w.close();
            currentFile = file;
            resetDocumentEdited();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }

    // loads the labels of the interface from a properties file (a URL or a class path resource)
    public void loadInterfaceLanguageFile(String location) {
        try {
            AccessController.doPrivileged(new PropertiesLoadAction(this, location));
        } catch (Exception e) {
            System.err.println(e);
        }
        // Relabels even when loading failed, using whatever labels are there.
        runOnEventThread(new Runnable() {
            public void run() {
                relabel();
            }
        });
    }

    /**
     * Each part's name is its key, so its label is looked up again from the new set.
     */
    void relabel() {
        for (Enumeration e = menus.elements(); e.hasMoreElements();) {
            JMenu m = (JMenu) e.nextElement();
            m.setText(getLabelText(m.getName()));
        }
        for (Enumeration e = menuItems.elements(); e.hasMoreElements();) {
            JMenuItem i = (JMenuItem) e.nextElement();
            i.setText(getLabelText(i.getName()));
        }
        for (Enumeration e = toolbarItems.elements(); e.hasMoreElements();) {
            JComponent c = (JComponent) e.nextElement();
            c.setToolTipText(getLabelText(c.getName()));
            // Buttons with an icon keep it and get only the new tooltip, and combos get only a
            // tooltip.
            if (c instanceof JButton && ((JButton) c).getIcon() == null) {
                ((JButton) c).setText(getLabelText(c.getName()));
            }
        }
    }

    public String getLabelText(String key) {
        // The loaded labels come first, then the defaults, then the key itself: a key missing from
        // both, such as saveAs, shows as saveAs.
        String s = properties == null ? null : properties.getProperty(key);
        if (s == null && defaultProperties != null) {
            s = defaultProperties.getProperty(key);
        }
        return s == null ? key : s;
    }

    public void setRestrictedHeadingList(String list) {
        restrict(blockCombo, list);
    }

    public void setRestrictedFontList(String list) {
        restrict(fontCombo, list);
    }

    public void setRestrictedFontSizesList(String list) {
        restrict(sizeCombo, list);
    }

    // the combo offers only the listed values, in the order listed
    void restrict(JComboBox combo, String list) {
        Vector v = names(list);
        // An empty list leaves the combo as it is.
        if (v.isEmpty()) {
            return;
        }
        runOnEventThread(new Runnable() {
            public void run() {
                // The new model selects its first entry, and the flag keeps that from formatting
                // the text. The list h1,h2 leaves only those two headings.
                updatingCombos = true;
                combo.setModel(new DefaultComboBoxModel(v));
                updatingCombos = false;
            }
        });
    }

    void selectTab(Component tab) {
        if (modeTabs.indexOfComponent(tab) >= 0) {
            modeTabs.setSelectedComponent(tab);
        }
    }

    // ---------------------------------------------------------------- status bar: the path of elements at the caret

    void caretMoved() {
        elementPath.removeAll();
        Element e = getDocument().getCharacterElement(editorPane.getCaretPosition());
        Vector path = new Vector();
        for (; e != null; e = e.getParentElement()) {
            // Parents go in front, so the path runs from the root to the leaf.
            path.insertElementAt(e, 0);
        }
        // Index 0, the root, is left out: a caret in bold text of a paragraph gives buttons for
        // the body, the paragraph and the text run.
        for (int i = 1; i < path.size(); i++) {
            ElementButton b = new ElementButton();
            b.setElement((Element) path.elementAt(i));
            Component c = b.buildLinkButton();
            if (c instanceof JButton) {
                ((JButton) c).addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        selectElement(b.getElement());
                    }
                });
            }
            elementPath.add(c);
        }
        elementPath.revalidate();
        elementPath.repaint();
        // The combos are updated last, after the path.
        updateCombos();
    }

    // selects an element of the path, which the element actions then act on
    void selectElement(Element e) {
        EditorDocument doc = getDocument();
        doc.selectedElements.removeAllElements();
        doc.selectedElements.addElement(e);
        // The end is clamped, because the last element ends one past the document length: with
        // length 40 and the body ending at 41, the selection ends at 40.
        editorPane.select(e.getStartOffset(), Math.min(e.getEndOffset(), doc.getLength()));
    }

    // the combos show the format at the caret
    void updateCombos() {
        // The flag keeps the settings below from formatting the text.
        updatingCombos = true;
        try {
            Element p = getDocument().getParagraphElement(editorPane.getCaretPosition());
            Object tag = p.getAttributes().getAttribute(StyleConstants.NameAttribute);
            // Implied paragraphs show as p.
            blockCombo.setSelectedItem(tag == HTML.Tag.IMPLIED ? "p" : tag.toString());
            AttributeSet a = kit.getInputAttributes();
            // The combos are not editable, so a family or size that is not in the list leaves that
            // combo as it was.
            fontCombo.setSelectedItem(StyleConstants.getFontFamily(a));
            sizeCombo.setSelectedItem(String.valueOf(StyleConstants.getFontSize(a)));
            // The class list is rebuilt at every caret move, so it follows newly loaded style
            // sheets.
            classCombo.setModel(new DefaultComboBoxModel(getStyleClassNames()));
            classCombo.setSelectedItem(p.getAttributes().getAttribute(HTML.Attribute.CLASS));
        } catch (Exception ex) {
        } finally {
            updatingCombos = false;
        }
    }

    // ---------------------------------------------------------------- formatting

    // bold, italic, underline and strike-through switch on and off for the selection
    void toggleStyle(HTML.Tag tag) {
        int start = editorPane.getSelectionStart();
        int end = editorPane.getSelectionEnd();
        // The first character of the selection decides. If it has the tag, the tag is removed from
        // the whole selection; otherwise the tag is added, also for text typed next.
        if (selectionAttributes().isDefined(tag) && end > start) {
            removeCharacterAttribute(start, end, tag);
            return;
        }
        SimpleAttributeSet a = new SimpleAttributeSet();
        // The value is an empty set, the form the HTML reader gives inline tags.
        a.addAttribute(tag, new SimpleAttributeSet());
        setCharacterAttributes(a);
    }

    void setFontAttribute(Object key, Object value) {
        SimpleAttributeSet a = new SimpleAttributeSet();
        a.addAttribute(key, value);
        setCharacterAttributes(a);
    }

    void setCharacterAttributes(AttributeSet a) {
        int start = editorPane.getSelectionStart();
        int end = editorPane.getSelectionEnd();
        if (end > start) {
            // replace false merges the new attributes into those already there.
            getDocument().setCharacterAttributes(start, end - start, a, false);
        }
        // Also set for text typed next, with or without a selection.
        kit.getInputAttributes().addAttributes(a);
        // Focus goes back to the pane after a combo or button is used.
        editorPane.requestFocus();
    }

    // the paragraphs of the selection become paragraphs or headings of the chosen kind
    void setBlockTag(String tag) {
        EditorDocument doc = getDocument();
        Vector blocks = selectedParagraphs();
        // All paragraphs change as one undoable edit.
        doc.beginUpdate();
        try {
            for (int i = 0; i < blocks.size(); i++) {
                Element p = (Element) blocks.elementAt(i);
                String inner = HtmlViewUtils.getText(p, p.getStartOffset(), p.getEndOffset());
                // Each paragraph is rewritten as the chosen tag around the text
                // HtmlViewUtils.getText gives for its range.
                doc.setOuterHTML(p, "<" + tag + ">" + inner + "</" + tag + ">");
            }
        } catch (Exception e) {
            // A failure stops the loop; endUpdate still fires what was done.
            e.printStackTrace();
        } finally {
            doc.endUpdate();
        }
    }

    void setStyleClass(String cls) {
        Vector blocks = selectedParagraphs();
        SimpleAttributeSet a = new SimpleAttributeSet();
        a.addAttribute(HTML.Attribute.CLASS, cls);
        for (int i = 0; i < blocks.size(); i++) {
            Element p = (Element) blocks.elementAt(i);
            // Length 1 at the paragraph start touches only that paragraph, and the class is added
            // to its attributes.
            getDocument().setParagraphAttributes(p.getStartOffset(), 1, a, false);
        }
    }

    Vector selectedParagraphs() {
        EditorDocument doc = getDocument();
        Vector v = new Vector();
        int start = editorPane.getSelectionStart();
        // End minus one keeps a selection that stops at a paragraph's start out of that paragraph.
        // With paragraphs 0-10 and 10-20, a selection from 3 to 10 gives the first only, and 3 to
        // 11 gives both. A caret at 5 gives the first, since max keeps start.
        int end = Math.max(start, editorPane.getSelectionEnd() - 1);
        for (int pos = start; pos <= end;) {
            Element p = doc.getParagraphElement(pos);
            if (!v.contains(p)) {
                v.addElement(p);
            }
            // The next paragraph starts where this one ends; the loop runs at least once, so the
            // result is never empty.
            pos = p.getEndOffset();
        }
        return v;
    }

    // the selected paragraphs become the items of one list
    void listAction(String listTag) {
        EditorDocument doc = getDocument();
        Vector v = selectedParagraphs();
        StringBuffer items = new StringBuffer();
        // The items are built before anything changes, while the paragraphs' texts are still
        // there.
        for (int i = 0; i < v.size(); i++) {
            Element p = (Element) v.elementAt(i);
            items.append("<" + HTML.Tag.LI + ">" + HtmlViewUtils.getText(p, p.getStartOffset(), p.getEndOffset()) + "</" + HTML.Tag.LI + ">");
        }
        doc.beginUpdate();
        try {
            // Later paragraphs go first, so removing them leaves the offsets of earlier ones
            // unchanged; the first paragraph is then replaced by the whole list.
            for (int i = v.size() - 1; i > 0; i--) {
                doc.removeElement((Element) v.elementAt(i));
            }
            doc.setOuterHTML((Element) v.elementAt(0), "<" + listTag + ">" + items + "</" + listTag + ">");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            doc.endUpdate();
        }
    }

    // the items of the list at the caret become paragraphs again
    void removeListAction() {
        EditorDocument doc = getDocument();
        Element e = doc.getParagraphElement(editorPane.getSelectionStart());
        // Climbs from the paragraph at the selection start to the nearest UL or OL; outside a list
        // nothing happens.
        while (e != null && !HtmlViewUtils.isTag(e, HTML.Tag.UL) && !HtmlViewUtils.isTag(e, HTML.Tag.OL)) {
            e = e.getParentElement();
        }
        if (e == null) {
            return;
        }
        StringBuffer paragraphs = new StringBuffer();
        for (int i = 0; i < e.getElementCount(); i++) {
            Element li = e.getElement(i);
            // Each child of the list becomes a paragraph with its text.
            paragraphs.append("<" + HTML.Tag.P + ">" + HtmlViewUtils.getText(li, li.getStartOffset(), li.getEndOffset()) + "</" + HTML.Tag.P + ">");
        }
        doc.beginUpdate();
        try {
            doc.setOuterHTML(e, paragraphs.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            doc.endUpdate();
        }
    }

    // ---------------------------------------------------------------- dialogs

    // the chooser the hyperlink dialogs offer for picking a link
    public void setHyperlinkChooser(EditorView chooser) {
        hyperlinkChooser = chooser;
    }

    // the chooser the image dialogs offer for picking a picture
    public void setImageChooser(EditorView chooser) {
        imageChooser = chooser;
    }

    // a colour as HTML writes it: a name or #rrggbb
    public java.awt.Color parseColor(String color) {
        return styleSheet.stringToColor(color);
    }

    // an address picked in a chooser, relative to the page's base where it lies below it
    public String toLinkLocation(String url) {
        URL base = getDocument().getBase();
        if (base != null) {
            // A base ending in docs/page.html gives the folder up to docs/. An address inside it,
            // ending in docs/img/a.png, becomes img/a.png, and one elsewhere is kept whole.
            String dir = base.toString().substring(0, base.toString().lastIndexOf('/') + 1);
            if (url.startsWith(dir) && dir.length() > 0) {
                return url.substring(dir.length());
            }
        }
        return url;
    }

    Frame ownerFrame() {
        Frame f = frameOf(this);
        // Dialogs get Swing's shared root frame when the editor is in no Frame.
        return f != null ? f : JOptionPane.getRootFrame();
    }

    // the element named tag that holds the caret, or null
    Element elementAtCaret(HTML.Tag tag) {
        Element e = getDocument().getCharacterElement(editorPane.getSelectionStart());
        // Null when no element of that tag encloses the selection start.
        while (e != null && !HtmlViewUtils.isTag(e, tag)) {
            e = e.getParentElement();
        }
        return e;
    }

    // the element the element actions act on: the one picked in the status bar, else the paragraph at the caret
    Element currentElement() {
        EditorDocument doc = getDocument();
        int start = editorPane.getSelectionStart();
        if (!doc.selectedElements.isEmpty()) {
            Element picked = (Element) doc.selectedElements.elementAt(0);
            // the picked element counts while it is still selected and still in the document
            if (start == picked.getStartOffset() && editorPane.getSelectionEnd() == Math.min(picked.getEndOffset(), doc.getLength())) {
                for (Element e = doc.getCharacterElement(start); e != null; e = e.getParentElement()) {
                    if (e == picked) {
                        return picked;
                    }
                }
            }
        }
        // The fallback is the paragraph at the selection start.
        return doc.getParagraphElement(start);
    }

    // gives an element new attributes as one undoable change; its name stays
    void setElementAttributes(Element e, AttributeSet a) {
        EditorDocument doc = getDocument();
        SimpleAttributeSet all = new SimpleAttributeSet(a);
        // The element's name is added to the new set, so the dialog need not give it.
        all.addAttribute(StyleConstants.NameAttribute, e.getAttributes().getAttribute(StyleConstants.NameAttribute));
        AttributeUndoEdit edit = new AttributeUndoEdit(e, all, true);
        doc.lockForEdit();
        try {
            // The element's own attribute set is emptied and refilled in place under the write
            // lock; copyAttributes takes a snapshot first, so the set is not changed while its
            // names are read.
            MutableAttributeSet as = (MutableAttributeSet) e.getAttributes();
            as.removeAttributes(as.copyAttributes());
            as.addAttributes(all);
            // A change event over the element carries the undo edit. Listeners update the views,
            // and fireUndoableEditUpdate passes the event to the history, or, inside beginUpdate,
            // to the open compound edit.
            AbstractDocument.DefaultDocumentEvent change = doc.createChangeEvent(e);
            change.addEdit(edit);
            change.end();
            doc.fireChangeEvent(change);
            doc.fireUndoableEditUpdate(new UndoableEditEvent(doc, change));
        } finally {
            doc.unlockAfterEdit();
        }
    }

    // the start tag of an element with these attributes
    static String startTag(String tag, AttributeSet a) {
        StringBuffer sb = new StringBuffer("<").append(tag);
        for (Enumeration e = a.getAttributeNames(); e.hasMoreElements();) {
            Object key = e.nextElement();
            Object value = a.getAttribute(key);
            // Only HTML attributes and string keys with plain values are written; the element
            // name, nested tag sets and null values are left out.
            if ((key instanceof HTML.Attribute || key instanceof String) && value != null && !(value instanceof AttributeSet)) {
                // Quotes in values become &quot;, so a name of q"1 is written as name="q&quot;1".
                sb.append(' ').append(key).append("=\"").append(value.toString().replace("\"", "&quot;")).append('"');
            }
        }
        return sb.append('>').toString();
    }

    // the names of the page's anchors
    Vector collectAnchors() {
        Vector v = new Vector();
        javax.swing.text.ElementIterator it = new javax.swing.text.ElementIterator(getDocument());
        for (Element e; (e = it.next()) != null;) {
            // On text, anchor attributes sit under the A tag, and the NAME inside them is the
            // anchor's name; each name comes once, in document order.
            Object a = e.getAttributes().getAttribute(HTML.Tag.A);
            Object name = a instanceof AttributeSet ? ((AttributeSet) a).getAttribute(HTML.Attribute.NAME) : null;
            if (name != null && !v.contains(name)) {
                v.addElement(name);
            }
        }
        return v;
    }

    // the character attributes at the start of the selection
    AttributeSet selectionAttributes() {
        // Read at the start of the selection, from the character that follows that offset.
        return getDocument().getCharacterElement(editorPane.getSelectionStart()).getAttributes();
    }

    // the selection, or the word at the caret where nothing is selected
    void selectWordIfNone() {
        if (editorPane.getSelectionStart() == editorPane.getSelectionEnd()) {
            try {
                int p = editorPane.getCaretPosition();
                // Utilities gives the word around the caret; if that fails, the selection stays
                // empty.
                editorPane.select(javax.swing.text.Utilities.getWordStart(editorPane, p), javax.swing.text.Utilities.getWordEnd(editorPane, p));
            } catch (Exception e) {
            }
        }
    }

    // link or anchor attributes on the selection; without them the selection is no link any more
    void applyLink(AttributeSet result) {
        int start = editorPane.getSelectionStart();
        int end = editorPane.getSelectionEnd();
        Object a = result.getAttribute(HTML.Tag.A);
        if (a != null) {
            // With no selection the address is inserted first, and end moves past it so the full
            // link attributes cover it.
            if (end == start) {
                String href = String.valueOf(((AttributeSet) a).getAttribute(HTML.Attribute.HREF));
                insertLink(href);
                end = start + href.length();
            }
            SimpleAttributeSet set = new SimpleAttributeSet();
            set.addAttribute(HTML.Tag.A, a);
            // Merged with the text's other attributes.
            getDocument().setCharacterAttributes(start, end - start, set, false);
            return;
        }
        // Without an A in the result the link is taken off the selection; with no selection
        // nothing changes.
        removeCharacterAttribute(start, end, HTML.Tag.A);
    }

    // the text from start to end loses one character attribute
    void removeCharacterAttribute(int start, int end, Object key) {
        // Example: runs 0-5 bold with a link and 5-9 with a link only, losing the link from 2 to
        // 7, end with 2-5 bold and 5-7 plain. replace true is needed, since merging cannot drop a
        // key.
        for (int pos = start; pos < end;) {
            Element leaf = getDocument().getCharacterElement(pos);
            SimpleAttributeSet set = new SimpleAttributeSet(leaf.getAttributes());
            set.removeAttribute(key);
            int to = Math.min(end, leaf.getEndOffset());
            getDocument().setCharacterAttributes(pos, to - pos, set, true);
            pos = to;
        }
    }

    // File: open location
    void openLocationDialog() {
        UrlChooserDialog dlg = new UrlChooserDialog(ownerFrame(), true);
        dlg.setSource(hyperlinkChooser);
        dlg.setFileChooser(new JFileChooser());
        dlg.clearUrl();
        dlg.setVisible(true);
        String url = dlg.getUrl();
        // Blank input opens nothing.
        if (url != null && url.trim().length() > 0) {
            openLocation(url.trim());
        }
    }

    // File: page title, colours, background and encoding
    void pagePropertiesDialog() {
        EditorDocument doc = getDocument();
        PagePropertiesDialog dlg = new PagePropertiesDialog(ownerFrame(), true);
        dlg.setEditor(this);
        dlg.setImageBrowser(imageChooser);
        dlg.setFileChooser(new PreviewFileChooser());
        SimpleAttributeSet head = new SimpleAttributeSet();
        // The title comes from the document property, not from an element.
        Object title = doc.getProperty(Document.TitleProperty);
        if (title != null) {
            head.addAttribute(HTML.Tag.TITLE, title);
        }
        dlg.loadTitle(head);
        Element body = doc.getContentElement();
        // The dialog works on a copy of the body's attributes.
        dlg.loadBodyAttributes(body.getAttributes().copyAttributes());
        // The meta element whose http-equiv is content-type, or null.
        dlg.loadEncodingFromElement(doc.getElement(doc.getDefaultRootElement(), HTML.Attribute.HTTPEQUIV, "content-type"));
        dlg.setVisible(true);
        AttributeSet newHead = dlg.buildHeadAttributes();
        AttributeSet newBody = dlg.buildBodyAttributes();
        // A null from either build changes nothing.
        if (newHead == null || newBody == null) {
            return;
        }
        doc.putProperty(Document.TitleProperty, newHead.getAttribute(HTML.Tag.TITLE));
        if (newHead.isDefined(HTML.Tag.BASE)) {
            // the reader takes a base as from the page's head: the document resolves against it and writes it back
            SimpleAttributeSet href = new SimpleAttributeSet();
            href.addAttribute(HTML.Attribute.HREF, newHead.getAttribute(HTML.Tag.BASE));
            doc.getReader(0, 0, 0, HTML.Tag.BASE).handleSimpleTag(HTML.Tag.BASE, href, 0);
        }
        // The body's new attributes replace the old ones as one undoable change.
        setElementAttributes(body, newBody);
    }

    // Insert: a link on the selection, with the page's anchors as bookmarks
    void hyperlinkDialog() {
        LinkPropertiesDialog dlg = new LinkPropertiesDialog(ownerFrame(), true);
        dlg.setEditor(this);
        dlg.setLinkPicker(hyperlinkChooser);
        dlg.setFileChooser(new JFileChooser());
        // Anchors are collected from the page each time the dialog opens.
        dlg.setBookmarks(collectAnchors());
        dlg.populateFrom(selectionAttributes());
        dlg.setVisible(true);
        AttributeSet result = dlg.buildAttributes();
        // A null result changes nothing.
        if (result != null) {
            applyLink(result);
        }
    }

    // Insert: a link to an address typed in, or picked in the chooser the editor was given
    void linkAddressDialog() {
        String url;
        if (hyperlinkChooser != null) {
            hyperlinkChooser.show();
            // A cancelled chooser gives no address.
            url = hyperlinkChooser.isCancelled() ? null : hyperlinkChooser.getSelection();
        } else {
            UrlDialog dlg = new UrlDialog(ownerFrame(), true);
            dlg.setVisible(true);
            url = dlg.getUrl();
        }
        // An empty or missing address inserts nothing.
        if (url != null && url.length() > 0) {
            insertLink(url);
        }
    }

    // Insert: a named anchor on the selection or the word at the caret
    void anchorDialog() {
        anchorNames = collectAnchors();
        LinkDialog dlg = new LinkDialog(ownerFrame(), true);
        dlg.setEditor(this);
        dlg.setLinks(anchorNames);
        dlg.loadAttributes(selectionAttributes());
        dlg.setVisible(true);
        AttributeSet result = dlg.buildAttributes();
        if (result != null) {
            // With no selection, the anchor covers the word at the caret.
            selectWordIfNone();
            applyLink(result);
        }
    }

    // Insert or edit an image
    void imageDialog() {
        Element img = elementAtCaret(HTML.Tag.IMG);
        ImageDialog dlg = new ImageDialog(ownerFrame(), true);
        dlg.setEditor(this);
        dlg.setImageChooser(imageChooser);
        dlg.setFileChooser(new PreviewFileChooser());
        // An empty set when the caret is on no image, so the dialog starts blank.
        dlg.loadAttributes(img == null ? new SimpleAttributeSet() : img.getAttributes());
        dlg.setVisible(true);
        applyImage(img, dlg.getAttributes());
    }

    // Insert or edit an image that is a link
    void imageLinkDialog() {
        Element img = elementAtCaret(HTML.Tag.IMG);
        ImagePropertiesDialog dlg = new ImagePropertiesDialog(ownerFrame(), true);
        dlg.setEditor(this);
        dlg.setSrcChooser(imageChooser);
        dlg.setLinkChooser(hyperlinkChooser);
        dlg.setFileChooser(new PreviewFileChooser());
        dlg.setAttributes(img == null ? new SimpleAttributeSet() : img.getAttributes());
        dlg.setVisible(true);
        applyImage(img, dlg.getAttributes());
    }

    void applyImage(Element img, AttributeSet result) {
        // A null result changes nothing.
        if (result == null) {
            return;
        }
        SimpleAttributeSet a = new SimpleAttributeSet(result);
        a.addAttribute(StyleConstants.NameAttribute, HTML.Tag.IMG);
        try {
            if (img != null) {
                // The existing image's single character gets the new attributes, which replace all
                // the old ones.
                getDocument().setCharacterAttributes(img.getStartOffset(), 1, a, true);
            } else {
                // A new image is one space character named IMG, inserted at the selection start.
                getDocument().insertString(editorPane.getSelectionStart(), " ", a);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void characterMapDialog() {
        CharacterMapDialog dlg = new CharacterMapDialog(ownerFrame(), true);
        dlg.selectCurrentFont(this);
        dlg.setVisible(true);
    }

    // Insert: a table of as many columns and rows as the dialog gives
    void tableDialog() {
        StyleEditorDialog dlg = new StyleEditorDialog(ownerFrame(), true);
        dlg.setStyleClasses(getStyleClassNames());
        dlg.setVisible(true);
        // size[0] is the column count and size[1] the row count, and null changes nothing; 3 and 2
        // give two rows of three empty cells.
        int[] size = dlg.parseSize();
        if (size == null) {
            return;
        }
        String attributes = dlg.buildStyleString().trim();
        // The dialog's attribute string goes into the tag, always followed by border="1".
        StringBuffer html = new StringBuffer("<table").append(attributes.length() > 0 ? " " + attributes : "").append(" border=\"1\">");
        for (int r = 0; r < size[1]; r++) {
            html.append("<tr>");
            for (int c = 0; c < size[0]; c++) {
                html.append("<td></td>");
            }
            html.append("</tr>");
        }
        insertContent(html.append("</table>").toString());
    }

    // Insert a form, or edit the one at the caret
    void formDialog() {
        Element form = elementAtCaret(HTML.Tag.FORM);
        FormAttributesDialog dlg = new FormAttributesDialog(ownerFrame(), true);
        dlg.setAttributes(form == null ? new SimpleAttributeSet() : form.getAttributes());
        dlg.setVisible(true);
        AttributeSet result = dlg.getAttributes();
        if (result == null) {
            return;
        }
        // A form at the caret gets new attributes; otherwise a new form with one empty paragraph
        // is inserted.
        if (form != null) {
            setElementAttributes(form, result);
        } else {
            insertContent(startTag("form", result) + "<p></p></form>");
        }
    }

    // the form fields: each dialog gives the attributes of the control it inserts
    void textFieldDialog() {
        InputDialog dlg = new InputDialog(ownerFrame(), true);
        dlg.editor = this;
        dlg.loadAttributes(new SimpleAttributeSet());
        dlg.setVisible(true);
        // The type given here applies only when the dialog gives none.
        insertControl("input", dlg.buildAttributes(), "text");
    }

    void buttonDialog() {
        InputElementDialog dlg = new InputElementDialog(ownerFrame(), true);
        dlg.editor = this;
        dlg.loadAttributes(new SimpleAttributeSet());
        dlg.setVisible(true);
        insertControl("input", dlg.buildAttributes(), "submit");
    }

    void checkboxDialog() {
        CheckboxElementDialog dlg = new CheckboxElementDialog(ownerFrame(), true);
        dlg.editor = this;
        dlg.loadAttributes(new SimpleAttributeSet());
        dlg.setVisible(true);
        insertControl("input", dlg.buildAttributes(), "checkbox");
    }

    void radioButtonDialog() {
        InputTagDialog dlg = new InputTagDialog(ownerFrame(), true);
        dlg.editor = this;
        dlg.setAttributes(new SimpleAttributeSet());
        dlg.setVisible(true);
        insertControl("input", dlg.getAttributes(), "radio");
    }

    void textAreaDialog() {
        TextAreaDialog dlg = new TextAreaDialog(ownerFrame(), true);
        dlg.editor = this;
        dlg.loadAttributes(new SimpleAttributeSet());
        dlg.setVisible(true);
        AttributeSet a = dlg.buildAttributes();
        if (a != null) {
            SimpleAttributeSet tag = new SimpleAttributeSet(a);
            Object value = a.getAttribute(HTML.Attribute.VALUE);
            // The value becomes the escaped text between the tags, not an attribute.
            tag.removeAttribute(HTML.Attribute.VALUE);
            insertContent(startTag("textarea", tag) + escape(value == null ? "" : value.toString()) + "</textarea>");
        }
    }

    void selectDialog() {
        SelectElementDialog dlg = new SelectElementDialog(ownerFrame(), true);
        dlg.editor = this;
        dlg.loadAttributes(new SimpleAttributeSet());
        dlg.setVisible(true);
        AttributeSet a = dlg.buildAttributes();
        if (a == null) {
            return;
        }
        StringBuffer options = new StringBuffer();
        Object model = a.getAttribute(StyleConstants.ModelAttribute);
        // Each Option in the model becomes an option tag with its attributes and escaped label.
        if (model instanceof Vector) {
            for (int i = 0; i < ((Vector) model).size(); i++) {
                Object o = ((Vector) model).elementAt(i);
                if (o instanceof javax.swing.text.html.Option) {
                    javax.swing.text.html.Option option = (javax.swing.text.html.Option) o;
                    options.append(startTag("option", option.getAttributes())).append(escape(String.valueOf(option.getLabel()))).append("</option>");
                }
            }
        }
        SimpleAttributeSet tag = new SimpleAttributeSet(a);
        tag.removeAttribute(StyleConstants.ModelAttribute);
        insertContent(startTag("select", tag) + options + "</select>");
    }

    // a form control goes in as HTML, so that the reader gives it its model
    void insertControl(String tag, AttributeSet a, String type) {
        if (a == null) {
            return;
        }
        SimpleAttributeSet all = new SimpleAttributeSet(a);
        Object t = a.getAttribute(HTML.Attribute.TYPE);
        // A missing or empty TYPE gets the default, so a text field given no type becomes
        // type="text".
        if (t == null || t.toString().length() == 0) {
            all.addAttribute(HTML.Attribute.TYPE, type);
        }
        insertContent(startTag(tag, all));
    }

    // Format: font of the selection
    void fontDialog() {
        FontStyleDialog dlg = new FontStyleDialog(ownerFrame(), true);
        dlg.editor = this;
        dlg.setEditorPane(editorPane);
        dlg.loadAttributes(selectionAttributes());
        dlg.setVisible(true);
        AttributeSet a = dlg.buildAttributes();
        if (a != null) {
            // Applies to the selection and to text typed next.
            setCharacterAttributes(a);
        }
    }

    void fontChooserDialog() {
        AttributeSet a = FontChooserDialog.showAttributesDialog(this, selectionAttributes());
        if (a != null) {
            setCharacterAttributes(a);
        }
    }

    // Format: type, numbering and class of the list at the caret
    void listStyleDialog() {
        Element list = elementAtCaret(HTML.Tag.UL);
        // UL is looked up first, so a caret in an OL inside a UL finds the UL.
        if (list == null) {
            list = elementAtCaret(HTML.Tag.OL);
        }
        if (list == null) {
            return;
        }
        ListStyleDialog dlg = new ListStyleDialog(ownerFrame(), true);
        dlg.setEditor(this);
        dlg.loadAttributes(list.getAttributes());
        dlg.setVisible(true);
        AttributeSet a = dlg.buildAttributes();
        if (a == null) {
            return;
        }
        Object name = a.getAttribute(StyleConstants.NameAttribute);
        // With the same tag name, or none, only the attributes change.
        if (name == null || name.equals(list.getAttributes().getAttribute(StyleConstants.NameAttribute))) {
            setElementAttributes(list, a);
            return;
        }
        SimpleAttributeSet tag = new SimpleAttributeSet(a);
        tag.removeAttribute(StyleConstants.NameAttribute);
        try {
            // A new tag name, such as ul to ol, rewrites the list around its current items.
            getDocument().setOuterHTML(list, startTag(name.toString(), tag) + HtmlViewUtils.getInnerHtml(list) + "</" + name + ">");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Format: the table at the caret
    void tablePropertiesDialog() {
        Element table = elementAtCaret(HTML.Tag.TABLE);
        // Outside a table nothing happens.
        if (table == null) {
            return;
        }
        BackgroundPropertiesDialog dlg = new BackgroundPropertiesDialog(ownerFrame(), true);
        dlg.setEditor(this);
        dlg.setImageSource(imageChooser);
        dlg.setFileChooser(new PreviewFileChooser());
        dlg.loadAttributes(table.getAttributes());
        dlg.setVisible(true);
        AttributeSet a = dlg.getAttributes();
        if (a != null) {
            setElementAttributes(table, a);
        }
    }

    // Format: the table cell at the caret
    void tableCellDialog() {
        Element cell = elementAtCaret(HTML.Tag.TD);
        // A TD first, else a TH; outside both nothing happens.
        if (cell == null) {
            cell = elementAtCaret(HTML.Tag.TH);
        }
        if (cell == null) {
            return;
        }
        TableCellDialog dlg = new TableCellDialog(ownerFrame(), true);
        dlg.setEditor(this);
        dlg.setPictureChooser(imageChooser);
        dlg.setFileChooser(new PreviewFileChooser());
        dlg.setAttributes(cell.getAttributes());
        dlg.setVisible(true);
        AttributeSet a = dlg.getAttributes();
        if (a != null) {
            setElementAttributes(cell, a);
        }
    }

    // Format: margins, indent, colours and class of the paragraph at the caret
    void paragraphStyleDialog() {
        // The element picked in the status bar, else the paragraph at the caret.
        Element p = currentElement();
        StyleAttributesDialog dlg = new StyleAttributesDialog(ownerFrame(), true);
        dlg.setEditor(this);
        dlg.setDocument(getDocument());
        dlg.setAttributes(p.getAttributes());
        dlg.setVisible(true);
        AttributeSet a = dlg.buildAttributes();
        if (a != null) {
            setElementAttributes(p, a);
        }
    }

    // Format: the attributes of the element picked in the status bar, or of the paragraph at the caret
    void tagAttributesDialog() {
        Element e = currentElement();
        AttributeTableDialog dlg = new AttributeTableDialog(ownerFrame(), true);
        dlg.setAttributes(e.getAttributes());
        dlg.setVisible(true);
        AttributeSet a = dlg.getAttributes();
        if (a != null) {
            setElementAttributes(e, a);
        }
    }

    // Edit: find and replace in the pane being edited
    void findDialog() {
        FindDialog dlg = new FindDialog(ownerFrame(), false);
        // The dialog is not modal; its target is the pane current when it opens, and it does not
        // follow later tab changes.
        dlg.setTarget(getCurrentModeText());
        dlg.setVisible(true);
    }

    void replaceDialog() {
        FindReplaceDialog dlg = new FindReplaceDialog(ownerFrame(), false);
        dlg.setTarget(getCurrentModeText());
        dlg.setVisible(true);
    }

    // ---------------------------------------------------------------- spelling

    String dictionaryEncoding = "UTF-8";
    boolean appendDictionary;
    boolean asYouTypeSpelling;
    /**
     * Words are kept in lower case.
     */
    java.util.HashSet dictionary = new java.util.HashSet();
    Vector spellingMarks = new Vector();
    final Highlighter.HighlightPainter spellingPainter = new DefaultHighlighter.DefaultHighlightPainter(new java.awt.Color(255, 190, 190));

    // reads a word list, one word or more a line, in the dictionary encoding; it replaces the words the editor has, or adds to them
    public void setExternalDictionary(String location) {
        // The words are gathered apart, so a failed read leaves the dictionary as it was.
        java.util.HashSet words = new java.util.HashSet();
        try {
            URL url = toURL(location);
            InputStream in = (InputStream) AccessController.doPrivileged(new ConnectionStreamAction(this, url.openConnection()));
            // setExternalDictionaryEncoding must be called first for its encoding to apply here.
            java.io.BufferedReader r = new java.io.BufferedReader(new InputStreamReader(in, dictionaryEncoding));
            for (String line; (line = r.readLine()) != null;) {
                StringTokenizer t = new StringTokenizer(line);
                while (t.hasMoreTokens()) {
                    words.add(t.nextToken().toLowerCase());
                }
            }
            r.close();
        } catch (Exception e) {
            System.err.println(e);
            return;
        }
        if (!appendDictionary) {
            // Without append, the new list replaces the old one.
            dictionary.clear();
        }
        dictionary.addAll(words);
        runOnEventThread(new Runnable() {
            public void run() {
                checkSpelling();
            }
        });
    }

    public void setExternalDictionaryEncoding(String encoding) {
        dictionaryEncoding = encoding;
    }

    public void setAppendExternalDictionaryToExistingOne(boolean append) {
        appendDictionary = append;
    }

    public void setAsYouTypeSpellcheckingEnabled(boolean enabled) {
        // Turning the check off makes checkSpelling remove the marks.
        asYouTypeSpelling = enabled;
        runOnEventThread(new Runnable() {
            public void run() {
                checkSpelling();
            }
        });
    }

    private final DocumentListener spellingWatcher = new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
            // Deferred until the edit and its notifications are over, when the text can be read as
            // it now stands.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    checkSpelling();
                }
            });
        }
        public void removeUpdate(DocumentEvent e) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    checkSpelling();
                }
            });
        }
        public void changedUpdate(DocumentEvent e) {
        }
    };

    // marks the words of the page that the dictionary does not know
    void checkSpelling() {
        Highlighter h = editorPane.getHighlighter();
        for (int i = 0; i < spellingMarks.size(); i++) {
            // Old marks always go first, so switching the check off or emptying the dictionary
            // clears them.
            h.removeHighlight(spellingMarks.elementAt(i));
        }
        spellingMarks.removeAllElements();
        if (!asYouTypeSpelling || dictionary.isEmpty()) {
            return;
        }
        String text = getPlainText();
        // A word is a run of letters, so don't gives don and t, and digits split words; each word
        // is looked up in lower case. Offsets in the plain text are document offsets.
        for (int i = 0; i < text.length();) {
            if (!Character.isLetter(text.charAt(i))) {
                i++;
                continue;
            }
            int end = i;
            while (end < text.length() && Character.isLetter(text.charAt(end))) {
                end++;
            }
            if (!dictionary.contains(text.substring(i, end).toLowerCase())) {
                try {
                    // A highlight that cannot be added is skipped.
                    spellingMarks.addElement(h.addHighlight(i, end, spellingPainter));
                } catch (Exception e) {
                }
            }
            i = end;
        }
    }

    // ---------------------------------------------------------------- PDF export

    String pdfEncoding = com.lowagie.text.pdf.BaseFont.CP1252;

    /**
     * Stored for exportPdf; CP1252 stays until this is called.
     */
    public void setPDFExportOutputEncoding(String encoding) {
        pdfEncoding = encoding;
    }

    void exportPdfDialog() {
        JFileChooser chooser = new JFileChooser(currentFile);
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                exportPdf(chooser.getSelectedFile());
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
            }
        }
    }

    // writes the page to a PDF file, its text in the fonts of the output encoding
    void exportPdf(File file) throws Exception {
        com.lowagie.text.Document pdf = new com.lowagie.text.Document();
        java.io.OutputStream out = new java.io.FileOutputStream(file);
        try {
            com.lowagie.text.pdf.PdfWriter.getInstance(pdf, out);
            pdf.open();
            com.lowagie.text.html.simpleparser.StyleSheet styles = new com.lowagie.text.html.simpleparser.StyleSheet();
            // The encoding is passed to the parser as a style of body.
            styles.loadTagStyle("body", "encoding", pdfEncoding);
            // a face is needed for the encoding to count: the TrueType font OpenPDF carries takes any encoding
            styles.loadTagStyle("body", "face", "font-fallback/LiberationSans-Regular.ttf");
            // Only the body is exported, parsed into PDF elements that are added in order.
            java.util.List parts = com.lowagie.text.html.simpleparser.HTMLWorker.parseToList(new StringReader(getBodyContent()), styles);
            for (int i = 0; i < parts.size(); i++) {
                pdf.add((com.lowagie.text.Element) parts.get(i));
            }
            // The PDF is closed before the stream; on failure the stream is still closed.
            pdf.close();
        } finally {
            out.close();
        }
    }

    // ---------------------------------------------------------------- print

    // prints the page; the print setting may name a file that the pages go to as PostScript
    public Thread print() {
        try {
            // Returns the thread from PrintSession, or null after showing the error.
            return new PrintSession(editorPane).print();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
            return null;
        }
    }
}
