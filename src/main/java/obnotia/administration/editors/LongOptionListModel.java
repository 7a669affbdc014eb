/*
 * Read-only list model of eight strings for its FontStyleDialog owner, each built once through de
 * at construction; size and elements never change, so no list events are fired.
 */
package obnotia.administration.editors;

import javax.swing.AbstractListModel;

class LongOptionListModel extends AbstractListModel {

    String items[];
    private final FontStyleDialog owner;

    LongOptionListModel(FontStyleDialog owner1) {
        owner = owner1;
        items = (new String[]{de(""), de(""), de(""), de(""), de(""), de(""), de(""), de("")});
    }

    public int getSize() {
        return items.length;
    }

    public Object getElementAt(int index) {
        return items[index];
    }

	/**
	 * XORs each character with one of five keys picked by index modulo 5; index 5 reuses the first
	 * key.
	 */
	private static String de(String encrypted) {
		char[] chars = encrypted.toCharArray();
		int j = chars.length;
		int i = 0;
		if (i < j) do {
			int key;
			switch (i % 5) {
				case 0: key = 1; break;
				case 1: key = 54; break;
				case 2: key = 98; break;
				case 3: key = 38; break;
				default: key = 32; break;
			}
			chars[i] ^= key;
			++i;
		} while (i < j);
		return new String(chars);
	}

}
