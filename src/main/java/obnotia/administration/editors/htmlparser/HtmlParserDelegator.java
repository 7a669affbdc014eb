/*
 * A ParserDelegator that loads one shared HtmlDtd on first construction. Before each parse, it
 * defines in that DTD an element for every enabled name from PropertyRegistry's boolean settings,
 * copying the template captured by HtmlDtd.defElement. ParseTask reads the static dtd through
 * getDtd. The static mode switches the branch logic in this package's classes.
 */
package obnotia.administration.editors.htmlparser;

import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import obnotia.administration.editors.PropertyRegistry;

/**
 * Parser-delegator class for DocumentParser.
 */

public class HtmlParserDelegator extends ParserDelegator {
	
    /**
     * Set once by initDtd and shared by all instances; null until the first constructor call.
     */
    private static HtmlDtd dtd = null;
    HTMLEditorKit.ParserCallback callback;
    public static int mode;
    
    /**
     * Synchronized and re-checking null, so concurrent first constructions load the DTD once; an
     * IOException from getDTD is printed and not rethrown.
     */
    protected static synchronized void initDtd() {
        if (dtd == null) {
          HtmlDtd newDtd = null;
          String dtdName = decodeString("");

          try {
            newDtd = (HtmlDtd)HtmlDtd.getDTD(dtdName);
          } catch (IOException e) {
            e.printStackTrace();
          }
          dtd = loadDtd(newDtd, dtdName);
        }
    }

    /**
     * ParserDelegator.createDTD reads the binary DTD resource for the given name into dtd and
     * returns it.
     */
    protected static HtmlDtd loadDtd(HtmlDtd dtd, String storePath) {
        return (HtmlDtd)createDTD(dtd, storePath);
    }

    static HtmlDtd getDtd() {
        return dtd;
    }

    /**
     * The unsynchronized null check avoids the lock once the DTD is loaded; initDtd checks again
     * under the lock.
     */
    public HtmlParserDelegator() {
        if (dtd == null) {
            initDtd();
        }
    }
    
    /**
     * In mode 0 a name is defined only if it has a boolean setting, isStringSettingTrue holds for
     * it and the DTD does not already know it, so repeated parses do not redefine elements. The
     * template fields must have been set by an earlier defElement call, or the new element gets
     * type 0 and null models.
     */
    void registerElements() {
        int flag = mode;
        Enumeration e = PropertyRegistry.getBooleanSettings().keys();
        while (e.hasMoreElements()) {
            String name = (String)e.nextElement();
            boolean booleanSetting = PropertyRegistry.hasBooleanSetting(name);

            if (flag == 0) {
              if (!booleanSetting) {
                continue;
              }
              booleanSetting = PropertyRegistry.isStringSettingTrue(name);
              if (!booleanSetting) {
      	        continue;
              }
              booleanSetting = dtd.elementExists(name);
            }

            if (!booleanSetting) {
              dtd.defElement(name, dtd.type, dtd.required,
                  dtd.omittable, dtd.contentModel,
                  dtd.inclusionNames, dtd.exclusionNames, dtd.attributes);
            }
            
            if (flag != 0) {
              break;
            }  
        }
    }

    /**
     * Registration runs on every call, so settings enabled between parses take effect on the next
     * one.
     */
    public void parse(Reader reader, HTMLEditorKit.ParserCallback callback, boolean ignoreCharSet) throws IOException {
        registerElements();
        // the own DTD is looked up by a name that is not kept; the JDK's default DTD parses instead
        super.parse(reader, callback, ignoreCharSet);
    }
    
    /**
     * Same position-keyed XOR scheme as ContentState.decodeString, with its own five constants.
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
              newCharIndex = 0x1b;
              break;
            case 1:
              newCharIndex = 0x3c;
              break;
            case 2:
              newCharIndex = 0x47;
              break;
            case 3:
              newCharIndex = 0x28;
              break;
            default:
              newCharIndex = 0x69;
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
