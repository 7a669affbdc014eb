/*
 * Copies the owner's content-panel text and image onto a tag button, printing the text to standard
 * output first, and raises HTMLEditor.stateCounter by one per run while
 * TagComponentBase.alternateMode is set. The owner's contentPanel must implement ContentHolder and
 * return a String from getContent, or the casts throw.
 */
package obnotia.administration.editors.tags;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import obnotia.administration.editors.HTMLEditor;
import obnotia.content.ContentHolder;

class MathTagUpdater implements Runnable {

  private final JButton         tagButton;
  private final TagEditorComponent owner;

  MathTagUpdater(TagEditorComponent tec, JButton tagButton) {
    owner          = tec;
    this.tagButton = tagButton;
  }

  public void run() {
    final boolean debug = TagComponentBase.alternateMode;
    System.out.println(decodeString("")+(String)((ContentHolder)owner.contentPanel).getContent());
    tagButton.setText((String)((ContentHolder)owner.contentPanel).getContent());
    tagButton.setIcon(new ImageIcon(
                            ((ContentHolder)owner.contentPanel).getImage()
                     ));
    if( debug ) HTMLEditor.stateCounter = HTMLEditor.stateCounter + 1;
  }

  // XOR-decodes a constant string with a five-value key
  private static String decodeString(String str) {
    final int[] keys = new int[] {3,59,108,116,91};
    final char[] chars = str.toCharArray();
    int i = 0;
    int len = chars.length;
    if ( i < len ) do {
      // Each character is XORed with keys[i % 5], so index 7 uses keys[2], which is 108; running
      // the method again on its output restores the input.
      chars[i] = (char)(chars[i]^keys[i % 5]);
      i += 1;
    } while( i < len );
    return new String(chars);
  }
}
