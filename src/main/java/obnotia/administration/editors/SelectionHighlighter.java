/*
 * Highlighter that recolours selected text depending on whether the painted range touches an
 * element in the EditorDocument's markedElements. During layered painting, a marked element at
 * either end sets the selected text colour to black and skips highlight painting. Otherwise the
 * colour captured at install, or white, is restored, and painting goes ahead unless enabled is
 * true. Errors during painting are swallowed.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.util.Vector;

import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

public class SelectionHighlighter extends DefaultHighlighter {
	/**
	 * When true, paintLayeredHighlights still resets the selected text colour but skips the
	 * superclass highlight painting.
	 */
	public boolean enabled = false;
	JTextComponent component;
	Color savedTextColor;
	
	public SelectionHighlighter(){
		super();
	}
	
	public void install(JTextComponent c){
		component = c;
		// Captured before super.install, so later resets restore the colour the component had at
		// install time.
		savedTextColor = component.getSelectedTextColor();
		super.install(c);
	}

	public void setEnabled(boolean _enabled) {
		enabled = _enabled;
	}

	public void paint(Graphics g){
		try {
		super.paint(g);
		} catch (Throwable t) {}
	}

	/**
	 * Removes every highlight whose start is at or after offs; one that starts earlier stays even
	 * if it runs past offs. For example, with offs 10 a 5–15 highlight stays and a 12–20 one goes.
	 * Matches are collected first and removed only after the scan ends.
	 */
	public void clearHighlightsFrom (int offs){
	  Vector tmpHlvect = new Vector();

	  Highlighter.Highlight[] highlights = super.getHighlights();
	  for (int i=0;i<highlights.length; i++){
		  if (highlights[i].getStartOffset() >= offs) tmpHlvect.addElement(highlights[i]);
	  }

	  for (int i=0;i<tmpHlvect.size(); i++){
		  removeHighlight (tmpHlvect.elementAt(i));
	  }
	}

	public void clearHighlights (){ 
	  Vector tmpHlvect = new Vector();
	  
	  // Copies all highlights into a list before removing them one by one.
	  tmpHlvect.addAll(java.util.Arrays.asList(super.getHighlights()));

	  int i = 0; 
	  while (i < tmpHlvect.size()){
		  removeHighlight (tmpHlvect.elementAt(i));
		  i++;
		  
	  }
	}
	
	public void paintLayeredHighlights(Graphics g,int offs0,int offs1,Shape bounds,JTextComponent c,View view){
		// The element at offs0 is checked first, then the one at offs1; a hit on either sets black
		// and returns, so marked ranges get no highlight painted by this class.
		if (!((EditorDocument) c.getDocument()).markedElements.isEmpty() && (((EditorDocument) c.getDocument()).elementAt(offs0) != null && (((EditorDocument) c.getDocument()).markedElements.contains(((EditorDocument) c.getDocument()).elementAt(offs0))))) {
			c.setSelectedTextColor(Color.black);
			return;
		}
		if (!((EditorDocument) c.getDocument()).markedElements.isEmpty() && (((EditorDocument) c.getDocument()).elementAt(offs1) != null && (((EditorDocument) c.getDocument()).markedElements.contains(((EditorDocument) c.getDocument()).elementAt(offs1))))) {
			
			c.setSelectedTextColor(Color.black);
			return;
		}
		if (savedTextColor != null) {
			c.setSelectedTextColor(savedTextColor);
		} else
			c.setSelectedTextColor(Color.white);

		if (enabled)
			return;
		try {
			super.paintLayeredHighlights(g,offs0,offs1,bounds, c, view);
		} catch (Throwable t) {}
	}
	
	/**
	 * True only when the element at start is in markedElements; view and end are not consulted,
	 * and an offset with no element gives false.
	 */
	boolean isInSelection(View view,int start,int end,JTextComponent c) {
		Element el = ((EditorDocument) c.getDocument()).elementAt(start);
		if (el == null)
			return false;
		return ((EditorDocument) c.getDocument()).markedElements.contains(el);
	}
	
	/**
	 * Returns a new array holding the same highlights in the same order as the superclass.
	 */
	public Highlighter.Highlight[] getHighlights() {
		Highlighter.Highlight[] origHl = super.getHighlights();
		Vector newVect = new Vector();
		int i = 0;
		while (i<origHl.length) {
			newVect.addElement(origHl[i]);
			i++;
		}
		origHl = new Highlighter.Highlight[newVect.size()];
		newVect.copyInto(origHl);
		return origHl;
	}
}
