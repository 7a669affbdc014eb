/*
 * Replaces the editor pane's document with a fresh EditorDocument and loads HTML text into it. The
 * pane is made read-only, then an EditorStyleSheet is built from the pane kit's style sheet, the
 * source document's base and the editor's extraRules. The new document keeps unknown tags and
 * parses through HtmlParserDelegator. After a document property is set, the base is copied and the
 * external style sheet from styleSheetUrl is loaded, the content goes through normalizeContent and
 * becomes the pane text.
 */
package obnotia.administration.editors;

import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;
import obnotia.administration.editors.htmlparser.HtmlParserDelegator;

class HtmlContentLoader implements Runnable
{
  private final HTMLEditor editor_;
  
  String content;
  
  HtmlContentLoader(HTMLEditor editor, String content)
  {
    editor_ = editor;
    this.content = content;
  }
  
  @Override
  public void run()
  {
    // Editing is switched off before the document swap and is not switched back on in this method.
    HTMLEditor.getEditorPane(editor_).setEditable(false);
      
    StyleSheet s = ((HTMLEditorKit) (HTMLEditor.getEditorPane(editor_)).getEditorKit()).getStyleSheet();
    
    EditorStyleSheet styles = new EditorStyleSheet(editor_);
    if (s != null)
    {
      styles.addStyleSheet(s);
    }
    // The base comes from the source pane's document, so relative URLs in the new rules resolve
    // against the same location as the source.
    styles.setBase(((HTMLDocument) (HTMLEditor.getSourcePane(editor_)).getDocument()).getBase());
    if (editor_.extraRules != null)
    {
      styles.addRule(editor_.extraRules);
    }
      
    // The style sheet must be complete before this line, because the document is built around it.
    HTMLDocument doc = new EditorDocument(styles);
    doc.setPreservesUnknownTags(true);
    doc.setParser(new HtmlParserDelegator());
    HTMLEditor.getEditorPane(editor_).setDocument(doc);
      
    ((HTMLDocument) HTMLEditor.getEditorPane(editor_).getDocument()).putProperty(decodeString(""), new Boolean(true));
    ((HTMLDocument) HTMLEditor.getEditorPane(editor_).getDocument()).setBase(((HTMLDocument) (HTMLEditor.getSourcePane(editor_)).getDocument()).getBase());
    editor_.loadExternalStyleSheet(((HTMLDocument) HTMLEditor.getEditorPane(editor_).getDocument()).getStyleSheet(), editor_.styleSheetUrl);
      
    // The normalized text is stored back into the content field before it is shown.
    content = editor_.normalizeContent(content);
    HTMLEditor.getEditorPane(editor_).setCaretPosition(0);
    HTMLEditor.getEditorPane(editor_).setText(content);
  }
  
  // XOR each character with a key cycling over five values
  private static String decodeString(String input)
  {
    char[] result = input.toCharArray();
    for (int i = 0; i < result.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 13;
          break;
        case 1:
          key = 92;
          break;
        case 2:
          key = 27;
          break;
        case 3:
          key = 14;
          break;
        default:
          key = 69;
          break;
      }
      result[i] = (char) (result[i] ^ key);
    }
    return new String(result);
  }
}
