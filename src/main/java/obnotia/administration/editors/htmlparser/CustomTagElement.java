/*
 * A TagElement that always breaks flow and reports a block-level BlockTag named after its element;
 * each getHTMLTag call creates a new tag, and UnknownTag compares those by name.
 */
package obnotia.administration.editors.htmlparser;

import javax.swing.text.html.HTML;
import javax.swing.text.html.parser.DocumentParser;
import javax.swing.text.html.parser.Element;
import javax.swing.text.html.parser.TagElement;

class CustomTagElement extends TagElement {
	
  private final DocumentParser parser;

  CustomTagElement(DocumentParser parser, Element elem, boolean fictional) {
    super(elem, fictional);
    this.parser = parser;
  }
  
  public boolean breaksFlow() {
    return true;
  }

  public HTML.Tag getHTMLTag() {
    return new BlockTag(this, getElement().getName());
  }
}
