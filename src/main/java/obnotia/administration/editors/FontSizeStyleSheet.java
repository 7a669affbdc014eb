/*
 * Maps HTML font size indices and relative sizes such as "+2" onto a fixed table of seven point
 * sizes. Out-of-range indices clamp to the smallest or largest entry, and findSizeIndex maps a
 * point size back to an index.
 */
package obnotia.administration.editors;

import javax.swing.text.html.StyleSheet;

class FontSizeStyleSheet extends StyleSheet
{
    static int[] pointSizes;
    
    static {
        FontSizeStyleSheet.pointSizes = new int[] { 8, 10, 12, 14, 18, 24, 36 };
    }
    
    /**
     * Returns the 1-based index of the first entry at least pointSize, so 13 gives 4 (14 points)
     * and anything above 36 gives 7, the table length.
     */
    public static int findSizeIndex(final float pointSize) {
        for (int i = 0; i < pointSizes.length; i++) {
            if (pointSize <= pointSizes[i]) {
                return i + 1;
            }
        }
        return pointSizes.length;
    }
    
    @Override
    public float getPointSize(String size) {
        // relative sizes ("+n", "-n") are counted from size 4
        final int baseIndex = 4;
        if (size == null) {
            return 0.0f;
        }
        if (size.startsWith("+")) {
            // "+2" becomes index 6, which gives 24 points; a non-numeric suffix makes
            // Integer.valueOf throw NumberFormatException.
            return this.getPointSize(baseIndex + Integer.valueOf(size.substring(1)).intValue());
        }
        if (size.startsWith("-")) {
            return this.getPointSize(baseIndex + -Integer.valueOf(size.substring(1)).intValue());
        }
        return this.getPointSize(Integer.valueOf(size).intValue());
    }
    
    @Override
    public float getPointSize(final int index) {
        // Indices are 1-based; 0 or less clamps to 8 points and anything above 7 clamps to 36.
        final int i = index - 1;
        if (i < 0) {
            return pointSizes[0];
        }
        if (i > pointSizes.length - 1) {
            return pointSizes[pointSizes.length - 1];
        }
        return pointSizes[i];
    }
}
