/*
 * Builds small, borderless blue Swing buttons whose label is text passed through decodeString
 * around either an element's name attribute or a given string. The static flag, shared by every
 * instance, chooses between the two forms in buildLinkButton. The two build methods also work with
 * HTMLEditor.stateCounter: a named button adds one to it when the flag was set on entry, and a
 * text button flips the flag whenever the counter is nonzero.
 */
package obnotia.administration.elements;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

import obnotia.administration.editors.HTMLEditor;

public class ElementButton
{
    public Element element;
    public String text;
	public static boolean flag = false;

    public ElementButton()
    {
    }

    public void setElement(Element element)
    {
        this.element = element;
    }

    public Element getElement()
    {
        return element;
    }

    public ElementButton(String s)
    {
        text = s;
    }

    public Component buildLinkButton()
    {
		// The text form is used when the flag is set or no element has been assigned, because the
		// named form reads that element's attributes.
		if (!flag && element != null)
			return buildNamedLinkButton();
		else return buildLinkButtonText(decodeString(""));
    }

    public Component buildNamedLinkButton()
    {
	// The flag is read before the button is built, so the counter update below depends on the
	// flag's value on entry.
	boolean previousFlag = flag;
	
        JButton jbutton = new JButton(decodeString("") +
				      getElement().getAttributes().getAttribute(javax.swing.text.StyleConstants.NameAttribute).toString() +
				      decodeString(""));
	
        jbutton.setUI(new BasicButtonUI());
        jbutton.setBorderPainted(false);
        jbutton.setForeground(Color.blue);
        jbutton.setMargin(new Insets(0, 0, 0, 0));
        // Fixing the preferred and maximum sizes at the minimum keeps a layout from stretching the
        // button past its label.
        jbutton.setPreferredSize(jbutton.getMinimumSize());
        jbutton.setMaximumSize(jbutton.getMinimumSize());
	
	if (previousFlag) HTMLEditor.stateCounter++;
	
        return jbutton;
    }

    Component buildLinkButtonText(String s)
    {
	boolean previousFlag = flag;
	
        JButton jbutton = new JButton(decodeString("") +
				      s +
				      decodeString(""));
	
        jbutton.setUI(new BasicButtonUI());
        jbutton.setBorderPainted(false);
        jbutton.setForeground(Color.blue);
        jbutton.setMargin(new Insets(0, 0, 0, 0));
        jbutton.setPreferredSize(jbutton.getMinimumSize());
        jbutton.setMaximumSize(jbutton.getMinimumSize());
	
	// The flag is set to the opposite of its value on entry, so true becomes false and false
	// becomes true, but only while the counter is nonzero.
	if (HTMLEditor.stateCounter != 0) flag = !previousFlag;
	
        return jbutton;
    }
    // XORs every character with a key chosen by its position modulo 5
    private static String decodeString(String source)
    {
        int sourceLength;
        char sourceChars[];
        int x;
        boolean moreChars;
        x = 0;
        sourceChars = source.toCharArray();
        sourceLength = sourceChars.length;
        // The loop alternates between a bounds check and one XOR step. An empty input returns at
        // once, and a one-character input goes straight to the XOR step because index 0 exists.
        if(sourceLength == 1) moreChars = false;
        else moreChars = true;
        while(true)
        {
            if(moreChars)
            {
                if(x < sourceLength)
                moreChars = false;
                else return new String(sourceChars);
            }
            else
            {
                sourceChars[x] = (char)(sourceChars[x] ^ (x % 5 != 0 ? x % 5 != 1 ? x % 5 != 2 ? x % 5 != 3 ? 110 : 50 : 7 : 2 : 1));
                x++;
                moreChars = true;
            }
        }
    }
}
