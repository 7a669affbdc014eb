/*
 * A PrivilegedExceptionAction, usable with AccessController.doPrivileged, that opens a class-path
 * resource whose name comes from decodeString.
 */
package obnotia.administration.editors.htmlparser;

import java.io.IOException;
import java.security.PrivilegedExceptionAction;

class ResourceLoader implements PrivilegedExceptionAction {
    /**
     * Class.getResourceAsStream resolves a name without a leading slash against this class's
     * package, and returns null rather than throwing when nothing is found.
     */
    public Object run() throws IOException {
      return getClass().getResourceAsStream(decodeString(""));
    }

    /**
     * Each character is XORed in place with one of five constants picked by its index modulo 5.
     * For example, index 9 uses the constant for 9 % 5 = 4, the default branch. A single-character
     * input goes straight to the XOR step.
     */
    private static String decodeString(String encryptedString) {
      char[] chars = encryptedString.toCharArray();
      int charsLength = chars.length;
      int charsCount = 0;
      boolean condition;
      boolean nextCondition;
      char[] newChars;
      int newCount;
      char newChar;
      int newCharIndex;

      if (charsLength == 1) {
        condition = false;
      } else {
        condition = true;
      }
      
      while (true) {
        if (condition) {
          if (charsCount >= charsLength) {
            return new String(chars);
          } else {
            condition = false;
          }
        } else {
          newChars = chars;
          newCount = charsCount;
          
          while (true) {
            newChar = newChars[newCount];
            switch (charsCount % 5) {
            case 0:
              newCharIndex = 0x05;
              break;
            case 1:
              newCharIndex = 0x4e;
              break;
            case 2:
              newCharIndex = 0x64;
              break;
            case 3:
              newCharIndex = 0x16;
              break;
            default:
              newCharIndex = 0x72;
            }
            newChars[newCount] = (char) (newChar ^ newCharIndex);
            charsCount++;

            if (charsLength != 0) {
              nextCondition = true;
              break;
            } else {
              newChars = chars;
              newCount = charsLength;
            }
          }
          condition = nextCondition;
        }
      }
    }
}
