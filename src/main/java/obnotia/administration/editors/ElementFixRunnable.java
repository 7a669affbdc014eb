/*
 * Adjusts the end of the source pane's EditorDocument. When the element found at the last
 * element's end offset reaches the document end, a string is inserted before the end of that last
 * element. A second pass looks up the paragraph at, or else after, the last element's end offset
 * and returns early when neither exists. Each pass catches and discards every exception, so a
 * failing lookup silently ends that pass.
 */
package obnotia.administration.editors;

import javax.swing.text.Element;

class ElementFixRunnable implements Runnable
{
  private final HTMLEditor editor_;
  
  ElementFixRunnable(HTMLEditor editor)
  {
    editor_ = editor;
  }
  
  @Override
  public void run()
  {
    // The cast sits outside both try blocks, so a source pane whose document is not an
    // EditorDocument throws ClassCastException from run.
    EditorDocument doc = (EditorDocument) (HTMLEditor.getSourcePane(editor_)).getDocument();
    // INSERT CONTENT BEFORE THE END IF THE ELEMENT AFTER THE LAST ONE REACHES THE DOCUMENT END
    try
    {
      Element cpe = doc.getElementAt(doc.getLastElement().getEndOffset());
      if (cpe != null && cpe.getEndOffset() == doc.getEndPosition().getOffset())
      {
        doc.insertBeforeEnd(doc.getLastElement(), decodeString(""));
      }
    }
    catch (Exception e)
    {
    }

    try
    {
      Element cpe = doc.getLastElement();
      Element elp = doc.getParagraphAt(cpe.getEndOffset());
      if (elp == null)
      {
        elp = doc.getParagraphAfter(cpe.getEndOffset());
      }
      if (elp == null)
      {
        return;
      }
      else if (elp.getEndOffset() == doc.getEndPosition().getOffset())
      {
      }
    }
    catch (Exception e)
    {
    }
  }
  
  // XOR each character with a key cycling over five values
  private static String decodeString(String input)
  {
    // Applying this twice gives back the input, because XOR with the same key cancels, and the
    // output always has the input's length.
    char[] result = input.toCharArray();
    for (int i = 0; i < result.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 113;
          break;
        case 1:
          key = 16;
          break;
        case 2:
          key = 28;
          break;
        case 3:
          key = 19;
          break;
        default:
          key = 124;
          break;
      }
      result[i] = (char) (result[i] ^ key);
    }
    return new String(result);
  }
}
