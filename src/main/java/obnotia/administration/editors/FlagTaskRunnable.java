/*
 * Holds an editor and a boolean, and on run passes the boolean to the editor's setFlagTask method.
 */
package obnotia.administration.editors;

class FlagTaskRunnable implements Runnable
{
  private final HTMLEditor editor_;
  
  boolean flag;
  
  FlagTaskRunnable(HTMLEditor editor, boolean flag)
  {
    editor_ = editor;
    this.flag = flag;
  }
  
  @Override
  public void run()
  {
    editor_.setFlagTask(flag);
  }
}
