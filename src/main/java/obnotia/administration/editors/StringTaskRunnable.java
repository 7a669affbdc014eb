/*
 * Holds an editor and a string, and on run passes the string to the editor's runStringTask method.
 */
package obnotia.administration.editors;

class StringTaskRunnable implements Runnable
{
  private final HTMLEditor editor_;
  
  String text;
  
  StringTaskRunnable(HTMLEditor editor, String text)
  {
    editor_ = editor;
    this.text = text;
  }
  
  @Override
  public void run()
  {
    editor_.runStringTask(text);
  }
}
