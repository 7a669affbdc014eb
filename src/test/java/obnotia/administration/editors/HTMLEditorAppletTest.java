package obnotia.administration.editors;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class HTMLEditorAppletTest {

    @After
    public void leaveNoApplet() {
        HTMLEditor.applet = null;
    }

    static String flat(String html) {
        return html.replaceAll("\\s+", " ");
    }

    @Test
    public void contentMethodsWorkInAFrameHost() throws Exception {
        HTMLEditorApplet applet = new HTMLEditorApplet();
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            applet.init();
            applet.start();
            frame.getContentPane().add(applet);
            frame.setSize(600, 400);
            frame.setVisible(true);
        });
        try {
            assertSame(applet, HTMLEditor.applet);
            assertTrue(applet.editor.isShowing());

            applet.setContent("<html><head><title>T</title></head><body><p>Hello w\u00fcrld</p></body></html>");
            String content = flat(applet.getContent());
            assertTrue(content, content.contains("<title>T</title>") && content.contains("Hello w&#252;rld"));
            String body = flat(applet.getBodyContent());
            assertTrue(body, body.contains("<p> Hello w&#252;rld </p>"));
            assertFalse(body, body.contains("<title"));
            assertTrue(applet.getUnicodeContent().contains("Hello w\u00fcrld"));

            // the caret goes to the start once setContent is done
            SwingUtilities.invokeAndWait(() -> { });
            applet.insertContent("<b>big</b>");
            applet.insertImage("pic.png");
            applet.insertLink("link.html");
            body = applet.getBodyContent().replaceAll("\\s", "");
            assertTrue(body, body.contains("<b>big</b><imgsrc=\"pic.png\"/><ahref=\"link.html\">link.html</a>Hellow&#252;rld"));

            File page = File.createTempFile("applet-test", ".html");
            page.deleteOnExit();
            Files.write(page.toPath(), "<html><body><p>Opened \u00e9</p></body></html>".getBytes("UTF-8"));
            applet.setDefaultCharset("UTF-8");
            applet.openLocation(page.toURI().toString());
            body = flat(applet.getBodyContent());
            assertTrue(body, body.contains("<p> Opened &#233; </p>"));
            assertFalse(body, body.contains("Hello"));
        } finally {
            frame.dispose();
        }
    }
}
