/*
 * Renders a document element as a CSS block view and can build a Swing button for it, labelled
 * with text returned by xorText; paint passes straight through to the block view.
 */
package obnotia.administration.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JButton;
import javax.swing.text.Element;

public class ButtonView extends CssBlockView {

		public ButtonView(Element e, int axis) {
			super(e, axis);
		}

		protected Component createButton() {
			this.getElement().getAttributes();
			JButton button = new JButton(xorText(""));
			return button;
		}

		public void paint(Graphics g, Shape a) {
			Rectangle r = (a instanceof Rectangle ? (Rectangle)a : a.getBounds());

			super.paint(g, a);
		}

	// decodes an obfuscated string literal
	private static String xorText(String str){
		// Each char is XORed with a key picked by its index modulo 5, so index 7 uses the case-2
		// key; XORing twice with the same key gives back the input.
		char[] chars = str.toCharArray();
		int length = chars.length;
		int index = 0;
		if (index < length) do {
			int p;
			switch(index % 5) {
			case 0:
				p = ';';
				break;
			case 1:
				p = '\\';
				break;
			case 2:
				p = '(';
				break;
			case 3:
				p = '\020';
				break;
			default:
				p = 1;
			}
			chars[index] = (char)(chars[index] ^ p);
			index++;
		} while(index < length);
		return new String(chars);
	}
	}
