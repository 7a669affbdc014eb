/*
 * Renders style class names in a list using the font and colours of the matching rule in the
 * editor's style sheet, so each entry previews its own style. The label text comes from the
 * editor's displayNames map when EditorDocument.controlFlag is zero.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.text.Style;
import javax.swing.text.html.StyleSheet;

class StyledCellRenderer extends JLabel implements ListCellRenderer
{
	private final HTMLEditor editor;

	public StyledCellRenderer(final HTMLEditor editor)
	{
		this.editor=editor;
		setOpaque(true);
	}

	/**
	 * A null value returns the label untouched, so it keeps whatever the previous cell set.
	 */
	public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
	{
		if(value!=null)
		{
			StyleSheet ss=((EditorDocument)HTMLEditor.accessEditorPane(editor).getDocument()).getStyleSheet();
			// A value "note" looks up the rule ".note"; without a matching rule, font and colours
			// stay as the last rendered cell left them, since one label is reused for every row.
			Style style=ss.getRule(new StringBuffer().append(".").append(value.toString()).toString());

			setOpaque(true);

			if(EditorDocument.controlFlag==0 && editor.displayNames!=null)
			{
				if(value==null)
				{
					setText((String)value);
				}
				else
				{
					String text=(String)editor.displayNames.get(value);

					if(text==null)
					{
						setText((String)value);
					}
					else
					{
						setText(text);
					}
				}

				if(EditorDocument.controlFlag!=0)
				{
					setText((String)value);
				}
			}
			else
			{
				setText((String)value);
			}

			if(style!=null)
			{
				setFont(ss.getFont(style));

				Color foreground=ss.getForeground(style);

				setForeground(ss.getForeground(style));

				Color background=ss.getBackground(style);

				if(EditorDocument.controlFlag!=0)
				{
					if(isSelected && background==null)
					{
						setBackground(Color.black);
					}

					setBackground(background);
				}
				else if(isSelected)
				{
					// A selected row always takes the highlight colour, whatever background its
					// rule gives.
					setBackground(SystemColor.textHighlight);
				}
				else if(foreground.equals(Color.white) && (Color.white.equals(background) || background==null))
				{
					// keeps white text readable
					setBackground(Color.black);
				}
				else
				{
					setBackground(background);
				}
			}
		}

		return this;
	}
}
