/*
 * A DTD whose element names are matched in lower case, plus a static name-to-DTD cache. defElement
 * records the arguments used for certain names into shared template fields, which
 * HtmlParserDelegator.registerElements later reuses to define extra elements by name.
 * elementExists lets that method skip names already present. getDTD consults the cache but does
 * not add to it; only register does.
 */
package obnotia.administration.editors.htmlparser;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.text.html.parser.AttributeList;
import javax.swing.text.html.parser.ContentModel;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.Element;

import obnotia.administration.editors.HTMLEditor;

class HtmlDtd extends DTD {
	
    /**
     * Keys are stored as passed to register, while getDTD looks up a lower-cased name, so only
     * lower-case registrations are found.
     */
    static Hashtable cache = new Hashtable();

    public HtmlDtd(String name) {
        super(name);
    }

    /**
     * Lower-casing with a fixed locale keeps lookups independent of the default locale; the
     * inherited DTD.getElement creates and stores a new element when the name is unknown.
     */
    public Element getElement(String name) {
    	
        return super.getElement(name.toLowerCase(Locale.US));
    }

    /**
     * Unlike getElement, this never creates an element: it returns true for names equal to the
     * decodeString result, and otherwise checks elementHash directly.
     */
    boolean elementExists(String name) {
    	
    	int flag = HtmlParserDelegator.mode;
        name = name.toLowerCase(Locale.US);
        String nameResult = name;
        boolean result = nameResult.equals(decodeString(""));
        boolean showBit = false;
        
        if (flag == 0) {
    	  if (result) {
        	showBit = true;
          } else {
            nameResult = name;
            if (flag != 0) {
              return elementHash.get(nameResult) != null;
            }
            result = nameResult.equals(decodeString(""));
          }
        }
        
        if (showBit || result) {
          return true;
        } else {
          return elementHash.get(nameResult) != null;
        }
    }

    /**
     * In mode 0 an unknown name yields a fresh, empty HtmlDtd that is not put into the cache, so
     * repeated calls return different objects.
     */
    public static DTD getDTD(String name) throws IOException {
    	
    	int flag = HtmlParserDelegator.mode;
    	name = name.toLowerCase(Locale.US);
    	HtmlDtd dtd = (HtmlDtd)cache.get(name);
    	
    	if (flag == 0) {
    	  if(dtd == null) {
            dtd = new HtmlDtd(name);
          }
    	}
      
        return dtd;
    }

    public static void register(String name, DTD dtd) {
        cache.put(name, dtd);
    }

    /**
     * Template for defElement arguments, filled only when defElement sees a matching name; until
     * then these fields hold the Java defaults 0, false and null.
     */
    int type;
    boolean required;
    boolean omittable;
    ContentModel contentModel;
    String[] inclusionNames;
    String[] exclusionNames;
    AttributeList attributes;
    
    /**
     * Always ends by defining the requested element through DTD.defElement and returning it.
     * Before that, inside a guard that swallows any Throwable (for example a null
     * HTMLEditor.versionInfo), it tests versionInfo against decoded prefixes and name against
     * decoded names. A matching version and name defines one further element under a decoded name
     * with the same arguments. A matching name copies all arguments into the template fields.
     */
    public Element defElement(String name, int type, boolean required, boolean omittable, ContentModel contentModel, String[] inclusionNames,
    	    String[] exclusionNames, AttributeList attributes) {
    	
    	int flag = HtmlParserDelegator.mode;
    	
        try {
        	boolean thisBit = HTMLEditor.versionInfo.startsWith(decodeString(""));
        	
        	nameCheck: {
        	  if (flag == 0) {
                if (!thisBit) {
                  thisBit = HTMLEditor.versionInfo.startsWith(decodeString(""));
                  if (flag != 0) {
                    break nameCheck;
                  }
                  if (!thisBit) {
                    thisBit = name.equalsIgnoreCase(decodeString(""));
                    break nameCheck;
                  }
                }
                thisBit = name.equalsIgnoreCase(decodeString(""));
              }
        	
              if (flag == 0) {
                if (thisBit) {
                  super.defElement(decodeString(""), type, required, omittable,
                      contentModel, inclusionNames, exclusionNames, attributes);
                }
                thisBit = name.equalsIgnoreCase(decodeString(""));
              }
        	}

            if (thisBit) {
              this.type = type;
              this.required = required;
              this.omittable = omittable;
              this.contentModel = contentModel;
              this.inclusionNames = inclusionNames;
              this.exclusionNames = exclusionNames;
              this.attributes = attributes;
            }
        } catch (Throwable e) {
            //do nothing
        }
        
        return super.defElement(name, type, required, omittable, contentModel, inclusionNames, exclusionNames, attributes);
    }

    /**
     * Same position-keyed XOR scheme as ContentState.decodeString, with a different set of five
     * constants.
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
              newCharIndex = 0x4e;
              break;
            case 1:
              newCharIndex = 0x61;
              break;
            case 2:
              newCharIndex = 0x01;
              break;
            case 3:
              newCharIndex = 0x2d;
              break;
            default:
              newCharIndex = 0x42;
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
