/*
 * Tests HTMLEditorApplet hosted in a plain JFrame. The first test checks that init registers the
 * applet in the static HTMLEditor.applet. It also checks that the content methods read, insert and
 * open HTML, with non-ASCII text written as numeric character references in HTML output but kept
 * raw in getUnicodeContent. The second test gives the applet a proxy AppletStub that reports a
 * code base, then checks that the editor shows its notice on the popup layer with a day count.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.AppletStub;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class HTMLEditorAppletTest {

    @After
    public void leaveNoApplet() {
        // HTMLEditor.applet is static. Clearing it after every test keeps one test's applet from
        // leaking into the next.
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
            // All whitespace is stripped for this check. The three inserts land in call order at
            // the caret, ahead of the existing paragraph text, and insertLink uses the location as
            // the link text.
            assertTrue(body, body.contains("<b>big</b><imgsrc=\"pic.png\"/><ahref=\"link.html\">link.html</a>Hellow&#252;rld"));

            File page = File.createTempFile("applet-test", ".html");
            page.deleteOnExit();
            Files.write(page.toPath(), "<html><body><p>Opened \u00e9</p></body></html>".getBytes("UTF-8"));
            // The page is written as UTF-8, so the default charset is set to match before opening
            // it.
            applet.setDefaultCharset("UTF-8");
            applet.openLocation(page.toURI().toString());
            body = flat(applet.getBodyContent());
            assertTrue(body, body.contains("<p> Opened &#233; </p>"));
            // Opening a location must replace the content, not add to it.
            assertFalse(body, body.contains("Hello"));
        } finally {
            frame.dispose();
        }
    }

    @Test
    public void trialNoticeIsShownUnderACodeBase() throws Exception {
        URL codeBase = new URL("http://any.example.org/applets/");
        // The proxy answers getCodeBase with the URL above and returns null for every other stub
        // method.
        AppletStub stub = (AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {AppletStub.class},
                (proxy, method, args) -> method.getName().equals("getCodeBase") ? codeBase : null);
        HTMLEditorApplet[] made = new HTMLEditorApplet[1];
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            HTMLEditorApplet applet = made[0] = new HTMLEditorApplet();
            applet.setStub(stub);
            applet.init();
            applet.start();
            frame.getContentPane().add(applet);
            frame.setSize(600, 400);
            frame.setVisible(true);
        });
        // The sleep and the empty invokeAndWait give the notice time to appear and let queued
        // events finish before the checks run.
        Thread.sleep(500);
        SwingUtilities.invokeAndWait(() -> { });
        HTMLEditorApplet applet = made[0];
        try {
            assertEquals(codeBase, applet.getCodeBase());
            EditorActions notice = applet.editor.notice;
            // The notice's content pane must sit on the popup layer so that it's drawn above the
            // editor.
            assertEquals(JLayeredPane.POPUP_LAYER.intValue(), applet.editor.getLayeredPane().getLayer(notice.getContentPane()));
            assertTrue(notice.getContentPane().isShowing());
            String shown = EditorActions.getMessageEditor(notice).getText().trim();
            // The notice text must consist only of digits, the number of days.
            assertTrue("days left: " + shown, shown.matches("\\d+"));
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
