/*
 * Makes a button show its border only while the mouse is over it, or while it stays selected. It
 * is meant to be added as a mouse listener to tool bar buttons, and it reads the shared
 * EditorDocument.controlFlag.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

class ButtonBorderHighlighter extends MouseAdapter
{
	private final HTMLEditor editor;

	ButtonBorderHighlighter(final HTMLEditor editor)
	{
		this.editor=editor;
	}

	public void mouseEntered(MouseEvent me)
	{
		if(EditorDocument.controlFlag!=0 || me.getSource() instanceof JButton)
		{
			((JButton)me.getSource()).setBorderPainted(true);
		}
	}

	public void mouseExited(MouseEvent me)
	{
		// A selected button keeps its border after the mouse leaves, so toggled buttons stay
		// marked.
		if(EditorDocument.controlFlag==0)
		{
			if(me.getSource() instanceof JButton && !((JButton)me.getSource()).isSelected())
			{
				((JButton)me.getSource()).setBorderPainted(false);
			}
		}
		else if(!(me.getSource() instanceof JButton))
		{
			((JButton)me.getSource()).setBorderPainted(false);
		}
	}
}
