/*
 * Holds an editor and a string, and on run passes the string to the editor's runStringAction
 * method.
 */
package obnotia.administration.editors;

class StringActionRunnable implements Runnable
{
  private final HTMLEditor editor_;
  
  String text;
  
  StringActionRunnable(HTMLEditor editor, String text)
  {
    editor_ = editor;
    this.text = text;
  }
  
  @Override
  public void run()
  {
    editor_.runStringAction(text);
  }
}
