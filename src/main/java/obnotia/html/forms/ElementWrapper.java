package obnotia.html.forms;

import javax.swing.text.AbstractDocument;
import javax.swing.text.Element;

// An element of the editor's document, as handed out by FormScanner and Form
public class ElementWrapper {

	public ElementWrapper(AbstractDocument.AbstractElement abstractelement) {

		wrappedElement = abstractelement;
		element = abstractelement;
	}

	public static boolean controlFlag;
	protected AbstractDocument.AbstractElement wrappedElement;
	public Element element;
}
