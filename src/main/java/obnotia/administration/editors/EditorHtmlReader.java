/*
 * Builds the editor's document content from parsed HTML by extending Swing's HTML reader with the
 * editor's own tag actions, paragraph tracking and image-map collection. The constructors replace
 * the default actions for character tags, anchors, objects and params, then register actions for
 * user-defined tags from the property registry. While parsing, flags such as inParagraph,
 * contentPending and inStyleElement are set and cleared across the handle and block methods to
 * decide when implied paragraphs or padding spaces are added. The static accessors give the
 * package's tag actions access to the reader's protected state, such as the parse buffer, the
 * character attributes and the style stack.
 */
package obnotia.administration.editors;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class EditorHtmlReader extends HTMLDocument.HTMLReader {

	/**
	 * The document this reader fills; tag actions reach it through getOwner for the anchor counter
	 * and style sheet, and this class uses it to store image maps.
	 */
	private final EditorDocument owner;
    /**
     * Set to true by the anchor action's start and cleared by both addContent overloads and
     * addSpecialElement, so an anchor that got no content is padded with a space at its end.
     */
    boolean contentPending;
    AttributeSet savedAttributes;

    // Whether an implied or explicit paragraph is currently open.
	boolean inParagraph;
	/**
	 * Read only in handleStartTag, where together with inParagraph it decides whether an H1 or DIV
	 * start gets an implied paragraph start spec.
	 */
	boolean implicitParagraph;

    // Attributes and tag of the last simple tag handled
	AttributeSet lastSimpleAttributes;
	/**
	 * Updated after every simple tag so that the next simple tag can take over this tag's CSS
	 * size.
	 */
	HTML.Tag lastSimpleTag;

	/**
	 * True between a STYLE start and end tag; handleText strips markup from text seen while it is
	 * set.
	 */
	boolean inStyleElement;
	
	/**
	 * Creates a new <code>HTMLReader</code> instance.
	 *
	 * @param offset the current offset into the <code>Document</code>
	 * @param popDepth the number of <code>ElementSpec.EndTagTypes</code>
	 *          to generate before inserting
	 * @param pushDepth the number of <code>ElementSpec.StartTagTypes</code>
	 *          with a direction of <code>ElementSpec.JoinNextDirection</code>
	 *          that should be generated before inserting, but after the
	 *          end tags have been generated
	 * @param insertTag the first tag to start inserting into document 
	 */
	public EditorHtmlReader(EditorDocument owner, int offset, int popDepth, int pushDepth, HTML.Tag insertTag) {
	    // The reader is an inner class of HTMLDocument, so the owner document must be its
	    // enclosing instance.
	    owner.super(offset, popDepth, pushDepth, insertTag);
		this.owner = owner;
		
		inParagraph = false;
		implicitParagraph = false;
		inStyleElement = false;
		
        // These registrations run after the superclass constructor has set up its default actions,
        // so they replace the defaults for these tags.
        registerTag(HTML.Tag.FONT, new FontTagAction(this));
        registerTag(HTML.Tag.A, new AnchorTagAction(this));

        // When the flag is off, U keeps the superclass's default action.
        if (HTMLEditor.underlineTagEnabled) {
            registerTag(HTML.Tag.U, new UnderlineTagAction(this));
        }

        registerTag(HTML.Tag.B, new BoldTagAction(this));
        registerTag(HTML.Tag.I, new ItalicTagAction(this));
        registerTag(HTML.Tag.S, new StrikeTagAction(this));
        registerTag(HTML.Tag.SPAN, new SpanTagAction(this));
        registerTag(HTML.Tag.PARAM, new SpecialAction());
        registerTag(HTML.Tag.OBJECT, new SpecialElementTagAction(this));
        registerTag(EditorTag.defaultTag, new CharacterAction());
        registerTag(EditorTag.secondaryTag, new CharacterAction());
        // User-defined tags are registered after all built-in tags.
        registerTagActions();
	}

	public EditorHtmlReader(EditorDocument owner, int offset) {
		// Inserts at offset with no end or start specs generated first and no insert tag.
		owner.super(offset, 0, 0, null);
		this.owner = owner;
		
		inParagraph = false;
		implicitParagraph = false;
		inStyleElement = false;
		
		registerTag(HTML.Tag.A, new AnchorTagAction(this));

	    if (HTMLEditor.underlineTagEnabled) {
	        registerTag(HTML.Tag.U, new UnderlineTagAction(this));
	    }

	    registerTag(HTML.Tag.B, new BoldTagAction(this));
	    registerTag(HTML.Tag.I, new ItalicTagAction(this));
	    registerTag(HTML.Tag.S, new StrikeTagAction(this));
	    registerTag(HTML.Tag.SPAN, new SpanTagAction(this));
	    registerTag(HTML.Tag.FONT, new FontTagAction(this));
	    registerTag(HTML.Tag.PARAM, new SpecialAction());
	    registerTag(HTML.Tag.OBJECT, new SpecialElementTagAction(this));
	    registerTag(EditorTag.defaultTag, new CharacterAction());
	    registerTag(EditorTag.secondaryTag, new CharacterAction());
	    registerTagActions();
	}
    
  // Registers an action for every user-defined tag in the property registry.
  void registerTagActions() {
      // Each user tag gets at most one action; the checks run in order and the first match wins.
      Hashtable userTags = PropertyRegistry.getBooleanSettings();
      Enumeration keys = userTags.keys();

      while (keys.hasMoreElements()) {
          String key = (String) keys.nextElement();
          boolean value = (Boolean) userTags.get(key);

          // One fixed tag name, compared ignoring case, is never registered.
          if (key.equalsIgnoreCase(decryptString(""))) {
              continue;
          }
          
          // A true boolean setting makes the tag a special element, ahead of any string setting.
          if (value) {
              registerTag(new UnknownEditorTag(this, key, false, false),
                  new SpecialAction());
              continue;
          }

          String envTag = (String) PropertyRegistry.getStringSettings().get(key);

          // With the registry enabled, a true string setting gives the tag block handling.
          if (PropertyRegistry.isEnabled() && PropertyRegistry.isStringSettingTrue(key)) {
              registerTag(new UnknownEditorTag(this, key, false, false),
                  new ReaderBlockAction(this));
              continue;
          }

          // A tag with no string setting gets space handling.
          if (envTag == null) {
              registerTag(new UnknownEditorTag(this, key, false, false),
                  new SpaceTagAction(this));
              continue;
          }

          // A string setting equal to the fixed value gives block handling; a value matching no
          // comparison leaves the tag unregistered here.
          if (envTag.equals(decryptString(""))) {
              registerTag(new UnknownEditorTag(this, key, false, false),
                  new ReaderBlockAction(this));
          } else if (envTag.equals(decryptString(""))) {
              registerTag(new UnknownEditorTag(this, key, false, false),
                  new SpaceTagAction(this));
          }
      }      
  }
    
    /**
     * Fill a gap in text between tags
     */
    void addSpace() {
        // The three-argument addContent passes on to the four-argument override, so this also
        // clears contentPending.
        char []pad = new char[1];
        pad[0] = ' ';
        addContent(pad, 0, pad.length);
    }
    
    /**
     * Widens the superclass's protected method to public so tag actions and callers can register
     * tags.
     */
    public void registerTag(HTML.Tag tag, TagAction action) {
        super.registerTag(tag, action);
    }
    
    public BlockAction newBlockAction() {
        return new BlockAction();
    }
    
    // Tracks whether a paragraph has been opened.
    protected void blockOpen(HTML.Tag t, MutableAttributeSet attr) {
        super.blockOpen(t, attr);

        // Only IMPLIED and P count as paragraphs; other blocks leave the flag as it was.
        if ((t == HTML.Tag.IMPLIED) || (t == HTML.Tag.P)) {
            inParagraph = true;
        }
    }
    
    // Inserts an empty implied paragraph when a block is closed right
    // after it was opened and no paragraph is open.
    protected void blockClose(HTML.Tag t) {
        // The empty-paragraph insertion below runs only when the fixed string is non-empty and the
        // editor mode starts with it.
        boolean valid = decryptString("").length() != 0 && HTMLEditor.editorMode.startsWith(decryptString(""));

        if (valid) {
            // If the last spec in the buffer is a start tag, the block being closed has received
            // no content.
            DefaultStyledDocument.ElementSpec top = (parseBuffer.size() > 0)
                ? ((DefaultStyledDocument.ElementSpec) (parseBuffer.lastElement()))
                : null;

            if (top != null) {
                if (top.getType() == DefaultStyledDocument.ElementSpec.StartTagType) {
                    // Trace: closing an empty DIV with no paragraph open calls blockOpen(IMPLIED),
                    // which sets inParagraph; the nested blockClose(IMPLIED) then sees a start tag
                    // on top but inParagraph true, so it does not recurse again, closes the
                    // implied block and clears the flag before the DIV closes.
                    if (!inParagraph) {
                        SimpleAttributeSet attrs = new SimpleAttributeSet();
                        attrs.addAttribute(StyleConstants.NameAttribute,
                            HTML.Tag.IMPLIED);
                        blockOpen(HTML.Tag.IMPLIED, attrs);
                        blockClose(HTML.Tag.IMPLIED);
                    }
                }
            }
        }

        // Closing IMPLIED or P ends the current paragraph; any other block leaves inParagraph
        // unchanged.
        if (t == HTML.Tag.IMPLIED) {
            inParagraph = false;
            super.blockClose(t);
        } else if (t == HTML.Tag.P) {
            inParagraph = false;
            super.blockClose(t);
        } else {
            super.blockClose(t);
        }
    }
    
    public void handleEndTag(HTML.Tag t, int pos) {
        // The flag is cleared before the superclass handles the end tag.
        if (t == HTML.Tag.STYLE) {
            inStyleElement = false;
        }
        super.handleEndTag(t, pos);
    }

    public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
        // An AREA is added to the map opened by the last MAP tag, if any; a copy is stored so
        // later changes to a do not reach the map.
        if (t == HTML.Tag.AREA) {
            ImageMap map = owner.currentMap;

            if (map != null) {
                map.addArea((MutableAttributeSet) a.copyAttributes());
            }
        }

        // A null tag skips the size takeover but is still recorded as the last simple tag.
        if (t == null) {
            super.handleSimpleTag(t, a, pos);

            lastSimpleAttributes = a.copyAttributes();
            lastSimpleTag = t;

            return;
        }

        // Takes over the CSS size of the preceding simple tag as HTML width and height
        if (t.toString().equalsIgnoreCase(decryptString(""))) {
            if ((lastSimpleAttributes != null) &&
                    lastSimpleTag.toString().equalsIgnoreCase(decryptString(""))) {
                AttributeSet lastTagAtr = lastSimpleAttributes;
                Object value = a.getAttribute(HTML.Attribute.WIDTH);

                if (value == null) {
                    value = lastTagAtr.getAttribute(CSS.Attribute.WIDTH);

                    if ((value != null) &&
                            lastTagAtr.containsAttribute(CSS.Attribute.WIDTH,
                                lastTagAtr.getAttribute(
                                    CSS.Attribute.WIDTH))) {
                        // A failed conversion prints the stack trace and leaves WIDTH unset; the
                        // tag is still handled.
                        try {
                            a.addAttribute(HTML.Attribute.WIDTH,
                                "" +
                                Math.round(HtmlViewUtils.toPixels(
                                    lastTagAtr.getAttribute(CSS.Attribute.WIDTH).toString())));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }

                value = a.getAttribute(HTML.Attribute.HEIGHT);

                if (value == null) {
                    value = lastTagAtr.getAttribute(CSS.Attribute.HEIGHT);

                    if ((value != null) &&
                            lastTagAtr.containsAttribute(CSS.Attribute.HEIGHT,
                                lastTagAtr.getAttribute(
                                    CSS.Attribute.HEIGHT))) {
                        try {
                            a.addAttribute(HTML.Attribute.HEIGHT,
                                "" +
                                Math.round(HtmlViewUtils.toPixels(
                                    lastTagAtr.getAttribute(CSS.Attribute.HEIGHT).toString())));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // The recorded attributes are copied after handling, so they include any WIDTH or
            // HEIGHT added above.
            super.handleSimpleTag(t, a, pos);

            lastSimpleAttributes = a.copyAttributes();
            lastSimpleTag = t;

            return;
        }
        else {
            super.handleSimpleTag(t, a, pos);
            lastSimpleAttributes = a.copyAttributes();
            lastSimpleTag = t;
        }
    }
    
    // Text inside a style element is cleaned before it is handled.
    public void handleText(char[] text, int pos) {
        // Markup inside style text is replaced by the empty string before the superclass sees it.
        if (inStyleElement) {
            text = HtmlViewUtils.replaceMarkupWith(new String(text), "").toCharArray();
        }

        super.handleText(text, pos);
    }

    // Image maps are collected on the document; headings and divisions
    // may get an implied paragraph.
    public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
        if (t == HTML.Tag.MAP) {
          // The map is stored under its NAME as a string, so a MAP without NAME is stored under
          // "null".
          owner.currentMap = new ImageMap(owner, a);
          owner.imageMaps.put("" + a.getAttribute(HTML.Attribute.NAME),
              owner.currentMap);
        }
  
        if (t == HTML.Tag.STYLE) {
            inStyleElement = true;
        }
  
        // The superclass runs first so the H1 or DIV start spec is already in the buffer when the
        // implied start spec is appended after it.
        super.handleStartTag(t, a, pos);

        if ((t == HTML.Tag.H1 || t == HTML.Tag.DIV) 
          && !inParagraph && implicitParagraph) {
            SimpleAttributeSet attrs = new SimpleAttributeSet();
            attrs.addAttribute(StyleConstants.NameAttribute, HTML.Tag.IMPLIED);
            DefaultStyledDocument.ElementSpec es = new DefaultStyledDocument.ElementSpec(attrs,
                    DefaultStyledDocument.ElementSpec.StartTagType);
            // The spec is added directly rather than through blockOpen, so inParagraph is not set
            // by it.
            parseBuffer.addElement(es);
        }
    }

    protected void addContent(char[] data, int offs, int length, boolean generateImpliedPIfNecessary) {
        // Any added content means a pending anchor no longer needs a padding space.
        contentPending = false;
        super.addContent(data, offs, length, generateImpliedPIfNecessary);
    }
    protected void addSpecialElement(HTML.Tag t, MutableAttributeSet a) {
        contentPending = false;
        super.addSpecialElement(t, a);
    }

    // Give the tag actions of this package access to the reader's protected state.
    static EditorDocument getOwner(EditorHtmlReader reader) {
        // These static helpers let package tag actions use the reader's protected members and
        // methods.
        return reader.owner;
    }

    static void popStyle(EditorHtmlReader reader) {
        reader.popCharacterStyle();
    }

    static void pushStyle(EditorHtmlReader reader) {
        reader.pushCharacterStyle();
    }

    static MutableAttributeSet getCharAttr(EditorHtmlReader reader) {
        // Returns the reader's own character attribute set, so attributes added to it apply to the
        // text that follows.
        return reader.charAttr;
    }

    static Vector getParseBuffer(EditorHtmlReader reader) {
        return reader.parseBuffer;
    }

    static void appendContent(EditorHtmlReader reader, char[] data, int offs, int length) {
        // Goes through the three-argument addContent, which clears contentPending.
        reader.addContent(data, offs, length);
    }

    /**
     * Returns a new string in which each character of s is XORed with one of five keys chosen by
     * its index modulo 5; applying it twice gives back s.
     */
    private static String decryptString(String s) {
        char[] cypher = s.toCharArray();
        int cycleLength = cypher.length;
        int index = 0;

        if (index < cycleLength) do {
            switch (index % 5) {
            case 0:
                cypher[index] = (char) (cypher[index] ^ 0x6b);

                break;

            case 1:
                cypher[index] = (char) (cypher[index] ^ 0x48);

                break;

            case 2:
                cypher[index] = (char) (cypher[index] ^ 0x36);

                break;

            case 3:
                cypher[index] = (char) (cypher[index] ^ 0x68);

                break;

            default:
                cypher[index] = (char) (cypher[index] ^ 0x24);

                break;
            }

            index++;
        } while (index < cycleLength);

        return new String(cypher);
    }
}
