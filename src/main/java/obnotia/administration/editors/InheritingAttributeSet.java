/*
 * An attribute set seeded with a copy of a parent set's attributes; getAttribute looks in its own
 * entries first and, only on a miss, queries the stored parent directly.
 */
package obnotia.administration.editors;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

class InheritingAttributeSet extends SimpleAttributeSet
{
    AttributeSet parent;
    private final StyledInlineView owner;
    
    InheritingAttributeSet(final StyledInlineView owner, final AttributeSet parent) {
        super(parent);
        this.owner = owner;
        this.parent = parent;
    }
    
    @Override
    public Object getAttribute(final Object key) {
        Object obj = super.getAttribute(key);
        if (obj == null) {
            obj = this.parent.getAttribute(key);
        }
        return obj;
    }
}
