package obnotia.administration.editors;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.swing.text.AttributeSet;

/**
 * Enumeration of attribute names contributed by a set of attribute sets.
 */
class AttributeNameEnumeration implements Enumeration {
    /** Next attribute-set index to advance to. */
    private int index;
    /** Current attribute-name enumeration (may be null). */
    private Enumeration currentNames;
    /** Parent attribute set list providing the underlying attribute sets. */
    private final AttributeSetList owner;

    /**
     * Constructs a merged attribute-name enumerator.
     *
     * @param list owning {@code AttributeSetList}
     */
    AttributeNameEnumeration(AttributeSetList list) {
        owner = list;
        advance();
    }

    /** {@inheritDoc} */
    public boolean hasMoreElements() {
        return (currentNames == null) ? false : currentNames.hasMoreElements();
    }

    /** {@inheritDoc} */
    public Object nextElement() {
        if (currentNames == null) {
            throw new NoSuchElementException(decode(""));
        }
        Object next = currentNames.nextElement();
        if (! currentNames.hasMoreElements()) {
            advance();
        }
        return next;
    }

    /**
     * Advances to the next non-empty attribute-name enumeration.
     */
    void advance() {
        AttributeSet[] sets = owner.getAttributes();
        currentNames = null;
        while (currentNames == null) {
            if (index >= sets.length) {
                return;
            }
            currentNames = sets[index++].getAttributeNames();
            if (! currentNames.hasMoreElements()) {
                currentNames = null;
            }
        }
    }

    /** Decodes string using XOR */
    private static String decode(String in) {
        char[] encrypted = in.toCharArray();
        int i = 0;
        if (i < encrypted.length) do {
            char c = encrypted[i];
            char key;
            switch (i % 5) {
                case 0 : key = 'I'; break;
                case 1 : key = '>'; break;
                case 2 : key = 'S'; break;
                case 3 : key = 'o'; break;
                default : key = '\u0078'; break;
            }
            encrypted[i] = (char) (c ^ key);
            i++;
        } while (i < encrypted.length);
        return new String(encrypted);
    }
}
