/*
 * A layer painter that holds a SelectionHighlighter but draws nothing in either paint method;
 * paintLayer returns null, so it reports no painted region.
 */
package obnotia.administration.editors;

import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.View;

public class HighlightLayerPainter extends LayeredHighlighter.LayerPainter
{
    private final SelectionHighlighter owner;
    
    public HighlightLayerPainter(final SelectionHighlighter owner) {
        this.owner = owner;
    }
    
    public void paint(final Graphics g, final int offs0, final int offs1, final Shape bounds, final JTextComponent c) {
    }
    
    public Shape paintLayer(final Graphics g, final int p0, final int p1, final Shape bounds, final JTextComponent c, final View view) {
        return null;
    }
}
