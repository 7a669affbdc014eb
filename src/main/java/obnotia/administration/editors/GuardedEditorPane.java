package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JEditorPane;
import javax.swing.text.Element;

public class GuardedEditorPane extends JEditorPane
{
	boolean editable=true;

	static Font defaultFont=new Font(decode(""),Font.PLAIN,12);

	public GuardedEditorPane()
	{
		super();
		setFont(defaultFont);
	}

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
		super.paint(g);

		g.setFont(new Font(decode(""),Font.BOLD,18));

		Rectangle r=getVisibleRect();

		int x=r.x+r.width;
		int y=r.y+r.height;

		FontMetrics fm=g.getFontMetrics();
		String s=decode("");
		g.setColor(Color.yellow);
		g.fill3DRect(x-fm.stringWidth(s)-5,y-2*fm.getHeight(),fm.stringWidth(s)+3,fm.getHeight()+10,true);
		g.setColor(Color.black);
		g.drawString(s,x-fm.stringWidth(s)-3,y-fm.getHeight());
	}

	public void layout()
	{
		try
		{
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
