/*
 * Holds one element of a Swing AbstractDocument, stored both as AbstractElement and as the plain
 * Element interface. controlFlag is a static flag shared by all instances.
 */
package obnotia.html.forms;

import javax.swing.text.AbstractDocument;
import javax.swing.text.Element;

// An element of the editor's document, as handed out by FormScanner and Form
public class ElementWrapper {

	public ElementWrapper(AbstractDocument.AbstractElement element) {

		wrappedElement = element;
		this.element = element;
	}

	public static boolean controlFlag;
	protected AbstractDocument.AbstractElement wrappedElement;
	public Element element;
}
