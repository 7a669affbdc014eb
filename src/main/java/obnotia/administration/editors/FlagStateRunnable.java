/*
 * Holds an editor and a boolean, and on run passes the boolean to the editor's setFlagState
 * method.
 */
package obnotia.administration.editors;

class FlagStateRunnable implements Runnable
{
  private final HTMLEditor editor_;
  boolean flag;
  
  FlagStateRunnable(HTMLEditor editor, boolean flag)
  {
    editor_ = editor;
    this.flag = flag;
  }
  
  @Override
  public void run()
  {
    editor_.setFlagState(flag);
  }
}
