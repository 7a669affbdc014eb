/*
 * Read-only list model of four strings for its FontStyleDialog owner, built once through de; the
 * list never changes, so no events are fired.
 */
package obnotia.administration.editors;

import javax.swing.AbstractListModel;

class ShortOptionListModel extends AbstractListModel {

    String[] items;
    private final FontStyleDialog owner;

    ShortOptionListModel(FontStyleDialog owner) {
        this.owner = owner;
        items = new String[]{de(""), de(""), de(""), de("")};
    }

    public int getSize() {
        return items.length;
    }

    public Object getElementAt(int index) {
        return items[index];
    }

	/**
	 * XORs each character with a key chosen by index modulo 5, cycling through this class's five
	 * keys.
	 */
	private static String de(String encrypted) {
		char[] chars = encrypted.toCharArray();
		int j = chars.length;
		int i = 0;
		if (i < j) do {
			int key;
			switch (i % 5) {
				case 0: key = 101; break;
				case 1: key = 4; break;
				case 2: key = 83; break;
				case 3: key = 37; break;
				default: key = 122; break;
			}
			chars[i] ^= key;
			++i;
		} while (i < j);
		return new String(chars);
	}

}
