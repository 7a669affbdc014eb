package obnotia.html.forms;

import java.util.Vector;

import javax.swing.text.AbstractDocument;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import obnotia.administration.editors.HTMLEditor;

public class Form extends ElementWrapper {

	public Form(AbstractDocument.AbstractElement abstractelement) {

		super(abstractelement);
		Object obj = abstractelement.getAttribute(HTML.Attribute.METHOD);
		boolean flag = controlFlag;
		if(!flag) {
			if(obj != null) {
				method = abstractelement.getAttribute(HTML.Attribute.METHOD).toString();
			}
			obj = abstractelement.getAttribute(HTML.Attribute.ACTION);
		}
		if(!flag) {
			if(obj != null) {
				action = abstractelement.getAttribute(HTML.Attribute.ACTION).toString();
			}
			obj = abstractelement.getAttribute(HTML.Attribute.TARGET);
		}
		if(!flag) {
			if(obj != null) {
				target = abstractelement.getAttribute(HTML.Attribute.TARGET).toString();
			}
			obj = abstractelement.getAttribute(HTML.Attribute.NAME);
		}
		if(!flag) {
			if(obj != null) {
				name = abstractelement.getAttribute(HTML.Attribute.NAME).toString();
			}
			obj = abstractelement.getAttribute(HTML.Attribute.ENCTYPE);
		}
		if(obj != null) {
			encType = abstractelement.getAttribute(HTML.Attribute.ENCTYPE).toString();
		}
		encoding = encType;
		getElements();
		if(HTMLEditor.controlCounter != 0) {
			ElementWrapper.controlFlag = !flag;
		}
	}

	// Collects the INPUT, SELECT and TEXTAREA elements inside this form
	public ElementWrapper[] getElements() {

		Vector vector = null;
		boolean flag = controlFlag;
		ElementIterator elementiterator = new ElementIterator(wrappedElement);
		AbstractDocument.AbstractElement abstractelement;
		while((abstractelement = (AbstractDocument.AbstractElement) elementiterator.next()) != null) {
			if(flag) {
				break;
			}
			Object obj = abstractelement.getAttribute(StyleConstants.NameAttribute);
			if(obj != HTML.Tag.INPUT && obj != HTML.Tag.SELECT && obj != HTML.Tag.TEXTAREA) {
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
		ElementWrapper aelementwrapper[] = new ElementWrapper[vector.size()];
		vector.copyInto(aelementwrapper);
		elements = aelementwrapper;
		return aelementwrapper;
	}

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
