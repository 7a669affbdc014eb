/*
 * Tracks one open element while the HTML parser walks a document, and links to its parent state to
 * form a chain. Each state holds a cursor over the element's content model, inclusion and
 * exclusion bit sets inherited from ancestors and merged with the element's own, and a literal
 * flag set for preformatted, STYLE and SCRIPT elements. accepts consults exclusions first, then
 * the content cursor, then inclusions. toString renders the chain from the root down. Most
 * branches depend on the shared HtmlParserDelegator.mode value, read at each call.
 */
package obnotia.administration.editors.htmlparser;

import java.util.BitSet;
import java.util.Vector;

import javax.swing.text.html.HTML;
import javax.swing.text.html.parser.ContentModel;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.DTDConstants;
import javax.swing.text.html.parser.Element;
import javax.swing.text.html.parser.TagElement;

final
class ContentState implements DTDConstants {

  TagElement tag;

  Element element;

  ContentCursor cursor;

  ContentState parent;

  BitSet inclusions;

  BitSet exclusions;

  boolean optional;

  boolean literal;

  /**
   * When mode is 0 and there is a parent, the new state starts from the parent's inclusion set,
   * exclusion set and literal flag, sharing the same BitSet objects until a merge below clones
   * them.
   */
  ContentState(TagElement tag, ContentState parent) {
    int flag = HtmlParserDelegator.mode;

    this.tag = tag;
    this.element = tag.getElement();
    this.parent = parent;

    Element e = tag.getElement();

    // The cursor stays null for elements without a content model; getFirstElement, getContentModel
    // and canBeEmpty check for that.
    if (e.getContent() != null) {
      this.cursor = new ContentCursor(e.getContent());
    }

    ContentState parentState = parent;
    
    if (flag == 0) {
      if (parent != null) {
        this.inclusions = parent.inclusions;

        this.exclusions = parent.exclusions;

        this.literal = parent.literal;
      }
    } else {
      parentState.literal = parent.literal;
    }

    boolean conditionalBit = false;
    TagElement tagElement = tag;
    HTML.Tag htmlTag;
    
    // In mode 0 a preformatted tag, or otherwise a STYLE or SCRIPT tag, turns literal on; an
    // inherited true literal is never turned off here.
    if (flag == 0) {
      if (tagElement.isPreformatted()) {
        this.literal = true;
      } else {
        conditionalBit = true;
      }
    } else {
      conditionalBit = true;
    }

    if (conditionalBit) {
    	
    	tagElement = tag;
    	htmlTag = tagElement.getHTMLTag();
    	HTML.Tag style = HTML.Tag.STYLE;
    	
    	if (flag == 0) {
    	  if (htmlTag == style) {
            this.literal = true;
          } else {
    	    htmlTag = tagElement.getHTMLTag();
    	    HTML.Tag script = HTML.Tag.SCRIPT;
    	    
    	    if (htmlTag == script) {
              this.literal = true;
            }
          }
        } else if (htmlTag == style) {
          this.literal = true;
        }
    }

    BitSet inclusions = e.inclusions;
    ContentState thisState = this;
    
    // If this state already inherited an inclusion set, it is cloned before OR-ing in the
    // element's own bits, so the parent's set stays unchanged; with nothing inherited the
    // element's set is used directly. Example: inherited {3} and element {7} give a new set {3,
    // 7}.
    if (flag == 0) {
      if (inclusions != null) {
    	if (flag == 0) {
    	  if (thisState.inclusions != null) {
	        thisState.inclusions = (BitSet)thisState.inclusions.clone();
            thisState.inclusions.or(e.inclusions);
            if (flag != 0) {
              thisState.inclusions = e.inclusions;
            }
    	  } else {
    		thisState.inclusions = e.inclusions;
    	  }
      	} else {
    	thisState.inclusions = e.inclusions;
    	}
      }
      
      // from here on the local holds the element's exclusions
      inclusions = e.exclusions;
    }
    	    
    // In mode 0 a missing element exclusion set keeps whatever was inherited; with nothing
    // inherited the element's set is taken as is.
    if (flag == 0) {
      if (inclusions == null) {
        return;
      } else {
        thisState = this;
        if (flag == 0) {
          if (thisState.exclusions != null) {
            inclusions = thisState.exclusions;
          } else {
            thisState.exclusions = e.exclusions;
            return;
          }
        }
      }
    }

    // Reached in mode 0 only when both an inherited and an element exclusion set exist; the
    // inherited set is cloned and merged like the inclusions above.
    if (inclusions != null) {
      this.exclusions = (BitSet) this.exclusions.clone();
      this.exclusions.or(e.exclusions);
      if (flag == 0) {
    	  return;
      }
    }

    this.exclusions = e.exclusions;
  }

  /**
   * Returns null when the element has no content model, otherwise whatever the cursor's first()
   * yields.
   */
  public Element getFirstElement() {
	  
    int flag = HtmlParserDelegator.mode;
    ContentCursor cursorInstance = cursor;

    if (flag == 0) {
      if (cursorInstance == null) {
        return null;
      }
      cursorInstance = cursor;
    }

    return cursorInstance.first();
  }

  /**
   * Same null rule as getFirstElement, delegating to the cursor's model().
   */
  public ContentModel getContentModel() {
    int flag = HtmlParserDelegator.mode;
    ContentCursor cursorInstance = cursor;

    if (flag == 0) {
      if (cursorInstance == null) {
        return null;
      }
      cursorInstance = cursor;
    }

    return cursorInstance.model();
  }

  /**
   * Returns false when no exclusions apply; otherwise reports whether this state's own element
   * index is set in the exclusion set.
   */
  boolean isExcluded(int identifier) {
    int flag = HtmlParserDelegator.mode;
    BitSet exclusionsInstance = exclusions;

    if (flag == 0) {
      if (exclusionsInstance == null) {
        return false;
      }
      exclusionsInstance = exclusions;
    }

    boolean excluded = exclusionsInstance.get(element.getIndex());

    if (flag != 0) {
      return excluded;
    }

    return excluded ? true : false;
  }

  /**
   * In mode 0, adds to set the DTD element for every set bit of the inclusion set, scanning
   * indices up to BitSet.size(). It returns true when set ends up non-empty, which also counts
   * entries it held before the call. Example: inclusions {2, 5} into an empty vector add elements
   * 2 and 5 and return true. The inclusion set must not be null.
   */
  boolean collectElements(Vector set, DTD dtd) {
	  
    int flag = HtmlParserDelegator.mode;
    boolean result;
    int index = 0;
    ContentState state = this;
    
    while (true) {
    	
        if (index < state.inclusions.size()) {
            boolean isSet = state.inclusions.get(index);
            if (flag != 0) {
              result = isSet;
              break;
            }
            if (isSet) {
              set.addElement(dtd.getElement(index));
            }
            index++;
        } else {
            result = set.isEmpty();
            break;
        }
    }

    if (flag == 0) {
      result = !result;
    }

    return result;
  }

  /**
   * Exclusions win over everything. Next the content cursor is advanced, and the advanced cursor
   * replaces the old one only on success, so a rejected element leaves the position unchanged. An
   * element with no content model and type ANY takes anything. Last, the inclusion set may admit
   * the element even where the content model does not.
   */
  boolean accepts(Element element) {
    int flag = HtmlParserDelegator.mode;
    ContentState stateInstance = this;
    ContentCursor cursorInstance;
    BitSet inclusions;

    if (flag == 0) {
      if (stateInstance.exclusions != null) {
        stateInstance = this;
        if (flag == 0) {
          if (stateInstance.exclusions.get(element.getIndex())) {
            return false;
          }
          stateInstance = this;
        }
      } else {
        stateInstance = this;
      }
    }

    if (flag == 0) {
      if (stateInstance.cursor != null) {
        cursorInstance = cursor.advance(element);
        if (flag != 0) {
          return true;
        }
        if (cursorInstance != null) {
          cursor = cursorInstance;
          return true;
        }
      } else if (stateInstance.element.getType() == ANY) {
        return true;
      }
    }

    inclusions = this.inclusions;

    if (flag == 0) {
      if (inclusions == null) {
        return false;
      }
    }

    boolean included = inclusions.get(element.getIndex());

    if (flag != 0) {
      return included;
    }

    return included ? true : false;
  }

  /**
   * An element without a content model may be empty; otherwise the cursor decides.
   */
  boolean canBeEmpty() {
    int flag = HtmlParserDelegator.mode;
    ContentCursor cursorInstance = cursor;

    if (flag == 0) {
      if (cursorInstance == null) {
        return true;
      }
      cursorInstance = cursor;
    }

    boolean canBeEmpty = cursorInstance.canBeEmpty();

    if (flag != 0) {
      return canBeEmpty;
    }

    return canBeEmpty ? true : false;
  }

  /**
   * The root renders as <name>; each child appends to its parent's text the decodeString result,
   * its own name and >. Example: a root html state gives <html>.
   */
  public String toString() {
	  
    return (parent == null)
    		  ? new StringBuffer().append("<").append(tag.getElement().getName()).append(">").toString()
    		  : new StringBuffer().append(parent).append(decodeString("")).append(tag.getElement().getName()).append(">").toString();
  }

  /**
   * Copies the input into a char array and XORs each character in place with one of five constants
   * chosen by its position modulo 5, then returns the array as a new String. Example: the
   * character at position 7 uses the constant for 7 % 5 = 2. A one-character input skips the
   * bounds check and starts at the XOR step.
   */
  private static String decodeString(String encryptedString) {
    char[] chars = encryptedString.toCharArray();
    int charsLength = chars.length;
    int charsCount = 0;
    boolean condition;
    int nextCondition;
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
                    newCharIndex = 0x36;
                    break;
                case 1:
                    newCharIndex = 0x0b;
                    break;
                case 2:
                    newCharIndex = 0x3a;
                    break;
                case 3:
                    newCharIndex = 0x04;
                    break;
                default:
                    newCharIndex = 0x30;
                }
                newChars[newCount] = (char) (newChar ^ newCharIndex);
                charsCount++;

                if (charsLength != 0) {
                    nextCondition = 1;
                    break;
                } else {
                    newChars = chars;
                    newCount = charsLength;
                }
            }
            condition = nextCondition != 0 ? true : false;
        }
    }
  }
}
