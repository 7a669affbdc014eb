/*
 * Fills the editor's defaultProperties using up to three attempts on one string: as a URL, then as
 * a resource through this action's class loader, then through Class.getResourceAsStream, which
 * resolves a name without a leading slash against this class's package. Every attempt starts from
 * a new Properties object. Errors from the first two attempts are caught, but a failure in the
 * third escapes run.
 */
package obnotia.administration.editors;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

class PropertiesLoadFallbackAction implements PrivilegedExceptionAction
{
  private final HTMLEditor editor_;
  private final String url;
  
  PropertiesLoadFallbackAction(HTMLEditor editor, String url) throws IOException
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
      editor_.defaultProperties = new Properties();
      URLConnection uc = u.openConnection();

      editor_.defaultProperties = new Properties();
      editor_.defaultProperties.load(uc.getInputStream());
    }
    catch (Throwable e)
    {
      try
      {
        // LOAD PROPERTIES FROM THE CLASS PATH
        InputStream is = getClass().getClassLoader().getResourceAsStream(url);
        editor_.defaultProperties = new Properties();
        editor_.defaultProperties.load(is);
      }
      catch (Throwable e1)
      {
        InputStream is = getClass().getResourceAsStream(url);
        editor_.defaultProperties = new Properties();
        editor_.defaultProperties.load(is);
      }
    }

    return null;
  }
}
