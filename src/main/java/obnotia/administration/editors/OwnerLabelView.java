/*
 * A plain label view that only keeps a reference to the HtmlViewFactory it is given.
 */
package obnotia.administration.editors;

import javax.swing.text.Element;
import javax.swing.text.LabelView;

class OwnerLabelView extends LabelView
{
    private final HtmlViewFactory owner;
    
    public OwnerLabelView(final HtmlViewFactory owner, final Element elem) {
        super(elem);
        this.owner = owner;
    }
}
