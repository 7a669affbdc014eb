/*
 * Loads the editor's properties from a string, first treated as a URL and, if that throws
 * anything, as a class path resource name for the editor's class loader. Each attempt assigns a
 * new Properties object before loading, so a failed load can leave the field empty. Errors from
 * the second attempt are discarded, and run always returns null.
 */
package obnotia.administration.editors;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

class PropertiesLoadAction implements PrivilegedExceptionAction
{
  private final HTMLEditor editor_;
  private final String url;
  
  PropertiesLoadAction(HTMLEditor editor, String url)
  {
    editor_ = editor;
    this.url = url;
  }
  
  @Override
  public Object run() throws IOException
  {
    try
    {
      URL u = new URL(url);
      URLConnection uc = u.openConnection();

      editor_.properties = new Properties();
      editor_.properties.load(uc.getInputStream());
    }
    catch (Throwable e)
    {
      try
      {
        // LOAD PROPERTIES FROM THE CLASS PATH
        InputStream is = editor_.getClass().getClassLoader().getResourceAsStream(url);
        editor_.properties = new Properties();
        editor_.properties.load(is);
      }
      catch (Throwable e1)
      {
      }
    }
    return null;
  }
}
