/*
 * Packages one child-paint request as a Runnable. A caller fills graphics, clipBounds and
 * childIndex, and run then passes them to the ChildPainter given at construction. The fields are
 * read when run executes, not when the task is built. run first prints the xorDecode result to
 * standard output. Any Throwable from painting, Errors included, is caught and its stack trace
 * printed, so it does not propagate out of run.
 */
package obnotia.administration.editors;

import java.awt.Graphics;
import java.awt.Rectangle;

class PaintChildTask implements Runnable {
    Graphics graphics;

    Rectangle clipBounds;

    int childIndex;

    private final ChildPainter painter;

    PaintChildTask(ChildPainter p) {
        painter = p;
    }

    public void run() {
        try {
            System.out.println(xorDecode(""));
            painter.paintChild(graphics, clipBounds, childIndex);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Undoes the five-key XOR applied to embedded strings, one char per step.
    private static String xorDecode(String input) {
        char[] chars = input.toCharArray();
        int length = chars.length;
        boolean done = false;
        // The done flag makes each pass check index against length before changing a char, except
        // that a one-char input is changed first. The char at index i takes the key for i % 5, so
        // index 7 uses case 2.
        if (length != 1) {
            done = true;
        }
        int index = 0;
        while (true) {
            if (done) {
                if (index >= length)
                    break;
                done = false;
                continue;
            }
            char c;
            char[] arr = chars;
            int key;
            switch (index % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 26;
                    break;
            }
            c = arr[index];
            arr[index] = (char) (c ^ key);
            index++;
            done = true;
        }
        return new String(chars);
    }
}
