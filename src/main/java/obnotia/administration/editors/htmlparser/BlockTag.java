/*
 * An HTML.UnknownTag, named by the given id, that answers true to both isBlock and breaksFlow.
 */
package obnotia.administration.editors.htmlparser;

import javax.swing.text.html.HTML;

class BlockTag extends HTML.UnknownTag {
	  
  private final CustomTagElement owner;

  BlockTag(CustomTagElement owner, String id) {
    super(id);
    this.owner = owner;
  }

  public boolean isBlock() {
    return true;
  }

  public boolean breaksFlow() {
    return true;
  }
}
