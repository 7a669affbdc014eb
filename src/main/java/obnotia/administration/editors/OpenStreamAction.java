/*
 * Opens the input stream of a given URLConnection as a PrivilegedExceptionAction, so a caller can
 * run it with AccessController and receive the stream or its IOException.
 */
package obnotia.administration.editors;

import java.io.IOException;
import java.net.URLConnection;
import java.security.PrivilegedExceptionAction;

// Stream open action
class OpenStreamAction implements PrivilegedExceptionAction
{
  private final HTMLEditor editor_;
  private final URLConnection connection_;
  
  OpenStreamAction(HTMLEditor editor, URLConnection connection) throws IOException
  {
    editor_ = editor;
    connection_ = connection;
  }
  
  @Override
  public Object run() throws IOException
  {
    // The stream is returned typed as Object, so callers cast it to InputStream.
    return connection_.getInputStream();
  }
}
