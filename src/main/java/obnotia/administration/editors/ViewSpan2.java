/*
 * Holds a view, a start and end offset, and a parent view, tied to the ParagraphView2 passed in;
 * the constructor stores the values without checks.
 */
package obnotia.administration.editors;

import javax.swing.text.View;

class ViewSpan2 {

    View view;

    int startOffset;

    int endOffset;

    View parentView;

    private final ParagraphView2 owner;

    ViewSpan2(ParagraphView2 owner, View view, int startOffset, int endOffset, View parentView) {
        this.owner = owner;
        this.view = view;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.parentView = parentView;
    }
}
