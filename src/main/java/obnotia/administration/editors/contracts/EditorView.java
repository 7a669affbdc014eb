/*
 * A view that is shown, then asked for its selected string and whether it was cancelled.
 */
package obnotia.administration.editors.contracts;

public interface EditorView {

	public void show();
	
	public String getSelection();
	
	public boolean isCancelled();
}
