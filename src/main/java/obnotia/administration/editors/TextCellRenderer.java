/*
 * Renders each list value as the label text the editor returns for it from getLabelText. Selected
 * rows use the system highlight colour with white text, and other rows are black on white.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class TextCellRenderer extends JLabel implements ListCellRenderer
{
	private final HTMLEditor editor;

	public TextCellRenderer(final HTMLEditor editor)
	{
		this.editor=editor;
		setOpaque(true);
	}

	public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
	{
		// Each value is cast to String, so the list must hold strings or nulls.
		setText(editor.getLabelText((String)value));
		setBackground(isSelected?SystemColor.textHighlight:Color.white);
		setForeground(isSelected?Color.white:Color.black);

		return this;
	}
}
