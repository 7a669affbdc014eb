/*
 * Holds an editor and a boolean, and on run passes the boolean to the editor's runFlagTask method.
 */
package obnotia.administration.editors;

class BooleanTaskRunnable implements Runnable
{
  private final HTMLEditor editor_;
  
  boolean flag;
  
  BooleanTaskRunnable(HTMLEditor editor, boolean flag)
  {
    editor_ = editor;
    this.flag = flag;
  }
  
  @Override
  public void run()
  {
    editor_.runFlagTask(flag);
  }
}
