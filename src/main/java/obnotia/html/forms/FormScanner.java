/*
 * Searches the document of an HTMLEditor's editor pane for forms and for elements by id, name or
 * tag name, and returns ElementWrapper objects around the matching document elements. Each search
 * makes a fresh depth-first pass with ElementIterator over the pane's document, cast to
 * EditorDocument. Each also reads the static ElementWrapper.controlFlag, which decides whether
 * matches are collected. getForms runs from the constructor and from refreshForms and caches its
 * result in forms. Building each Form can toggle controlFlag for later searches. The two content
 * methods hand HTML text to the editor's insertContent.
 */
package obnotia.html.forms;

import java.util.Vector;

import javax.swing.text.AbstractDocument;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import obnotia.administration.editors.HTMLEditor;
import obnotia.administration.editors.EditorDocument;

public class FormScanner {

	public FormScanner(HTMLEditor editor) {

		// editor must be set before getForms runs, because getForms reads the pane's document
		// through it.
		index = 0;
		this.editor = editor;
		getForms();
	}

	public void refreshForms() {

		getForms();
	}

	public ElementWrapper[] getForms() {

		// The flag is copied once before any Form is built, so a toggle made by a Form constructor
		// during this pass does not change the rest of this loop.
		boolean flag = ElementWrapper.controlFlag;
		Vector vector = null;
		try {
			EditorDocument document = (EditorDocument) editor.getEditorPane().getDocument();
			ElementIterator elementiterator = new ElementIterator(document);
			AbstractDocument.AbstractElement abstractelement;
			while((abstractelement = (AbstractDocument.AbstractElement) elementiterator.next()) != null) {
				// Only FORM elements reach the flag check, so when the flag is true the loop stops
				// at the first form without collecting anything.
				if(abstractelement.getAttribute(StyleConstants.NameAttribute) != HTML.Tag.FORM) {
					continue;
				}
				if(flag) {
					break;
				}
				if(vector == null) {
					vector = new Vector();
				}
				vector.addElement(new Form(abstractelement));
			}
			if(!flag) {
				// With no forms, the forms cache is cleared to null as well as returning null.
				if(vector == null) {
					forms = null;
					return null;
				}
			}
			// A Form[] is returned through the ElementWrapper[] return type and also stored in
			// forms.
			Form found[] = new Form[vector.size()];
			vector.copyInto(found);
			forms = found;
			return found;
		}
		catch(Throwable e) {
			return null;
		}
	}

	public void clearForms() {

	}

	public void clearLinks() {}

	public void clearImages() {}

	public void clearAnchors() {}

	public void clearApplets() {}

	public void clearAreas() {}

	public void clearOptions() {

	}

	public void clearFrames() {
	}

	public void clearInputs() {
	}

	public void clearMaps() {
	}

	public void clearMetas() {
	}

	public void clearSelects() {
	}

	public void clearTextAreas() {
	}

	public void clearRadios() {
	}

	public void clearHiddenInputs() {
	}

	public void clearTables() {
	}

	public void clearScripts() {
	}

	public void clearStyles() {
	}

	public void clearObjects() {
	}

	public void clearEmbeds() {
	}

	public void clearLabels() {
	}

	public void clearHeadings() {
	}

	public void clearLists() {
	}

	public void clearParagraphs() {
	}

	public void clearDivisions() {
	}

	/**
	 * Both content methods call editor.insertContent, so appendContent and insertContent behave
	 * the same.
	 */
	public void appendContent(String html) {
		editor.insertContent(html);
	}

	public void insertContent(String html) {
		editor.insertContent(html);
	}

	/**
	 * Returns the first element in document order whose ID matches ignoring case. controlFlag is
	 * read on each element here rather than once, and while it is true no element matches and null
	 * is returned.
	 */
	public ElementWrapper findElementById(String id) {
		EditorDocument document = (EditorDocument) editor.getEditorPane().getDocument();
		ElementIterator elementiterator = new ElementIterator(document);
		AbstractDocument.AbstractElement abstractelement;
		while((abstractelement = (AbstractDocument.AbstractElement) elementiterator.next()) != null) {
			// isDefined checks the element's own attributes, so the getAttribute call below finds
			// a value before toString is called.
			if(!abstractelement.isDefined(HTML.Attribute.ID)) {
				continue;
			}
			if(!ElementWrapper.controlFlag) {
				if(abstractelement.getAttribute(HTML.Attribute.ID).toString().equalsIgnoreCase(id)) {
					return new ElementWrapper(abstractelement);
				}
			}
		}
		return null;
	}

	/**
	 * Collects every element whose NAME matches ignoring case, in document order; for example,
	 * radio buttons sharing one name all appear. When nothing matches and the flag is false, the
	 * result is null rather than an empty array.
	 */
	public ElementWrapper[] findElementsByName(String name) {

		boolean flag = ElementWrapper.controlFlag;
		Vector vector = null;
		EditorDocument document = (EditorDocument) editor.getEditorPane().getDocument();
		ElementIterator elementiterator = new ElementIterator(document);
		AbstractDocument.AbstractElement abstractelement;
		while((abstractelement = (AbstractDocument.AbstractElement) elementiterator.next()) != null) {
			if(!abstractelement.isDefined(HTML.Attribute.NAME)) {
				continue;
			}
			if(flag) {
				continue;
			}
			if(!abstractelement.getAttribute(HTML.Attribute.NAME).toString().equalsIgnoreCase(name)) {
				continue;
			}
			if(vector == null) {
				vector = new Vector();
			}
			vector.addElement(new ElementWrapper(abstractelement));
		}
		if(!flag) {
			if(vector == null) {
				return null;
			}
		}
		ElementWrapper found[] = new ElementWrapper[vector.size()];
		vector.copyInto(found);
		return found;
	}

	public ElementWrapper[] findElementsByTagName(String tagName) {

		boolean flag = ElementWrapper.controlFlag;
		Vector vector = null;
		EditorDocument document = (EditorDocument) editor.getEditorPane().getDocument();
		ElementIterator elementiterator = new ElementIterator(document);
		AbstractDocument.AbstractElement abstractelement;
		while((abstractelement = (AbstractDocument.AbstractElement) elementiterator.next()) != null) {
			if(abstractelement.getAttribute(StyleConstants.NameAttribute) == null) {
				continue;
			}
			if(flag) {
				continue;
			}
			// NameAttribute holds an HTML.Tag whose toString gives the tag name, so a search for
			// "TD" matches td elements.
			if(!abstractelement.getAttribute(StyleConstants.NameAttribute).toString().equalsIgnoreCase(tagName)) {
				continue;
			}
			if(vector == null) {
				vector = new Vector();
			}
			vector.addElement(new ElementWrapper(abstractelement));
		}
		if(!flag) {
			if(vector == null) {
				return null;
			}
		}
		ElementWrapper found[] = new ElementWrapper[vector.size()];
		vector.copyInto(found);
		return found;
	}

	/**
	 * Editor whose pane document every search reads; set once by the constructor.
	 */
	HTMLEditor editor;
	/**
	 * These public fields are not assigned anywhere in this class, so they stay null unless other
	 * code sets them.
	 */
	public String accept;
	public String acceptCharset;
	public String align;
	public String alink;
	public String background;
	public String bgcolor;
	public String cellPadding;
	public String cellSpacing;
	public String charset;
	public String checked;
	public String className;
	public String colspan;
	public String content;
	public String coords;
	public String data;
	public String dir;
	public String disabled;
	public String face;
	public String height;
	public String href;
	public String hspace;
	public String httpEquiv;
	public String label;
	public String lang;
	public String link;
	public String maxLength;
	public String media;
	public String method;
	public String multiple;
	public String noHref;
	public String rel;
	public String rows;
	public String size;
	public String src;
	public String anchors[];
	public String applets[];
	public String areas[];
	public String images[];
	public String options[];
	public Form forms[];
	public String frames[];
	public String inputs[];
	public String links[];
	public String maps[];
	public String metas[];
	public String selects[];
	public String textAreas[];
	public String radioButtons[];
	public String tables[];
	/**
	 * Reset to 0 by the constructor.
	 */
	int index;
}
