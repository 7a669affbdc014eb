/*
 * Scans a line for names and records each one in PropertyRegistry as a boolean setting, and for
 * one form also a default string setting. The constructor tokenizes at once. Tokens outside the
 * stretch opened and closed by two marker tokens are ignored, and each remaining token is cut down
 * to a name at its first space, its first newline or a trailing marker character. Names that
 * isKeyword accepts are skipped; the rest are stored true or false depending on whether they end
 * with the marker or appear in a certain pattern within the whole line.
 */
package obnotia.administration.editors;

import java.util.StringTokenizer;

public class KeywordTokenizer {

   /**
    * Lookup table for isKeyword; entries are compared case-insensitively against the trimmed
    * candidate.
    */
   String[] keywords = {
      decode(""), "", decode(""), decode(""), decode(""), "",
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), "", decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), "", decode(""), decode(""),
      "", decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), "", decode(""), decode("")
   };

   public KeywordTokenizer(String str) {
      tokenize(str);
   }

   public void tokenize(String line) {
      // Delimiters come back as tokens too (third argument true), so the marker tokens that switch
      // active on and off are seen by the loop.
      StringTokenizer tokens = new StringTokenizer(line, decode(""), true);
      boolean active = false;

      while (tokens.hasMoreTokens()) {
         String token = tokens.nextToken();

         if (token.equals("")) {
            active = true;
         } else if (token.equals("")) {
            active = false;
         }
         if (!active) {
            continue;
         }
         // An exception on one token is swallowed so the remaining tokens are still processed.
         try {
            if ((token.equals("")) || (token.equals("")) || (token.trim().equals(""))) {
               continue;
            }
            int spaceIndex = token.indexOf(" ");
            int lastIndex = token.lastIndexOf("");
            boolean parentheses = (lastIndex == token.length() - 1);
            int newlineIndex = token.indexOf("\n");
            int trimmedLength = token.trim().length();

            // Cuts the token at its first newline when that newline lies inside the trimmed
            // length.
            if (newlineIndex != -1) {
               if (newlineIndex < trimmedLength) {
                  token = token.substring(0, newlineIndex);
               }
            }

            String name;
            // The name ends at the first space, else at the marker character when it is the last
            // non-blank one, else it is the whole token.
            if ((spaceIndex != -1) && (spaceIndex < trimmedLength)) {
               name = token.substring(0, spaceIndex);
            } else if ((lastIndex != -1) && (lastIndex == trimmedLength - 1)) {
               name = token.substring(0, lastIndex);
            } else {
               name = token;
            }

            if (isKeyword(name.toLowerCase())) {
               continue;
            }
            // A token ending in the marker character is recorded true without the pattern check
            // below.
            if ((lastIndex != -1) && (parentheses)) {
               PropertyRegistry.putBooleanSetting(name, true);
               continue;
            }
            // When the name occurs in the line wrapped in the pattern built here, it is recorded
            // false and, if it has no string setting yet, given a default whose value depends on
            // PropertyRegistry.isEnabled.
            if (line.indexOf(new StringBuffer().append(decode(""))
               .append(name)
               .append("")
               .toString()) != -1) {
               PropertyRegistry.putBooleanSetting(name, false);
               if (PropertyRegistry.getStringSettings().get(name) == null) {
                  if (PropertyRegistry.isEnabled()) {
                     PropertyRegistry.putStringSetting(name, decode(""));
                  } else {
                     PropertyRegistry.putStringSetting(name, decode(""));
                  }
               }
               continue;
            }

            // Every other name is recorded true.
            PropertyRegistry.putBooleanSetting(name, true);
         } catch (Throwable e) {
         }
      }
   }

   boolean isKeyword(String token) {
      // Tokens starting with either prefix, or blank ones, count as keywords without consulting
      // the table; otherwise only a case-insensitive match in keywords returns true.
      if ((!token.startsWith(""))
         && (!token.startsWith(decode("")))
         && (!token.trim().equals(""))) {
         for (int i = 0; i < keywords.length; i++) {
            if (keywords[i].equalsIgnoreCase(token.trim())) {
               return true;
            }
         }

         return false;
      }
      return true;
   }

   /**
    * Reverses the XOR obfuscation applied to the string literals of this class.
    */
   private static String decode(String str) {
      // Each character is XORed with one of five keys chosen by its position modulo 5, so applying
      // the method twice returns the input.
      char[] arr = str.toCharArray();
      int len = arr.length;
      int i = 0;
      if (i < len) do {
         int key;
         switch (i % 5) {
            case 0:
               key = 29;
               break;
            case 1:
               key = 89;
               break;
            case 2:
               key = 20;
               break;
            case 3:
               key = 73;
               break;
            default:
               key = 118;
               break;
         }
         arr[i] = (char) (arr[i] ^ key);
         i++;
      } while (i < len);
      return new String(arr);
   }
}
