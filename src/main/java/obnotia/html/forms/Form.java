/*
 * Wraps an HTML FORM element from a Swing document and copies its METHOD, ACTION, TARGET, NAME and
 * ENCTYPE attributes into public fields, with encoding given the same value as encType. The
 * constructor then calls getElements. That method walks the form's subtree with ElementIterator
 * and stores wrappers for its INPUT, SELECT and TEXTAREA descendants in elements. Both read the
 * static ElementWrapper.controlFlag, and a true flag skips the attribute blocks and stops the
 * walk. The constructor toggles that shared flag when HTMLEditor.controlCounter is nonzero.
 */
package obnotia.html.forms;

import java.util.Vector;

import javax.swing.text.AbstractDocument;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import obnotia.administration.editors.HTMLEditor;

public class Form extends ElementWrapper {

	public Form(AbstractDocument.AbstractElement formElement) {

		super(formElement);
		// attribute holds the value looked up for the current step; each block copies it into its
		// field when present and then looks up the next one, so a missing attribute leaves its
		// field null.
		Object attribute = formElement.getAttribute(HTML.Attribute.METHOD);
		boolean flag = controlFlag;
		if(!flag) {
			if(attribute != null) {
				method = formElement.getAttribute(HTML.Attribute.METHOD).toString();
			}
			attribute = formElement.getAttribute(HTML.Attribute.ACTION);
		}
		if(!flag) {
			if(attribute != null) {
				action = formElement.getAttribute(HTML.Attribute.ACTION).toString();
			}
			attribute = formElement.getAttribute(HTML.Attribute.TARGET);
		}
		if(!flag) {
			if(attribute != null) {
				target = formElement.getAttribute(HTML.Attribute.TARGET).toString();
			}
			attribute = formElement.getAttribute(HTML.Attribute.NAME);
		}
		if(!flag) {
			if(attribute != null) {
				name = formElement.getAttribute(HTML.Attribute.NAME).toString();
			}
			attribute = formElement.getAttribute(HTML.Attribute.ENCTYPE);
		}
		if(attribute != null) {
			encType = formElement.getAttribute(HTML.Attribute.ENCTYPE).toString();
		}
		encoding = encType;
		getElements();
		// Sets the shared flag to the opposite of the value read at the start, which changes how
		// later Form constructions, getElements calls and FormScanner searches behave.
		if(HTMLEditor.controlCounter != 0) {
			ElementWrapper.controlFlag = !flag;
		}
	}

	// Collects the INPUT, SELECT and TEXTAREA elements inside this form
	public ElementWrapper[] getElements() {

		// When controlFlag is false, found stays null until the first matching control, so a form
		// with no controls returns null rather than an empty array.
		Vector found = null;
		boolean flag = controlFlag;
		// ElementIterator visits the wrapped element first and then every descendant depth-first,
		// so controls nested in tables or paragraphs are found too.
		ElementIterator iterator = new ElementIterator(wrappedElement);
		AbstractDocument.AbstractElement child;
		while((child = (AbstractDocument.AbstractElement) iterator.next()) != null) {
			if(flag) {
				break;
			}
			Object tag = child.getAttribute(StyleConstants.NameAttribute);
			// Tags are compared by identity with the shared HTML.Tag constants that the HTML
			// document model stores under NameAttribute.
			if(tag != HTML.Tag.INPUT && tag != HTML.Tag.SELECT && tag != HTML.Tag.TEXTAREA) {
				continue;
			}
			if(found == null) {
				found = new Vector();
			}
			found.addElement(new ElementWrapper(child));
		}
		if(!flag) {
			if(found == null) {
				return null;
			}
		}
		ElementWrapper wrappers[] = new ElementWrapper[found.size()];
		found.copyInto(wrappers);
		// The result is also cached in elements, replacing any earlier array.
		elements = wrappers;
		return wrappers;
	}

	/**
	 * In this class only the constructor fills these fields; valid, index and value are not
	 * assigned here.
	 */
	public boolean valid;
	public String action;
	public int index;
	public String encoding;
	public String encType;
	public String method;
	public String name;
	public String value;
	public String target;
	public ElementWrapper elements[];
}
