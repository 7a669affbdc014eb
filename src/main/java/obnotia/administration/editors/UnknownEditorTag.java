/*
 * Wraps a tag that the parser does not recognise and keeps the reader that created it; only the id
 * reaches the superclass.
 */
package obnotia.administration.editors;

import javax.swing.text.html.HTML;

public class UnknownEditorTag extends HTML.UnknownTag{
	private final EditorHtmlReader owner;
	
	public UnknownEditorTag(EditorHtmlReader owner, String id, boolean causesBreak, boolean isBlock) {
		super(id);
		this.owner = owner;
	}
}
