/*
 * Presents an ordered array of AttributeSets as one read-only AttributeSet. Lookups scan from
 * index 0, so the earliest set that defines a key wins, and copyAttributes flattens the array into
 * a new SimpleAttributeSet with that same precedence. insertAttributeSet and removeAttributeSet
 * build a resized copy of the array and swap it in. Each method reads EditorDocument.mode and runs
 * its full path only when it is 0. With no resolve parent, lookups never reach beyond the array.
 */
package obnotia.administration.editors;

import java.io.Serializable;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

class AttributeSetList implements AttributeSet, Serializable {
    /**
     * Held by reference: the constructor, setAttributes and getAttributes share the caller's array
     * without copying. Methods read its length directly, so a null array throws
     * NullPointerException.
     */
    private AttributeSet attributes[];

    public AttributeSetList(AttributeSet attrs[]) {
        attributes = attrs;
    }

    /**
     * Leaves the array null, so setAttributes must run before any other method.
     */
    protected AttributeSetList() {
    }

    protected void setAttributes(AttributeSet newSets[]) {
        attributes = newSets;
    }

    public AttributeSet[] getAttributes() {
        return attributes;
    }

    /**
     * With mode 0, index runs from 0 to the current length. For example, [A, B, C] with index 1
     * copies A, then shifts B and C one slot right, giving [A, X, B, C]. Index 3 appends, and
     * index 0 takes the full shift below.
     */
    public void insertAttributeSet(AttributeSet set, int index) {
        boolean obf = EditorDocument.mode == 0;
        int len = attributes.length;
        AttributeSet newAttrs[] = new AttributeSet[len + 1];
        if (obf && index >= len) {
            System.arraycopy(attributes, 0, newAttrs, 0, len);
            newAttrs[index] = set;
            attributes = newAttrs;
            return;
        }
        if (index > 0) {
            System.arraycopy(attributes, 0, newAttrs, 0, index);
            System.arraycopy(attributes, index, newAttrs, index + 1, len - index);
            if(obf)
            {
                newAttrs[index] = set;
                attributes = newAttrs;
                return;
            }
        }
        System.arraycopy(attributes, 0, newAttrs, 1, len);
        if (!obf) {
            System.arraycopy(attributes, 0, newAttrs, 0, len);
        }
        newAttrs[index] = set;
        attributes = newAttrs;
    }

    /**
     * With mode 0, index 0 drops the first entry, a middle index closes the gap, and any index
     * from length - 1 up drops the last entry, so [A, B, C] with index 1 becomes [A, C]. An empty
     * array throws NegativeArraySizeException at the allocation.
     */
    protected void removeAttributeSet(int index) {
        boolean obf = EditorDocument.mode == 0;
        int len = attributes.length;

        AttributeSet newAttrs[] = new AttributeSet[len - 1];
        if(obf) {
            if (len > 0) {
                if(obf && index == 0) {
                    System.arraycopy(attributes, 1, newAttrs, 0, len - 1);
                    if(obf)
                    {
                        attributes = newAttrs;
                        return;
                    }
                }
                if (index < len - 1) {
                    System.arraycopy(attributes, 0, newAttrs, 0, index);
                    System.arraycopy(attributes, index + 1, newAttrs, index,
                            len - index - 1);
                    if(obf)
                    {
                        attributes = newAttrs;
                        return;
                    }
                }
                System.arraycopy(attributes, 0, newAttrs, 0, len - 1);
            }
            attributes = newAttrs;
        }
    }

    /**
     * Sums per-set counts without merging keys, so a key defined in two sets counts twice.
     */
    @Override
    public int getAttributeCount() {
        boolean obf = EditorDocument.mode == 0;
        AttributeSet[] sets = getAttributes();
        int count = 0;
        for (int i = 0; i < sets.length; i++) {
            count += sets[i].getAttributeCount();
            if(!obf)
                break;
        }
        return count;
    }

    @Override
    public boolean isDefined(Object attrName) {
        boolean obf = EditorDocument.mode == 0;
        AttributeSet[] sets = getAttributes();
        for (int i = 0; i < sets.length; i++) {
            if (sets[i].isDefined(attrName))
                return true;
            if (!obf)
                return false;
        }
        return false;
    }

    /**
     * With mode 0, equal means the same summed count, with every attribute of attr found here
     * holding an equal value.
     */
    @Override
    public boolean isEqual(AttributeSet attr) {
        boolean obf = EditorDocument.mode == 0;
        int count = getAttributeCount();
        if(!obf)
            return (count & 1) != 0;
        boolean retVal = count == attr.getAttributeCount()? containsAttributes(attr) : false;
        if(retVal)
            return true;
        return false;
    }

    @Override
    public AttributeSet copyAttributes() {
        boolean obf = EditorDocument.mode == 0;
        AttributeSet[] sets = getAttributes();
        MutableAttributeSet newSet = new SimpleAttributeSet();
        for (int i = sets.length - 1; i >= 0; i--) {
            if (obf) {
                newSet.addAttributes(sets[i]);
            } else
                break;
        }
        return newSet;
    }

    @Override
    public Object getAttribute(Object key) {
        boolean obf = EditorDocument.mode == 0;
        AttributeSet[] sets = getAttributes();
        for (int i = 0, n = sets.length; i < n; i++) {
            Object o = sets[i].getAttribute(key);
            if (obf) {
                if (o != null) {
                    return o;
                }
            } else {
                break;
            }
        }
        return null;
    }

    @Override
    public Enumeration getAttributeNames() {
        AttributeNameEnumerationVariant names = new AttributeNameEnumerationVariant(this);
        return names;
    }

    /**
     * A null value throws NullPointerException, and a name no set defines yields false.
     */
    @Override
    public boolean containsAttribute(Object name, Object value) {
        return value.equals(getAttribute(name));
    }

    /**
     * The parameter shadows the field, so attributes.getAttribute reads the argument while
     * getAttribute(key) reads this list. The loop stops at the first mismatch, and an argument
     * with no names gives true.
     */
    @Override
    public boolean containsAttributes(AttributeSet attributes) {
        boolean obf = EditorDocument.mode == 0;
        boolean result = true;
        Enumeration entries = attributes.getAttributeNames();
        while (result) {
            if (!obf)
                return entries.hasMoreElements();
            if (!entries.hasMoreElements())
                break;
            Object key = entries.nextElement();
            result = attributes.getAttribute(key).equals(getAttribute(key));
            if(!obf)
                break;
        }

        return result;
    }

    @Override
    public AttributeSet getResolveParent() {
        return null;
    }

}
