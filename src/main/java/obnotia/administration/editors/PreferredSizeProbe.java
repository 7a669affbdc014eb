/*
 * Measures how large an editor pane's content wants to be, through the preferred spans of its root
 * view. measureBounds places that size at a fixed origin and prints it to standard output.
 */
package obnotia.administration.editors;

import java.awt.Rectangle;

import javax.swing.JEditorPane;
import javax.swing.text.View;

class PreferredSizeProbe extends JEditorPane
{
	private final HtmlEditorView owner;

	PreferredSizeProbe(final HtmlEditorView view)
	{
		owner=view;
	}

	public int getPreferredWidth()
	{
		// The preferred span is a float and is cut down to an int, so a span of 120.7 gives 120.
		return (int)getUI().getRootView(this).getPreferredSpan(View.X_AXIS);
	}

	public int getPreferredHeight()
	{
		return (int)getUI().getRootView(this).getPreferredSpan(View.Y_AXIS);
	}

	public Rectangle measureBounds()
	{
		// The origin is always 150, 150; the size comes from the first child of the root view's
		// first child, so the view tree must reach that depth.
		Rectangle bounds=new Rectangle(150,150,(int)getUI().getRootView(this).getView(0).getView(0).getPreferredSpan(0),(int)getUI().getRootView(this).getView(0).getView(0).getPreferredSpan(1));
		System.out.println(decode("")+bounds);
		return bounds;
	}

	private static String decode(String enc)
	{
		char[] array=enc.toCharArray();
		int limit=array.length;
		int i=0;

		// each character is XORed with a repeating five-value key
		if (i<limit) do
		{
			array[i]^=i%5==0?70:i%5==1?98:i%5==2?1:i%5==3?51:19;

			i++;
		}
		while(i<limit);

		return new String(array);
	}
}
