/*
 * Reads what another thread writes into a pipe. connectOutput must be called with the writer's
 * PipedOutputStream before run starts. run then passes the connected input to the editor's
 * readStream, keeps the returned buffer for getResult, and sets done. A failed connect sets done
 * at once, and a read failure closes the output side.
 */
package obnotia.administration.editors;

import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

class PipeReaderRunnable implements Runnable
{
  private final HTMLEditor editor_;
  
  PipedOutputStream output;
  PipedInputStream input;
  StringBuffer result;
  /**
   * This is set after both success and failure, so a poller should check whether getResult returns
   * null.
   */
  boolean done;
  InputStreamReader reader;
  
  PipeReaderRunnable(HTMLEditor editor)
  {
    editor_ = editor;
    input = new PipedInputStream();
    done = false;
  }
  
  public void connectOutput(PipedOutputStream output)
  {
    this.output = output;
    try
    {
      input.connect(this.output);
    }
    catch (Exception e)
    {
      done = true;
    }
  }
  
  public StringBuffer getResult()
  {
    return result;
  }
  
  @Override
  public void run()
  {
    try
    {
      result = editor_.readStream(input);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      try
      {
        output.close();
      }
      catch (Exception e1)
      {
      }
    }
    done = true;
  }
}
