/*
 * Runnable that re-lays out a ParagraphView2's parent at the parent's current width and height,
 * unless HTMLEditor.editorMode starts with the prefix decoded in the check below.
 */
package obnotia.administration.editors;

class ParentLayoutTask implements Runnable {

    private final ParagraphView2 view;

    ParentLayoutTask(ParagraphView2 view) {
        this.view = view;
    }

    public void run() {
        // The parent must be a CssBlockView; any other parent makes the cast throw inside run.
        if (!HTMLEditor.editorMode.startsWith(xorDecode(""))) {
            ((CssBlockView) view.getParent()).layout(((CssBlockView) view.getParent()).getWidth(), ((CssBlockView) view.getParent()).getHeight());
        }
    }


    // XOR decode with a repeating five-value key
    private static String xorDecode(String s) {
        char[] data = s.toCharArray();
        final int keyLength = 5;
        final char[] key = {1, 27, 10, 97, 19};
        int i = 0;
        if (i < data.length) do {
            data[i] = (char) (data[i] ^ key[i % keyLength]);
            i++;
        } while (i < data.length);
        return new String(data);
    }
}
