/*
 * Offers two strings to the clipboard. data, set through setData, is returned for flavors whose
 * MIME type starts with fixed prefixes, and text from the constructor is returned for every other
 * flavor. Support is judged only by two MIME prefixes, and getTransferDataFlavors builds two
 * flavors from MIME strings on each call. Losing clipboard ownership has no effect.
 */
package obnotia.administration.editors;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class TextTransferable implements Transferable, ClipboardOwner
{
  String text = null;
  String data = null;
  private static final DataFlavor[] supportedFlavors = {DataFlavor.stringFlavor};
  
  public TextTransferable(String text)
  {
    this.text = text;
  }
  
  public void setData(String data)
  {
    this.data = data;
  }
  
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
  {
    // The checks run in order, so the plain text flavor is tested first and can return bytes
    // before the later checks return a string.
    if (flavor.equals(DataFlavor.plainTextFlavor))
    {
      if (flavor.getMimeType().startsWith(decodeString("")))
      {
        // The bytes use the platform default charset, and a null data field throws
        // NullPointerException here.
        return data.getBytes();
      }
    }
    if (flavor.equals(DataFlavor.stringFlavor))
    {
      if (flavor.getMimeType().startsWith(decodeString("")))
      {
        return data;
      }
    }
    if (flavor.getMimeType().startsWith(decodeString("")))
    {
      return data;
    }
    // A flavor that matches no prefix still gets the constructor text rather than
    // UnsupportedFlavorException.
    return text;
  }
  
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return 
      (flavor.getMimeType().startsWith(decodeString(""))) ||
      (flavor.getMimeType().startsWith(decodeString("")));
  }
  
  public DataFlavor[] getTransferDataFlavors()
  {
    DataFlavor n[] = new DataFlavor[2];
    
    // If a MIME string fails to parse, the catch leaves that slot and any later one null, so the
    // array can hold nulls.
    try
    {
      n[0] = new DataFlavor(decodeString(""));
      n[1] = new DataFlavor(decodeString(""));
    }
    catch (Exception e)
    {
    }
    
    return n;
  }
  
  public void lostOwnership(Clipboard clipboard, Transferable contents)
  {
    // Do nothing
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
          key = 26;
          break;
        case 1:
          key = 35;
          break;
        case 2:
          key = 62;
          break;
        case 3:
          key = 21;
          break;
        default:
          key = 28;
          break;
      }
      result[i] = (char) (result[i] ^ key);
    }
    return new String(result);
  }
}
