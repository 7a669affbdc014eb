/*
 * Hosts an HTMLEditor inside a Swing applet and exposes public methods that each pass their
 * argument to, or return the result of, the editor method of the same name. The constructor sets
 * the look and feel, registers this applet in the static HTMLEditor.applet field and only then
 * creates the editor, so that field is already set while the editor is built.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class HTMLEditorApplet extends JApplet {

    HTMLEditor	editor;
    private JButton showEditorButton;


    public HTMLEditorApplet() {
		try
		{
		    // Switches to the platform look and feel; any failure is swallowed and the default
		    // look and feel stays in place.
		    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		    SwingUtilities.updateComponentTreeUI(this);
		}
		catch (Exception ex)
		{
		} 
		getContentPane().setLayout(new BorderLayout());
 		  
		HTMLEditor.applet = this;
		
		editor = new HTMLEditor();
		getContentPane().add(editor);
    }

    public void start() {

    }

    public void setContent( String content ) {
	// Each forwarding method acts only when this same guard holds; when it does not, the getters
	// return an empty string.
	if (EditorFlags.mode != 0 || editor != null) editor.setContent(content);
    }

    public void insertContent( String content ) {
	if (EditorFlags.mode != 0 || editor != null) editor.insertContent(content);
    }

    public String getContent() {
	if (EditorFlags.mode != 0 || editor != null) return editor.getContent();
	return "";
    }

    public String getUnicodeContent() {
	if (EditorFlags.mode != 0 || editor != null) return editor.getUnicodeContent();
	return "";
    }

    public String getBodyContent() {
	if (EditorFlags.mode != 0 || editor != null) return editor.getBodyContent();
	return "";
    }

    public void insertImage( String image ) {
	if (EditorFlags.mode != 0 || editor != null) editor.insertImage(image);
    }

    public void insertLink( String link ) {
	if (EditorFlags.mode != 0 || editor != null) editor.insertLink(link);
    }

    public void setDefaultCharset( String charset ) {
	if (EditorFlags.mode != 0 || editor != null) editor.setDefaultCharset(charset);
    }

    public void openLocation( String address ) {
	if (EditorFlags.mode != 0 || editor != null) editor.openLocation(address);
    }


}
