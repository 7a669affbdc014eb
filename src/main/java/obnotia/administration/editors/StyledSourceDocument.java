/*
 * Colours source text as it is inserted. Each inserted string is split into tokens, delimiters
 * included, and the tokens are inserted one at a time with a style chosen from three flags.
 * tagOpen, commentOpen and textPending are instance fields, so a later insert carries on from the
 * state the previous one left. The passed attribute set is ignored: each token gets the shared
 * tag, green or red italic style, or the attributes of the character already at the insertion
 * point.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.util.StringTokenizer;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class StyledSourceDocument extends DefaultStyledDocument {
	boolean tagOpen = false;
	boolean commentOpen = false;
	boolean textPending = false;
	/**
	 * These styles are static, so each new document re-creates them and replaces the sets that
	 * every existing instance uses.
	 */
	static MutableAttributeSet tagStyle;
	static MutableAttributeSet greenStyle;
	static MutableAttributeSet plainStyle;
	static MutableAttributeSet redItalicStyle;
	static MutableAttributeSet highlightStyle;

	public StyledSourceDocument() {
		// The tag, green and red italic styles use size 13, while plain uses 11.
		tagStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(tagStyle, Color.blue);
		StyleConstants.setFontSize(tagStyle, 13);		
		plainStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(plainStyle, Color.black);
		StyleConstants.setFontSize(plainStyle, 11);
		greenStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(greenStyle, Color.green.darker());
		StyleConstants.setFontSize(greenStyle, 13);
		redItalicStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(redItalicStyle,Color.red.darker());
		StyleConstants.setItalic(redItalicStyle,true);	
		StyleConstants.setFontSize(redItalicStyle, 13);
	}

	public void insertString(int offs, String str, AttributeSet a)
			throws BadLocationException {
		StringTokenizer t;
		String string;
		String prevToken;
		int openCount;
		int i;

		// Null text inserts nothing.
		if (str == null) {
			return;
		}
		// Returning delimiters as tokens keeps every character of str in the output, so the
		// running offset i always equals the number of characters inserted so far.
		t = new StringTokenizer(str, decode(""), true);
		// i is the offset within str of the next token; each insert goes at offs + i.
		i = 0;
		openCount = 0;
		prevToken = "";
		boolean beginsTag;
		boolean endsTag = false;
		boolean hasMore;
		while (t.hasMoreTokens()) {
			string = t.nextToken();
			// A token held back in the previous step is prefixed here, so a delimiter and the
			// token after it are styled as one piece.
			string = prevToken + string;
			if (string.equals("")) {
				hasMore = t.hasMoreTokens();
				if (hasMore) { // keep the token and join it with the next one
					tagOpen = true;
					openCount++;
					prevToken = string;
					continue;
				} else {
					// At the end of the text there is nothing to join with, so the held token is
					// handled alone.
					prevToken = "";
				}
			} else {
				prevToken = "";
			}
			// The comment flag toggles only while no text is pending. The closing toggle inserts
			// the token in green and moves on; the opening one falls through to the normal style
			// choice.
			if (string.equals("") && !textPending) {
				commentOpen = !commentOpen;
				if (!commentOpen){
				  	super.insertString(offs + i, string, greenStyle);
				  	i += string.length();
				  	continue;
				}
			}
			beginsTag = string.startsWith(decode(""));
			// A token matching either start check sets textPending, so it and the tokens after it
			// stay red italic until an end check matches.
			if (beginsTag || string.startsWith(decode(""))) {
				textPending = true;
			} else {
				endsTag = string.startsWith(decode("")) || string.startsWith(decode(""));

				// The token that ends pending text is still red italic; textPending clears for the
				// next token.
				if (endsTag) {
					textPending = false;
					super.insertString(offs + i, string, redItalicStyle);
					i += string.length();
					continue;
				}
			}

			// Style priority: pending text first, then a tag outside a comment, then a tag inside
			// a comment in green, then the existing character attributes.
			if (textPending) 
				super.insertString(offs + i, string, redItalicStyle);
			else if (tagOpen && !commentOpen) {
				// A matching token closes the tag, so the tokens after it fall back to the
				// existing attributes.
				if (string.equals("")) {
					tagOpen = false;
					openCount = 0;
					if (endsTag) {
						super.insertString(offs + i, string, redItalicStyle);
						i += string.length();
						endsTag = false;
						continue;
					}
				}
				if (textPending)
					super.insertString(offs + i, string, redItalicStyle);
				else {
					super.insertString(offs + i, string, tagStyle);
				}
			} else if (tagOpen) {
				super.insertString(offs + i, string, greenStyle);
			} else {
				// Plain text takes the attributes of the character element at the insertion point,
				// matching the run it is inserted into.
				super.insertString(offs + i, string, getCharacterElement(offs + i).getAttributes());
			}
			i += string.length();
		}
	}

	// Decodes an obfuscated string constant.
	private static String decode(String s) {
        // XORs each character with one of five key characters chosen by its index modulo 5, so the
        // same call reverses itself.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        if (i < length) do {
            switch(i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 'C');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 'm');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 'c');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 'Q');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ '\b');
                    break;
            }
            i++;
        } while (i < length);
        return new String(chars);
    }
}
