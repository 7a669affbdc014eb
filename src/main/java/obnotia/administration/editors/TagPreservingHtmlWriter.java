/*
 * Serializes an HTMLDocument, or the part of it between a start offset and a length, back to HTML
 * text by overriding HTMLWriter's element, tag, attribute and text hooks. writeElement walks the
 * element tree, sending branch elements through startTag and endTag and leaves through emptyTag.
 * Before a leaf or tag is written, the character-level tags kept on two parallel stacks are closed
 * and reopened so that the open inline tags match the current attributes. Attribute sets pass
 * through a CssToHtmlConverter and, when HTMLEditor enables it, are rewritten before output. Most
 * methods branch on the static EditorDocument.flowFlag, and what is described here is the path
 * taken when it is zero.
 */
package obnotia.administration.editors;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLWriter;
import javax.swing.text.html.Option;

import obnotia.administration.editors.tags.TagComponentBase;

public class TagPreservingHtmlWriter
    extends HTMLWriter
{
    /**
     * First document offset of the range to write; writeElement and writeChildrenInRange compare
     * element offsets against it and against startOffset + length.
     */
    int startOffset;
    /**
     * Number of characters in the range, so the range ends at startOffset + length; the
     * constructor without offsets sets it to the whole document length.
     */
    int length;
    /**
     * Every tag writeEmbeddedTags opens is appended here in opening order; closeAllEmbeddedTags
     * writes their closing tags newest first and then clears the list.
     * closeOutUnwantedEmbeddedTags does not touch it.
     */
    Vector unclosedTags;
    /**
     * Converts attribute sets before they are compared or written; writeEmbeddedTags and the
     * SCRIPT branch of emptyTag pass its styleAttributes, while closeOutUnwantedEmbeddedTags
     * passes null.
     */
    CssToHtmlConverter attributeFilter;
    /**
     * Parallel to embeddedTags: the entry at the same index is the value the tag was opened with.
     * shouldCloseTag later compares against it, and it is written back as attributes when the tag
     * is reopened.
     */
    private Vector embeddedAttributes;
    /**
     * Stack of inline tags currently open in the output, oldest first; writeEmbeddedTags pushes
     * and closeOutUnwantedEmbeddedTags pops. Each index lines up with embeddedAttributes, so both
     * vectors must always be changed together.
     */
    private Vector embeddedTags;
    /**
     * Scratch list that each closeOutUnwantedEmbeddedTags call clears and then fills with the open
     * tags whose attributes no longer match.
     */
    private Vector tagsToClose;
    /**
     * When true, write(String) passes strings that start with a decoded prefix through
     * HtmlViewUtils.replaceUnlessFollowedBy before output; it defaults to true.
     */
    public boolean convertNbsp;
    /**
     * Set by setInBlock as TABLE, TD, P and TR elements start and end.
     */
    boolean inBlock;
    
    // XOR-decodes a string constant with a five-character key
    private static String unscrambleString(String s)
    { char ac[];
      int i, n, more;

      // The result is built from the argument's own char array, and each position is changed
      // exactly once; the five key characters are used in turn, so positions 0 and 5 share the
      // first one.
      ac= s.toCharArray();
      n= ac.length;
      i= 0;
      // more starts at 0 only for single-character input, so that character is processed straight
      // away; otherwise the outer loop first checks i against n, which also returns at once for an
      // empty array.
      more= n == 1 ? 0 : 1;

      while(true)
      {
        if(more != 0)
        {
          if(i >= n)
            return new String(ac);
          more= 0;
          continue;
        }
        char target[]= ac;
        int pos= i;
        while(true)
        {
          char c= target[pos];
          // i % 5 picks the key character: index 7 gives 7 % 5 = 2, the third key character.
          target[pos] = (char)(c ^ (
                    i % 5 == 0 ? '!' :
                      i % 5 == 1 ? ')' :
                        i % 5 == 2 ? '=' :
                          i % 5 == 3 ? '4' : 'Y'
                  )
                );
          i++;
          // n is non-zero whenever this loop runs, so control goes back to the outer loop after
          // each character, and that loop returns once i reaches n.
          if(n != 0)
          {
            more= 1;
            break;
          }
          target= ac;
          pos= n;
        }
      }
    }
    
    boolean enabled;
    boolean pending;
    /**
     * True from the start of a PRE element until its end tag; while it is set, emptyTag and endTag
     * skip the indentation and line separators they would otherwise add, so preformatted text
     * keeps its layout.
     */
    boolean inPre;
    
    /**
     * Writes the whole document, from offset 0 through getLength().
     */
    public TagPreservingHtmlWriter(Writer writer, HTMLDocument htmldocument)
    {
        this(writer, htmldocument, 0, htmldocument.getLength());
    }
    
    /**
     * pos and len bound what writeElement emits: elements whose offsets fall outside pos to pos +
     * len get no tags, though writeElement still visits their children.
     */
    public TagPreservingHtmlWriter(Writer writer, HTMLDocument htmldocument, int pos, int len)
    {
        super(writer, htmldocument, pos, len);
        unclosedTags = new Vector();
        attributeFilter = new CssToHtmlConverter();
        embeddedAttributes = new Vector(10);
        embeddedTags = new Vector(10);
        tagsToClose = new Vector(10);
        convertNbsp = true;
        inBlock = false;
        enabled = true;
        pending = false;
        inPre = false;
        startOffset = pos;
        length = len;
    }
    
    /**
     * Decides whether emptyTag writes an unknown tag. The element name is looked up in
     * PropertyRegistry: the result is false when no boolean setting exists for that name, and the
     * stored setting otherwise. Any Throwable from the lookup also yields false, so a failing
     * registry drops the tag instead of stopping the write.
     */
    public boolean shouldKeepTag(Element element)
    { int flag = EditorDocument.flowFlag;

      try
      {
          boolean flagF3;
          element.getAttributes();
          String s= element.getName();
          flagF3 = PropertyRegistry.hasBooleanSetting(s);

          if(flag == 0)
          {
              if(!flagF3)
                return false;
              
              flagF3= PropertyRegistry.getBooleanSetting(s);
          }
        
          if(flag == 0)
          {
            if(!flagF3)
              return false;
            flagF3= true;
          }
        
          return flagF3;
      }
      catch(Throwable _ex)
      {
          return false;
      }      
    }
    
    /**
     * Writes a leaf element. An INPUT holding a TagComponentBase, with a class matching a decoded
     * constant, is replaced by the component's content. SCRIPT leaves are written as a bare tag.
     * Kept unknown tags and the void tags IMG, BR, HR, LINK, META, INPUT, PARAM and BASE are
     * self-closed inside the current inline tags. Anything else goes to HTMLWriter.emptyTag.
     */
    protected void emptyTag(Element element)
        throws BadLocationException, IOException
    { int flag = EditorDocument.flowFlag;
      
      boolean flagTS;
      AttributeSet attributeset;
      String className;
      
      attributeset = element.getAttributes();

      // A missing class attribute skips the component check and goes straight to the SCRIPT test.
      className= (String)element.getAttributes().getAttribute(HTML.Attribute.CLASS);

      checkScript:
      {
        if(flag == 0)
        {
          if(className == null)
          {
            flagTS= matchNameAttribute(element.getAttributes(), HTML.Tag.SCRIPT);
            break checkScript;
          }
        }
        
        // Only a class attribute equal to the decoded constant can lead to the component branch;
        // any other class falls through to the SCRIPT test.
        flagTS= className.equals(unscrambleString(""));
        if(flag == 0)
        { 
          if(flagTS)
          {
            flagTS= matchNameAttribute(attributeset, HTML.Tag.INPUT);
            if(flag == 0)
            {
              if(flagTS)
              {  
                 // The component is stored on the element's attributes under a decoded key; when
                 // it is absent the element is handled like any other leaf, starting with the
                 // SCRIPT test.
                 TagComponentBase component= (TagComponentBase)attributeset.getAttribute(unscrambleString(""));
                 Object stored= component;
                 if(flag == 0)
                 {
                   if(stored == null)
                   {
                     flagTS= matchNameAttribute(element.getAttributes(), HTML.Tag.SCRIPT);
                     break checkScript;
                   }
                   stored= element.getAttributes().getAttribute(unscrambleString(""));
                 }
                 String storedValue= (String)stored;
                 if(flag == 0)
                 {
                   // The component content is recorded in HTMLEditor.tagContents under the
                   // element's VALUE attribute. The inline tags are brought up to date before the
                   // content is written, so it lands inside the same formatting as the surrounding
                   // text.
                   if(component != null)
                     HTMLEditor.tagContents.put(element.getAttributes().getAttribute(HTML.Attribute.VALUE),
                             component.getContent2());
                   closeOutUnwantedEmbeddedTags(attributeset);
                   writeEmbeddedTags(attributeset);
                   write(component.getContent2());
                 }
                 // Returning here means no input markup is written for this element, only the
                 // component's content.
                 return;
              }
              flagTS= matchNameAttribute(element.getAttributes(), HTML.Tag.SCRIPT);
            }
          }
          else
            flagTS= matchNameAttribute(element.getAttributes(), HTML.Tag.SCRIPT);
        }
      }
        
      // SCRIPT leaves get no indentation and no inline tag handling: '<', then '/' when the ENDTAG
      // attribute equals a decoded constant, then the element name, the converted attributes and
      // '>'.
      if(flagTS)
      {
        AttributeSet atts= element.getAttributes();
        Object endTag= atts;
        if(flag == 0)
          endTag= endTag != null ? atts.getAttribute(HTML.Attribute.ENDTAG) : null;
        write('<');
        if(flag == 0)
        {
          if(endTag != null && endTag.equals(unscrambleString("")))
            write('/');
          write(element.getName());
          writeAttributes(attributeFilter.convert(atts, attributeFilter.styleAttributes));
          write('>');
        }
        return;
      }
       
      attributeset= element.getAttributes();
      // Leaves whose name attribute is not an HTML.Tag produce no output at all.
      Object nameAttr= attributeset.getAttribute(StyleConstants.NameAttribute);
      if(flag == 0)
      { 
        if(!(nameAttr instanceof HTML.Tag))
          return;
        nameAttr= attributeset.getAttribute(StyleConstants.NameAttribute);
      }
      // An unknown tag without an ENDTAG attribute is written as '<name attrs />' when
      // shouldKeepTag allows it. Unknown end tags and refused unknown tags fall through to the
      // void-tag checks, match none of them and end in HTMLWriter.emptyTag.
      flagTS= (HTML.Tag)nameAttr instanceof HTML.UnknownTag;
          
      if(flag == 0)
      {
        if(flagTS && attributeset.getAttribute(HTML.Attribute.ENDTAG) == null)
        {
          flagTS= shouldKeepTag(element);
          if(flag == 0)
          {
            if(flagTS)
            {
              closeOutUnwantedEmbeddedTags(attributeset);
              writeEmbeddedTags(attributeset);
              write('<');
              write(element.getName());
              writeAttributes(attributeset);
              write(' ');
              write('/');
              write('>');
              if(flag == 0)
                return;
            }
            flagTS= matchNameAttribute(element.getAttributes(), HTML.Tag.IMG);
          }
        }
        else
          flagTS= matchNameAttribute(element.getAttributes(), HTML.Tag.IMG);
      }
           
      // Tests the void tags in turn, and the first match sets flagTS to inPre. If none of IMG, BR,
      // HR, LINK, META, INPUT, PARAM or BASE matches, HTMLWriter.emptyTag writes the element,
      // which is how content leaves get their text written.
      if(flag== 0)
      {
        if(!flagTS)
        { flagTS= matchNameAttribute(element.getAttributes(), HTML.Tag.BR);
          if(flag == 0)
          {
            if(!flagTS)
            { 
              flagTS= matchNameAttribute(element.getAttributes(), HTML.Tag.HR);
              if(flag== 0)
              {
                if(!flagTS)
                { flagTS= matchNameAttribute(element.getAttributes(), HTML.Tag.LINK);
                  if(flag== 0)
                  { 
                    if(!flagTS)
                    { 
                      flagTS= matchNameAttribute(element.getAttributes(), HTML.Tag.META);
                      if(flag == 0)
                      {
                        if(!flagTS) 
                        { flagTS= matchNameAttribute(element.getAttributes(), HTML.Tag.INPUT);
                          if(flag== 0)
                          {   
                            if(!flagTS) 
                            { 
                              flagTS= matchNameAttribute(element.getAttributes(), HTML.Tag.PARAM);
                              if(flag== 0)
                              { 
                                if(!flagTS) 
                                {
                                  if(flag != 0)
                                  {
                                    super.emptyTag(element);
                                    return;
                                  }
                                  if(!matchNameAttribute(element.getAttributes(), HTML.Tag.BASE))
                                  {
                                    super.emptyTag(element);
                                    return;
                                  }
                                }
                                flagTS= inPre;
                              }
                            } else 
                              flagTS= inPre;
                          }
                        } else 
                          flagTS= inPre;
                      }
                    } else 
                      flagTS= inPre; 
                  }
                } else flagTS= inPre;
              }
            } else flagTS= inPre;
          }
        } else flagTS= inPre;
      }
           
      // Outside PRE a void tag starts on a new, indented line. BR is always written as '<br />'
      // with its attributes dropped, while the other void tags keep theirs. Example: an IMG with
      // src and alt outside PRE gives a line separator, the indentation, then '<img', the
      // attributes and ' />'.
      writeTag:
      {
        if(flag==0)
        {
          if(!flagTS)
          { 
            indent();
            writeLineSeparator();
          }
           
          // Brings the open inline tags in line with this leaf before its tag is written, so an
          // image inside bold text stays inside the bold tag.
          closeOutUnwantedEmbeddedTags(attributeset);
          writeEmbeddedTags(attributeset);
          write('<');
          write(element.getName());
          if(flag != 0)
            break writeTag;
          flagTS= matchNameAttribute(element.getAttributes(), HTML.Tag.BR);
        }
        if(!flagTS)
          writeAttributes(attributeset);
        write(' ');
        write('/');
      }
      write('>');
      if(flag == 0)
        return;
      super.emptyTag(element);
    }
    
    /**
     * HTMLWriter leaves out the start and end tags of elements for which this returns true.
     * Besides IMPLIED elements, any element carrying an attribute under a decoded key counts as
     * synthesized, so its own tags are dropped while writeElement still writes its children.
     */
    protected boolean synthesizedElement(Element element)
    { boolean synthesized= true;
      Object o= this;

      if(EditorDocument.flowFlag == 0)
      {
        if(matchNameAttribute(element.getAttributes(), HTML.Tag.IMPLIED))
          return true;
        o= element.getAttributes().getAttribute(unscrambleString(""));
      }
        
      if(o== null)
        synthesized= false;
      
      return synthesized;
    }
    
    /**
     * Opens the inline tags that the leaf's converted attributes ask for and that are not already
     * open. The first pass collects the HTML.Tag keys, skipping IMPLIED and putting FONT last so
     * it ends up innermost. The second pass writes each start tag and pushes it onto the stacks.
     * Any Throwable is printed and swallowed, so a failure can leave some tags written and others
     * not.
     */
    public void writeEmbeddedTags(AttributeSet attributeset)
        throws IOException
    { int flag = EditorDocument.flowFlag;
        
      try {
        AttributeSet converted= attributeFilter.convert(attributeset, attributeFilter.styleAttributes);
        Vector tagsToOpen = new Vector();
        Enumeration enumeration = converted.getAttributeNames();
        int hasFont= 0;
        int result;

        while(true)
        {
          if(enumeration.hasMoreElements())
          {
            Object name = enumeration.nextElement();
            Object current= name;
            handled:
            {
              fontCheck:
              {
                HTML.Tag tag;
                tagCheck:
                {
                  if(flag == 0)
                  {
                    result= current instanceof HTML.Tag ? 1 : 0;
                    if(flag != 0)
                      break;
                    if(result != 0)
                    {
                      current= name;
                      tag= HTML.Tag.IMPLIED;
                      if(flag != 0)
                        break tagCheck;
                      if(current != tag)
                      {
                        current= name;
                        tag= HTML.Tag.FONT;
                        if(flag != 0)
                          break tagCheck;
                        if(current != tag)
                        {
                          // Tag values are cast to AttributeSet, and a null value means the tag is
                          // not collected; a value of another type throws, and the catch below
                          // ends the method.
                          AttributeSet tagAttributes= (AttributeSet)converted.getAttribute(name);
                          Object order= tagAttributes;
                          if(flag == 0)
                          {
                            if(order == null)
                              continue;
                            order= tagAttributes.getAttribute(EditorDocument.orderKey);
                          }
                          Integer position= (Integer)order;
                          tagsToOpen.addElement(name);
                          if(flag == 0)
                            break handled;
                        }
                      }
                    }
                    current= name;
                  }
                  if(flag != 0)
                    break fontCheck;
                  tag= HTML.Tag.FONT;
                }
                if(current != tag)
                  break handled;
                current= converted.getAttribute(name);
              }
              if(current != null)
                hasFont= 1;
            }
            if(flag == 0)
              continue;
          }
          result= hasFont;
          break;
        }

        if(flag == 0)
        {
          if(result != 0)
            tagsToOpen.addElement(HTML.Tag.FONT);
          result= 0;
        }
        int index= result;
        do
        {
          if(index >= tagsToOpen.size())
            return;
          Object entry = tagsToOpen.elementAt(index);
          if(flag != 0)
            return;
          if(flag == 0)
          {
            nextTag:
            {
              if(entry instanceof HTML.Tag)
              {
                if(flag == 0)
                {
                  if(entry == HTML.Tag.IMPLIED)
                    break nextTag;
                }
                HTML.Tag tag= (HTML.Tag)entry;
                Object attributes= converted.getAttribute(tag);
                Object value= attributes;
                if(flag == 0)
                {
                  if(value != null)
                  {
                    value= attributes;
                    if(flag == 0)
                    {
                      if(value instanceof AttributeSet)
                      {
                        // A tag whose value set holds an attribute under a decoded key is not
                        // opened here.
                        value= ((AttributeSet)attributes).getAttribute(unscrambleString(""));
                        if(flag == 0)
                        {
                          if(value != null)
                            break nextTag;
                          value= converted.getAttribute(tag);
                        }
                      }
                      else
                        value= converted.getAttribute(tag);
                    }
                  }
                  else
                    value= converted.getAttribute(tag);
                }
                Object tagValue= value;
                if(flag != 0)
                  continue;
                // FORM is never opened as an inline tag, and a tag already on embeddedTags is not
                // opened again, which keeps calls for consecutive leaves from nesting the same tag
                // twice.
                if(tag != HTML.Tag.FORM)
                {
                  Object check= embeddedTags;
                  opened:
                  {
                    if(flag == 0)
                    {
                      if(((Vector)check).contains(tag) && flag == 0)
                        break nextTag;
                      write('<');
                      write(tag.toString());
                      if(flag != 0)
                        break opened;
                      check= tagValue;
                    }
                    writeAttrs:
                    {
                      if(check != null)
                      {
                        Object endTag= tagValue;
                        if(flag == 0)
                        {
                          // Attributes are written only when the value is an AttributeSet without
                          // ENDTAG; otherwise the tag is written bare, for example '<b>'.
                          if(!(endTag instanceof AttributeSet))
                            break writeAttrs;
                          endTag= ((AttributeSet)tagValue).getAttribute(HTML.Attribute.ENDTAG);
                        }
                        if(endTag == null)
                          writeAttributes((AttributeSet)tagValue);
                      }
                    }
                    write('>');
                    // Pushes the tag and its value at the same index of both stacks, and records
                    // the tag in unclosedTags as well.
                    embeddedTags.addElement(tag);
                    embeddedAttributes.addElement(tagValue);
                  }
                  unclosedTags.addElement(tag);
                }
              }
            }
            index++;
          }
        } while(flag == 0);
        return;
      } 
      catch (Throwable throwable)
      {
            throwable.printStackTrace();
      }
    }
    
    /**
     * Closes the open inline tags that the given attributes no longer call for. Because HTML tags
     * must nest, every tag above the lowest one that must close is also closed. The tags among
     * them that are still wanted are then reopened with their stored attributes.
     */
    protected void closeOutUnwantedEmbeddedTags(AttributeSet attributeset)
        throws IOException
    {
        int flag = EditorDocument.flowFlag;
        tagsToClose.removeAllElements();
        // Converted without style attributes; a null result makes every open tag count as
        // unwanted.
        AttributeSet converted= attributeFilter.convert(attributeset, null);
        int firstClosed = -1; 
        int size= embeddedTags.size();
        int pos = size - 1;

        // Walks the stack from the top down, so when the loop ends firstClosed holds the lowest
        // index that has to close, or -1 when none does.
        while(pos >= 0)
        {           
            HTML.Tag tag= (HTML.Tag)embeddedTags.elementAt(pos);
            Object attributes= embeddedAttributes.elementAt(pos);
        
            if (flag != 0)
                return;
            
            if(flag== 0)
            {
              int result;
              if(converted != null)
              {
                result= shouldCloseTag(converted, tag, attributes) ? 1 : 0;
                if(flag != 0) 
                { 
                   firstClosed= result;
                   tagsToClose.addElement(tag); 
                }
                else if(result != 0) 
                {
                   result= pos;
                   firstClosed= result;
                   tagsToClose.addElement(tag); 
                }
              } else 
              {
                 result= pos;
                 firstClosed= result;
                 tagsToClose.addElement(tag); 
              }  
            } else    
              tagsToClose.addElement(tag); 

            pos--;
            if(flag != 0)
                break;
        }
        
        int span= firstClosed;
        int closeCount= -1;
        if(flag == 0)
        {
          if(span == closeCount)
            return;
          // closeAll becomes 1 when every tag from firstClosed to the top is unwanted, so all of
          // them can be dropped without reopening any.
          span= size - firstClosed;
          if(flag == 0)
          {
            closeCount= tagsToClose.size();
            span= span == closeCount ? 1 : 0;
          }
        }
        else
          span= span == closeCount ? 1 : 0;

        int closeAll= span;
        int closePos= size - 1;
        int reopenStart;
        while(true)
        {
          if(closePos >= firstClosed)
          {
            HTML.Tag tag= (HTML.Tag)embeddedTags.elementAt(closePos);
            closeTag:
            {
              if(flag == 0)
              {
                reopenStart= closeAll;
                if(flag != 0)
                  break;
                if(reopenStart == 0)
                {
                  if(flag != 0)
                    break closeTag;
                  if(tagsToClose.contains(tag))
                  {
                    embeddedTags.removeElementAt(closePos);
                    embeddedAttributes.removeElementAt(closePos);
                  }
                }
                else
                {
                  embeddedTags.removeElementAt(closePos);
                  embeddedAttributes.removeElementAt(closePos);
                }
              }
              else
                embeddedAttributes.removeElementAt(closePos);
              write('<'); 
              write('/');
              write(tag.toString());
            }
            write('>');
            closePos--;
            if(flag == 0)
              continue;
          }
          size= embeddedTags.size();
          reopenStart= firstClosed;
          break;
        }
           
        // Reopens whatever is left from firstClosed upward, with its stored attributes; when
        // closeAll is set nothing remains there, because size has dropped to firstClosed.
        int reopenPos= reopenStart;
        do
        {
          if(reopenPos >= size)
            break;
          HTML.Tag tag = (HTML.Tag)embeddedTags.elementAt(reopenPos);
          write('<');
          write(tag.toString());
          Object attributes = embeddedAttributes.elementAt(reopenPos);
        
          if(flag== 0)
          { 
            if((attributes!= null)  && (attributes instanceof AttributeSet))
              writeAttributes((AttributeSet)attributes);    

            write('>');
            reopenPos++;
          }     
        } while (flag == 0);           
    }
    
    /**
     * Writes a closing tag for every entry of unclosedTags, newest first, then empties the list.
     */
    protected void closeAllEmbeddedTags(AttributeSet attributeset)
        throws IOException
    {
        int flag = EditorDocument.flowFlag;
        int index = unclosedTags.size() -1;
        while(index > -1)
        {
            write('<');
            write('/');
            write(unclosedTags.elementAt(index).toString());
            write('>');
            index--;
            if(flag != 0)
                return;
            if(flag != 0)
                break;
        }
        
        unclosedTags.removeAllElements();
    }
    
    /**
     * Writes an attribute set as text, and sets carrying ENDTAG produce nothing. When HTMLEditor
     * enables attribute conversion, copyCssAsStyle or convertFontAttributes rebuilds the
     * attributes and they are written here one by one. Otherwise orderKey is removed from a copy
     * and HTMLWriter writes the rest.
     */
    public void writeAttributes(AttributeSet attributeset)
        throws IOException
    {  
      int flag = EditorDocument.flowFlag;
      AttributeSet atts= attributeset;

      if(flag == 0)
      {
        if(atts.getAttribute(HTML.Attribute.ENDTAG) != null)
          return;
        atts= attributeset.copyAttributes();
      }
      MutableAttributeSet toWrite = new SimpleAttributeSet(atts);

      if(flag == 0)
      {
        if(HTMLEditor.isAttributeConversionEnabled())
        {
          SimpleAttributeSet converted= new SimpleAttributeSet();
          convert:
          {
            if(flag == 0)
            {
              if(!HTMLEditor.isFontConversionEnabled())
              {
                copyCssAsStyle(attributeset, converted);
                break convert;
              }
              convertFontAttributes(attributeset, converted);
            }
            if(flag != 0)
              copyCssAsStyle(attributeset, converted);
          }

          // Filters out the internal keys: HTML.Tag and StyleConstants keys, ENDTAG, and the
          // editor's orderKey, classKey and idKey entries.
          Enumeration e= converted.getAttributeNames();
          while(e.hasMoreElements())
          {
            Object name= e.nextElement();
            if(name instanceof HTML.Tag)
              continue;
            Object current= name;
            if(flag == 0)
            {
              if(current instanceof StyleConstants)
                continue;
              current= name;
            }
            Object skipped= HTML.Attribute.ENDTAG;
            if(flag == 0)
            {
              if(current == skipped)
                continue;
              current= name;
              skipped= EditorDocument.orderKey;
            }
            if(flag == 0)
            {
              if(current == skipped)
                continue;
              current= name;
              skipped= EditorDocument.classKey;
            }
            skipCheck:
            {
              if(flag == 0)
              {
                if(current == skipped)
                  continue;
                current= name;
                if(flag != 0)
                  break skipCheck;
                skipped= EditorDocument.idKey;
              }
              if(current == skipped && flag == 0)
                continue;
              current= name;
            }

            // A CLASS attribute is written with the value stored under classKey when that key is
            // set, and an ID attribute with the value under idKey. Without those keys, both are
            // written like any other attribute, with their own value.
            HTML.Attribute attribute= HTML.Attribute.CLASS;
            generic:
            {
              AttributeSet source;
              Object key;
              idCheck:
              {
                idValue:
                {
                  if(flag == 0)
                  {
                    if(current == attribute)
                    {
                      current= converted.getAttribute(EditorDocument.classKey);
                      if(flag == 0)
                      {
                        if(current != null)
                        {
                          current= converted;
                          if(flag == 0)
                          {
                            if(((AttributeSet)current).isDefined(EditorDocument.classKey))
                            {
                              write(new StringBuffer().append(" ").
                                   append(name).append(unscrambleString("")).
                                     append(converted.getAttribute(EditorDocument.classKey)).
                                       append("").toString());
                              if(flag == 0)
                                continue;
                            }
                            current= name;
                          }
                        }
                        else
                          current= name;
                      }
                    }
                    else
                      current= name;
                    if(flag != 0)
                      break idValue;
                    attribute= HTML.Attribute.ID;
                  }
                  if(current != attribute)
                    break generic;
                  source= converted;
                  key= EditorDocument.idKey;
                  if(flag != 0)
                    break idCheck;
                  current= source.getAttribute(key);
                }
                if(current == null)
                  break generic;
                source= converted;
                key= EditorDocument.idKey;
              }
              if(source.isDefined(key))
              {
                write(new StringBuffer().append(" ").
                     append(name).append(unscrambleString("")).
                       append(converted.getAttribute(EditorDocument.idKey)).
                         append("").toString());
                if(flag == 0)
                  continue;
              }
            }

            // Each remaining attribute is written as a leading space, the name, a decoded
            // separator and the value.
            write(new StringBuffer().append(" ").
                 append(name).append(unscrambleString("")).
                   append(converted.getAttribute(name)).
                     append("").toString());
            if(flag != 0)
              break;
          }
          // The conversion path returns here, so HTMLWriter.writeAttributes only runs when
          // conversion is off.
          if(flag == 0)
            return;
        }
        toWrite.removeAttribute(EditorDocument.orderKey);
      }
 
      super.writeAttributes(toWrite);
    }
    
    /**
     * Folds the style-like entries of fromSet into one STYLE attribute on toSet and copies every
     * other entry unchanged. CSS.Attribute keys, CssAttributeValue keys and five further names,
     * matched ignoring case, go into the style text.
     */
    private static void copyCssAsStyle(AttributeSet fromSet,  MutableAttributeSet  toSet)
    {
        int flag = EditorDocument.flowFlag;
        Enumeration enumeration = fromSet.getAttributeNames();
        String style= "";
        int result;

        while(true)
        {
          if(enumeration.hasMoreElements())
          {
            Object name = enumeration.nextElement();
            Object current= name;
            next:
            {
              if(flag == 0)
              {
                result= current instanceof CSS.Attribute ? 1 : 0;
                if(flag != 0)
                  break;
                if(result == 0)
                {
                  current= name;
                  if(flag == 0)
                  {
                    if(!(current instanceof CssAttributeValue))
                    {
                      current= name.toString();
                      if(flag == 0)
                      {
                        if(!((String)current).equalsIgnoreCase(unscrambleString("")))
                        {
                          current= name.toString();
                          if(flag == 0)
                          {
                            if(!((String)current).equalsIgnoreCase(unscrambleString("")))
                            {
                              current= name.toString();
                              if(flag == 0)
                              {
                                if(!((String)current).equalsIgnoreCase(unscrambleString("")))
                                {
                                  current= name.toString();
                                  if(flag == 0)
                                  {
                                    if(!((String)current).equalsIgnoreCase(unscrambleString("")))
                                    {
                                      current= name.toString();
                                      if(flag == 0)
                                      {
                                        if(!((String)current).equalsIgnoreCase(unscrambleString("")))
                                        {
                                          toSet.addAttribute(name, fromSet.getAttribute(name));
                                          break next;
                                        }
                                        current= name;
                                      }
                                    }
                                    else current= name;
                                  }
                                }
                                else current= name;
                              }
                            }
                            else current= name;
                          }
                        }
                        else current= name;
                      }
                    }
                    else current= name;
                  }
                }
                else current= name;
              }

              if(flag == 0)
              {
                AttributeSet source;
                Object key;
                // An HTML ALIGN attribute takes precedence: when fromSet defines one, TEXT_ALIGN
                // is left out of the style so the alignment is not given twice.
                if(current == CSS.Attribute.TEXT_ALIGN)
                {
                  source= fromSet;
                  key= HTML.Attribute.ALIGN;
                  if(flag == 0)
                  {
                    if(source.isDefined(key) && flag == 0)
                      continue;
                    source= fromSet;
                    key= name;
                  }
                }
                else
                {
                  source= fromSet;
                  key= name;
                }
                current= source.getAttribute(key);
              }
              if(flag == 0)
              {
                // Entries with a null value add nothing to the style.
                if(current == null)
                  break next;
                current= fromSet.getAttribute(name);
              }
              String entry= current.toString();
              if(flag == 0)
              {
                if(entry == null)
                  break next;
                // Appends the name and value to the running style text. The STYLE attribute is
                // added after the loop only if this text is non-empty, so a set without style
                // entries gets no STYLE attribute.
                entry= new StringBuffer().append(style).append(name).append("").
                        append(fromSet.getAttribute(name)).append("").toString();
              }
              style= entry;
              if(flag != 0)
                toSet.addAttribute(name, fromSet.getAttribute(name));
            }
            if(flag == 0)
              continue;
          }
          result= style.length();
          break;
        }

        if(result > 0)
          toSet.addAttribute(HTML.Attribute.STYLE, style);
    }

    /**
     * Rewrites font and table attributes when HTMLEditor's font conversion is on. CSS.Attribute
     * entries are gathered into one STYLE text, each preceded by a space. SIZE and FACE also set
     * the CSS font size and family, and BORDER and CELLSPACING also set entries under decoded
     * keys. Four names given by decoded constants are dropped, and everything else is copied.
     */
    private void convertFontAttributes(AttributeSet fromSet, MutableAttributeSet toSet)
    {
        int flag = EditorDocument.flowFlag;
        Enumeration enumeration = fromSet.getAttributeNames();
        String style= "";
        int result;

        while(true)
        {
          if(enumeration.hasMoreElements())
          {
            Object name = enumeration.nextElement();
            Object current = name;
            next:
            {
              if(flag == 0)
              {
                result= current instanceof CSS.Attribute ? 1 : 0;
                if(flag != 0)
                  break;
                if(result != 0)
                {
                  style= new StringBuffer().append(style).append(" ").append(name).append("").
                         append(fromSet.getAttribute(name)).append("").toString();
                  if(flag == 0)
                    break next;
                }
                current= fromSet.getAttribute(name);
              }
              Object value= current;
              Object key= name;
              HTML.Attribute attribute= HTML.Attribute.SIZE;
              if(flag == 0)
              {
                if(key == attribute)
                {
                  // The HTML size value is turned into text and mapped to a point size by the
                  // document's StyleSheet. It is stored, with a decoded suffix, as FONT_SIZE,
                  // replacing any FONT_SIZE already in toSet, and the original SIZE attribute is
                  // kept as well.
                  toSet.removeAttribute(CSS.Attribute.FONT_SIZE);
                  toSet.addAttribute(CSS.Attribute.FONT_SIZE,
                                     new StringBuffer().append(((HTMLDocument)getDocument()).getStyleSheet().getPointSize(
                                               new StringBuffer().append("").append(value).toString())).append(unscrambleString("")).toString());
                  toSet.addAttribute(name, value);
                  if(flag == 0)
                    break next;
                }
                key= name;
                attribute= HTML.Attribute.FACE;
              }
              if(flag == 0)
              {
                if(key == attribute)
                {
                  // FACE is copied into FONT_FAMILY unchanged, replacing an earlier value, and
                  // also kept under its own name.
                  toSet.removeAttribute(CSS.Attribute.FONT_FAMILY);
                  toSet.addAttribute(CSS.Attribute.FONT_FAMILY, value);
                  toSet.addAttribute(name, value);
                  if(flag == 0)
                    break next;
                }
                key= name;
                attribute= HTML.Attribute.BORDER;
              }
              tableAttributes:
              {
                if(flag == 0)
                {
                  if(key == attribute)
                  {
                    // BORDER is also stored under a decoded key, replacing any earlier entry
                    // there, and kept under its own name; CELLSPACING below does the same with
                    // another decoded key.
                    toSet.removeAttribute(unscrambleString(""));
                    toSet.addAttribute(unscrambleString(""), value);
                    toSet.addAttribute(name, value);
                    if(flag == 0)
                      break next;
                  }
                  key= name;
                  if(flag != 0)
                    break tableAttributes;
                  attribute= HTML.Attribute.CELLSPACING;
                }
                if(key == attribute)
                {
                  toSet.removeAttribute(unscrambleString(""));
                  toSet.addAttribute(unscrambleString(""), value);
                  toSet.addAttribute(name, value);
                  if(flag == 0)
                    break next;
                }
                key= name;
              }
              // The remaining names are compared with four decoded constants; a match drops the
              // attribute, and any other name is copied with its value.
              boolean equals= key.equals(unscrambleString(""));
              if(flag == 0)
              {
                if(equals)
                  break next;
                equals= name.equals(unscrambleString(""));
              }
              if(flag == 0)
              {
                if(equals)
                  break next;
                equals= name.equals(unscrambleString(""));
              }
              if(flag == 0)
              {
                if(equals)
                  break next;
                equals= name.equals(unscrambleString(""));
              }
              if(!equals)
                toSet.addAttribute(name, value);
            }
            if(flag == 0)
              continue;
          }
          result= style.length();
          break;
        }

        if(result > 0)
          toSet.addAttribute(HTML.Attribute.STYLE, style);
    }
    
    public void setInBlock(boolean flag)
    {
        inBlock = flag;
    }
    
    /**
     * Reads the static HTMLEditor.noWrap, so every writer instance shares the same setting.
     */
    public boolean isNoWrap()
    {
        return HTMLEditor.noWrap; 
    }
    
    /**
     * noWrap forces false; otherwise HTMLWriter's own flag decides, and writeElement,
     * writeChildren and writeChildrenInRange set that flag to false.
     */
    protected boolean getCanWrapLines()
    {
         boolean flag= isNoWrap();
         if(EditorDocument.flowFlag == 0)
         {
           if(flag)
             return false;
           flag= super.getCanWrapLines();
         }
         return flag;
    }

    /**
     * Writes nothing while noWrap is set, keeping the output on one line. Any Throwable from
     * HTMLWriter, including an IOException, is swallowed, so a failed write is not reported from
     * here.
     */
    protected void writeLineSeparator()
    throws IOException
    {
      try 
      {
        if(EditorDocument.flowFlag == 0)
        {
            if(isNoWrap())
                return;
        } 
        super.writeLineSeparator();
      }
      catch(Throwable throwable)
      {}
    }
    
    /**
     * Same rule as writeLineSeparator: no indentation while noWrap is set, and Exceptions from
     * HTMLWriter.indent are discarded.
     */
    protected void indent()
    throws IOException
    {
      try
      { 
        if(EditorDocument.flowFlag == 0)
        {
            if(isNoWrap())
                return;
        } 
        super.indent();
      }
      catch(Exception _ex) { }
    }
    
    /**
     * Adjusts HTMLWriter.startTag for special elements. TEXTAREA is written entirely here and
     * returns without calling HTMLWriter. Every other element first closes the inline tags its
     * attributes no longer want, then updates inPre and the block flag, and then gets its start
     * tag from HTMLWriter.
     */
    protected void startTag(Element element)
        throws IOException, BadLocationException
    { int flag = EditorDocument.flowFlag;
      boolean matches;
      
      matches= matchNameAttribute(element.getAttributes(), HTML.Tag.TEXTAREA);
      if(flag== 0)
      {
        if(matches)
        {
            String s = "";
            Object model= this;
            
            if(flag== 0)
            { 
               // Under noWrap no newline is put around the textarea opening, so the output stays
               // on one line.
               if(!isNoWrap())
                s = "\n";

               write((new StringBuffer()).append(s).
                       append(unscrambleString("")).toString());       
               writeAttributes(element.getAttributes());
               write(new StringBuffer().append("").append(s).toString()); 
               // The textarea text comes from the Document stored as the element's model attribute
               // and is escaped by HTMLEditor.escape; with no model, only the opening is written.
               // endTag writes the closing part.
               model= element.getAttributes().getAttribute(StyleConstants.ModelAttribute);
            }
            Document doc= (Document)model;
            if(doc != null)
              write(HTMLEditor.escape(doc.getText(0, doc.getLength())));
            return;
        }
        matches= matchNameAttribute(element.getAttributes(), HTML.Tag.PRE);
      }
        
      if(flag== 0)
      { 
        if(matches)
        {
          inPre= true;
        }
        // Runs for every element except TEXTAREA, so inline tags opened for earlier text are
        // closed before a block tag starts and the tags stay properly nested.
        closeOutUnwantedEmbeddedTags(element.getAttributes());
        matches= matchNameAttribute(element.getAttributes(), HTML.Tag.TABLE);
      }
     
      if(flag== 0)
      {
        // TABLE clears the block flag, TD indents and sets it, and P sets it.
        if(matches) 
          setInBlock(false);
        matches= matchNameAttribute(element.getAttributes(), HTML.Tag.TD);
      }
        
      if(flag== 0)
      {  
        if(matches)
        {
          indent();
          setInBlock(true);
        }
        matches= matchNameAttribute(element.getAttributes(), HTML.Tag.P);
      }

      if(flag== 0)
      {  
        if(matches)
          setInBlock(true);
        matches= matchNameAttribute(element.getAttributes(), HTML.Tag.BODY);
      }

      // While HTMLWriter writes the BODY start tag, the document property under a decoded key is
      // set to null; it is restored to its saved value afterwards. In between, if the saved value
      // is a Hashtable, the document's image maps are written right after the body tag.
      if(matches)
      {
        Object savedProperty = ((EditorDocument)getDocument()).getProperty(unscrambleString(""));
        ((EditorDocument)getDocument()).putProperty(unscrambleString(""), null);

        super.startTag(element);
        if(savedProperty instanceof Hashtable)
          writeStoredTags();
        ((EditorDocument)getDocument()).putProperty(unscrambleString(""), savedProperty);
        if(flag != 0)
          super.startTag(element);
      }
      else
        super.startTag(element);
     
      matchNameAttribute(element.getAttributes(), HTML.Tag.BODY);

      // A paragraph spanning at most one character, such as one from offset 10 to 11 that holds
      // only its newline, gets a decoded constant written after its start tag.
      int size= matchNameAttribute(element.getAttributes(), HTML.Tag.P) ? 1 : 0;
      if(flag== 0)
      {
        if(size == 0)
          return;
        size = element.getEndOffset() - element.getStartOffset();
      }
      if(size <= 1)
        write(unscrambleString(""));
    }
    
    /**
     * Writes the toString form of each ImageMap in the document's imageMaps table, in the
     * Hashtable's unspecified key order. An exception for one map is printed and the remaining
     * maps are still written.
     */
    public void writeStoredTags()
    { ImageMap imagemap;  

      Hashtable hashtable = ((EditorDocument)getDocument()).imageMaps;
      Enumeration enumeration = hashtable.keys();
      while(enumeration.hasMoreElements())
      {
          imagemap = (ImageMap)hashtable.get(enumeration.nextElement());
          try
          {
            write(imagemap.toString());
          }
          catch(Exception exception)
          {
              exception.printStackTrace();
          }
          if(EditorDocument.flowFlag != 0)
            break;
      }
    } 

    /**
     * Closing counterpart of startTag. TEXTAREA gets a decoded closing constant between optional
     * newlines, with no HTMLWriter call. PRE closes inline tags, lets HTMLWriter write the end tag
     * and clears inPre. Every other element closes its unwanted inline tags first, then TR, TABLE,
     * P and TD adjust the block flag and line breaks around HTMLWriter's end tag.
     */
    protected void endTag(Element element)
        throws IOException
    { int flag = EditorDocument.flowFlag;
       boolean flagT;

       flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.TEXTAREA);
       if(flag== 0)
       {
         if(flagT)
         { 
           String s = "";
           if(flag== 0)
           {
             if(!isNoWrap())
               s = "\n";
           }
           write(new StringBuffer().append(s).append(unscrambleString("")).append(s).toString());
           return;
         } 
         flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.PRE);
       }
      
       if(flag== 0)
       {
          if(flagT)
          {
            closeOutUnwantedEmbeddedTags(element.getAttributes());
            super.endTag(element);
            inPre= false;
            return;
          }
          closeOutUnwantedEmbeddedTags(element.getAttributes());
          flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.TR);
       }

       beforeEnd:
       {
         // Before the end tag of TR or TABLE, outside PRE, the block flag is set and
         // HTMLWriter.indent is called directly, so this indentation happens even when noWrap is
         // on.
         if(flag== 0)
         {
           if(!flagT)
           {
             flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.TABLE);
             if(flag != 0)
               break beforeEnd;
             if(!flagT)
             {
               flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.P);
               break beforeEnd;
             }
           }
           flagT= inPre;
         }
         if(flag== 0)
         {
           if(!flagT)
           {
             setInBlock(true);
             super.indent();
           }
           flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.P);
         }
       }

       if(flag== 0)
       {
         // P returns right after its end tag, clearing the block flag and adding a line separator
         // only outside PRE.
         if(flagT)
         {
           super.endTag(element);
           setInBlock(false);
           if(flag== 0)
           {
             if(inPre)
               return;
           }
           writeLineSeparator();
           return;
         }
         super.endTag(element);
         flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.TR);
       }

       afterEnd:
       {
         // After the end tag, TR, TABLE and TD clear the block flag outside PRE.
         if(flag== 0)
         {
           if(!flagT)
           {
             flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.TABLE);
             if(flag != 0)
               break afterEnd;
             if(!flagT)
             {
               flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.TD);
               break afterEnd;
             }
           }
           flagT= inPre;
         }
         if(flag== 0)
         {
           if(!flagT)
             setInBlock(false);
           flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.TD);
         }
       }

       if(flag== 0)
       {
         if(flagT)
         {
           flagT= inPre;
           if(!flagT)
             setInBlock(false);
         }
         flagT= inPre;
       }

       // Outside PRE, every other element ends with a line separator, which writeLineSeparator
       // suppresses under noWrap.
       if(flagT)
         return;
       writeLineSeparator();
    }
    
    /**
     * Final filter for string output, and null strings are dropped. With font conversion on, a
     * string equal to a decoded constant, ignoring case, is swapped for another decoded constant;
     * everything else passes unchanged. With it off, strings starting with a decoded prefix go
     * through HtmlViewUtils.replaceUnlessFollowedBy when convertNbsp is set. A string ending with
     * a decoded suffix is cut at that suffix.
     */
    public void write(String s)
        throws IOException
    {
      int flag = EditorDocument.flowFlag;
      boolean flagT= HTMLEditor.isFontConversionEnabled();

      if(s == null)
        return;

      if(flag== 0)
      {
        if(flagT)
        {
          if(s.equalsIgnoreCase(unscrambleString("")))
          {
            super.write(unscrambleString(""));
            if(flag== 0)
              return;
          }
          super.write(s);
          if(flag== 0)
            return;
        }
        flagT= s.startsWith(unscrambleString(""));
      }

      String text;
      convert:
      {
        if(flag== 0)
        {
          if(flagT)
          {
            flagT= convertNbsp;
            if(flag != 0)
              break convert;
            if(flagT)
              s = HtmlViewUtils.replaceUnlessFollowedBy(
                    s, "", unscrambleString(""), unscrambleString(""));
          }
          text= s;
          if(flag != 0)
          {
            super.write(text);
            return;
          }
          flagT= text.endsWith(unscrambleString("")) && unscrambleString("").length() != 0;
        }
      }

      // indexOf finds the first occurrence, so if the suffix also appears earlier in the string,
      // everything from that earlier point onward is dropped.
      if(flagT)
      {
        text = s.substring(0, s.indexOf(unscrambleString("")));
        s = text;
      }

      super.write(s);
    }
    
    /**
     * Writes one option of a select list on its own indented line: the opening with an optional
     * value, a selected marker, '>', the escaped label and a closing constant, followed by a line
     * separator.
     */
    protected void writeOption(Option option)
        throws IOException
    { int flag = EditorDocument.flowFlag; 
      Object value, selected; 

      indent();
      write('<');
      write(unscrambleString(""));

      value= option.getAttributes().getAttribute(HTML.Attribute.VALUE);
      if(value != null)
      {    
        write(new StringBuffer().append(unscrambleString("")).
                append(value).append("").toString());
      }

      // The selected marker is written when isSelected() is true and SELECTED is missing or not
      // Boolean.FALSE, or when isSelected() is false but SELECTED is Boolean.TRUE. Example:
      // isSelected() true with SELECTED set to Boolean.FALSE writes no marker.
      selected= option;
      label:
      {
        writeClose:
        {
          checkSelected:
          {
            if(flag== 0)
            {
              if(option.isSelected())
              {
                selected= option.getAttributes().getAttribute(HTML.Attribute.SELECTED);
                if(flag== 0)
                {
                  if(selected == null)
                  {
                    write(unscrambleString(""));
                    break writeClose;
                  }
                  selected= option.getAttributes().getAttribute(HTML.Attribute.SELECTED);
                }
                if(flag != 0)
                  break checkSelected;
                if(!selected.equals(Boolean.FALSE))
                {
                  write(unscrambleString(""));
                  break writeClose;
                }
              }
              if(flag != 0)
                break label;
              selected= option.getAttributes().getAttribute(HTML.Attribute.SELECTED);
            }
          }
          if(selected != null)
          {
            if(flag != 0)
              break label;
            if(option.getAttributes().getAttribute(HTML.Attribute.SELECTED).equals(Boolean.TRUE))
              write(unscrambleString(""));
          }
        }
        write('>');
        if(flag != 0)
          return;
      }
  
      if(option.getLabel()!= null)
        write(HTMLEditor.escape(option.getLabel()));

      write(unscrambleString(""));
      writeLineSeparator();
    }
    
    /**
     * Decides whether an open inline tag must close for the new attribute set. It stays open only
     * when the set still defines the tag and the value matches the one it was opened with, meaning
     * both are null or they are equal. Example: a tag opened with null that now holds a color set
     * is closed.
     */
    private boolean shouldCloseTag(AttributeSet attributeset, HTML.Tag htmltag, Object attributeValue)
    { 
      int flag = EditorDocument.flowFlag;
      boolean flagB;
      AttributeSet set= attributeset;

      if(flag== 0)
      {
        if(set == null)
          return true;
        set= attributeset;
      }
      
      flagB= set.isDefined(htmltag);
      if(flag != 0)
        return flagB;
      
      if(flagB)
      {  
        Object newValue= attributeset.getAttribute(htmltag);
        Object value= attributeValue;
        if(flag== 0)
        {
          if(value == null)
          {
            if(newValue == null)
              return false;
            return true;
          }
          value= newValue;
        }
        if(flag== 0)
        {
          if(value == null)
            return true;
          value= attributeValue;
        }
        flagB= value.equals(newValue);
        if(flag != 0)
          return flagB;
        if(flagB)
          return false;
      } 
       
      return true;
    }

    /**
     * Writes an element's children through writeElement with no range check, while a leaf is
     * handed to emptyTag instead. Line wrapping is turned off first.
     */
    public void writeChildren(Element element)
        throws IOException, BadLocationException
    { int flag = EditorDocument.flowFlag;
      int count, index;

      setCanWrapLines(false);
      count= ((AbstractDocument.AbstractElement)element).isLeaf() ? 1 : 0;

      if(flag== 0)
      {
        if(count != 0)
        {
            emptyTag(element);
            if(flag== 0)
              return;
        }
        count= ((AbstractDocument.AbstractElement)element).getElementCount();
      }
    
      index= 0;
      while(index < count)
      {
        writeElement((AbstractDocument.AbstractElement)
                 ((AbstractDocument.AbstractElement)element).getElement(index));
        index++;
        if(flag != 0)
          break;
      }
    }

    /**
     * Writes an element limited to the configured range. The element's own tags appear only when
     * it lies wholly within startOffset to startOffset + length, and each child goes to
     * writeElement only when its whole span lies inside too. Example: with range 5 to 20 and
     * element 0 to 30, the element gets no tags; child 6 to 12 is written and child 18 to 25
     * skipped.
     */
    public void writeChildrenInRange(Element element)
    throws IOException, BadLocationException
    { int flag = EditorDocument.flowFlag;
      int value, startValue;

      setCanWrapLines(false);
      
      startValue= ((AbstractDocument.AbstractElement)element).isLeaf() ? 1 : 0;
      if(flag== 0)
      {
        if(startValue != 0)
        {
            emptyTag(element);
            if(flag== 0)
              return;
        }
        startValue = element.getStartOffset();
      }
      int start= startValue;
      int end= element.getEndOffset();
      
      value= start;
      if(flag==0)
      {
        if(value >= startOffset)
        {
          value= end;
          if(flag== 0)
          {
            if(value <= startOffset + length)
              startTag(element);
            value = ((AbstractDocument.AbstractElement)element).getElementCount();
          }
        }
        else
          value= ((AbstractDocument.AbstractElement)element).getElementCount();
      } 
    
      int count= value;
      int index= 0;
      while(true)
      {
        int endValue, limit;
        children:
        {
          if(index < count)
          {
            AbstractDocument.AbstractElement abstractelement = (AbstractDocument.AbstractElement)((AbstractDocument.AbstractElement)element).getElement(index);
            int childStart= abstractelement.getStartOffset();
            int childEnd= abstractelement.getEndOffset();
            if(flag== 0)
            {
              endValue= childEnd;
              limit= startOffset + length;
              if(flag != 0)
                break children;
              if(endValue <= limit && childStart >= startOffset)
                writeElement(abstractelement);
              index++;
            }
            if(flag== 0)
              continue;
          }
          endValue= end;
          limit= startOffset + length;
        }
        // Uses the same containment test as the startTag call above, so the end tag is written
        // exactly when the start tag was.
        if(flag== 0)
        {
          if(endValue > limit)
            break;
          endValue= start;
          limit= startOffset;
        }
        if(endValue >= limit)
          endTag(element);
        break;
      }
    }
    
    /**
     * Only COMMENT elements produce output. The COMMENT attribute is written as it is through
     * writeComment, with no comment delimiters added here, and a missing or non-String value
     * writes nothing.
     */
    protected void comment(Element element)
        throws BadLocationException, IOException
    {
        int flag = EditorDocument.flowFlag;
        AttributeSet attributeset= element.getAttributes();
        Object text= this;

        if(flag==0)
        {
          if(!matchNameAttribute(attributeset, HTML.Tag.COMMENT))
            return;
          text= attributeset.getAttribute(HTML.Attribute.COMMENT); 
        }
        
        if(flag==0)
        {
          if(!(text instanceof String))
          {
            writeComment(null);
            return;
          }
          writeComment((String)text); 
        }
        if(flag==0)
          return;
        writeComment(null);
    }

    /**
     * Bypasses write and its wrapping by sending the text straight to the underlying Writer. It
     * then adds the text's length to the current line length, so later wrapping and indenting
     * still see the correct column.
     */
    void writeComment(String s)
        throws IOException
    {
        if(s != null)
        {
            getWriter().write(s.toCharArray(), 0, s.toCharArray().length);
            setCurrentLineLength(getCurrentLineLength() + s.toCharArray().length);
        }
    }

    /**
     * Recursive walk of the element tree, and TEXTAREA and SELECT get only startTag and endTag
     * with no child walk. A leaf goes to emptyTag, and any other element gets its tags when its
     * start or end offset falls within startOffset to startOffset + length. The children of a
     * non-leaf are always visited and filter themselves.
     */
    public void writeElement(Element element)
    throws IOException, BadLocationException
    { int flag = EditorDocument.flowFlag;
      int check;

      setCanWrapLines(false);
      
      check= matchNameAttribute(element.getAttributes(), HTML.Tag.TEXTAREA) ? 1 : 0;
      if(flag==0)
      {
        if(check != 0)
        {
            startTag(element);
            endTag(element);
            if(flag==0)
              return;
        }
        check= matchNameAttribute(element.getAttributes(), HTML.Tag.SELECT) ? 1 : 0;
      }

      if(flag==0)
      {
        if(check != 0)
        {
          startTag(element);
          endTag(element);
          if(flag==0)
            return;
        }
        check= ((AbstractDocument.AbstractElement)element).isLeaf() ? 1 : 0;
      }

      // если лист нашли 
      if(flag==0)  
      {
        if(check != 0)  
        {
            int start = element.getStartOffset(); 
            // получаем смещение в конце
            int end = element.getEndOffset();
            int value= start;
            int bound= startOffset;

            // Example with range 10 to 20: a leaf at 5 to 12 is written because its end is in
            // range, and one at 15 to 25 because its start is. One at 5 to 25 is not written,
            // since neither end lies in the range.
            leaf:
            {
              if(flag== 0)
              {
                if(value >= bound)
                {
                  value= start;
                  bound= startOffset + length;
                  if(flag== 0)
                  {
                    if(value <= bound)
                    {
                      emptyTag(element);
                      break leaf;
                    }
                    value= end;
                    bound= startOffset;
                  }
                }
                else
                {
                  value= end;
                  bound= startOffset;
                }
              }
              if(flag== 0)
              {
                if(value < bound)
                  break leaf;
                value= end;
                bound= startOffset + length;
              }
              if(value <= bound)
                emptyTag(element);
            }
            if(flag== 0)
              return;
        }
        check= element.getStartOffset();
      }

      int start= check;
      int end= element.getEndOffset();
      int value= start;
      int bound= startOffset;

      // Same offset test as for leaves; its result decides the start tag here and the end tag
      // after the children, so the two stay paired.
      opening:
      {
        outside:
        {
          if(flag== 0)
          {
            if(value >= bound)
            {
              value= start;
              bound= startOffset + length;
              if(flag != 0)
                break outside;
              if(value <= bound)
              {
                startTag(element);
                value= ((AbstractDocument.AbstractElement)element).getElementCount();
                break opening;
              }
            }
            value= end;
            if(flag != 0)
              break opening;
            bound= startOffset;
          }
        }
        if(value < bound)
          value= ((AbstractDocument.AbstractElement)element).getElementCount();
        else
        {
          value= end;
          if(flag== 0)
          {
            if(value <= startOffset + length)
              startTag(element);
            value= ((AbstractDocument.AbstractElement)element).getElementCount();
          }
        }
      }

      // Children are visited whether or not this element's own tags were written.
      int count= value;
      int j = 0;
      while(true)
      {
        closing:
        {
          int endValue, limit;
          checkRange:
          {
            if(j < count)
            {
              writeElement((AbstractDocument.AbstractElement)
                       ((AbstractDocument.AbstractElement)element).getElement(j));
              j++;
              if(flag != 0)
              {
                endValue= end;
                limit= startOffset;
                break checkRange;
              }
              if(flag== 0)
                continue;
            }
            endValue= start;
            limit= startOffset;
            if(flag== 0)
            {
              if(endValue >= limit)
              {
                endValue= start;
                limit= startOffset + length;
                if(flag== 0)
                {
                  if(endValue <= limit)
                    break closing;
                  endValue= end;
                  limit= startOffset;
                }
              }
              else
              {
                endValue= end;
                limit= startOffset;
              }
            }
          }
          if(flag== 0)
          {
            if(endValue < limit)
              break;
            endValue= end;
            limit= startOffset + length;
          }
          if(endValue > limit)
            break;
        }
        endTag(element);
        break;
      }
    }

    /**
     * Returns the index of the first c in chars from position from up to, but not including, to;
     * the result is -1 when there is none or the range is empty.
     */
    private int indexOfChar(char[] chars, char c, int from, int to)
    { int flag = EditorDocument.flowFlag; 
      int found;
      while(from < to) 
      { 
          found= chars[from];
          if(flag != 0)
            return found;
          if(flag != 0)
            return found;
          if(found == c)
            return from;
  
          from++;
          if(flag != 0)
            break;
      } 
      return -1;  
    }
    
    /**
     * Writes text, wrapping it at whitespace when getCanWrapLines is true; otherwise HTMLWriter's
     * write takes it unchanged. Each pass ends at a newline that fits, writes the rest when it
     * fits, or breaks at whitespace. It then adds a line separator and indentation as needed.
     */
    protected void write(char chars[], int start, int count)
        throws IOException
    { int flag = EditorDocument.flowFlag;
      int pos= getCanWrapLines() ? 1 : 0;

      if(flag== 0)
      {
        if(pos == 0) 
        {
         super.write(chars, start, count);
         if(flag== 0)
           return;
        }
        pos= start;
      } 

      int end = start+count;
      getCurrentLineLength();
      int lineLength = getLineLength();
      
      while(pos < end) 
      { 
        // A newline in the chunk is honoured only if the text before it fits, meaning column plus
        // the distance to the newline stays below the line length. The newline itself is not
        // output; the line separator below replaces it.
        int newlineAt = indexOfChar(chars, '\n', pos, end);
        int wrapped= 0;
        int lineEnded= 0;
        int column = getCurrentLineLength();
        int test= newlineAt;
        int limit= -1;

        lineDone:
        {
          search:
          {
            newlineCheck:
            {
              if(flag== 0)
              {
                if(test != limit)
                {
                  test= column + (newlineAt - pos);
                  limit= lineLength;
                  if(flag != 0)
                    break newlineCheck;
                  if(test < limit)
                  {
                    int next= newlineAt;
                    int step= pos;
                    if(flag== 0)
                    {
                      if(next > step)
                        output(chars, pos, newlineAt - pos);
                      next= newlineAt;
                      step= 1;
                    }
                    pos= next + step;
                    lineEnded= 1;
                    if(flag== 0)
                      break lineDone;
                  }
                }
                test= newlineAt;
                if(flag != 0)
                  break search;
                limit= -1;
              }
            }
            if(test == limit)
            {
              // With no newline, the rest is written in one piece when it fits, and no separator
              // follows because neither lineEnded nor wrapped is set.
              test= column + (end - pos);
              if(flag== 0)
              {
                if(test < lineLength)
                {
                  int next= end;
                  if(flag== 0)
                  {
                    if(next > pos)
                      output(chars, pos, end - pos);
                    next= end;
                  }
                  pos= next;
                  if(flag== 0)
                    break lineDone;
                }
                test= -1;
              }
            }
            else
              test= -1;
          }

          // look for the last whitespace that still fits on the line
          int breakAt= test;
          // room leaves one column spare, so with line length 80 and column 70 at most 9
          // characters are searched. Example: for 'alpha beta gamma', the last whitespace in
          // 'alpha bet' is at index 5, so 'alpha ' (6 characters) is written and the line wraps.
          int room = Math.min(end - pos, lineLength - column - 1);
          int index = 0;
          while(true)
          {
            int found;
            if(index < room)
            {
              found= Character.isWhitespace(chars[index + pos]) ? 1 : 0;
              if(flag== 0)
              {
                if(flag== 0)
                {
                  if(found != 0)
                  {
                    found= index;
                    breakAt= found;
                  }
                }
                else
                  breakAt= found;
                index++;
                if(flag== 0)
                  continue;
                found= breakAt;
              }
            }
            else
              found= breakAt;

            int base= -1;
            if(flag== 0)
            {
              if(found != base)
              {
                // breakAt becomes the position just past the whitespace, so the whitespace stays
                // at the end of the written line.
                breakAt+= pos + 1;
                output(chars, pos, breakAt - pos);
                pos= breakAt;
                wrapped= 1;
                if(flag== 0)
                  break;
              }
              index= Math.max(0, room);
              found= end;
              base= pos;
            }

            // otherwise break at the first whitespace past the line length
            int remaining= found - base;
            int found2;
            while(true)
            {
              scan:
              {
                if(index < remaining)
                {
                  found2= Character.isWhitespace(chars[index + pos]) ? 1 : 0;
                  if(flag != 0)
                    break;
                  notWhitespace:
                  {
                    if(flag== 0)
                    {
                      if(found2 == 0)
                        break notWhitespace;
                      found2= index;
                    }
                    breakAt= found2;
                    if(flag== 0)
                      break scan;
                  }
                  index++;
                  if(flag== 0)
                    continue;
                }
              }
              found2= breakAt;
              break;
            }

            int marker= -1;
            emitted:
            {
              lastChar:
              {
                if(flag== 0)
                {
                  // When the rest contains no whitespace at all, it is written on the current line
                  // in full, even past the line length.
                  if(found2 == marker)
                  {
                    output(chars, pos, end - pos);
                    breakAt= end;
                    if(flag== 0)
                      break emitted;
                  }
                  breakAt+= pos;
                  found2= chars[breakAt];
                  if(flag != 0)
                    break lastChar;
                  marker= 10;
                }
                // A newline found as the break point is not written; it is skipped and counted as
                // a line end. Any other whitespace is kept on the line and counts as a wrap.
                if(found2 == marker)
                {
                  output(chars, pos, breakAt++ - pos);
                  lineEnded= 1;
                  if(flag== 0)
                    break emitted;
                }
                breakAt++;
                output(chars, pos, breakAt - pos);
                found2= 1;
              }
              wrapped= found2;
            }
            pos= breakAt;
            break;
          }
        }

        // A line separator follows a line end or a wrap. Indentation follows unless a newline
        // ended exactly at the end of the text, so the next write does not begin after stray
        // indentation.
        int check= lineEnded;
        separator:
        {
          int bound;
          compare:
          {
            decide:
            {
              if(flag== 0)
              {
                if(check == 0)
                {
                  check= wrapped;
                  if(flag != 0)
                    break decide;
                  if(check == 0)
                  {
                    check= pos;
                    bound= end;
                    if(flag != 0)
                      break compare;
                    if(check >= bound)
                      break separator;
                  }
                }
                if(flag != 0)
                {
                  indent();
                  break separator;
                }
                writeLineSeparator();
                check= pos;
              }
            }
            bound= end;
          }
          if(check < bound || lineEnded == 0)
            indent();
        }
        if(flag != 0)
          break;
      }  
    }
    
    /**
     * Every piece the wrapping loop emits passes through here on its way to HTMLWriter.output.
     */
    protected void output(char[] chars, int start, int count)
        throws IOException
    {
        super.output(chars, start, count);
    }
}
