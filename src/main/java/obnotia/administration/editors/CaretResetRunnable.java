/*
 * When run, moves the source pane's caret to offset 0, unless the editor's caretFixed field is set
 * at that moment.
 */
package obnotia.administration.editors;

class CaretResetRunnable implements Runnable
{
  private final HTMLEditor editor_;
  
  CaretResetRunnable(HTMLEditor editor)
  {
    editor_ = editor;
  }
  
  @Override
  public void run()
  {
    if (editor_.caretFixed)
    {
      return;
    }
    HTMLEditor.getSourcePane(editor_).setCaretPosition(0);
  }
}
