package obnotia.administration.editors;
import java.io.StringWriter;
import java.util.Vector;
import javax.swing.JEditorPane;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;
import javax.swing.tree.TreeNode;
import javax.swing.undo.UndoableEdit;

// Static helpers for HTML element and view trees: markup extraction, tag and
// alignment checks, and insertion or removal of child elements.
public class HtmlViewUtils {

	static HTML.Tag[] blockTags = { HTML.Tag.P, HTML.Tag.H1, HTML.Tag.H2,
			HTML.Tag.H3, HTML.Tag.H4, HTML.Tag.H5, HTML.Tag.H6, HTML.Tag.IMPLIED,
			HTML.Tag.DT };

	static float[] defaultSpacing = { 2 };
	static float[] bottomSpacing = { 7 };

	public static String identity(String str) {
		return str;
	}

	public static String toHtml(Element element) {
		HTMLDocument doc = (HTMLDocument) element.getDocument();
		int startOffset = element.getStartOffset();
		int endOffset = element.getEndOffset();
		StringWriter w = new StringWriter();
		HtmlElementWriter writer = new HtmlElementWriter(w, doc, startOffset,
				endOffset - startOffset);
		try {
			writer.writeElement(element);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return w.toString();
	}

	public static boolean matchesRule(Element elem) {
		AttributeSet att;
		if (elem.getAttributes().getAttribute(decodeString("")) != null
				&& elem.getAttributes().getAttribute(decodeString(""))
						.equals(decodeString("")))
			return true;

		HTMLDocument doc = (HTMLDocument) elem.getDocument();

		StyleSheet ss = doc.getStyleSheet();
		att = ss.getRule((HTML.Tag) elem.getAttributes().getAttribute(
				StyleConstants.NameAttribute), elem);

		if (att == null)
			return false;
		Object obj = att.getAttribute(decodeString(""));
		if (obj == null)
			return false;
		obj = att.getAttribute(decodeString(""));
		return obj.equals(decodeString(""));
	}

	public static void printAll(String[] ss) {
		if (ss == null)
			return;

		for (int i = 0; i < ss.length; i++)
			System.out.println(new StringBuffer("").append(i)
					.append(decodeString("")).append(ss[i]).toString());

	}

	public static boolean isRightToLeft(JEditorPane editor) {
		boolean level = bidiLevelAt(0, editor) == 1;
		return level;
	}

	public static boolean isRightToLeft(HTMLDocument doc) {
		boolean level = bidiLevelAt(0, doc) == 1;
		return level;
	}

	public static int bidiLevelAt(int offset, HTMLDocument doc) {
		Element elem = doc.getBidiRootElement();
		elem = elem.getElement(elem.getElementIndex(offset));
		return StyleConstants.getBidiLevel(elem.getAttributes());
	}

	public static int bidiLevelAt(int offset, JEditorPane editor) {
		return bidiLevelAt(offset, (HTMLDocument)editor.getDocument());
	}

	public static boolean hasAlignment(View view) {
		try {
			Object obj = view.getElement().getAttributes().getAttribute(
					HTML.Attribute.ALIGN);
			Object obj1 = view.getElement().getAttributes().getAttribute(
					StyleConstants.NameAttribute);
			boolean isFloat = false;
			if (obj == null) {
				obj = getStyleValue(view.getElement(), CSS.Attribute.FLOAT);
				if (obj != null) {
					isFloat = true;
					obj = getStyleValue(view.getElement(), CSS.Attribute.FLOAT)
							.toString();
				}
			}
			if (obj instanceof String) {
				obj = (String) obj;
				if (((String) obj).equalsIgnoreCase(decodeString("")))
					if (view.getElement().getAttributes().containsAttribute(
							HTML.Attribute.ALIGN, decodeString("")))
						return true;
			}
			if (isFloat)
				if (obj.equals(decodeString("")))
					return true;
			return false;
		} catch (Throwable e) {
			return false;
		}
	}

	public static boolean hasFloatAlignment(View view) {
		try {
			Object obj = view.getElement().getAttributes().getAttribute(
					HTML.Attribute.ALIGN);
			Object obj1 = view.getElement().getAttributes().getAttribute(
					StyleConstants.NameAttribute);
			boolean isFloat = false;
			if (obj == null) {
				obj = getStyleValue(view.getElement(), CSS.Attribute.FLOAT);
				if (obj != null) {
					isFloat = true;
					obj = getStyleValue(view.getElement(), CSS.Attribute.FLOAT)
							.toString();
				}
			}
			if (obj instanceof String) {
				obj = (String) obj;
				if (((String) obj).equalsIgnoreCase(decodeString("")))
					if (view.getElement().getAttributes().containsAttribute(
							HTML.Attribute.ALIGN, decodeString("")))
						return true;
			}
			if (isFloat)
				if (obj.equals(decodeString("")))
					return true;
			return false;
		} catch (Throwable e) {
			return false;
		}
	}

	public static boolean isLeadingImageAligned(View img) {
		if (img == null)
			return false;
		HTMLDocument doc = (HTMLDocument)img.getElement().getDocument();
		StyleSheet stylesheet = doc.getStyleSheet();

		try {
			boolean ret = false;
			if (isTag(img.getElement(), HTML.Tag.IMPLIED) && img.getViewCount() > 0
					&& isTag(img.getView(0).getElement(), HTML.Tag.IMPLIED)
					&& img.getView(0).getViewCount() > 1
					&& isTag(img.getView(0).getView(1).getElement(), HTML.Tag.IMG)) {
				if (isTag(img.getView(0).getView(1).getElement()
						.getAttributes(), HTML.Tag.IMG)) {
					if (img.getView(0).getView(1).getElement().getAttributes()
							.getAttribute(HTML.Attribute.ALIGN) != null)
						if (img.getView(0).getView(1).getElement()
								.getAttributes().containsAttribute(
										HTML.Attribute.ALIGN,
										img.getView(0).getView(1).getElement()
												.getAttributes().getAttribute(
														HTML.Attribute.ALIGN)))
							return img.getView(0).getView(1).getElement()
									.getAttributes().getAttribute(
											HTML.Attribute.ALIGN).toString()
									.equalsIgnoreCase(decodeString(""));
				}
				ret = lookupCssAttribute(stylesheet, 
						img.getView(0).getView(1).getAttributes(),
						CSS.Attribute.FLOAT) != null
						&& lookupCssAttribute(stylesheet, 
								img.getView(0).getView(1).getAttributes(),
								CSS.Attribute.FLOAT).toString()
								.equalsIgnoreCase(decodeString(""));
			}
			return ret;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean isFirstImageAligned(View img) {
		if (img == null)
			return false;
		HTMLDocument doc = (HTMLDocument)img.getElement().getDocument();
		StyleSheet stylesheet = doc.getStyleSheet();

		try {
			boolean ret = false;
			if (isTag(img.getElement(), HTML.Tag.IMPLIED) 
					&& img.getViewCount() > 0
					&& img.getView(0) != null
					&& isTag(img.getView(0).getElement(), HTML.Tag.IMPLIED)
					&& img.getView(0).getViewCount() > 0
					&& isTag(img.getView(0).getView(0).getElement(), HTML.Tag.IMG)) {
				if (isTag(img.getView(0).getView(0).getElement()
						.getAttributes(), HTML.Tag.IMG)) {
					if (img.getView(0).getView(0).getElement().getAttributes()
							.getAttribute(HTML.Attribute.ALIGN) != null)
						if (img.getView(0).getView(0).getElement()
								.getAttributes().containsAttribute(
										HTML.Attribute.ALIGN,
										img.getView(0).getView(0).getElement()
												.getAttributes().getAttribute(
														HTML.Attribute.ALIGN)))
							return img.getView(0).getView(0).getElement()
									.getAttributes().getAttribute(
											HTML.Attribute.ALIGN).toString()
									.equalsIgnoreCase(decodeString(""));
				}
				ret = lookupCssAttribute(stylesheet,
						img.getView(0).getView(0).getAttributes(),
						CSS.Attribute.FLOAT) != null
						&& lookupCssAttribute(stylesheet, 
								img.getView(0).getView(0).getAttributes(),
								CSS.Attribute.FLOAT).toString()
								.equalsIgnoreCase(decodeString(""));
			}
			return ret;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean isWrappedComment(View view) {
		if (view == null)
			return false;
		if (isTag(view.getElement(), HTML.Tag.IMPLIED)) {
			View trimmedView = view.getView(0);
			if (isTag(trimmedView.getElement(), HTML.Tag.IMPLIED)) {
				if (trimmedView.getViewCount() > 0) {
					return isTag(
							trimmedView.getView(0).getElement(),
							HTML.Tag.COMMENT);
				}
			}
		}
		return false;

	}

	public static boolean isTag(Element element, HTML.Tag tag) {
		Object obj = element.getAttributes().getAttribute(
				StyleConstants.NameAttribute);
		return (obj instanceof HTML.Tag) && (HTML.Tag) obj == tag;
	}

	public static boolean isTag(AttributeSet attributes, HTML.Tag tag) {
		Object obj = attributes.getAttribute(StyleConstants.NameAttribute);

		return (obj instanceof HTML.Tag) && (HTML.Tag) obj == tag;
	}

	public static String getText(Element elem, int startOffset, int endOffset) {
		String str = "";
		return toHtmlRange(elem, startOffset, endOffset - startOffset);
	}

	public static String getChildrenText(Element root, int startOffset, int endOffset) {
		String textWritten = "";
		for (int i = 0; i < root.getElementCount(); i++) {
			Element elem = root.getElement(i);
			textWritten += toHtmlRange(elem, startOffset, endOffset - startOffset);
		}
		return textWritten;
	}
	
	public static String toHtmlRange(Element element, int start, int length) {
		HTMLDocument doc = (HTMLDocument) element.getDocument();
		StringWriter w = new StringWriter();
		TagPreservingHtmlWriter writer = new TagPreservingHtmlWriter(w, doc,
				start, length);
		try {
			writer.writeChildren(element);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return w.toString();
	}

	public static String getInnerHtml(Element element) {
		String ret = "";
		for (int i = 0; i < element.getElementCount(); i++) {
			Element elem = element.getElement(i);
			ret += toHtmlFull(elem);
		}
		return ret;
	}

	public static String toHtmlFull(Element element) {
		HTMLDocument doc = (HTMLDocument) element.getDocument();
		int startOffset = element.getStartOffset();
		int endOffset = element.getEndOffset();
		StringWriter w = new StringWriter();
		HtmlElementWriter writer = new HtmlElementWriter(w, doc, startOffset, endOffset
				- startOffset);
		try {
			writer.writeFull(element);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return w.toString();
	}
	
	public static void insertChild(Element parent, Element child, int index) {
		try {
			int oldCount = parent.getElementCount();
			Element[] padded = new Element[oldCount + 1];
			Element[] original = new Element[oldCount];
			Vector padding = new Vector(); 
			for (int i = 0; i < oldCount; i++) {
				padding.addElement(parent.getElement(i));
				original[i] = parent.getElement(i);
			}
			if (index < padding.size()) {
				padding.insertElementAt(child, index);
			} else {
				padding.addElement(child);
				// an appended child is recorded at the end position
				index = oldCount;
			}
			padded = (Element[]) padding.toArray(padded);
			AbstractDocument.DefaultDocumentEvent dde = ((EditorDocument) parent
					.getDocument()).createChangeEvent(parent);
			UndoableEdit iuc = ((EditorDocument) parent.getDocument()).getTextContent().insertString(
					parent.getEndOffset() + 1, decodeString(""));
			((javax.swing.text.AbstractDocument.BranchElement) parent).replace(0, oldCount, padded);   
			dde.addEdit(new javax.swing.text.AbstractDocument.ElementEdit(parent, index, original, padded));
			if (iuc != null)
				dde.addEdit(iuc);
			dde.end();
			if (iuc != null)
				((EditorDocument) parent.getDocument())
						.fireUndoableEditUpdate(new UndoableEditEvent(
								(EditorDocument) parent.getDocument(), dde));
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	public static void removeChild(Element parent, Element child) {
		try {
			int index = ((javax.swing.tree.TreeNode) parent).getIndex((javax.swing.tree.TreeNode) child);			
			removeElementsAndText(parent, index, 1, child.getStartOffset(), child.getEndOffset());  
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public static void removeChildOrRow(Element parent, Element child) {
		if (parent.getElementCount() == 1)
			if (isTag(parent, HTML.Tag.TABLE)) {
				EditorDocument doc = (EditorDocument) parent.getDocument();
				try {
					try {
						if (parent.getParentElement().getElementCount() <= 1)
							doc.setInnerHTML(
									parent.getParentElement(), decodeString(""));
						else
							removeChildOrRow(parent.getParentElement(), parent);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} catch (Throwable t) {
				}
				return;
			} else if (parent.getElementCount() == 1
					&& isTag(parent, HTML.Tag.TR)) {
				removeChildOrRow(parent.getParentElement(), parent);
				return;
			}
		try {
			int index = ((TreeNode) parent).getIndex((TreeNode) child);
			int startOffset = child.getStartOffset();
			int endOffset = child.getEndOffset();
			removeChildrenWithUndo(parent, index, 1);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
