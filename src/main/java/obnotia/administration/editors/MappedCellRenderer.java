/*
 * Renders list values through the editor's displayNames map, so stored keys appear with readable
 * labels. Unmapped values show as they are, while null and empty values get fixed labels. It reads
 * the shared EditorDocument.controlFlag, and when that is nonzero every value is shown as raw
 * text.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class MappedCellRenderer extends JLabel implements ListCellRenderer
{
	private final HTMLEditor editor;

	public MappedCellRenderer(final HTMLEditor editor)
	{
		this.editor=editor;
		setOpaque(true);
	}

	public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
	{
		setOpaque(true);

		// The map is used only when controlFlag is zero, the map exists and the value is not null;
		// other cases go to the plain branch below.
		if(EditorDocument.controlFlag==0 && editor.displayNames!=null && value!=null)
		{
			String text=(String)editor.displayNames.get(value);

			if(text!=null)
			{
				setText(text);
			}
			else if(value.equals(""))
			{
				setText(decode(""));
			}
			else
			{
				setText((String)value);
			}

			setBackground(isSelected?SystemColor.textHighlight:Color.white);
			setForeground(isSelected?Color.white:Color.black);
			return this;
		}

		if(EditorDocument.controlFlag!=0)
		{
			setText((String)value);
		}
		else if(value==null)
		{
			setText(decode(""));
		}
		else if(value.equals(""))
		{
			setText(decode(""));
		}
		else
		{
			setText((String)value);
		}

		setBackground(isSelected?SystemColor.textHighlight:Color.white);
		setForeground(isSelected?Color.white:Color.black);
		return this;
	}

	private static String decode(String enc)
	{
		char[] array=enc.toCharArray();
		int limit=array.length;
		int i=0;

		// each character is XORed with a repeating five-value key
		if (i<limit) do
		{
			array[i]^=i%5==0?115:i%5==1?31:i%5==2?116:i%5==3?116:80;

			i++;
		}
		while(i<limit);

		return new String(array);
	}
}
