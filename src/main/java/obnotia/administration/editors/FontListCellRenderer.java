/*
 * Renders font names in a list, showing each name in its own font when the editor allows previews
 * and the font can draw its name. System name, locale and HTMLEditor.languageCode can turn the
 * preview off, and HTMLEditor.useDefaultFont forces a fixed font. Selected rows use the system
 * highlight colour with white text, and other rows are black on white.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class FontListCellRenderer extends JLabel implements ListCellRenderer
{
	String systemName;
	String systemLocale;
	private final HTMLEditor editor;

	public FontListCellRenderer(final HTMLEditor editor)
	{
		this.editor=editor;
		setOpaque(true);

		systemName="";
		systemLocale="";

		// Any failure reading the system properties leaves both fields as set above, so later
		// checks still have strings to test.
		try
		{
			systemName=System.getProperty(decode(""));
			systemLocale=System.getProperty(decode(""));
		}
		catch(Throwable t)
		{
		}
	}

	public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
	{
		String tempString;

		if(EditorDocument.controlFlag!=0)
		{
			tempString=(String)value;
		}
		else if(value==null || !((String)value).startsWith(decode("")))
		{
			tempString=(String)value+decode("");
		}
		else
		{
			setOpaque(true);
			setText((String)value);
			setFont(Font.decode(decode("")));
			setBackground(isSelected?SystemColor.textHighlight:Color.white);
			setForeground(isSelected?Color.white:Color.black);
			return this;
		}

		Font f=Font.decode(tempString);

		setOpaque(true);

		if(EditorDocument.controlFlag==0)
		{
			if(f!=null && !f.getName().equals(decode("")))
			{
				setText(f.getName());

				// When this holds, the label keeps whatever font it already had, so no per-name
				// preview is applied.
				boolean keepFont=systemName.toLowerCase().indexOf(decode(""))!=-1 && systemLocale.startsWith("") && (HTMLEditor.languageCode.startsWith(decode("")) || HTMLEditor.languageCode.startsWith(decode("")));

				// on matching systems the current font is left unchanged
				if(!keepFont)
				{
					if(HTMLEditor.useDefaultFont)
					{
						setFont(Font.decode(decode("")));
					}
					else if(f.canDisplayUpTo(f.getName())==-1 && editor.showFontPreview)
					{
						setFont(f);
					}
					else
					{
						setFont(Font.decode(decode("")));
					}
				}

				setBackground(isSelected?SystemColor.textHighlight:Color.white);
				setForeground(isSelected?Color.white:Color.black);
				return this;
			}

			// Reached when the parsed font has the excluded name; the row then shows a fixed label
			// instead of the name.
			setText(decode(""));
		}

		setBackground(isSelected?SystemColor.textHighlight:Color.white);
		setForeground(isSelected?Color.white:Color.black);
		return this;
	}

	/**
	 * XOR is its own inverse, so the same key turns text back and forth; the key repeats every
	 * five characters, and index 7 uses 7 % 5 = 2, giving 121.
	 */
	private static String decode(String enc)
	{
		char[] array=enc.toCharArray();
		int limit=array.length;
		int i=0;

		// each character is XORed with a repeating five-value key
		if (i<limit) do
		{
			array[i]^=i%5==0?37:i%5==1?41:i%5==2?121:i%5==3?54:88;

			i++;
		}
		while(i<limit);

		return new String(array);
	}
}
