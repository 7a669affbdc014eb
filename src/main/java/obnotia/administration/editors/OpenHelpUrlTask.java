/*
 * Launches an external process, or asks the applet context to show a document, depending on
 * whether HTMLEditor.applet is set. Without an applet, it lowercases a system property and picks a
 * command by prefix. One branch tries up to three commands in turn, moving on only when starting
 * the previous one throws. With an applet, it passes a built URL and a target name to
 * showDocument. Any failure ends the task quietly.
 */
package obnotia.administration.editors;

import java.net.URL;

class OpenHelpUrlTask implements Runnable {
    private final EditorActions editor;
    OpenHelpUrlTask(EditorActions editor) {
        this.editor = editor;
    }
    public void run() {
        try {
            if (HTMLEditor.applet == null) {
                try {
                    Runtime rt = Runtime.getRuntime();
                    String os = System.getProperty(decode(""));
                    String vers = System.getProperty(decode(""));
                    if (os.toLowerCase().startsWith(decode(""))) {
                        rt.exec(decode(""));
                    } else if (os.toLowerCase().startsWith(decode(""))) {
                        try {
                            rt.exec(decode(""));
                        } catch (Throwable t) {
                            try {
                                rt.exec(decode(""));
                            } catch (Throwable t2) {
                                rt.exec(decode(""));
                            }
                        }
                    } else if (os.toLowerCase().startsWith(decode(""))) {
                        rt.exec(decode(""));
                    }
                } catch (Throwable t) {
                }
            } else {
                HTMLEditor.applet.getAppletContext().
                    showDocument(new URL(decode("")), decode(""));
            }
        } catch (Exception e) {
        }
    }

    /** Decodes string using XOR */
    private static String decode(String in) {
        // XORs each character with a key that cycles every five positions, so applying it twice
        // returns the input.
        char[] encrypted = in.toCharArray();
        int i = 0;
        if (i < encrypted.length) do {
            char c = encrypted[i];
            char key;
            switch (i % 5) {
                case 0 : key = '\u0018'; break;
                case 1 : key = 'x'; break;
                case 2 : key = 'O'; break;
                case 3 : key = 'Q'; break;
                default : key = '\u0015'; break;
            }
            encrypted[i] = (char) (c ^ key);
            i++;
        } while (i < encrypted.length);
        return new String(encrypted);
    }
}
