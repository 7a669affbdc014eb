/*
 * Paints a CSS-styled block element in the editor and adjusts its vertical layout. getAttributes
 * caches view attributes from the style sheet and rebuilds them only when the element's attributes
 * change. paint uses them for the background, then draws children, an optional border, CSS borders
 * and, for selected elements, a translucent highlight. When children fill less than the target
 * span, layout shifts them by vertical alignment, and in a layout mode matched through
 * HTMLEditor.layoutMode the Y minimum becomes the sum of the children's minimums.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;

import javax.swing.SizeRequirements;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

public class HtmlBlockView extends CssBlockView {

	StyleSheet ss;

	AttributeSet cssAttrs;
	AttributeSet lastAttributes;
	
	boolean showBorder = true;

	BackgroundImagePainter painter;
	
	int highlightRed = SystemColor.textHighlight.getRed();
	int highlightGreen = SystemColor.textHighlight.getGreen();
	int highlightBlue = SystemColor.textHighlight.getBlue(); 
	/**
	 * Selection tint: the system highlight colour at alpha 125 of 255, about half transparent.
	 */
	Color highlightColor = new Color(highlightRed, highlightGreen, highlightBlue, 125);

	public void layout(int width, int height) {
		super.layout(width, height);

	}


	
	public AttributeSet getAttributes() {
		
		if(ss == null) ss = this.getStyleSheet();
		// Compares with a copy taken at the last rebuild, so changes to the live attribute set are
		// seen; the first call rebuilds because cssAttrs is null.
		if(cssAttrs == null || !lastAttributes.equals(this.getElement().getAttributes())) {
			cssAttrs = ss.getViewAttributes(this);
			lastAttributes = this.getElement().getAttributes().copyAttributes();
		} 

		return cssAttrs;
	}

	public void paint(Graphics g, Shape a) {

		Rectangle r = (Rectangle) a;

		// A new painter is built on every paint from the current attributes.
		painter = new BackgroundImagePainter(getAttributes(), this.getStyleSheet(), this);

		// paint the background
		painter.paint(g, r.x, r.y, r.width, r.height, this);


		int n = getViewCount();
		for(int i = 0; i < n; i++) {
			// A child that throws stops the remaining children from painting, but the borders and
			// highlight are still drawn.
			try{
				View child = getView(i);
				child.paint(g, getChildAllocation(i, a));
			}
			catch (Throwable e) {
				break;
			}
		}

		if(showBorder){
			g.setColor(Color.lightGray);
			g.drawRect(r.x, r.y, r.width, r.height);
		}

		HtmlViewUtils.paintBorders(this, r, g);

		// Only elements in the document's selectedElements set get the overlay.
		if(!((EditorDocument)this.getDocument()).selectedElements.contains(this.getElement())) return;
		
		g.setColor(highlightColor);
		g.fillRect(r.x, r.y, r.width, r.height);

		g.setPaintMode();
	}


	public HtmlBlockView(Element e) {
		super(e, View.Y_AXIS);
	}

	protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
		super.layoutMajorAxis(targetSpan, axis, offsets, spans);

		// Sums the spans the parent layout assigned; only leftover space leads to an alignment
		// shift.
		int totalSpan = 0;
		int adjustment = 0;
		for (int span : spans) {
			totalSpan += span;
		}


		if (totalSpan < targetSpan) {
			// Alignment comes from the element's valign, then the parent element's valign, then
			// the CSS vertical-align attribute.
			String align = (String)getElement().getAttributes()
			.getAttribute(HTML.Attribute.VALIGN);

			if (align == null) {
				align = (String)getElement().getParentElement().getAttributes()
				.getAttribute(HTML.Attribute.VALIGN);

				if (align == null) {
					Object obj = getAttributes().getAttribute(CSS.Attribute.VERTICAL_ALIGN);
					if (obj != null) {
						align = obj.toString();
					}
				}
			}

			// A null align or the first match centres: target 100 and total 60 give 20; the second
			// match moves children to the end (40); the third keeps zero and sets offsets[0] to 0.
			if ((align == null) || align.equals(xorText(""))) {
				adjustment = (targetSpan - totalSpan) / 2;
			} else if (align.equals(xorText(""))) {
				adjustment = targetSpan - totalSpan;
			} else if (align.equals(xorText(""))) {
				adjustment = 0;
				offsets[0] = 0;
			}
		}

		if (adjustment != 0) {
			// Every offset moves by the same amount, so children keep their spacing.
			for (int i = 0; i < spans.length; i++) {
				offsets[i] = offsets[i] + adjustment;
			}
		}
	}

	protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r) {
		SizeRequirements req = super.calculateMajorAxisRequirements(axis, r);
		// An unbounded maximum lets the block stretch along its major axis.
		req.maximum = Integer.MAX_VALUE;

		if (axis == View.Y_AXIS && HTMLEditor.layoutMode.startsWith(xorText(""))) {
			int minimum = 0;

			// In the matching mode the Y minimum is the children's total, e.g. 10, 20 and 5 give
			// 35.
			for (int i = 0; i < getViewCount(); i++) {
				minimum += getView(i).getMinimumSpan(axis);
			}

			req.minimum = minimum;
		}
		return req;
	}

	public float getMaximumSpan(int axis) {
		float spanMax = super.getMaximumSpan(axis);
		if ((axis == View.Y_AXIS) && (HTMLEditor.layoutMode.startsWith(xorText("")) )) {
			// Never reports less than the summed minimum, keeping maximum and preferred at or
			// above it.
			return Math.max(spanMax, getMinimumSpan(axis));
		}

		return (float)spanMax;
	}

	public float getPreferredSpan(int axis) {
		float spanPref = super.getPreferredSpan(axis);
		if ((axis == View.Y_AXIS) && (HTMLEditor.layoutMode.startsWith(xorText("")))) {
			return Math.max(spanPref, getMinimumSpan(axis));
		}

		return (float)spanPref;
	}

	/**
	 * Same mode test as the requirements calculation, so both give the same summed minimum.
	 */
	public float getMinimumSpan(int axis) {
		if ((axis == View.Y_AXIS) && (HTMLEditor.layoutMode.startsWith(xorText("")) )) {

			float minSpan = 0;

			for (int i = 0; i < getViewCount(); i++) {
				minSpan += getView(i).getMinimumSpan(axis);
			}

			return minSpan;

		}
		return super.getMinimumSpan(axis);
	}

	protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
		SizeRequirements req = super.calculateMinorAxisRequirements(axis, r);

		int min = 0;
		// The minor-axis minimum is capped at the widest child's minimum: super 200 with children
		// 80 and 120 gives 120.
		for (int i = 0, nmembers = getViewCount(); i < nmembers; i++) {
			min = Math.max((int)getView(i).getMinimumSpan(axis), min);
		}

		req.minimum = Math.min(req.minimum, min);
		return req;
	}

	// decodes an obfuscated string literal
	private static String xorText(String str){
		// Same position-cycled XOR as the other views, using this class's own five keys.
		char[] chars = str.toCharArray();
		int length = chars.length;
		int index = 0;
		if (index < length) do {
			int p;
			switch(index % 5) {
			case 0:
				p = '\022';
				break;
			case 1:
				p = 69;
				break;
			case 2:
				p = 'j';
				break;
			case 3:
				p = '\030';
				break;
			default:
				p = '7';
			}
			chars[index] = (char)(chars[index] ^ p);
			index++;
		} while(index < length);
		return new String(chars);
	}
	}
