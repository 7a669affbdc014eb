/*
 * Holds an editor and a boolean, and on run passes the boolean to the editor's toggleFlag method.
 */
package obnotia.administration.editors;

class ToggleFlagRunnable implements Runnable
{
  private final HTMLEditor editor_;
  
  boolean flag;
  
  ToggleFlagRunnable(HTMLEditor editor, boolean flag)
  {
    editor_ = editor;
    this.flag = flag;
  }
  
  @Override
  public void run()
  {
    editor_.toggleFlag(flag);
  }
}
