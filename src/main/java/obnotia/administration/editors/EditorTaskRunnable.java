/*
 * Calls the editor's runEditorTask when run, so that call can be scheduled as a Runnable.
 */
package obnotia.administration.editors;

class EditorTaskRunnable implements Runnable
{
  private final HTMLEditor editor_;
  
  EditorTaskRunnable(HTMLEditor editor)
  {
    editor_ = editor;
  }
  
  @Override
  public void run()
  {
    editor_.runEditorTask();
  }
}
