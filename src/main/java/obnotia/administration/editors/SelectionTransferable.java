/*
 * Extends StringSelection, whose own string is the constructor text, with a separate text field
 * returned for flavors whose MIME type starts with either of two prefixes. Every other flavor, the
 * support check and the flavor list are left to StringSelection.
 */
package obnotia.administration.editors;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class SelectionTransferable extends StringSelection
{
  private final HTMLEditor editor_;
  String text;
  
  SelectionTransferable(HTMLEditor editor, String text)
  {
    super(text);
    editor_ = editor;
    // The field starts null while the constructor text goes to the superclass, so matching flavors
    // yield null until setText is called.
    this.text = null;
  }
  
  public void setText(String text)
  {
    this.text = text;
  }
  
  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
  {
    String mt = flavor.getMimeType();
    if (mt.startsWith(decodeString(""))
        || (flavor.getMimeType().startsWith(decodeString(""))))
    {
      return text;
    }
    // StringSelection answers the remaining flavors and throws UnsupportedFlavorException for
    // those it does not offer.
    return super.getTransferData(flavor);
  }
  
  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    // Support is decided by the superclass alone, not by the prefixes tested in getTransferData.
    return super.isDataFlavorSupported(flavor);
  }
  
  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    return super.getTransferDataFlavors();
  }
  
  // XOR each character with a key cycling over five values
  private static String decodeString(String input)
  {
    // Applying this twice gives back the input, since XOR with the same key cancels.
    char[] result = input.toCharArray();
    for (int i = 0; i < result.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 36;
          break;
        case 1:
          key = 81;
          break;
        case 2:
          key = 14;
          break;
        case 3:
          key = 74;
          break;
        default:
          key = 68;
          break;
      }
      result[i] = (char) (result[i] ^ key);
    }
    return new String(result);
  }
}
