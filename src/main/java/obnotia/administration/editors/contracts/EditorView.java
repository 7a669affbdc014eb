package obnotia.administration.editors.contracts;

public interface EditorView {

	public void show();
	
	public String getTitle();
	
	public boolean isVisible();
}
