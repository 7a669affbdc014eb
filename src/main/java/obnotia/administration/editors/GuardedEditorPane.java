/*
 * Provides an editor pane that keeps edits, caret and selection from moving before the first
 * editable element of an EditorDocument. A document filter set in setDocument drops changes that
 * fall outside that element, while the caret and selection overrides move positions up to its
 * start. When EditorDocument.controlFlag is nonzero, caret and selection setters do nothing. Each
 * paint also draws a yellow label in the bottom-right corner of the visible area.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JEditorPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.Element;

public class GuardedEditorPane extends JEditorPane
{
	boolean editable=true;

	/**
	 * Shared by every instance and applied in the constructor, as a plain 12-point font.
	 */
	static Font defaultFont=new Font(decode(""),Font.PLAIN,12);

	public GuardedEditorPane()
	{
		super();
		setFont(defaultFont);
	}

	// edits of the document reach only its editable part, as the caret does
	public void setDocument(Document doc)
	{
		if(doc instanceof AbstractDocument)
		{
			((AbstractDocument)doc).setDocumentFilter(new DocumentFilter()
			{
				public void insertString(FilterBypass fb,int offs,String s,AttributeSet a) throws BadLocationException
				{
					// Edits outside the range are dropped silently, not rejected with an
					// exception, so typing there simply has no effect.
					if(inEditablePart(fb.getDocument(),offs,0))
					{
						super.insertString(fb,offs,s,a);
					}
				}

				public void remove(FilterBypass fb,int offs,int len) throws BadLocationException
				{
					if(inEditablePart(fb.getDocument(),offs,len))
					{
						super.remove(fb,offs,len);
					}
				}

				public void replace(FilterBypass fb,int offs,int len,String s,AttributeSet a) throws BadLocationException
				{
					if(inEditablePart(fb.getDocument(),offs,len))
					{
						super.replace(fb,offs,len,s,a);
					}
				}
			});
		}
		super.setDocument(doc);
	}

	/**
	 * Without an EditorDocument or an editable element, any offset passes. With an element
	 * spanning 10 to 50, removing 10 characters at 45 ends at 55 and fails, while an insert at 50
	 * passes because its end of 50 is not past the bound.
	 */
	static boolean inEditablePart(Document doc,int offs,int len)
	{
		Element e=doc instanceof EditorDocument?((EditorDocument)doc).getFirstEditableElement():null;

		return e==null || (offs>=e.getStartOffset() && offs+len<=e.getEndOffset());
	}

	/**
	 * Only this field answers isEditable, so JEditorPane's own editable setting is not changed
	 * here.
	 */
	public void setEditable(boolean flag)
	{
		editable=flag;
	}

	public boolean isEditable()
	{
		return editable;
	}

	public void paint(Graphics g)
	{
		// The label is drawn after the normal paint, so it stays on top of the text.
		super.paint(g);

		g.setFont(new Font(decode(""),Font.BOLD,18));

		Rectangle r=getVisibleRect();

		int x=r.x+r.width;
		int y=r.y+r.height;

		FontMetrics fm=g.getFontMetrics();
		String s=decode("");
		g.setColor(Color.yellow);
		// With a visible right edge of 400 and a string 100 wide, the box runs from x 295 to 398
		// and the text starts at 297, about one line height above the bottom.
		g.fill3DRect(x-fm.stringWidth(s)-5,y-2*fm.getHeight(),fm.stringWidth(s)+3,fm.getHeight()+10,true);
		g.setColor(Color.black);
		g.drawString(s,x-fm.stringWidth(s)-3,y-fm.getHeight());
	}

	public void layout()
	{
		try
		{
			// Throwables from layout are printed and not passed on, so a failed layout does not
			// stop the caller.
			super.layout();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}

	public int getCaretPosition()
	{
		int p=super.getCaretPosition();

		try
		{
			EditorDocument doc=(EditorDocument)getDocument();

			Element e;

			if((e=doc.getFirstEditableElement())==null)
			{
				return p;
			}

			// Positions before the editable element are reported as its start; if the document is
			// not an EditorDocument, the cast fails and the raw position is returned.
			if(EditorDocument.controlFlag==0 && p<e.getStartOffset())
			{
				p=e.getStartOffset();
			}
		}
		catch(Throwable t)
		{
		}

		return p;
	}

	public void setSelectionStart(int p)
	{
		try
		{
			EditorDocument doc=(EditorDocument)getDocument();

			Element e=doc.getFirstEditableElement();

			if(EditorDocument.controlFlag!=0)
			{
				return;
			}

			if(e==null)
			{
				super.setSelectionStart(p);
				return;
			}

			// Only the lower bound is enforced; positions past the element's end pass through
			// unchanged.
			if(p<e.getStartOffset())
			{
				super.setSelectionStart(e.getStartOffset());
			}
			else
			{
				super.setSelectionStart(p);
			}
		}
		catch(Throwable t)
		{
		}
	}

	public void setSelectionEnd(int p)
	{
		try
		{
			EditorDocument doc=(EditorDocument)getDocument();

			Element e=doc.getFirstEditableElement();

			if(EditorDocument.controlFlag!=0)
			{
				return;
			}

			if(e==null)
			{
				super.setSelectionEnd(p);
				return;
			}

			if(p<e.getStartOffset())
			{
				super.setSelectionEnd(e.getStartOffset());
			}
			else
			{
				super.setSelectionEnd(p);
			}
		}
		catch(Throwable t)
		{
		}
	}

	public void setCaretPosition(int p)
	{
		try
		{
			EditorDocument doc=(EditorDocument)getDocument();

			Element e=doc.getFirstEditableElement();

			if(EditorDocument.controlFlag!=0)
			{
				return;
			}

			if(e==null)
			{
				super.setCaretPosition(p);
				return;
			}

			// The same clamp as the selection setters, so caret and selection stay at or after the
			// editable element's start.
			if(p<e.getStartOffset())
			{
				super.setCaretPosition(e.getStartOffset());
			}
			else
			{
				super.setCaretPosition(p);
			}
		}
		catch(Throwable t)
		{
		}
	}

	private static String decode(String enc)
	{
		char[] array=enc.toCharArray();
		int limit=array.length;
		int i=0;

		// each character is XORed with a repeating five-value key
		if (i<limit) do
		{
			array[i]^=i%5==0?127:i%5==1?49:i%5==2?115:i%5==3?1:48;

			i++;
		}
		while(i<limit);

		return new String(array);
	}
}
