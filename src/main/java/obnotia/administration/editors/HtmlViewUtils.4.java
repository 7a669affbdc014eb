package obnotia.administration.editors;
import java.awt.Toolkit;
import java.util.Enumeration;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;
import javax.swing.tree.TreeNode;
import javax.swing.undo.UndoableEdit;

public class HtmlViewUtils {
	static HTML.Tag[] blockTags2 =
		{
		    HTML.Tag.P,
		    HTML.Tag.H1,
		    HTML.Tag.H2,
		    HTML.Tag.H3,
		    HTML.Tag.H4,
		    HTML.Tag.H5,
		    HTML.Tag.H6,
		    HTML.Tag.IMPLIED,
		    HTML.Tag.DT };

	static float[] defaultSpacing = {2};
	static float[] bottomSpacing = {7};
	
	public static View findPrecedingBlockView(int index, View parent)
	{
		for (int i=index-1; i>=0; i--)
		{
			View tmp = parent.getView(i);
			
			if (tmp instanceof BlockView || tmp instanceof TableView)
			{
				if (!(tmp instanceof CssSizedBlockView))
					return tmp;
				if (!hasDisplayRule(tmp, ((CssSizedBlockView)tmp).getStyleSheet()))
					return tmp;
			}
		}

		return null;
	}
	
	public static Element getPreviousSibling(Element e)
	{
	    int index = getIndexInParent(e);
		Element parent = e.getParentElement();
	    if (index == 0)
	    	return null;
	    return parent.getElement(index-1);
	}
	
	public static Element getNextSibling(Element e)
	{
		int index = getIndexInParent(e);
		Element parent = e.getParentElement();
		if (index == parent.getElementCount()-1)
			return null;
		return parent.getElement(index+1);
	}
	
	public static boolean isOddPosition(Element element)
	{
		int index = getIndexInParent(element);
		Element parent = element.getParentElement();
		int size = parent.getElementCount();
		if (index == size-1)
			return true;
		return false;
	}
	
	public static int getIndexInParent(Element e)
	{
		return ((TreeNode)e.getParentElement()).getIndex((TreeNode)e);
	}

	public static boolean hasNoFollowingTag(Element e, HTML.Tag tag)
	{
		Element parent = e.getParentElement();
		
		int elementCount = parent.getElementCount();
		int index = getIndexInParent(e);
		if (index == elementCount-1)
			return true;
		else
		{
			for (int i=index+1; i < elementCount; i++)
			{
				Element el = parent.getElement(i);
				if (isTag(el, tag))
					return false;
			}
			return true;
		}
	}


	public static void removeChildren(Element e,
	        int startIndex, int endIndex) throws BadLocationException
	{
		EditorDocument doc = (EditorDocument)e.getDocument();
		
		removeChildrenWithUndo(e, startIndex, endIndex);
	}

	public static void removeChildrenWithUndo(Element e, int startIndex, int endIndex) throws BadLocationException
	{
		if (startIndex < 0)
			return;
		Element[] removedElements = new Element[endIndex];
		Element[] addedElements = new Element[0];
		for (int i=0; i<endIndex; i++)
			removedElements[i] = e.getElement(i+startIndex);
		int start = removedElements[0].getStartOffset();
		int end = removedElements[removedElements.length-1].getEndOffset();
		
		if (end >= ((EditorDocument)e.getDocument()).getEndPosition().getOffset())
			end = ((EditorDocument)e.getDocument()).getEndPosition().getOffset()-1;
		
		AbstractDocument.DefaultDocumentEvent dde = ((EditorDocument)e.getDocument()).createRemoveEvent(e);
		((AbstractDocument.BranchElement)e).replace(startIndex, removedElements.length, addedElements);
		dde.addEdit
		(new AbstractDocument.ElementEdit(e, startIndex, removedElements, addedElements));
	
		UndoableEdit u = ((EditorDocument)e.getDocument()).getDocumentContent().remove(start, end-start);
		if (u != null)
			dde.addEdit(u);
		((EditorDocument)e.getDocument()).postRemoveUpdate(dde);
		dde.end();
		((EditorDocument)e.getDocument()).fireRemoveEvent(dde);
	
		if (u == null)
			return;
		((EditorDocument)e.getDocument()).fireUndoableEditUpdate(new UndoableEditEvent((EditorDocument) e.getDocument(), dde));
	}
	
	public static void removeElementsAndText(Element e, int startIndex, int endIndex,
			int textStart, int textEnd) throws BadLocationException
	{
		if (startIndex+endIndex >= e.getElementCount())
			return;
		Element[] removedElements = new Element[endIndex];
		Element[] addedElements = new Element[0];
		for (int i=0; i<endIndex; i++)
			removedElements[i] = e.getElement(i+startIndex);

		AbstractDocument.DefaultDocumentEvent dde = ((EditorDocument)e.getDocument()).createRemoveEvent(e);
		((AbstractDocument.BranchElement)e).replace(startIndex, removedElements.length, addedElements);
		dde.addEdit
		(new AbstractDocument.ElementEdit(e, startIndex, removedElements, addedElements));
	
		UndoableEdit u = ((EditorDocument)e.getDocument()).getDocumentContent().remove(textStart, textEnd-textStart);
		if (u != null)
			dde.addEdit(u);
		((EditorDocument)e.getDocument()).postRemoveUpdate(dde);
		dde.end();
		((EditorDocument)e.getDocument()).fireRemoveEvent(dde);
		
		if (u == null)
			return;
		((EditorDocument)e.getDocument()).fireUndoableEditUpdate(new UndoableEditEvent((EditorDocument) e.getDocument(), dde));
	}
	
	public static int getViewIndex(View v)
	{
		View parent = v.getParent();
		if (parent == null)
			return -1;
		int size = parent.getViewCount();
		for (int i=0; i< size; i++)
		{
			View cv = parent.getView(i);
			if (cv == v)
				return i;
		}
		return -1;
	}
	
	public static Object findAttributeByName(String name, AttributeSet as)
	{
		for (Enumeration e = as.getAttributeNames(); e.hasMoreElements();)
		{
			Object att = e.nextElement();
			if (att instanceof String)
				if (((String)att).equalsIgnoreCase(name))
					return as.getAttribute(att);
		}
		return null;
	}

	public static String trimLeadingWhitespace(String text)
	{
	    int start = 0;
	    int end = text.length();

	    char[] buffer = text.toCharArray();
	    while (start < end && buffer[start] <= ' ')
	    {
	        start++;
	    }
	    
	    if (start > 0)
	    	return text.substring(start, end);
	    else
	    	return text;
	}
	
	public static AttributeSet collectClassStyles(String className, StyleSheet sheet)
	{
	    SimpleAttributeSet saset = new SimpleAttributeSet();
		for (Enumeration e = sheet.getStyleNames(); e.hasMoreElements();)
		{
		    Object obj = e.nextElement();
			Style style = sheet.getStyle((String)obj);
			if (style.getName().indexOf("." + className + " ") != -1)
	        	saset.addAttributes(style);
	        else if (style.getName().indexOf("." + className + ",") != -1 ||
	        		style.getName().endsWith("." + className))
	        	saset.addAttributes(style);		
		}
		return null;
	}
	
    public static float getWidthPixels(StyleSheet sheet, AttributeSet sAttr)
    {
        try
        {
	        Object o = lookupCssAttribute(sheet, sAttr, CSS.Attribute.WIDTH);
	        if (o == null)
	            return -1;
	        String s = o.toString();
	        return toPixels(s);
        }
        catch (Throwable t)
		{
            return -1;
		}
    }

	public static float getWidthOfView(StyleSheet sheet, View view)
	{
	    float f = getWidthPixels(sheet, view.getElement().getAttributes());
	    if (f == -1)
	        f = getWidthPixels(sheet, view.getAttributes());  	
	    return f;
	}

	public static float getHeightOfView(StyleSheet sheet, View view)
	{
	    float f = getHeightPixels(sheet, view.getElement().getAttributes());
	    if (f == -1)
	        f = getHeightPixels(sheet, view.getAttributes());  	
	    return f;
	}
	
	public static float getHeightPixels(StyleSheet sheet, AttributeSet sAttr)
	{
        try
        {
        	Object o = lookupCssAttribute(sheet, sAttr, CSS.Attribute.HEIGHT);
	        if (o == null)
	            return -1;
	        String s = o.toString();
	        return toPixels(s);
	    }
        catch (Throwable t)
		{
		    t.printStackTrace();
            return -1;
		}
	}

    public static boolean isPercentValue(String s)
    {
        return s.indexOf("%") != -1 || s.indexOf(decodeString("")) != -1;
    }
    
    // Converts a length with a unit suffix to pixels; -1 for percentages or unparsable values
    public static float toPixels(String attr)
    {
        try
        {            
	        if (attr.indexOf(decodeString("")) != -1)
	        {
	            String number = attr.substring(0, attr.indexOf(decodeString("")));
	            double scale = Toolkit.getDefaultToolkit().getScreenResolution() / 72f;
	            return Float.parseFloat(number);
	        }
	        else if (attr.indexOf(decodeString("")) != -1)
	        {
	        	String number = attr.substring(0, attr.indexOf(decodeString("")));
	        	double pixels = (double)(Toolkit.getDefaultToolkit().getScreenResolution()/72f) *
	        		(Float.parseFloat(number));
	        	return (float)pixels;
	        }
	        else if (attr.indexOf(decodeString("")) != -1)
	        {
	            String number = attr.substring(0, attr.indexOf(decodeString("")));
	            return Toolkit.getDefaultToolkit().getScreenResolution() * 
	            	(Float.parseFloat(number));
	        }
	        else if (attr.indexOf("%") != -1)
	        {
	            return -1;
	        }
	        else if (attr.indexOf(decodeString("")) != -1)
	        {
	            return -1;
	        }
    	 
	    	return Float.parseFloat(attr);
        }
        catch (Throwable t)
		{
		    return -1;
		}
    }
    
	public static float parsePixelLength(String length)
	{
		length = length.trim();
	    if (!length.endsWith(decodeString("")))
	    	return -1;
	    length = length.substring(0, length.indexOf(decodeString("")));
		return Float.parseFloat(length);
	}

	// Looks the attribute up in the class rules, then the id rules, then the set itself
	public static Object lookupStyleAttribute(StyleSheet sheet, AttributeSet as, String attrName)
	{
	    Object obj;
	    AttributeSet ruleSet;
	    String classAttr = (String)as.getAttribute(HTML.Attribute.CLASS);
	    String idAttr = (String)as.getAttribute(HTML.Attribute.ID);
	    if (classAttr != null && as.containsAttribute(HTML.Attribute.CLASS, classAttr))
	    {
	        ruleSet = sheet.getRule(as.getAttribute(StyleConstants.NameAttribute) + "." + classAttr);
	        if (ruleSet != null && ruleSet.getAttribute(attrName) != null)
	            return ruleSet.getAttribute(attrName);
	        ruleSet = sheet.getRule("." + classAttr + " " + as.getAttribute(StyleConstants.NameAttribute));
	        if (ruleSet != null && ruleSet.getAttribute(attrName) != null)
	            return ruleSet.getAttribute(attrName);
	    }
		if (idAttr != null && as.containsAttribute(HTML.Attribute.ID, idAttr))
		{
			ruleSet = sheet.getRule("#" + idAttr);
			if (ruleSet != null && ruleSet.getAttribute(attrName) != null && ruleSet.isDefined(attrName))
				return ruleSet.getAttribute(attrName);
	        ruleSet = sheet.getRule(as.getAttribute(StyleConstants.NameAttribute) + "." + idAttr);
			if (ruleSet != null && ruleSet.getAttribute(attrName) != null)
			    return ruleSet.getAttribute(attrName);
			obj = as.getAttribute(attrName);
		}
		else
			obj = as.getAttribute(attrName);
		if (obj != null && !as.containsAttribute(attrName, obj))
			obj = null;
		return obj;
	}
	
	// Looks the attribute up in the class rules, then the id rules, then the set itself
	public static Object lookupCssAttribute(StyleSheet sheet, AttributeSet as, CSS.Attribute attrName)
	{
	    Object obj;
	    AttributeSet ruleSet;
	    String classAttr = (String)as.getAttribute(HTML.Attribute.CLASS);
	    String idAttr = (String)as.getAttribute(HTML.Attribute.ID);
	    if (classAttr != null && as.containsAttribute(HTML.Attribute.CLASS, classAttr))
	    {
	        ruleSet = sheet.getRule(as.getAttribute(StyleConstants.NameAttribute) + "." + classAttr);
	        if (ruleSet != null && ruleSet.getAttribute(attrName) != null)
	            return ruleSet.getAttribute(attrName);
	        ruleSet = sheet.getRule("." + classAttr + " " + as.getAttribute(StyleConstants.NameAttribute));
	        if (ruleSet != null && ruleSet.getAttribute(attrName) != null)
	            return ruleSet.getAttribute(attrName);
	    }
		if (idAttr != null && as.containsAttribute(HTML.Attribute.ID, idAttr))
		{
			ruleSet = sheet.getRule("#" + idAttr);
			if (ruleSet != null && ruleSet.getAttribute(attrName) != null && ruleSet.isDefined(attrName))
				return ruleSet.getAttribute(attrName);
	        ruleSet = sheet.getRule(as.getAttribute(StyleConstants.NameAttribute) + "." + idAttr);
			if (ruleSet != null && ruleSet.getAttribute(attrName) != null)
			    return ruleSet.getAttribute(attrName);
			obj = as.getAttribute(attrName);
		}
		else
			obj = as.getAttribute(attrName);
		if (obj != null && !as.containsAttribute(attrName, obj))
			obj = null;
		return obj;
	}

}
