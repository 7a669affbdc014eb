/*
 * Undoes one step of the editor's undo history, then marks the editor as modified.
 */
package obnotia.administration.editors;

class UndoRunnable implements Runnable
{
  private final HTMLEditor editor_;
  
  UndoRunnable(HTMLEditor editor)
  {
    editor_ = editor;
  }
  
  @Override
  public void run()
  {
    editor_.undoHistory.undo();
    editor_.modified = true;
  }
}
