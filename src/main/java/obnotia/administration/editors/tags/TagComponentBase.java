/*
 * Holds the shared state of an editor tag: an enabled flag, its text, the Swing component showing
 * it and its document Element. isTagPresent asks the element's EditorDocument for a match at the
 * element's start offset; on a miss with a non-zero HTMLEditor.stateCounter it flips the static
 * alternateMode that subclasses and MathTagUpdater read.
 */
package obnotia.administration.editors.tags;

import java.awt.Component;

import javax.swing.text.Element;

import obnotia.administration.editors.EditorDocument;
import obnotia.administration.editors.HTMLEditor;

public class TagComponentBase {

	boolean enabled = true;
	String  contentText;
	protected Component component;
	Element element;

	public TagComponentBase() {
		super();
	}

	public void setEnabled(boolean e) {
		enabled = e;
	}

	public void setContentText(String text) {
		contentText = text;
	}

	public String getContentText() {
		return contentText;
	}

	public String getContent2() {
		return contentText;
	}

	public void setComponent(Component comp) {
		component = comp;
	}

	public void attachComponent(Component comp) {
		component = comp;
	}

	public void setElement(Element e) {
		element = e;
	}

	public Element getElement() {
		return element;
	}

	public boolean isTagPresent() {
		// setElement must have been called first, and the element's document must be an
		// EditorDocument, or this line throws.
		if( ((EditorDocument)element.getDocument()).findAt(element.getStartOffset(), decodeString("")) != null ) return true;
		// Each miss flips the flag, so two misses in a row with a non-zero counter restore its
		// earlier value.
		if( HTMLEditor.stateCounter != 0 ) alternateMode =  !alternateMode;
		return false;
	}

	// toggled by isTagPresent while HTMLEditor.stateCounter is non-zero
	public static boolean alternateMode;

   // XOR-decodes a constant string with a five-value key
   private static String decodeString(String str) {
      final int[] keys = new int[] {56,35,29,55,26};
      final char[] chars = str.toCharArray();
      int i = 0;
      int len = chars.length;
      if ( i < len ) do {
        chars[i] = (char)(chars[i]^keys[i % 5]);
        i += 1;
      } while( i < len );
      return new String(chars);
    }

	
}
