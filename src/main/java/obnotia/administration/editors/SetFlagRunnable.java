/*
 * Holds an editor and a boolean, and on run passes it to the editor's updateFlag method.
 */
package obnotia.administration.editors;

class SetFlagRunnable implements Runnable
{
  private final HTMLEditor editor_;
  boolean flag;
  
  SetFlagRunnable(HTMLEditor editor, boolean flag)
  {
    editor_ = editor;
    this.flag = flag;
  }
  
  @Override
  public void run()
  {
    editor_.updateFlag(flag);
  }
}
