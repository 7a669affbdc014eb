/*
 * Filters text by splitting it into tokens, delimiters included, and dropping each token whose
 * lower-case form starts with one of the prefixes built by decodeString, together with the closing
 * token that ends that run. The tokens that are kept are joined into the stored result that
 * getText returns. The enabled and strict flags choose which prefixes count; matchesPrefix reads
 * them during setText, so they must be set first, and changing them later does not refilter text
 * that is already stored.
 */
package obnotia.administration.editors;

import java.util.StringTokenizer;

public class KeywordFilter {

    /**
     * Holds the filtered result rather than the text passed in, and is replaced on every setText
     * call.
     */
    String text;

    boolean enabled;

    boolean strict = false;

    public KeywordFilter(String text) {

        // enabled is set before filtering because matchesPrefix reads it, while strict keeps its
        // default of false.
        this.enabled = true;
        setText(text);

    }

    public KeywordFilter(String text, boolean strict, boolean enabled) {

        // Both flags are set before setText, so the filtering pass already sees the requested
        // strict and enabled values.
        setStrict(strict);
        setEnabled(enabled);
        setText(text);

    }

    /**
     * A null argument fails in the StringTokenizer constructor with a NullPointerException before
     * any filtering happens.
     */
    public void setText(String text) {

        // space marks that tokens are being prefix-tested, from a token equal to the first literal
        // until one equal to the second; word records a match since then.
        boolean space = false;
        boolean word = false;
        // set when the token that ends a matched run is to be left out
        boolean skip = false;
        String rest = "";
        StringBuffer sb = new StringBuffer();

        // Passing true makes delimiter characters come back as tokens of their own, so they are
        // copied to the output just like words.
        StringTokenizer st = new StringTokenizer(text, decodeString(""), true);

        while (st.hasMoreTokens()) {

            String s = st.nextToken();

            if (s.equals("")) {

                space = true;

            } else if (s.equals("")) {

                if (word) {

                    skip = true;
                    word = false;

                }

                space = false;

            }

            if (space) {

                // A matching token is dropped and word is set, so the next token equal to the
                // second literal is dropped too; tokens in between are kept unless they match as
                // well.
                if (matchesPrefix(s.toLowerCase())) {

                    word = true;
                    rest = "";
                    continue;

                }

            }

            // A token equal to this literal is left out of the result.
            if (s.equals("")) {

                rest = "";
                continue;

            }

            if (!skip) {

                sb.append(rest + s);
                rest = "";

            }

            // skip only ever covers the one closing token, so it is cleared after each token that
            // reaches this point.
            skip = false;

        }

        this.text = sb.toString();

    }

    public String getText() {

        return text;

    }

    /**
     * Tests the lower-cased token with short-circuit ||, stopping at the first hit; enabled swaps
     * a group of nine prefixes for a single one, and strict adds two more at the end.
     */
    boolean matchesPrefix(String s) {

        boolean matched;

        // the first group of prefixes depends on whether the filter is enabled
        if (enabled) {

            matched = s.startsWith(decodeString("")) ||
                s.startsWith(decodeString("")) ||
                s.startsWith(decodeString("")) ||
                s.startsWith(decodeString("")) ||
                s.startsWith(decodeString("")) ||
                s.startsWith(decodeString("")) ||
                s.startsWith(decodeString("")) ||
                s.startsWith(decodeString("")) ||
                s.startsWith(decodeString(""));

        } else {

            matched = s.startsWith(decodeString(""));

        }

        return matched ||
            s.startsWith(decodeString("")) ||
            s.startsWith(decodeString("")) ||
            s.startsWith(decodeString("")) ||
            s.startsWith(decodeString("")) ||
            s.startsWith(decodeString("")) ||
            s.startsWith(decodeString("")) ||
            s.startsWith(decodeString("")) ||
            s.startsWith(decodeString("")) ||
            s.startsWith(decodeString("")) ||
            s.startsWith(decodeString("")) ||
            s.startsWith(decodeString("")) ||
            s.startsWith(decodeString("")) ||
            s.startsWith(decodeString("")) ||
            s.startsWith(decodeString("")) ||
            s.startsWith(decodeString("")) ||
            s.startsWith(decodeString("")) ||
            s.startsWith(decodeString("")) ||
            s.startsWith(decodeString("")) ||
            s.startsWith(decodeString("")) ||
            s.startsWith(decodeString("")) ||
            s.startsWith(decodeString("")) ||
            s.startsWith(decodeString("")) ||
            (strict && (s.startsWith(decodeString("")) ||
            s.startsWith(decodeString(""))));

    }

    public void setStrict(boolean strict) {

        this.strict = strict;

    }

    public void setEnabled(boolean enabled) {

        this.enabled = enabled;

    }

    // XORs each character with a repeating five-character key
    private static String decodeString(String s) {

        char ac[] = s.toCharArray();

        for (int i = 0; i < ac.length; i++) {

            // The key character depends on position modulo 5: index 7 gives 7 % 5 = 2 and takes
            // the third case, and running the method twice gives back its input.
            switch (i % 5) {

                case 0:

                    ac[i] ^= '0';
                    break;

                case 1:

                    ac[i] ^= '@';
                    break;

                case 2:

                    ac[i] ^= '*';
                    break;

                case 3:

                    ac[i] ^= 'M';
                    break;

                default:

                    ac[i] ^= 'Y';
                    break;

            }
        }

        return new String(ac);

    }

}
