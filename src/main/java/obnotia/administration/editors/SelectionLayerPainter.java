/*
 * Fills the on-screen bounds of each element in the document's selectedElements list with the
 * component's selection color. For each element it finds the enclosing box view through the
 * document's box element at the element's start offset, then looks up the element's view in that
 * box view's viewBounds map. The component must be a JEditorPane holding an EditorDocument, and
 * the box view a TableBorderView, or the casts throw ClassCastException.
 */
package obnotia.administration.editors;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JEditorPane;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.View;

class SelectionLayerPainter extends LayeredHighlighter.LayerPainter
{
    public Shape paintLayer(final Graphics g, final int p0, final int p1, final Shape bounds, final JTextComponent c, final View view) {
        Rectangle rect = null;
        for (int i = 0; i < ((EditorDocument)c.getDocument()).selectedElements.size(); i++) {
            final Element element = (Element)((EditorDocument)c.getDocument()).selectedElements.elementAt(i);
            final TableBorderView boxView = (TableBorderView)HtmlViewUtils.findParagraphView(((EditorDocument)view.getElement().getDocument()).getBoxElement(element.getStartOffset()), (JEditorPane)c);
            final View elementView = HtmlViewUtils.findViewForElement(element, (JEditorPane)c);
            if (boxView != null) {
                // Bounds are keyed by the element's view; an element whose view is not in the map
                // yields null and is not painted.
                rect = (Rectangle)boxView.viewBounds.get(elementView);
                // fill the bounds of each selected element still in the selection
                if (element != null && rect != null && ((EditorDocument)c.getDocument()).selectedElements.contains(element)) {
                    g.setColor(c.getSelectionColor());
                    g.fillRect(rect.x, rect.y, rect.width, rect.height);
                }
            }
        }
        // Returns the last rectangle looked up, which can be null even when earlier elements were
        // filled; an empty selection returns null.
        return rect;
    }
    
    public void paint(final Graphics g, final int offs0, final int offs1, final Shape bounds, final JTextComponent c) {
    }
}
