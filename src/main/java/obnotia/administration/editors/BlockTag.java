/*
 * Defines an HTML tag that both breaks the flow and counts as a block, and exposes one shared
 * instance whose name comes from a five-key positional XOR transform of a literal.
 */
package obnotia.administration.editors;

import javax.swing.text.html.HTML;

public class BlockTag extends HTML.Tag{
	
	public BlockTag(String id, boolean causesBreak, boolean isBlock) {
		super(id, causesBreak, isBlock);
	}
	
	/**
	 * Passing true for both flags makes the parser treat this tag as a block that forces a line
	 * break.
	 */
	public static BlockTag blockTag = new BlockTag(decode(""), true, true);

	// Decodes an obfuscated string literal.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		// Each character is XORed with one of five keys chosen by its index mod 5, so index 7 uses
		// the case 2 key; empty input skips the loop entirely.
		if (i < chars.length) do {
			int key;
			switch (i % 5) {
				case 0:
					key = 115;
					break;
				case 1:
					key = 59;
					break;
				case 2:
					key = 77;
					break;
				case 3:
					key = 117;
					break;
				default:
					key = 114;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars);
	}
}
