/*
 * Wraps an HTMLEditor in an AWT Panel so a host can place it and use it as one component. The
 * constructor first sets a system property, then builds a default HTMLEditor and fills the panel
 * with it. Almost every public method passes straight to that editor. Methods in the first group
 * do nothing, or return an empty string, when no editor is present; the later ones call it
 * directly. update is overridden so repaints skip the background clear.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Panel;

import javax.swing.text.html.StyleSheet;

/**
 * HTMLEditor Panel wrapper.
 */
public class HTMLEditorSWTBean extends Panel {

    /**
     * Assigned once in the constructor and shared by every delegating method.
     */
    HTMLEditor editor;

    public HTMLEditorSWTBean() {

        try {
            try {
                // The property is set before HTMLEditor is created, and its key and value both
                // come from decodeString. The inner catch handles NoSuchMethodError. The outer one
                // handles other exceptions, such as a SecurityException from System.setProperty,
                // so construction always goes on.
                System.setProperty(decodeString(""), decodeString(""));
            } catch (NoSuchMethodError e) {
            }
        } catch (Exception e) {
        }
        // With no constraint, the editor takes BorderLayout's centre and fills the panel.
        setLayout(new BorderLayout());
        editor = new HTMLEditor();
        this.add(editor);
    }

    /**
     * AWT's default update clears the background before painting; calling paint directly skips
     * that clear, which avoids a blank frame on each repaint.
     */
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * The methods in this first group return early if the editor is missing.
     */
    public void setContent(String htmlContent) {
        if (editor == null)
            return;
        editor.setContent(htmlContent);
    }

    public void insertContent(String htmlContent) {
        if (editor == null)
            return;
        editor.insertContent(htmlContent);
    }

    public void insertPlainText(String htmlContent) {
        if (editor == null)
            return;
        editor.insertPlainText(htmlContent);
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

    public void setRemovedMenus(String RemovedMenus) {
        if (editor == null)
            return;
        editor.setRemovedMenus(RemovedMenus);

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
     * Getters return an empty string, never null, when the editor is missing.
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

    public void openLocation(String locationString) {
        if (editor == null)
            return;
        editor.openLocation(locationString);
    }

    /**
     * From here on, calls reach the editor directly, without the null check.
     */
    public void setExternalDictionary(String externalDictionary) {
        editor.setExternalDictionary(externalDictionary);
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

    public void setShowBodyContentOnlyInSource(
            String showBodyContentOnlyInSource) {
        editor.setShowBodyContentOnlyInSource(showBodyContentOnlyInSource);
    }

    public String getExternalStyleSheetLocation() {
        return editor.getExternalStyleSheetLocation();
    }

    public void loadExternalStyleSheet(StyleSheet external,
            String externalStyleSheetLocation) {
        editor.loadExternalStyleSheet(external, externalStyleSheetLocation);
    }

    public void setExternalStyleSheetLocation(String externalStyleSheetLocation) {
        editor.setExternalStyleSheetLocation(externalStyleSheetLocation);
    }

    public void loadStyleSheetRules(String styleSheetRules) {
        editor.loadStyleSheetRules(styleSheetRules);
    }

    public void setDefaultInitialFont(String defaultInitialFont) {
        editor.setDefaultInitialFont(defaultInitialFont);
    }
	
    public void setDefaultInitialFontSize(String defaultInitialFontSize) {
        editor.setDefaultInitialFontSize(defaultInitialFontSize);
    }

    public String getContentAccessibleForScreenReaders() {
        return editor.getContentAccessibleForScreenReaders();
    }

    public String getBodyContentAccessibleForScreenReaders() {
        return editor.getBodyContentAccessibleForScreenReaders();
    }

    /**
     * Exposes the wrapped editor itself for features this panel does not pass through.
     */
    public HTMLEditor getHTMLEditorInstance() {
        return editor;
    }

    /**
     * The body is empty; all set-up is done in the constructor.
     */
    public void start() {
    }

    /**
     * This uses the same index-mod-5 XOR scheme as the other bean's decodeString, but with
     * different keys, so strings made for one class cannot be read by the other's method. Input
     * length is kept, and an empty input gives an empty result.
     */
    private static String decodeString(String input) {
        char[] text = input.toCharArray();
        for (int i = 0, length = text.length; i < length; i++) {
            char c = text[i];
            switch (i % 5) {
                case 0:
                    text[i] = (char) (c ^ 97);
                    break;
                case 1:
                    text[i] = (char) (c ^ 113);
                    break;
                case 2:
                    text[i] = (char) (c ^ 122);
                    break;
                case 3:
                    text[i] = (char) (c ^ 100);
                    break;
                default:
                    text[i] = (char) (c ^ 62);
                    break;
            }
        }
        return new String(text);
    }
}
