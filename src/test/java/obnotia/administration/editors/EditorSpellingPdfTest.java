/*
 * Tests two features of HTMLEditor: as-you-type spell checking against word-list files, and PDF
 * export. wordList writes each list to a temporary file that setExternalDictionary then loads, and
 * marked reads back the flagged words from the highlights drawn with the editor's spellingPainter.
 * The PDF tests export to a temporary file and read it back with the com.lowagie PdfReader.
 * exportWritesTheTextToPdf extracts the text of page one, while fontEncoding looks at the encoding
 * entry of the first font on that page. Each encoding setter is called before the load or export
 * it affects.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.text.Highlighter;

import org.junit.Test;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

public class EditorSpellingPdfTest {

    /**
     * The charset decides the bytes of any non-ASCII entry, so it has to match the encoding the
     * editor is told to read the list with.
     */
    static File wordList(String words, String encoding) throws Exception {
        File f = File.createTempFile("words", ".txt");
        f.deleteOnExit();
        Files.write(f.toPath(), words.getBytes(encoding));
        return f;
    }

    // the words the editor has marked as misspelt
    static Vector marked(HTMLEditor ed) throws Exception {
        // An empty task run through invokeAndWait returns only after every event queued before it.
        // Any recheck the editor has posted to the event thread is therefore applied before the
        // highlights are read.
        SwingUtilities.invokeAndWait(() -> { });
        Vector v = new Vector();
        for (Highlighter.Highlight h : ed.getInternalJEditorPane().getHighlighter().getHighlights()) {
            // Other highlights, such as a selection, live in the same highlighter and are skipped
            // here.
            if (h.getPainter() == ed.spellingPainter) {
                // Highlight offsets are used directly as indexes into getPlainText, so the two
                // must count characters the same way.
                v.addElement(ed.getPlainText().substring(h.getStartOffset(), h.getEndOffset()));
            }
        }
        return v;
    }

    @Test
    public void unknownWordsAreMarkedAsYouType() throws Exception {
        HTMLEditor ed = new HTMLEditor();
        ed.setContent("<p>Gr\u00fc\u00dfe from wrold</p>");
        ed.setExternalDictionaryEncoding("ISO-8859-1");
        ed.setExternalDictionary(wordList("gr\u00fc\u00dfe\nfrom\n", "ISO-8859-1").getPath());
        // Loading a dictionary while checking is still off must mark nothing.
        assertTrue(marked(ed).isEmpty());
        ed.setAsYouTypeSpellcheckingEnabled(true);
        // The capitalised word in the content is accepted against its lower-case entry, so only
        // the word missing from the list is marked.
        assertEquals("[wrold]", marked(ed).toString());
        ed.insertPlainText("speling ");
        assertTrue(marked(ed).contains("speling"));

        // With appending on, the new list is added to the loaded words, so every earlier mark
        // clears.
        ed.setAppendExternalDictionaryToExistingOne(true);
        ed.setExternalDictionary(wordList("wrold speling", "UTF-8").getPath());
        assertTrue(marked(ed).isEmpty());

        // With appending off, the new list replaces the old one, so a word known only from the
        // first list, such as from, is marked again.
        ed.setAppendExternalDictionaryToExistingOne(false);
        ed.setExternalDictionary(wordList("wrold", "UTF-8").getPath());
        assertTrue(marked(ed).contains("from"));
        assertFalse(marked(ed).contains("wrold"));

        ed.setAsYouTypeSpellcheckingEnabled(false);
        // Turning checking off must remove every spelling highlight.
        assertTrue(marked(ed).isEmpty());
    }

    @Test
    public void exportWritesTheTextToPdf() throws Exception {
        HTMLEditor ed = new HTMLEditor();
        ed.setContent("<h1>Report</h1><p>Caf\u00e9 prices rose.</p>");
        // Cp1252 can encode every character of this content, so text extraction should return it
        // unchanged.
        ed.setPDFExportOutputEncoding("Cp1252");
        File pdf = File.createTempFile("export", ".pdf");
        pdf.deleteOnExit();
        ed.exportPdf(pdf);
        PdfReader reader = new PdfReader(pdf.getPath());
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        reader.close();
        assertTrue(text, text.contains("Report"));
        assertTrue(text, text.contains("Caf\u00e9 prices rose."));

        // The nano time makes it unlikely that the parent folder exists, so writing x.pdf has to
        // fail.
        File missing = new File(new File(pdf.getParentFile(), "no-such-folder-" + System.nanoTime()), "x.pdf");
        try {
            ed.exportPdf(missing);
            fail();
        } catch (java.io.IOException e) {
            // A failed export must not leave a partial file behind.
            assertFalse(missing.exists());
        }
    }

    @Test
    public void newContentIsCheckedWhenItIsSet() throws Exception {
        HTMLEditor[] ed = new HTMLEditor[1];
        // The editor is built on the event thread, and the one-element array lets the lambda hand
        // it back.
        SwingUtilities.invokeAndWait(() -> ed[0] = new HTMLEditor());
        ed[0].setExternalDictionary(wordList("hello world", "UTF-8").getPath());
        ed[0].setAsYouTypeSpellcheckingEnabled(true);
        ed[0].setContent("<p>hello wrold</p>");
        assertEquals("[wrold]", marked(ed[0]).toString());
        ed[0].setContent("<p>speling world</p>");
        // The second setContent must drop the marks from the old text and check the new text at
        // once.
        assertEquals("[speling]", marked(ed[0]).toString());
    }

    // the encoding of the font the page is written in
    static Object fontEncoding(HTMLEditor ed, String encoding) throws Exception {
        ed.setPDFExportOutputEncoding(encoding);
        File pdf = File.createTempFile("export", ".pdf");
        pdf.deleteOnExit();
        ed.exportPdf(pdf);
        PdfReader reader = new PdfReader(pdf.getPath());
        // Only the first key of the page's font dictionary is examined.
        PdfDictionary fonts = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.FONT);
        PdfDictionary font = fonts.getAsDict(fonts.getKeys().iterator().next());
        // getPdfObject resolves an indirect reference. A standard encoding comes back as a
        // PdfName, while a custom one is a dictionary whose Differences array is returned as a
        // string.
        Object enc = PdfReader.getPdfObject(font.get(PdfName.ENCODING));
        reader.close();
        return enc instanceof PdfDictionary ? ((PdfDictionary) enc).getAsArray(PdfName.DIFFERENCES).toString() : enc;
    }

    @Test
    public void exportWritesTheFontsInTheOutputEncoding() throws Exception {
        HTMLEditor[] ed = new HTMLEditor[1];
        SwingUtilities.invokeAndWait(() -> ed[0] = new HTMLEditor());
        ed[0].setContent("<p>\u0159\u00edjen</p>");
        assertEquals(PdfName.WIN_ANSI_ENCODING, fontEncoding(ed[0], "Cp1252"));
        // Cp1250 must produce a Differences array, so a String comes back and the cast holds; the
        // check looks for the entry that maps a code to the rcaron glyph.
        String cp1250 = (String) fontEncoding(ed[0], "Cp1250");
        assertTrue(cp1250, cp1250.contains("248, /rcaron"));
    }
}
