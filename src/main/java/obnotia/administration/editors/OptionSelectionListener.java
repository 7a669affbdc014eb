/*
 * Writes a form control's choice back into the attributes of the document element that hosts it.
 * On an action event it finds that element through HtmlViewUtils and locks the text pane's
 * EditorDocument. It then either adds CHECKED for a check box or, for a combo box, marks each
 * Option in the element's model as selected or not. The lock is released in a finally block, and
 * any Throwable is discarded. List selection events are ignored.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.html.Option;

class OptionSelectionListener implements ActionListener, ListSelectionListener
{
	private final HTMLEditor editor;
	
	OptionSelectionListener(HTMLEditor editor)
	{
		this.editor = editor;
	}
	
	@Override
	public void actionPerformed(ActionEvent ev)
	{
    try
    {
  		javax.swing.text.Element element = HtmlViewUtils.findElementForComponent((JComponent) ev.getSource(), editor);
      // A component with no matching element returns before the lock is taken, so no unlock is
      // needed.
      if (element == null) return;
      
      ((EditorDocument) editor.getTextPane().getDocument()).lockForEdit();
      try
      {
  		// Any source that is not a JCheckBox is treated as a JComboBox; other sources fail the
  		// cast and end in the outer catch.
  		if(ev.getSource() instanceof JCheckBox)
  		{
        ((javax.swing.text.AbstractDocument.AbstractElement) element).addAttribute(javax.swing.text.html.HTML.Attribute.CHECKED, decodeString(""));
  		}
  		else
  		{
  			String item = ((Option) ((JComboBox)ev.getSource()).getSelectedItem()).getValue();
        DefaultComboBoxModel model = (DefaultComboBoxModel) element.getAttributes().getAttribute(javax.swing.text.StyleConstants.ModelAttribute);
        // MARK ONLY THE CHOSEN OPTION AS SELECTED
  			for(int i=0;i<model.getSize();i++)
  			{
          String content = ((Option) model.getElementAt(i)).getValue();
          // The comparison is null-safe: an option with a null value matches only a null choice.
          // For options a, b and c with b chosen, b gets SELECTED true and a and c get false.
          if(content == null ? item == null : content.equals(item))
  				{
            javax.swing.text.MutableAttributeSet optionAttributes = (javax.swing.text.MutableAttributeSet) ((Option) model.getElementAt(i)).getAttributes();
            optionAttributes.addAttribute(javax.swing.text.html.HTML.Attribute.SELECTED, new Boolean(true));
  				}
  				else
  				{
            javax.swing.text.MutableAttributeSet optionAttributes = (javax.swing.text.MutableAttributeSet) ((Option) model.getElementAt(i)).getAttributes();
            optionAttributes.addAttribute(javax.swing.text.html.HTML.Attribute.SELECTED, new Boolean(false));
  				}
  			}
        javax.swing.text.MutableAttributeSet attributes = (javax.swing.text.MutableAttributeSet) element.getAttributes();
        // The same model, with its options updated, is stored back under ModelAttribute.
        attributes.addAttribute(javax.swing.text.StyleConstants.ModelAttribute, model);
  		}
      }
      finally
      {
  		((EditorDocument) editor.getTextPane().getDocument()).unlockAfterEdit();
      }
    }
    catch (Throwable th)
    {
    }
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
	}
	
	// XOR each character with a key cycling over five values
	private static String decodeString(String input)
	{
		char[] result = input.toCharArray();
		for (int i = 0; i < result.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 70;
					break;
				case 1:
					key = 85;
					break;
				case 2:
					key = 40;
					break;
				case 3:
					key = 93;
					break;
				default:
					key = 97;
					break;
			}
			result[i] = (char) (result[i] ^ key);
		}
		return new String(result);
	}
}
