/*
 * Runs HTMLEditorApplet outside a browser. main builds the applet, gives it this class as its
 * stub, calls init and start, puts it in a centred 800 by 600 frame, then calls its public content
 * methods and prints what they return. The stub answers every query with fixed values. The applet
 * sees itself as active, gets no parameters and no applet context, and has one code base that also
 * serves as its document base.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.JFrame;

import obnotia.administration.editors.HTMLEditorApplet;

/**
 * Does the part of an applet host: creates the applet, calls init and start, shows it
 * in a frame, and calls its public methods the way a page's script would.
 * Like a browser, it gives the applet a stub with a code base; nothing is loaded from there.
 */
public class HTMLEditorAppletHost implements AppletStub {
   /** The applet's code base: a name of example.org, which is no real host. */
   public static final String CODE_BASE = "http://applets.example.org/htmleditor/";

   public boolean isActive() {
      return true;
   }

   public URL getDocumentBase() {
      return getCodeBase();
   }

   /**
    * If CODE_BASE does not parse as a URL, both getCodeBase and getDocumentBase return null.
    */
   public URL getCodeBase() {
      try {
         return new URL(CODE_BASE);
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Every parameter name gives null, so the applet finds none of its parameters set.
    */
   public String getParameter(String name) {
      return null;
   }

   public AppletContext getAppletContext() {
      return null;
   }

   /**
    * Size requests from the applet are ignored; the frame keeps the size set in main.
    */
   public void appletResize(int width, int height) {
   }

   public static void main(String[] args) throws Exception {
      HTMLEditorApplet applet = new HTMLEditorApplet();
      // The stub is set before init, so init can already call getCodeBase and the other stub
      // methods through the applet.
      applet.setStub(new HTMLEditorAppletHost());
      applet.init();
      applet.start();
      JFrame frame = new JFrame("HTMLEditorApplet");
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.getContentPane().add(applet);
      frame.setSize(800, 600);
      // Centres the frame: on a 1920 by 1080 screen it goes to 960 - 400 = 560 and 540 - 300 =
      // 240.
      frame.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - 400,
            Toolkit.getDefaultToolkit().getScreenSize().height / 2 - 300);
      frame.setVisible(true);

      // the page's script
      applet.setDefaultCharset("UTF-8");
      // The charset is set before openLocation, which decodes the temporary file with it. The file
      // is written as UTF-8 bytes, so the two must agree for its characters outside ASCII to read
      // back intact.
      applet.setContent("<html><head><title>Applet host</title></head>"
            + "<body><h1>Applet host</h1><p>Set by the page's script.</p></body></html>");
      System.out.println("getContent: " + applet.getContent());
      // The temporary page is deleted when the program exits.
      File page = File.createTempFile("applet-host", ".html");
      page.deleteOnExit();
      Files.write(page.toPath(), ("<html><body><h1>Opened page</h1><p>Read from " + page.getName()
            + " by openLocation: \u00c4\u00df</p></body></html>").getBytes("UTF-8"));
      applet.openLocation(page.toURI().toString());
      System.out.println("getBodyContent after openLocation: " + applet.getBodyContent());
      applet.insertContent("<b>inserted</b> ");
      applet.insertImage("picture.png");
      applet.insertLink("link.html");
      System.out.println("getBodyContent after insertContent, insertImage, insertLink: " + applet.getBodyContent());
      // Prints the same page through getUnicodeContent, to compare with the getContent output
      // above.
      System.out.println("getUnicodeContent: " + applet.getUnicodeContent());
   }
}
