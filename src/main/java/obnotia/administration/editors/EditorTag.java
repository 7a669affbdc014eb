/*
 * Provides two shared inline tags, one of this class and one of SecondaryEditorTag, and names this
 * class's tag through a five-key positional XOR of a literal.
 */
package obnotia.administration.editors;

import javax.swing.text.html.HTML;

public class EditorTag extends HTML.Tag {

	public static HTML.Tag defaultTag = new EditorTag();
	public static HTML.Tag secondaryTag = new SecondaryEditorTag();
	
	public EditorTag() {
		// False for both flags lets the tag sit inline without forcing a break or starting a
		// block.
		super(decode(""), false, false);		
	}

	// Decodes an obfuscated string literal.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		if (i < chars.length) do {
			int key;
			switch (i % 5) {
				case 0:
					key = 120;
					break;
				case 1:
					key = 16;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 57;
					break;
				default:
					key = 64;
					break;
			}
			// XOR is its own inverse, so applying the same key again restores the original
			// character.
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars);
	}

}
