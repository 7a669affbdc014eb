/*
 * Checks the layout that RichHtmlEditorKit's views compute by reading HTML into an EditorDocument,
 * showing it in a JEditorPane inside a frame, and reading view geometry on the event dispatch
 * thread. Either show (a bare pane) or edit (a full EditorUi window) must run first, because
 * views, allocation and text read the frame and pane fields those two set. views and collect find
 * the views of one element name in document order. allocation rebuilds a view's rectangle from the
 * root down through each parent's getChildAllocation. close then disposes the window and resets
 * the static kit and registry settings that some tests change.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.GlyphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTML;

import org.junit.After;
import org.junit.Test;

/**
 * Lays pages out in a shown JEditorPane through the kit's view factory and checks what the views compute.
 */
public class HtmlViewLayoutTest {

    /**
     * The window and pane of the running test, set by show or edit and read by every helper.
     */
    JFrame frame;
    JEditorPane pane;

    /**
     * Runs after each test, so a factory class name or registry setting made by one test never
     * reaches the next.
     */
    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // frame is still null when a test failed before show or edit assigned it.
            if (frame != null) {
                frame.dispose();
            }
        });
        // Clears the name set by listMarkerSitsAtTheFirstRowOfItsItem, so later documents get the
        // kit's usual views.
        RichHtmlEditorKit.viewFactoryClassName = null;
        // Takes back the xtag setting and the enabled flag that
        // cssBorderWidthsInsetTheFormAndARegisteredCustomTag turned on.
        PropertyRegistry.getBooleanSettings().remove("xtag");
        PropertyRegistry.setEnabled(false);
    }

    /**
     * Builds the window on the event thread and blocks until a first layout is done, so a test can
     * read geometry as soon as this returns. Exceptions are wrapped unchecked because a Runnable
     * cannot throw checked ones.
     */
    void show(String html) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                frame = new JFrame();
                pane = new JEditorPane();
                RichHtmlEditorKit kit = new RichHtmlEditorKit();
                pane.setEditorKit(kit);
                // read fills the kit's own document type from offset 0 before the pane shows it.
                EditorDocument doc = (EditorDocument) kit.createDefaultDocument();
                kit.read(new StringReader(html), doc, 0);
                pane.setDocument(doc);
                frame.add(pane);
                // The 800 by 600 window gives the width that the cell widths and positions below
                // are laid out in.
                frame.setSize(800, 600);
                frame.setVisible(true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // A second event-thread task, run after the frame is visible, so validate and layout see
        // the frame's real size.
        SwingUtilities.invokeAndWait(() -> {
            frame.validate();
            try {
                pane.modelToView(0); // lays the root view out at the pane's size
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    // the views of the elements with the given tag name, in document order
    List<View> views(String name) {
        // Starts at the UI's root view and collects depth-first, each parent before its children.
        List<View> found = new ArrayList<View>();
        collect(pane.getUI().getRootView(pane), name, found);
        return found;
    }

    static void collect(View v, String name, List<View> found) {
        // Matching is by element name, so a child view built on its parent's element also matches,
        // after its parent; tests take index 0 for the outermost.
        if (v.getElement().getName().equals(name) && (found.isEmpty() || found.get(found.size() - 1) != v)) {
            found.add(v);
        }
        for (int i = 0; i < v.getViewCount(); i++) {
            collect(v.getView(i), name, found);
        }
    }

    // where the view lies in the pane, from the allocations its parents give it
    Rectangle allocation(View v) {
        // Each ancestor is put in front, so the chain runs from the root down to v.
        List<View> chain = new ArrayList<View>();
        for (View x = v; x != null; x = x.getParent()) {
            chain.add(0, x);
        }
        // The root gets the pane's area inside its insets; for example, a pane 784 wide with
        // insets of 3 gives x 3 and width 778.
        Shape s = new Rectangle(pane.getInsets().left, pane.getInsets().top,
                pane.getWidth() - pane.getInsets().left - pane.getInsets().right,
                pane.getHeight() - pane.getInsets().top - pane.getInsets().bottom);
        for (int i = 1; i < chain.size(); i++) {
            View parent = chain.get(i - 1);
            int index = -1;
            // Finds the child's index among its parent's views by identity.
            for (int k = 0; k < parent.getViewCount(); k++) {
                if (parent.getView(k) == chain.get(i)) {
                    index = k;
                }
            }
            // Each parent turns its own allocation into its child's; the assertion message names
            // the parent class whenever it gives back null.
            s = parent.getChildAllocation(index, s);
            assertNotNull(parent.getClass().getName(), s);
        }
        return s.getBounds();
    }

    @Test
    public void tableColumnsTakeTheCellWidths() throws Exception {
        // Widths 100, 200 and 60 with spacing 4 put the second cell 100 + 4 past the first and the
        // third 200 + 4 past the second.
        show("<html><body><table cellspacing=\"4\">"
                + "<tr><td width=\"100\">a</td><td width=\"200\">b</td><td width=\"60\">c</td></tr>"
                + "<tr><td colspan=\"2\">wide</td><td>d</td></tr></table></body></html>");
        SwingUtilities.invokeAndWait(() -> {
            List<View> cells = views("td");
            // Three cells in the first row and two in the second make five.
            assertEquals(5, cells.size());
            assertTrue(cells.get(0) instanceof TableCellView);
            Rectangle a = allocation(cells.get(0));
            Rectangle b = allocation(cells.get(1));
            Rectangle c = allocation(cells.get(2));
            assertEquals(100, a.width);
            assertEquals(200, b.width);
            assertEquals(60, c.width);
            assertEquals(a.x + 100 + 4, b.x);
            assertEquals(b.x + 200 + 4, c.x);
            // a cell over two columns takes both and the spacing between them
            Rectangle wide = allocation(cells.get(3));
            assertEquals(a.x, wide.x);
            // 100 + 4 + 200 = 304 pixels.
            assertEquals(100 + 4 + 200, wide.width);
            assertEquals(c.x, allocation(cells.get(4)).x);
            assertTrue(allocation(cells.get(3)).y >= a.y + a.height + 4);
            // a row is as high as its cells, with one spacing between the rows and at the table's edges
            Rectangle table = allocation(views("table").get(0));
            assertEquals((int) cells.get(0).getPreferredSpan(View.Y_AXIS), a.height);
            assertEquals(table.y + 4, a.y);
            assertEquals(a.y + a.height + 4, wide.y);
            // The spacing appears three times, so the table height is 4 + a.height + 4 +
            // wide.height + 4.
            assertEquals(wide.y + wide.height + 4, table.y + table.height);
        });
    }

    @Test
    public void cellBordersArePaintedAlongTheCellEdges() throws Exception {
        // The style rule gives every td a 3 pixel border; spacing 10 keeps the cell away from the
        // table's edge.
        show("<html><head><style>td { border-width: 3 }</style></head><body>"
                + "<table cellspacing=\"10\"><tr><td>qa</td></tr></table></body></html>");
        SwingUtilities.invokeAndWait(() -> {
            Rectangle a = allocation(views("td").get(0));
            // Paints into an image so that pixel colours can be read back.
            BufferedImage image = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
            pane.paint(image.getGraphics());
            // the table's border view draws each side over the cells, grey as the border has no colour
            int gray = Color.gray.getRGB();
            // Samples the middle of each edge: top at a.y, bottom at a.y + a.height, left at a.x
            // and right at a.x + a.width.
            assertEquals(gray, image.getRGB(a.x + a.width / 2, a.y));
            assertEquals(gray, image.getRGB(a.x + a.width / 2, a.y + a.height));
            assertEquals(gray, image.getRGB(a.x, a.y + a.height / 2));
            assertEquals(gray, image.getRGB(a.x + a.width, a.y + a.height / 2));
            // a selected cell is filled with the highlight colour
            int inside = image.getRGB(a.x + 4, a.y + 4);
            ((EditorDocument) pane.getDocument()).selectedCells.addElement(views("td").get(0).getElement());
            pane.paint(image.getGraphics());
            assertTrue(inside != image.getRGB(a.x + 4, a.y + 4));
        });
    }

    @Test
    public void imageTakesItsSizeFromItsAttributes() throws Exception {
        // Only the size attributes are checked; the second image adds space and a border around
        // the same 40 by 30.
        show("<html><body><p><img src=\"none.png\" width=\"40\" height=\"30\">"
                + "<img src=\"none.png\" width=\"40\" height=\"30\" hspace=\"5\" vspace=\"2\" border=\"1\"></p></body></html>");
        SwingUtilities.invokeAndWait(() -> {
            List<View> images = views("img");
            assertTrue(images.get(0) instanceof HTMLObjectViewBase);
            assertEquals(40f, images.get(0).getPreferredSpan(View.X_AXIS), 0f);
            assertEquals(30f, images.get(0).getPreferredSpan(View.Y_AXIS), 0f);
            // space and border on both sides
            assertEquals(40f + 2 * 6, images.get(1).getPreferredSpan(View.X_AXIS), 0f);
            assertEquals(30f + 2 * 3, images.get(1).getPreferredSpan(View.Y_AXIS), 0f);
            Rectangle first = allocation(images.get(0));
            // The first image has no space, so the second starts right after its 40 pixels.
            assertEquals(first.x + 40, allocation(images.get(1)).x);
        });
    }

    @Test
    public void cssBorderWidthsInsetTheFormAndARegisteredCustomTag() throws Exception {
        // Enables the registry and registers xtag with a false boolean setting; close removes
        // both.
        PropertyRegistry.setEnabled(true);
        PropertyRegistry.putBooleanSetting("xtag", false);
        show("<html><body><form style=\"border-top-width: 4; border-left-width: 6\">"
                + "<input type=\"text\" name=\"f\"></form>"
                + "<xtag style=\"border-top-width: 3\">inside</xtag><p>after</p></body></html>");
        SwingUtilities.invokeAndWait(() -> {
            View form = views("form").get(0);
            assertTrue(form instanceof CssSizedBlockView);
            // The insets come from the style's border widths: top 4, left 6.
            assertEquals(4, ((CssBlockView) form).getTopInset());
            assertEquals(6, ((CssBlockView) form).getLeftInset());
            Rectangle outer = allocation(form);
            Rectangle inner = allocation(form.getView(0));
            // The form's first child therefore starts 4 below and 6 right of the form's own
            // allocation.
            assertEquals(outer.y + 4, inner.y);
            assertEquals(outer.x + 6, inner.x);
            assertTrue(views("input").get(0) instanceof EmbeddedFormView);
            // the custom tag is a block of its own, its content below its top border
            View custom = views("xtag").get(0);
            assertTrue(custom.getClass().getName(), custom instanceof CssBlockView);
            assertEquals(3, ((CssBlockView) custom).getTopInset());
            assertEquals(allocation(custom).y + 3, allocation(custom.getView(0)).y);
            // The paragraph after the custom block lies at or below its bottom edge.
            assertTrue(allocation(views("p").get(0)).y >= allocation(custom).y + allocation(custom).height);
        });
    }

    /** The block views of HtmlViewFactory's custom branch, which its hidden system property names keep off. */
    public static class CustomBlockViews extends HtmlViewFactory {
        /**
         * Chooses by the element's name attribute: UL and OL get a ListItemView, LI a
         * CssSizedBlockView with 1, and P, implied paragraphs and H3 a ParagraphView2. Every other
         * element is left to the factory's own choice.
         */
        public View create(Element elem) {
            Object tag = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
            if (tag == HTML.Tag.UL || tag == HTML.Tag.OL) {
                return new ListItemView(elem);
            }
            if (tag == HTML.Tag.LI) {
                return new CssSizedBlockView(elem, 1);
            }
            if (tag == HTML.Tag.P || tag == HTML.Tag.IMPLIED || tag == HTML.Tag.H3) {
                return new ParagraphView2(elem);
            }
            return super.create(elem);
        }
    }

    @Test
    public void listMarkerSitsAtTheFirstRowOfItsItem() throws Exception {
        // Named by class so the kit builds its views with CustomBlockViews; close clears the name.
        RichHtmlEditorKit.setViewFactoryClassName(CustomBlockViews.class.getName());
        // The first item holds a paragraph with a 6 pixel top padding, the second a heading with
        // 20.
        show("<html><body><ul><li><p style=\"padding-top: 6\">first</p></li>"
                + "<li><h3 style=\"padding-top: 20\">second</h3></li></ul></body></html>");
        SwingUtilities.invokeAndWait(() -> {
            ListItemView list = (ListItemView) views("ul").get(0);
            Rectangle item = allocation(list.getView(0));
            // a paragraph: the marker goes down by the paragraph's top inset
            assertEquals(item.y + 6, list.computeMarkerY(0, item));
            // another block: the marker is centred on its first row
            Rectangle second = allocation(list.getView(1));
            // The heading is the first view in the second item, and its first child is its first
            // row.
            View heading = list.getView(1).getView(0);
            Rectangle row = allocation(heading.getView(0));
            int marker = list.computeMarkerY(1, second);
            // The marker must be below the row's top and within its upper half; the message prints
            // both on failure.
            assertTrue(marker + " " + row, marker > row.y && marker < row.y + row.height / 2);
        });
    }

    /**
     * Opens a full editor window with the HTML as content and points frame and pane at its window
     * and inner pane, so the same helpers and close work on it.
     */
    EditorUi edit(String html) throws Exception {
        EditorUi ui = new EditorUi(html);
        frame = ui.frame;
        pane = ui.editor.getInternalJEditorPane();
        SwingUtilities.invokeAndWait(() -> frame.validate());
        return ui;
    }

    // the run of text that reads so
    GlyphView text(String s) {
        // Searches the views of the leaf text elements and matches a run's whole text, so in
        // "<p>small <a>link</a></p>" the runs are "small " and "link".
        for (View v : views("content")) {
            GlyphView g = (GlyphView) v;
            if (g.getText(g.getStartOffset(), g.getEndOffset()).toString().equals(s)) {
                return g;
            }
        }
        // Fails the test, naming the text, when no run reads exactly so.
        throw new AssertionError(s);
    }

    @Test
    public void headingsListsAndLinksTakeTheDefaultStyleSheet() throws Exception {
        edit("<h1>big</h1><p>small <a href=\"x\">link</a></p><ul><li>item</li></ul>");
        SwingUtilities.invokeAndWait(() -> {
            // The h1 run is drawn larger than the paragraph's, the link blue, and the list item
            // further right than the paragraph.
            assertTrue(text("big").getFont().getSize() > text("small ").getFont().getSize());
            assertEquals(Color.blue, text("link").getForeground());
            assertTrue(allocation(views("li").get(0)).x > allocation(views("p").get(0)).x);
        });
    }

    @Test
    public void boldAndItalicTextIsDrawnInItsFace() throws Exception {
        edit("<p>plain <b>bold</b> <i>italic</i></p>");
        SwingUtilities.invokeAndWait(() -> {
            assertFalse(text("plain ").getFont().isBold());
            assertTrue(text("bold").getFont().isBold());
            assertTrue(text("italic").getFont().isItalic());
        });
    }

    @Test
    public void aCellGivenAColspanCoversItsColumns() throws Exception {
        EditorUi ui = edit("<table border=\"1\"><tr><td>qa</td><td>qb</td><td rowspan=\"2\">tall</td></tr>"
                + "<tr><td>qc</td><td>qd</td></tr></table>");
        // Puts the caret in the second cell and opens the cell dialog from the menu, then sets
        // colspan 2 and width 100 and confirms.
        ui.caretAt("qb");
        ui.menu("tableCell");
        TableCellDialog d = ui.dialog(TableCellDialog.class);
        EditorUi.type(d, "colspanField", "2");
        EditorUi.type(d, "widthField", "100");
        EditorUi.press(d, "okButton");
        SwingUtilities.invokeAndWait(() -> {
            // Validates again so the views follow the changed document.
            frame.validate();
            List<View> cells = views("td");
            Rectangle qb = allocation(cells.get(1));
            Rectangle tall = allocation(cells.get(2));
            // The cells in order are qa, qb, tall, qc and qd, so index 4 is qd in the second row.
            Rectangle qd = allocation(cells.get(4));
            // qb and qd start in the same column, and qb, covering two columns, is wider and at
            // least 100.
            assertEquals(qd.x, qb.x);
            assertTrue(qb + " " + qd, qb.width >= 100 && qb.width > qd.width);
            // The rowspan cell stays right of qb and reaches at least to the second row's bottom.
            assertTrue(tall.x >= qb.x + qb.width);
            assertTrue(tall.y + tall.height >= qd.y + qd.height);
        });
    }

    @Test
    public void aChosenFontIsPainted() throws Exception {
        EditorUi ui = edit("<p>some words</p>");
        // Offsets 1 to 5 cover "some", the run whose font is checked below.
        ui.select(1, 5);
        ui.menu("fontChooser");
        FontChooserDialog d = ui.dialog(FontChooserDialog.class);
        // Choosing the family and clicking OK are done on the event thread, like other work on
        // Swing components.
        SwingUtilities.invokeAndWait(() -> {
            d.familyList.setSelectedValue("Monospaced", true);
            d.OkButton.doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            frame.validate();
            // Paints once before the font is read from the run.
            pane.paint(new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
            assertEquals("Monospaced", text("some").getFont().getFamily());
        });
        // neither bold nor italic was chosen
        assertFalse(ui.body(), ui.body().contains("<b>") || ui.body().contains("<i>"));
    }

    @Test
    public void rowsBelowACaptionAreLaidOutInOrder() throws Exception {
        // A caption above two rows; the tall cell covers both, and the second row's cell holds two
        // lines.
        edit("<table><caption>cap</caption><tr><td>qa</td><td rowspan=\"2\">tall</td></tr>"
                + "<tr><td>qc<br>x</td></tr></table>");
        SwingUtilities.invokeAndWait(() -> {
            frame.validate();
            List<View> cells = views("td");
            Rectangle qa = allocation(cells.get(0));
            Rectangle tall = allocation(cells.get(1));
            Rectangle qc = allocation(cells.get(2));
            // The second row starts below the first, and the tall cell spans from the first row's
            // top to the second row's bottom.
            assertTrue(qa + " " + qc, qc.y >= qa.y + qa.height);
            assertEquals(qa.y, tall.y);
            assertEquals(qc.y + qc.height, tall.y + tall.height);
        });
    }
}
