package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.Test;

public class StyledSourceDocumentTest {

    @Test
    public void sourceTextIsKeptAndHighlighted() throws Exception {
        StyledSourceDocument doc = new StyledSourceDocument();
        String html = "<html><body><p>Hello <b>world</b></p></body></html>";
        doc.insertString(0, html, null);
        assertEquals(html, doc.getText(0, doc.getLength()));
        AttributeSet first = doc.getCharacterElement(0).getAttributes();
        // the source pane colours what it reads: nothing stays in the default black
        assertTrue(StyleConstants.getForeground(first) != java.awt.Color.black);
        assertEquals(13, StyleConstants.getFontSize(first));
    }
}
