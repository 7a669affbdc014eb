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

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

public class EditorSpellingPdfTest {

    static File wordList(String words, String encoding) throws Exception {
        File f = File.createTempFile("words", ".txt");
        f.deleteOnExit();
        Files.write(f.toPath(), words.getBytes(encoding));
        return f;
    }

    // the words the editor has marked as misspelt
    static Vector marked(HTMLEditor ed) throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
        Vector v = new Vector();
        for (Highlighter.Highlight h : ed.getInternalJEditorPane().getHighlighter().getHighlights()) {
            if (h.getPainter() == ed.spellingPainter) {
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
        assertTrue(marked(ed).isEmpty());
        ed.setAsYouTypeSpellcheckingEnabled(true);
        assertEquals("[wrold]", marked(ed).toString());
        ed.insertPlainText("speling ");
        assertTrue(marked(ed).contains("speling"));

        ed.setAppendExternalDictionaryToExistingOne(true);
        ed.setExternalDictionary(wordList("wrold speling", "UTF-8").getPath());
        assertTrue(marked(ed).isEmpty());

        ed.setAppendExternalDictionaryToExistingOne(false);
        ed.setExternalDictionary(wordList("wrold", "UTF-8").getPath());
        assertTrue(marked(ed).contains("from"));
        assertFalse(marked(ed).contains("wrold"));

        ed.setAsYouTypeSpellcheckingEnabled(false);
        assertTrue(marked(ed).isEmpty());
    }

    @Test
    public void exportWritesTheTextToPdf() throws Exception {
        HTMLEditor ed = new HTMLEditor();
        ed.setContent("<h1>Report</h1><p>Caf\u00e9 prices rose.</p>");
        ed.setPDFExportOutputEncoding("Cp1252");
        File pdf = File.createTempFile("export", ".pdf");
        pdf.deleteOnExit();
        ed.exportPdf(pdf);
        PdfReader reader = new PdfReader(pdf.getPath());
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        reader.close();
        assertTrue(text, text.contains("Report"));
        assertTrue(text, text.contains("Caf\u00e9 prices rose."));

        File missing = new File(new File(pdf.getParentFile(), "no-such-folder-" + System.nanoTime()), "x.pdf");
        try {
            ed.exportPdf(missing);
            fail();
        } catch (java.io.IOException e) {
            assertFalse(missing.exists());
        }
    }
}
