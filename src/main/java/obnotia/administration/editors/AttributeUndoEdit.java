/*
 * Subclasses DefaultStyledDocument's attribute undo edit without adding behaviour, passing
 * element, new attributes and replace flag straight to it.
 */
package obnotia.administration.editors;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;

public class AttributeUndoEdit extends DefaultStyledDocument.AttributeUndoableEdit {

	public AttributeUndoEdit(Element element, AttributeSet newAttributes, boolean isReplacing) {
		super(element, newAttributes, isReplacing);
	}
}
