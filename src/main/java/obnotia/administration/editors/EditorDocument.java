/*
 * HTMLDocument that reads pages through EditorHtmlReader, which both getReader forms return after
 * taking a URL stream description as the base. Lookup methods walk from the character element at
 * an offset up through its parents. Several public methods expose AbstractDocument's locking,
 * content and event firing to the package's views and helpers. Undoable edits normally go straight
 * to listeners. Between beginUpdate and endUpdate, the fireUndoableEditUpdate override gathers
 * them into one CompoundEdit that endUpdate fires as a single edit, so the two calls must come in
 * pairs. Static flags and keys are shared with other classes, and the Vectors hold element
 * selections that the editor fills.
 */
package obnotia.administration.editors;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;
import javax.swing.undo.CompoundEdit;

/**
 * The editor's document: an <code>HTMLDocument</code> read by
 * <code>EditorHtmlReader</code>, holding the image maps, the selected
 * and marked elements, and bridges to the protected members of
 * <code>AbstractDocument</code> for the views and helpers of this package.
 */
public class EditorDocument extends HTMLDocument {

    // Flags read by other classes; 0 is the normal path.
    public static int flowFlag;
    public static int mode;
    public static int state;
    public static int controlFlag;
    public static int flowState;
    public static int guardFlag;
    public static int flowMode;
    public static int modeFlag;
    public static int flag;
    public static int j;

    // Keys of values kept in attribute sets. They are tags, whose names no parsed
    // tag can have, so that the writer skips them as it skips every tag key.
    public static final Object elementIdKey = new HTML.UnknownTag("editor element id");
    public static final Object anchorIndexKey = new HTML.UnknownTag("editor anchor index");
    public static final Object orderKey = new HTML.UnknownTag("editor order");
    public static final Object classKey = new HTML.UnknownTag("editor class");
    public static final Object idKey = new HTML.UnknownTag("editor id");
    public static final Object customFontAttribute = new HTML.UnknownTag("editor font");

    int elementCounter;
    int anchorCount;
    Hashtable imageMaps = new Hashtable();
    ImageMap currentMap;
    /**
     * A stroke two pixels wide for highlights.
     */
    Stroke highlightStroke = new BasicStroke(2.0f);

    /**
     * HTMLEditor.selectElement fills selectedElements with the element picked in the status bar,
     * and currentElement reads its first entry.
     */
    public Vector selectedElements = new Vector();
    public Vector markedElements = new Vector();
    public Vector targetElements = new Vector();
    public Vector selectedCells = new Vector();

    /**
     * Non-null only between beginUpdate and endUpdate; it holds the edits gathered so far.
     */
    private CompoundEdit updateEdit;
    /**
     * True only while toggleDocumentEvents holds a write lock it took itself, so the next call
     * gives back just that lock.
     */
    private boolean eventsLocked;

    public EditorDocument(StyleSheet styles) {
        super(styles);
        // the editor reads text that is decoded already: a charset named in its head changes nothing
        putProperty("IgnoreCharsetDirective", Boolean.TRUE);
    }

    public HTMLEditorKit.ParserCallback getReader(int pos) {
        // When the document was read from a URL, that URL becomes the base for relative addresses
        // before the reader starts; other stream descriptions leave the base as it is.
        Object desc = getProperty(StreamDescriptionProperty);
        if (desc instanceof URL) {
            setBase((URL) desc);
        }
        return new EditorHtmlReader(this, pos);
    }

    /**
     * HTMLEditorKit.insertHTML asks for this form; popDepth and pushDepth say how many tags to
     * close and open before insertTag. HTMLEditor also calls it with BASE to set a base from the
     * page properties.
     */
    public HTMLEditorKit.ParserCallback getReader(int pos, int popDepth, int pushDepth, HTML.Tag insertTag) {
        Object desc = getProperty(StreamDescriptionProperty);
        if (desc instanceof URL) {
            setBase((URL) desc);
        }
        return new EditorHtmlReader(this, pos, popDepth, pushDepth, insertTag);
    }

    // Element queries

    public Element getContentElement() {
        // Searches depth first from the root for the first element named BODY; null when the page
        // has none.
        return getElement(getDefaultRootElement(), StyleConstants.NameAttribute, HTML.Tag.BODY);
    }

    public Element getFirstEditableElement() {
        return getContentElement();
    }

    public Element getLastElement() {
        Element body = getContentElement();
        // A body with three paragraphs gives the third, a body without children gives the body
        // itself, and no body gives null.
        return body == null || body.getElementCount() == 0 ? body : body.getElement(body.getElementCount() - 1);
    }

    public Element getElementAt(int offs) {
        return getCharacterElement(offs);
    }

    public Element elementAt(int offs) {
        return getCharacterElement(offs);
    }

    public Element getParagraphAt(int offs) {
        return getParagraphElement(offs);
    }

    public Element getParagraphAfter(int offs) {
        // With paragraphs 0-6 and 6-12, offs 5 gives the paragraph at 6, the next one, while offs
        // 2 gives the same paragraph again.
        return getParagraphElement(offs + 1);
    }

    public Element getTableElement(int offs) {
        return findAt(offs, HTML.Tag.TABLE.toString());
    }

    public Element getDivElement(int offs) {
        return findAt(offs, HTML.Tag.DIV.toString());
    }

    public Element getBoxElement(int offs) {
        return findAt(offs, HTML.Tag.TABLE.toString());
    }

    // The innermost element at offs, the leaf included, named name.
    public Element findAt(int offs, String name) {
        // Starting at the leaf, the first element with that name wins, so a cell in a nested table
        // finds the inner table; null when none up to the root.
        Element e = getCharacterElement(offs);
        while (e != null && !name.equals(e.getName())) {
            e = e.getParentElement();
        }
        return e;
    }

    // Lock and event bridges

    public void beginEdit() {
        // beginEdit and endEdit, like lockForEdit and unlockAfterEdit, take and give back
        // AbstractDocument's write lock and must be paired; HTMLEditor.setElementAttributes uses
        // the second pair in try and finally.
        writeLock();
    }

    public void endEdit() {
        writeUnlock();
    }

    public void lockForEdit() {
        writeLock();
    }

    public void unlockAfterEdit() {
        writeUnlock();
    }

    // Takes the write lock on the first call and gives it back on the second;
    // a thread that already writes (a document event) keeps its lock.
    public void toggleDocumentEvents() {
        if (eventsLocked) {
            eventsLocked = false;
            writeUnlock();
        } else if (getCurrentWriter() != Thread.currentThread()) {
            writeLock();
            eventsLocked = true;
        }
    }

    public void prepareAttributeChange() {
    }

    // Edits made between beginUpdate and endUpdate are undone as one.
    public void beginUpdate() {
        // A second beginUpdate before endUpdate starts a new CompoundEdit, and the edits already
        // gathered are not fired.
        updateEdit = new CompoundEdit();
    }

    public void endUpdate() {
        // The field is cleared before firing, so edits made by listeners of this event take the
        // normal path; endUpdate without beginUpdate fires nothing.
        CompoundEdit edit = updateEdit;
        updateEdit = null;
        if (edit != null) {
            edit.end();
            super.fireUndoableEditUpdate(new UndoableEditEvent(this, edit));
        }
    }

    public Content getTextContent() {
        return getContent();
    }

    public Content getDocumentContent() {
        return getContent();
    }

    public DefaultDocumentEvent createChangeEvent(Element e) {
        // The event covers the element's whole range; callers add their edits, end it and fire it,
        // as HTMLEditor.setElementAttributes does.
        return new DefaultDocumentEvent(e.getStartOffset(), e.getEndOffset() - e.getStartOffset(), DocumentEvent.EventType.CHANGE);
    }

    public DefaultDocumentEvent createRemoveEvent(Element e) {
        return new DefaultDocumentEvent(e.getStartOffset(), e.getEndOffset() - e.getStartOffset(), DocumentEvent.EventType.REMOVE);
    }

    protected void postRemoveUpdate(DefaultDocumentEvent chng) {
        super.postRemoveUpdate(chng);
    }

    public void fireRemoveEvent(DocumentEvent e) {
        fireRemoveUpdate(e);
    }

    public void fireChangeEvent(DocumentEvent e) {
        fireChangedUpdate(e);
    }

    protected void fireUndoableEditUpdate(UndoableEditEvent e) {
        // While an update is open listeners see nothing; the gathered edits reach them as one
        // CompoundEdit from endUpdate.
        if (updateEdit != null) {
            updateEdit.addEdit(e.getEdit());
        } else {
            super.fireUndoableEditUpdate(e);
        }
    }
}
