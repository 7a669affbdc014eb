/*
 * Wraps an HTMLEditor in an AWT container so a VBean host can embed it and drive it through plain
 * setter and getter calls, most of which pass straight to the editor. The constructor builds the
 * editor and hooks this object as document, mouse, motion and focus listener on it. Each hooked
 * event goes through dispatchOracleFormsEvent. When dispatching is enabled, that method finds the
 * nearest VBean ancestor once, caches it, and sends it a CustomEvent whose text joins an event
 * name with the event's own description. Nothing is sent until
 * setEnableCustomEventDispatching(true) has been called.
 */
package obnotia.administration.editors;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.html.StyleSheet;

import oracle.forms.ui.CustomEvent;
import oracle.forms.ui.VBean;

/**
 * Oracle Forms specific wrapper for HTMLEditor.
 */
public class HTMLEditorOracleBean extends Container implements ActionListener, MouseListener, MouseMotionListener, FocusListener, DocumentListener, KeyListener {

    /**
     * Starts false, so every handler below sends nothing, and no ancestor search runs, until a
     * caller turns dispatching on.
     */
    boolean enableCustomEventDispatching = false;
    Applet applet;
    /**
     * Filled lazily by findListener and then reused; it stays null while the bean has no VBean
     * ancestor.
     */
    VBean oracleFormsBean = null;
    HTMLEditor editor;

    public HTMLEditorOracleBean() {
        try {
            // The look and feel is set before the editor is created, so the editor's Swing parts
            // are built with the system look; if this fails, the error is ignored and the default
            // look is kept.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            // No children have been added yet, so this refresh reaches only this container itself.
            SwingUtilities.updateComponentTreeUI(this);
        } catch (Exception e) {
        }

        setLayout(new BorderLayout());
        editor = new HTMLEditor(true, true, true, true, true, true);

        // Any error while fixing the two toolbars in place is swallowed, so the bean is still
        // built.
        try {
            editor.getEditingToolBar().setFloatable(false);
            editor.getFormattingToolBar().setFloatable(false);
        } catch (Throwable e) {
        }
        // Mouse, motion and focus listeners go on the inner editor pane rather than on the
        // wrapper, so the events come from the editing area where the user actually clicks and
        // types.
        editor.addDocumentListener(this);
        editor.getInternalJEditorPane().addMouseListener(this);
        editor.getInternalJEditorPane().addFocusListener(this);
        editor.getInternalJEditorPane().addMouseMotionListener(this);

        try {

            // Removes one key, built by decodeString, from the menu bar's UI action map; any
            // failure here is ignored.
            JMenuBar menuBar = editor.getMenuBar();
            if (menuBar != null) {
                menuBar = editor.getMenuBar();
                SwingUtilities.getUIActionMap(menuBar).remove(decodeString(""));
            }
        } catch (Throwable e) {
        }

        // With BorderLayout and no constraint, the editor goes to the centre region and fills the
        // bean.
        add(editor);

    }

    public void setEnableCustomEventDispatching(boolean enable) {
        this.enableCustomEventDispatching = enable;
    }

    public boolean isEnableCustomEventDispatching() {
        return this.enableCustomEventDispatching;
    }

    /**
     * Each mouse, focus, document, action and key handler forwards its raw event under its own
     * name built by decodeString; the event's toString becomes the rest of the message.
     */
    public void mouseReleased(MouseEvent event) {
        dispatchOracleFormsEvent(decodeString(""), event);
    }

    public void mousePressed(MouseEvent event) {
        dispatchOracleFormsEvent(decodeString(""), event);
    }

    public void mouseExited(MouseEvent event) {
        dispatchOracleFormsEvent(decodeString(""), event);
    }

    public void mouseEntered(MouseEvent event) {
        dispatchOracleFormsEvent(decodeString(""), event);
    }

    public void mouseClicked(MouseEvent event) {
        dispatchOracleFormsEvent(decodeString(""), event);
    }

    public void mouseMoved(MouseEvent event) {
        dispatchOracleFormsEvent(decodeString(""), event);
    }

    public void mouseDragged(MouseEvent event) {
        dispatchOracleFormsEvent(decodeString(""), event);
    }

    public void focusGained(FocusEvent event) {
        dispatchOracleFormsEvent(decodeString(""), event);
    }

    public void focusLost(FocusEvent event) {
        dispatchOracleFormsEvent(decodeString(""), event);
    }

    /**
     * Deletions send no event, whereas insertions and attribute changes do.
     */
    public void removeUpdate(DocumentEvent event) {
    }

    public void insertUpdate(DocumentEvent event) {
        dispatchOracleFormsEvent(decodeString(""), event);
    }

    public void changedUpdate(DocumentEvent event) {
        dispatchOracleFormsEvent(decodeString(""), event);
    }

    public void actionPerformed(ActionEvent event) {
        dispatchOracleFormsEvent(decodeString(""), event);
    }

    public void keyTyped(KeyEvent event) {
        dispatchOracleFormsEvent(decodeString(""), event);
    }

    public void keyPressed(KeyEvent event) {
        dispatchOracleFormsEvent(decodeString(""), event);
    }

    public void keyReleased(KeyEvent event) {
        dispatchOracleFormsEvent(decodeString(""), event);
    }
    
    /**
     * Walks up the parent chain to find the enclosing Oracle Forms bean.
     */
    void findListener() {
        // The search starts at the direct parent and climbs until it finds a VBean or runs out of
        // parents. For example, bean → JPanel → VBean: the JPanel fails the first test, the loop
        // steps up to the VBean and stores it. Errors are printed, not thrown.
        Container container = this.getParent();
        try {
            if (container == null)
                return;
            if (container instanceof VBean) {
                this.oracleFormsBean = (VBean)container;
                return;
            }
            while (container != null) {
                container = container.getParent();
                if (container instanceof VBean) {
                    this.oracleFormsBean = (VBean)container;
                    return;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void dispatchOracleFormsEvent(String eventName, Object object) {

        try {
            // The lookup runs only while nothing is cached and dispatching is on; with no VBean
            // ancestor it is repeated on each event.
            if (oracleFormsBean == null && enableCustomEventDispatching)
                findListener();

            // All three must hold: a host bean found, dispatching enabled, and a non-null payload;
            // otherwise the event is dropped silently.
            if (this.oracleFormsBean != null && this.enableCustomEventDispatching && object != null) {

                // The message is the event name, then the string from decodeString, then
                // object.toString(); a key press thus yields its name followed by the KeyEvent's
                // description.
                CustomEvent event = new CustomEvent(this, eventName + decodeString("") + object.toString());
                this.oracleFormsBean.dispatchCustomEvent(event);
            }
        } catch (Throwable t) {
            // Throwable is caught and printed so that a failing host never breaks the Swing
            // listener call that triggered the dispatch.
            t.printStackTrace();
        }
    }

    /**
     * The setters in this first group return without effect if the editor is missing.
     */
    public void setContent(String content) {
        if (editor == null)
            return;
        editor.setContent(content);
    }

    public void insertContent(String content) {
        if (editor == null)
            return;
        editor.insertContent(content);
    }

    public void insertPlainText(String text) {
        if (editor == null)
            return;
        editor.insertPlainText(text);
    }

    public void setRemovedToolbarItems(String RemovedToolbarItems) {
        if (editor == null)
            return;
        editor.setRemovedToolbarItems(RemovedToolbarItems);
    }

    public void setRemovedMenuItems(String RemovedMenuItems) {
        if (editor == null)
            return;
        editor.setRemovedMenuItems(RemovedMenuItems);
    }

    public void setRemovedMenus(String removedMenus) {
        if (editor == null)
            return;
        editor.setRemovedMenus(removedMenus);
    }

    public void setStatusBarVisible(boolean visible) {
        if (editor == null)
            return;
        editor.setStatusBarVisible(visible);
    }

    public void setPopupMenuVisible(boolean visible) {
        if (editor == null)
            return;
        editor.setPopupMenuVisible(visible);
    }

    /**
     * The getters in this group return an empty string instead of null when the editor is missing.
     */
    public String getContent() {
        if (editor == null)
            return "";
        return editor.getContent();
    }

    public String getPlainText() {
        if (editor == null)
            return "";
        return editor.getPlainText();
    }

    /**
     * Overrides Component.requestFocus. It sends focus to the editor's own focus target with
     * grabFocus, so typing goes to the editing component and not to this wrapper.
     */
    public void requestFocus() {
        if (editor == null)
            return;
        editor.getFocusTarget().grabFocus();
    }

    public void setToolBarVisible(boolean visible) {
        if (editor == null)
            return;
        editor.setToolBarVisible(visible);
    }

    public String getBodyContent() {
        if (editor == null)
            return "";
        return editor.getBodyContent();
    }

    public void insertImage(String path) {
        if (editor == null)
            return;
        editor.insertImage(path);

    }

    public void insertLink(String path) {
        if (editor == null)
            return;
        editor.insertLink(path);
    }

    public void setDefaultCharset(String charset) {
        if (editor == null)
            return;
        editor.setDefaultCharset(charset);

    }

    public void openLocation(String url) {
        if (editor == null)
            return;
        editor.openLocation(url);
    }

    /**
     * From here on, calls go to the editor without the null check used by the methods above.
     */
    public void setExternalDictionary(String externalDictionary) {
        editor.setExternalDictionary(externalDictionary);
    }

    public void setAppendExternalDictionaryToExistingOne(boolean append) {
        editor.setAppendExternalDictionaryToExistingOne(append);
    }

    public void setExternalDictionaryEncoding(String Encoding) {
        editor.setExternalDictionaryEncoding(Encoding);
    }

    public void setPreviewModeOnly(boolean preview) {
        editor.setPreviewModeOnly(preview);
    }

    public void openContentBuffer() {
        editor.openContentBuffer();
    }

    public void appendContentToContentBuffer(String content) {
        editor.appendContentToContentBuffer(content);
    }

    public void closeBufferAndInsert() {
        editor.closeBufferAndInsert();
    }

    public int getBodyContentLenght() {
        return editor.getBodyContentLenght();
    }

    public int getContentLenght() {
        return editor.getContentLenght();
    }

    public String getBodyContentPortion(int startPos, int length) {
        return editor.getBodyContentPortion(startPos, length);
    }

    public String getContentPortion(int startPos, int length) {
        return editor.getContentPortion(startPos, length);
    }

    public void setSourceEditorVisible(boolean visible) {
        editor.setSourceEditorVisible(visible);
    }

    public void setPreviewVisible(boolean visible) {
        editor.setPreviewVisible(visible);
    }

	public void setMainMenuVisible(boolean visible)
	{
		editor.setMainMenuVisible(visible);
	}

    public void setFormattingToolbarVisible(boolean visible)
    {
        editor.setFormattingToolbarVisible(visible);
    }

    public void setShortcutToolbarVisible(boolean visible)
    {
        editor.setShortcutToolbarVisible(visible);
    }

    public void setAsYouTypeSpellcheckingEnabled(boolean enable) {
        editor.setAsYouTypeSpellcheckingEnabled(enable);
    }

    public boolean isDocumentEdited() {
        return editor.isDocumentEdited();
    }

    public void setPreferredPasteOperation(int operation) {
        editor.setPreferredPasteOperation(operation);
    }

    public int getPreferredPasteOperation() {
        return editor.getPreferredPasteOperation();
    }

    public void loadExternalStyleSheet(String externalStyleSheetRule) {
        editor.loadExternalStyleSheet(externalStyleSheetRule);
    }

    public String getBodyUnicodeContent() {
        return editor.getBodyUnicodeContent();
    }

    public void setSourceCodeModeOnly(boolean sourceCodeModeOnly) {
        editor.setSourceCodeModeOnly(sourceCodeModeOnly);
    }

    public void setShowBodyContentOnlyInSource(String showBodyContentOnlyInSource) {
        editor.setShowBodyContentOnlyInSource(showBodyContentOnlyInSource);
    }

    public String getExternalStyleSheetLocation() {
        return editor.getExternalStyleSheetLocation();
    }

    public void loadExternalStyleSheet(StyleSheet external, String externalStyleSheetLocation) {
        editor.loadExternalStyleSheet(external,externalStyleSheetLocation);
    }

    public void loadInterfaceLanguageFile(String localefile) {
        editor.loadInterfaceLanguageFile(localefile);
    }

    public void setExternalStyleSheetLocation(String externalStyleSheetLocation) {
        editor.setExternalStyleSheetLocation(externalStyleSheetLocation);
    }

    public void loadStyleSheetRules(String styleSheetRules) {
        editor.loadStyleSheetRules(styleSheetRules);
    }

    public void setRestrictedHeadingList(String restrictedHeadingList) {
        editor.setRestrictedHeadingList(restrictedHeadingList);
    }

    public void setRestrictedFontList(String restrictedFontList) {
        editor.setRestrictedFontList(restrictedFontList);
    }

    public void setRestrictedFontSizesList(
		String restrictedFontSizesList) {
		editor.setRestrictedFontSizesList(restrictedFontSizesList);
		}

    public void setDefaultInitialFont(String defaultInitialFont) {
        editor.setDefaultInitialFont(defaultInitialFont);
    }

    public void setDefaultInitialFontSize(String defaultInitialFontSize) {
        editor.setDefaultInitialFontSize(defaultInitialFontSize);
    }

    public void setWrapNewLineIntoBR(boolean state) {
        editor.setWrapNewLineIntoBR(state);
    }

    public void setSingleParagraphSpacing(boolean state) {
        editor.setSingleParagraphSpacing(state);
    }

    public String getContentAccessibleForScreenReaders() {
        return editor.getContentAccessibleForScreenReaders();
    }

    public String getBodyContentAccessibleForScreenReaders() {
        return editor.getBodyContentAccessibleForScreenReaders();
    }

    public void resetDocumentEdited() {
        editor.resetDocumentEdited();
    }

    public void setPDFExportOutputEncoding(String encoding) {
        editor.setPDFExportOutputEncoding(encoding);
    }

    public void setFlowToolbarLayout() {
        editor.setFlowToolbarLayout();
    }

    /**
     * Returns the wrapped editor itself, so callers can reach features this wrapper does not
     * expose; any change made through it shows in this bean.
     */
    public HTMLEditor getHTMLEditorInstance() {
        return editor;
    }

    /**
     * The body is empty; all set-up happens in the constructor.
     */
    public void start() {
    }

    /**
     * Each character is XORed with one of five fixed keys, chosen by its index mod 5. Indexes 0, 5
     * and 10 share the first key, and indexes 4 and 9 fall to the default branch. Length is kept,
     * and because XOR undoes itself, applying the method twice returns the input.
     */
    private static String decodeString(String input) {
        char[] text = input.toCharArray();
        for (int i = 0, length = text.length; i < length; i++) {
            char c = text[i];
            switch (i % 5) {
                case 0:
                    text[i] = (char) (c ^ 22);
                    break;
                case 1:
                    text[i] = (char) (c ^ 103);
                    break;
                case 2:
                    text[i] = (char) (c ^ 127);
                    break;
                case 3:
                    text[i] = (char) (c ^ 107);
                    break;
                default:
                    text[i] = (char) (c ^ 68);
                    break;
            }
        }
        return new String(text);
    }
}
