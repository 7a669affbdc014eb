/*
 * A Style backed by a simple attribute set that carries an optional name and a StyledInlineView
 * reference. Listener registration is accepted and ignored, so no one is notified of changes.
 */
package obnotia.administration.editors;

import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;

class NamedStyle extends SimpleAttributeSet implements Style
{
    String name;
    private final StyledInlineView owner;
    
    /**
     * Copies the given attributes but leaves name null, so getName returns null for styles built
     * this way.
     */
    NamedStyle(final StyledInlineView owner, final AttributeSet a) {
        super(a);
        this.owner = owner;
    }
    
    NamedStyle(final StyledInlineView owner, final String name) {
        this.owner = owner;
        this.name = name;
    }
    
    @Override
    public String getName() {
        return this.name;
    }
    
    @Override
    public void addChangeListener(final ChangeListener l) {
    }
    
    @Override
    public void removeChangeListener(final ChangeListener l) {
    }
}
