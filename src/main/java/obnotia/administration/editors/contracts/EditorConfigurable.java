/*
 * Contract for components an HTMLEditor configures: they receive the editor, an attribute set and
 * a file chooser, can be enabled or disabled, and report their attributes.
 */
package obnotia.administration.editors.contracts;

import javax.swing.JFileChooser;
import javax.swing.text.AttributeSet;

import obnotia.administration.editors.HTMLEditor;

public interface EditorConfigurable {

	public void setEditor(HTMLEditor editor);
	
	public void setAttributes(AttributeSet attributeSet);
	
	public void setFileChooser(JFileChooser fileChooser);
	
	public void setEnabled(boolean enabled);
	
	public AttributeSet getAttributes();
}
