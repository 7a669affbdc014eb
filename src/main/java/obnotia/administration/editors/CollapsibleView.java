/*
 * Shows an element as a sized CSS block whose height depends on a collapsed flag, which is kept in
 * a field and mirrored into an element attribute. The constructor reads that attribute to set the
 * starting state. getPreferredBlockWidth recomputes span from the first child, and the span
 * getters report span on the Y axis while collapsed is false. paint draws a clipped body, a label
 * and a guide line, and records where it drew in public fields.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.View;

public class CollapsibleView extends CssSizedBlockView {

		/**
		 * Y-axis height used while collapsed is false; getPreferredBlockWidth overwrites it.
		 */
		int span = 50;
		boolean collapsed = false;
		static Font labelFont = new Font ( xorText( "" ), Font.BOLD, 11 );
		/**
		 * Added to the left inset to leave room for the guide line drawn at indent/3, which is 6
		 * pixels for 20.
		 */
		short indent = 20;

		// position and label size of the last paint
		public int originX = 0;
		public int originY = 0;
		public int labelWidth = 0;
		public int labelHeight = 0;

		public CollapsibleView(Element el, int axis) {
			super(el, axis);

			AttributeSet as = el.getAttributes();
			// Returns early, leaving collapsed false, when the attribute is absent or not defined;
			// a value matching neither string also leaves it false.
			if((as.getAttribute(xorText("")) ==  null))
					return;
			as = el.getAttributes();
			if(!(as.isDefined(xorText(""))))
				return;
			as = el.getAttributes();
			String state = as.getAttribute(xorText("")).toString();
			if(state.equals(xorText(""))) {
				// setCollapsed also rewrites the attribute inside a beginEdit/endEdit pair on the
				// document.
				this.setCollapsed(true);
				return;
			}
			if(state.equals(xorText("")))
				this.setCollapsed(false);
		}

		public float getMaximumSpan(int axis) {
			// Collapsed true or a non-Y axis defers to the block view; only the Y axis with
			// collapsed false reports span, e.g. 50 before any layout.
			if(this.collapsed)
				return super.getMaximumSpan(axis);

			else if(axis != View.Y_AXIS)
				return super.getMaximumSpan(axis);

			else if(this.collapsed)
				return super.getMaximumSpan(axis);
			else
				return span;
		}

		public float getPreferredSpan(int axis) {
			if(this.collapsed)
				return super.getPreferredSpan(axis);

			else if(axis != View.Y_AXIS)
				return super.getPreferredSpan(axis);

			else if(this.collapsed)
				return super.getPreferredSpan(axis);
			else
				return span;
		}

		public float getMinimumSpan(int axis) {
			if(this.collapsed)
				return super.getMinimumSpan(axis);

			else if(axis != View.Y_AXIS)
				return super.getMinimumSpan(axis);

			else if(this.collapsed)
				return super.getMinimumSpan(axis);
			else
				return span;

		}

		/**
		 * Returns a height, not a width: the first paragraph child's first row height plus its
		 * extra span plus the top inset, or 30 plus the inset for other children; with no children
		 * span keeps its previous value before the inset is added. E.g. row 16, extra 4, inset 2
		 * gives 22.
		 */
		int getPreferredBlockWidth(int width, int height, int[] leftInsets, int[] rightInsets ) {
			if(this.collapsed) 
				return super.getPreferredBlockWidth(width, height, leftInsets, rightInsets);

			else if(this.getViewCount() > 0) {
				if(this.getView(0) instanceof ParagraphView2) {
					// Needs the paragraph to have at least one child row.
					span = (int) this.getView(0).getView(0).getPreferredSpan(View.Y_AXIS);
					span += ((ParagraphView2)this.getView(0)).getExtraSpan();
				} else
					this.span = 30;
			}

			span += getTopInset();
			return span;
		}

		public short getLeftInset() {
			return (short) (super.getLeftInset() + indent);
		}

		/**
		 * Sets the flag first, then writes one of two attribute values; the element must be an
		 * AbstractDocument.AbstractElement and the document an EditorDocument, or the casts throw.
		 */
		public void setCollapsed(boolean c) {
			collapsed = c;

			((EditorDocument)this.getDocument()).beginEdit();
			if(c == true) {
				((AbstractDocument.AbstractElement)this.getElement()).addAttribute(xorText(""), xorText(""));
			} else {
				((AbstractDocument.AbstractElement)this.getElement()).addAttribute(xorText(""), xorText(""));
			}
			((EditorDocument)this.getDocument()).endEdit();
		}

		public boolean isCollapsed() {
			return collapsed;
		}

		public void paint(Graphics g, Shape a) {
			Rectangle alloc = (a instanceof Rectangle) ? (Rectangle)a : a.getBounds();

			originX = alloc.x;
			originY = alloc.y;

			// Measured with whatever font the graphics holds before labelFont is set below.
			labelWidth = g.getFontMetrics().stringWidth(xorText(""));
			labelHeight = g.getFontMetrics().getHeight();

			if(this.collapsed) {
				super.paint(g, alloc);
			} else {
				// Shortening alloc also moves the guide line's bottom end up to span.
				alloc.height = span;
				
				// clip painting to the span height; otherwise the whole view is painted
				Rectangle oldRec = (Rectangle) g.getClip();
				g.setClip(alloc);
				super.paint(g, alloc);
				// Restoring the previous clip lets later painting outside this view go ahead.
				g.setClip(oldRec);
			}

			g.setFont(labelFont);
			g.setColor(Color.lightGray);

			if(this.collapsed)
				g.drawString(xorText(""), alloc.x,  alloc.y + g.getFontMetrics().getHeight());
			else
				g.drawString(xorText(""), alloc.x, alloc.y + g.getFontMetrics().getHeight());

			// Vertical guide from just below the label down to the allocation's bottom, then a
			// 5-pixel tick to the right.
			g.drawLine(alloc.x + indent/3, alloc.y + g.getFontMetrics().getHeight() + 2, alloc.x + indent/3, alloc.y + alloc.height);
			g.drawLine(alloc.x + indent/3, alloc.y + alloc.height, alloc.x + indent/3 + 5, alloc.y + alloc.height);
		}

	// decodes an obfuscated string literal
	private static String xorText(String str){
		char[] chars = str.toCharArray();
		int length = chars.length;
		int index = 0;
		if (index < length) do {
			int p;
			switch(index % 5) {
			case 0:
				p = 7;
				break;
			case 1:
				p = 85;
				break;
			case 2:
				p = 31;
				break;
			case 3:
				p = 112;
				break;
			default:
				p = 99;
			}
			chars[index] = (char)(chars[index] ^ p);
			index++;
		} while(index < length);
		return new String(chars);
	}
	}
