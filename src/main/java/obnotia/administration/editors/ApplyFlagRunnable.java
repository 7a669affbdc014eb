/*
 * Passes a stored boolean to HTMLEditor.applyFlag when run, so that call can be queued as a
 * Runnable.
 */
package obnotia.administration.editors;

class ApplyFlagRunnable implements Runnable
{
  private final HTMLEditor editor_;
  boolean flag;
  
  ApplyFlagRunnable(HTMLEditor editor, boolean flag)
  {
    editor_ = editor;
    this.flag = flag;
  }
  
  @Override
  public void run()
  {
    editor_.applyFlag(flag);
  }
}
