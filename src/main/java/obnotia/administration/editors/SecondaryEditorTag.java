/*
 * Defines the tag behind EditorTag.secondaryTag; its name comes from a five-key positional XOR of
 * a literal.
 */
package obnotia.administration.editors;

import javax.swing.text.html.HTML;

class SecondaryEditorTag extends HTML.Tag{

	public SecondaryEditorTag() {
		// Neither breaks flow nor is a block, so it sits inline like the default editor tag.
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
					key = 9;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 57;
					break;
				case 3:
					key = 106;
					break;
				default:
					key = 18;
					break;
			}
			// The key repeats every five characters, so index 5 reuses the key from index 0.
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars);
	}

}
