/*
 * Makes a tag that the HTML parser does not recognise behave as a flow-breaking block, and keeps
 * the editor it was created for.
 */
package obnotia.administration.editors;

import javax.swing.text.html.HTML;

class BlockUnknownTag extends HTML.UnknownTag {

    private final HTMLEditor editor;
    
	BlockUnknownTag(HTMLEditor editor, String tag) {
		super(tag);
		this.editor = editor;
	}

	public boolean isBlock(){
    	return true;
    }
    
    public boolean breaksFlow(){
    	return true;
    }
    
}
