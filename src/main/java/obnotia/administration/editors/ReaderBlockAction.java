package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class ReaderBlockAction extends HTMLDocument.HTMLReader.BlockAction {
    private final EditorHtmlReader reader;

    public ReaderBlockAction(EditorHtmlReader reader) {
        reader.super();
        this.reader = reader; 
    }
    
  /**
   * Handle the start tag.
   */
  public void start(HTML.Tag t, MutableAttributeSet a) {
      if (a.getAttribute(HTML.Attribute.ENDTAG) != null) {
          reader.blockClose(t);
      } else {
          reader.blockOpen(t, a);
      }
  }

  /**
   * Nothing to do: a custom tag comes as a simple tag, its end tag too, and start closes the block.
   */
  public void end(HTML.Tag t) {
  }
}
