/*
 * Sizes a tool bar to the width of its parent and to the height its laid-out buttons really take,
 * so a row that wraps gets enough height. The shared EditorDocument.controlFlag must be zero for
 * the measured size to be used.
 */
package obnotia.administration.editors;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JToolBar;

class AutoSizeToolBar extends JToolBar
{
	private final HTMLEditor editor;

	AutoSizeToolBar(final HTMLEditor editor)
	{
		this.editor=editor;
	}

	public Dimension getPreferredSize()
	{
		// Measuring happens only when controlFlag is zero, the bar has at least one component and
		// a layout manager; otherwise Swing's normal preferred size is returned.
		if((EditorDocument.controlFlag!=0 || getComponentCount()>0) && EditorDocument.controlFlag==0 && getLayout()!=null)
		{
			if(getParent()!=null)
			{
				// Width is set to the parent's before layout so the layout wraps at the visible
				// width; the last component's bottom edge then gives the height used.
				setSize(getParent().getWidth(),getHeight());
			}

			doLayout();

			Component c=getComponent(getComponentCount()-1);

			int actualHeight=c.getLocation().y+c.getHeight();

			if(EditorDocument.controlFlag!=0 || actualHeight<getMinimumSize().height)
			{
				actualHeight=getMinimumSize().height;
			}

			return new Dimension(getLayout().preferredLayoutSize(this).width,actualHeight);
		}

		return super.getPreferredSize();
	}
}
