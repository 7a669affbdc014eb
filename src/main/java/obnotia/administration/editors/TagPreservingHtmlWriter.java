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
    int startOffset;
    int length;
    Vector unclosedTags;
    CssToHtmlConverter attributeFilter;
    private Vector embeddedAttributes;
    private Vector embeddedTags;
    private Vector tagsToClose;
    public boolean convertNbsp;
    boolean inBlock;
    
    // XOR-decodes a string constant with a five-character key
    private static String unscrambleString(String s)
    { char ac[];
      int i, n, more;

      ac= s.toCharArray();
      n= ac.length;
      i= 0;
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
          target[pos] = (char)(c ^ (
                    i % 5 == 0 ? '!' :
                      i % 5 == 1 ? ')' :
                        i % 5 == 2 ? '=' :
                          i % 5 == 3 ? '4' : 'Y'
                  )
                );
          i++;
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
    boolean inPre;
    
    public TagPreservingHtmlWriter(Writer writer, HTMLDocument htmldocument)
    {
        this(writer, htmldocument, 0, htmldocument.getLength());
    }
    
    public TagPreservingHtmlWriter(Writer writer, HTMLDocument htmldocument, int i, int j)
    {
        super(writer, htmldocument, i, j);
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
        startOffset = i;
        length = j;
    }
    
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
    
    protected void emptyTag(Element element)
        throws BadLocationException, IOException
    { int flag = EditorDocument.flowFlag;
      
      boolean flagTS;
      String js;
      AttributeSet attributeset;
      String unc, unv;
      
      attributeset = element.getAttributes();

      unc= (String)element.getAttributes().getAttribute(HTML.Attribute.CLASS);
      unv= (String)element.getAttributes().getAttribute(HTML.Attribute.VALUE);

      js = unc;
      checkScript:
      {
        if(flag == 0)
        {
          if(js == null)
          {
            flagTS= matchNameAttribute(element.getAttributes(), HTML.Tag.SCRIPT);
            break checkScript;
          }
          js= unc;
        }
        
        flagTS= js.equals(unscrambleString(""));
        if(flag == 0)
        { 
          if(flagTS)
          {
            flagTS= matchNameAttribute(attributeset, HTML.Tag.INPUT);
            if(flag == 0)
            {
              if(flagTS)
              {  
                 TagComponentBase component= (TagComponentBase)attributeset.getAttribute(unscrambleString(""));
                 Object uc= component;
                 if(flag == 0)
                 {
                   if(uc == null)
                   {
                     flagTS= matchNameAttribute(element.getAttributes(), HTML.Tag.SCRIPT);
                     break checkScript;
                   }
                   uc= element.getAttributes().getAttribute(unscrambleString(""));
                 }
                 String storedValue= (String)uc;
                 if(flag == 0)
                 {
                   if(component != null)
                     HTMLEditor.tagContents.put(element.getAttributes().getAttribute(HTML.Attribute.VALUE),
                             component.getContent2());
                   closeOutUnwantedEmbeddedTags(attributeset);
                   writeEmbeddedTags(attributeset);
                   write(component.getContent2());
                 }
                 return;
              }
              flagTS= matchNameAttribute(element.getAttributes(), HTML.Tag.SCRIPT);
            }
          }
          else
            flagTS= matchNameAttribute(element.getAttributes(), HTML.Tag.SCRIPT);
        }
      }
        
      if(flagTS)
      {
        AttributeSet atts= element.getAttributes();
        Object objTag= atts;
        if(flag == 0)
          objTag= objTag != null ? atts.getAttribute(HTML.Attribute.ENDTAG) : null;
        Object endTag= objTag;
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
      Object nameAttr= attributeset.getAttribute(StyleConstants.NameAttribute);
      if(flag == 0)
      { 
        if(!(nameAttr instanceof HTML.Tag))
          return;
        nameAttr= attributeset.getAttribute(StyleConstants.NameAttribute);
      }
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
           
      writeTag:
      {
        if(flag==0)
        {
          if(!flagTS)
          { 
            indent();
            writeLineSeparator();
          }
           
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
    
    protected boolean synthesizedElement(Element element)
    { boolean flagTS= true;
      Object o= this;

      if(EditorDocument.flowFlag == 0)
      {
        if(matchNameAttribute(element.getAttributes(), HTML.Tag.IMPLIED))
          return true;
        o= element.getAttributes().getAttribute(unscrambleString(""));
      }
        
      if(o== null)
        flagTS= false;
      
      return flagTS;
    }
    
    public void writeEmbeddedTags(AttributeSet attributeset)
        throws IOException
    { int flag = EditorDocument.flowFlag;
        
      try {
        AttributeSet converted= attributeFilter.convert(attributeset, attributeFilter.styleAttributes);
        Vector vector = new Vector();
        Enumeration enumeration = converted.getAttributeNames();
        Object lastTag= null;
        int firstIndex= -1;
        int lastIndex= -1;
        int hasFont= 0;
        int result;

        while(true)
        {
          if(enumeration.hasMoreElements())
          {
            Object obj = enumeration.nextElement();
            Object current= obj;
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
                      current= obj;
                      tag= HTML.Tag.IMPLIED;
                      if(flag != 0)
                        break tagCheck;
                      if(current != tag)
                      {
                        current= obj;
                        tag= HTML.Tag.FONT;
                        if(flag != 0)
                          break tagCheck;
                        if(current != tag)
                        {
                          AttributeSet tagAttributes= (AttributeSet)converted.getAttribute(obj);
                          Object order= tagAttributes;
                          if(flag == 0)
                          {
                            if(order == null)
                              continue;
                            order= tagAttributes.getAttribute(EditorDocument.orderKey);
                          }
                          Integer position= (Integer)order;
                          vector.addElement(obj);
                          if(flag == 0)
                            break handled;
                        }
                      }
                    }
                    current= obj;
                  }
                  if(flag != 0)
                    break fontCheck;
                  tag= HTML.Tag.FONT;
                }
                if(current != tag)
                  break handled;
                current= converted.getAttribute(obj);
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
            vector.addElement(HTML.Tag.FONT);
          result= 0;
        }
        int k= result;
        do
        {
          if(k >= vector.size())
            return;
          Object obj3 = vector.elementAt(k);
          if(flag != 0)
            return;
          if(flag == 0)
          {
            nextTag:
            {
              if(obj3 instanceof HTML.Tag)
              {
                Object obj5= obj3;
                if(flag == 0)
                {
                  if(obj5 == HTML.Tag.IMPLIED)
                    break nextTag;
                  obj5= obj3;
                }
                HTML.Tag tag= (HTML.Tag)obj5;
                Object obj2= converted.getAttribute(tag);
                Object value= obj2;
                if(flag == 0)
                {
                  if(value != null)
                  {
                    value= obj2;
                    if(flag == 0)
                    {
                      if(value instanceof AttributeSet)
                      {
                        value= ((AttributeSet)obj2).getAttribute(unscrambleString(""));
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
                          if(!(endTag instanceof AttributeSet))
                            break writeAttrs;
                          endTag= ((AttributeSet)tagValue).getAttribute(HTML.Attribute.ENDTAG);
                        }
                        if(endTag == null)
                          writeAttributes((AttributeSet)tagValue);
                      }
                    }
                    write('>');
                    embeddedTags.addElement(tag);
                    embeddedAttributes.addElement(tagValue);
                  }
                  unclosedTags.addElement(tag);
                }
              }
            }
            k++;
          }
        } while(flag == 0);
        return;
      } 
      catch (Throwable throwable)
      {
            throwable.printStackTrace();
      }
    }
    
    protected void closeOutUnwantedEmbeddedTags(AttributeSet attributeset)
        throws IOException
    {
        int flag = EditorDocument.flowFlag;
        tagsToClose.removeAllElements();
        AttributeSet converted= attributeFilter.convert(attributeset, null);
        int j1 = -1; 
        int size= embeddedTags.size();
        int l1 = size - 1;

        while(l1 >= 0)
        {           
            HTML.Tag tag= (HTML.Tag)embeddedTags.elementAt(l1);
            Object obj= embeddedAttributes.elementAt(l1);
        
            if (flag != 0)
                return;
            
            if(flag== 0)
            {
              int result;
              if(converted != null)
              {
                result= shouldCloseTag(converted, tag, obj) ? 1 : 0;
                if(flag != 0) 
                { 
                   j1= result;
                   tagsToClose.addElement(tag); 
                }
                else if(result != 0) 
                {
                   result= l1;
                   j1= result;
                   tagsToClose.addElement(tag); 
                }
              } else 
              {
                 result= l1;
                 j1= result;
                 tagsToClose.addElement(tag); 
              }  
            } else    
              tagsToClose.addElement(tag); 

            l1--;
            if(flag != 0)
                break;
        }
        
        int span= j1;
        int closeCount= -1;
        if(flag == 0)
        {
          if(span == closeCount)
            return;
          span= size - j1;
          if(flag == 0)
          {
            closeCount= tagsToClose.size();
            span= span == closeCount ? 1 : 0;
          }
        }
        else
          span= span == closeCount ? 1 : 0;

        int closeAll= span;
        int k1= size - 1;
        int reopenStart;
        while(true)
        {
          if(k1 >= j1)
          {
            HTML.Tag tag= (HTML.Tag)embeddedTags.elementAt(k1);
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
                    embeddedTags.removeElementAt(k1);
                    embeddedAttributes.removeElementAt(k1);
                  }
                }
                else
                {
                  embeddedTags.removeElementAt(k1);
                  embeddedAttributes.removeElementAt(k1);
                }
              }
              else
                embeddedAttributes.removeElementAt(k1);
              write('<'); 
              write('/');
              write(tag.toString());
            }
            write('>');
            k1--;
            if(flag == 0)
              continue;
          }
          size= embeddedTags.size();
          reopenStart= j1;
          break;
        }
           
        int i2= reopenStart;
        do
        {
          if(i2 >= size)
            break;
          HTML.Tag tag = (HTML.Tag)embeddedTags.elementAt(i2);
          write('<');
          write(tag.toString());
          Object obj = embeddedAttributes.elementAt(i2);
        
          if(flag== 0)
          { 
            if((obj!= null)  && (obj instanceof AttributeSet))
              writeAttributes((AttributeSet)obj);    

            write('>');
            i2++;
          }     
        } while (flag == 0);           
    }
    
    protected void closeAllEmbeddedTags(AttributeSet attributeset)
        throws IOException
    {
        int flag = EditorDocument.flowFlag;
        int j1 = unclosedTags.size() -1;
        while(j1 > -1)
        {
            write('<');
            write('/');
            write(unclosedTags.elementAt(j1).toString());
            write('>');
            j1--;
            if(flag != 0)
                return;
            if(flag != 0)
                break;
        }
        
        unclosedTags.removeAllElements();
    }
    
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
      MutableAttributeSet mu = new SimpleAttributeSet(atts);

      if(flag == 0)
      {
        if(HTMLEditor.isAttributeConversionEnabled())
        {
          SimpleAttributeSet csimpleAS= new SimpleAttributeSet();
          convert:
          {
            if(flag == 0)
            {
              if(!HTMLEditor.isFontConversionEnabled())
              {
                copyCssAsStyle(attributeset, csimpleAS);
                break convert;
              }
              convertFontAttributes(attributeset, csimpleAS);
            }
            if(flag != 0)
              copyCssAsStyle(attributeset, csimpleAS);
          }

          Enumeration e= csimpleAS.getAttributeNames();
          while(e.hasMoreElements())
          {
            Object obj= e.nextElement();
            if(obj instanceof HTML.Tag)
              continue;
            Object current= obj;
            if(flag == 0)
            {
              if(current instanceof StyleConstants)
                continue;
              current= obj;
            }
            Object skipped= HTML.Attribute.ENDTAG;
            if(flag == 0)
            {
              if(current == skipped)
                continue;
              current= obj;
              skipped= EditorDocument.orderKey;
            }
            if(flag == 0)
            {
              if(current == skipped)
                continue;
              current= obj;
              skipped= EditorDocument.classKey;
            }
            skipCheck:
            {
              if(flag == 0)
              {
                if(current == skipped)
                  continue;
                current= obj;
                if(flag != 0)
                  break skipCheck;
                skipped= EditorDocument.idKey;
              }
              if(current == skipped && flag == 0)
                continue;
              current= obj;
            }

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
                      current= csimpleAS.getAttribute(EditorDocument.classKey);
                      if(flag == 0)
                      {
                        if(current != null)
                        {
                          current= csimpleAS;
                          if(flag == 0)
                          {
                            if(((AttributeSet)current).isDefined(EditorDocument.classKey))
                            {
                              write(new StringBuffer().append(" ").
                                   append(obj).append(unscrambleString("")).
                                     append(csimpleAS.getAttribute(EditorDocument.classKey)).
                                       append("").toString());
                              if(flag == 0)
                                continue;
                            }
                            current= obj;
                          }
                        }
                        else
                          current= obj;
                      }
                    }
                    else
                      current= obj;
                    if(flag != 0)
                      break idValue;
                    attribute= HTML.Attribute.ID;
                  }
                  if(current != attribute)
                    break generic;
                  source= csimpleAS;
                  key= EditorDocument.idKey;
                  if(flag != 0)
                    break idCheck;
                  current= source.getAttribute(key);
                }
                if(current == null)
                  break generic;
                source= csimpleAS;
                key= EditorDocument.idKey;
              }
              if(source.isDefined(key))
              {
                write(new StringBuffer().append(" ").
                     append(obj).append(unscrambleString("")).
                       append(csimpleAS.getAttribute(EditorDocument.idKey)).
                         append("").toString());
                if(flag == 0)
                  continue;
              }
            }

            write(new StringBuffer().append(" ").
                 append(obj).append(unscrambleString("")).
                   append(csimpleAS.getAttribute(obj)).
                     append("").toString());
            if(flag != 0)
              break;
          }
          if(flag == 0)
            return;
        }
        mu.removeAttribute(EditorDocument.orderKey);
      }
 
      super.writeAttributes(mu);
    }
    
    private static void copyCssAsStyle(AttributeSet fromSet,  MutableAttributeSet  csimpleAS)
    {
        int flag = EditorDocument.flowFlag;
        Enumeration enumeration = fromSet.getAttributeNames();
        String unS= "";
        int result;

        while(true)
        {
          if(enumeration.hasMoreElements())
          {
            Object obj = enumeration.nextElement();
            Object current= obj;
            next:
            {
              if(flag == 0)
              {
                result= current instanceof CSS.Attribute ? 1 : 0;
                if(flag != 0)
                  break;
                if(result == 0)
                {
                  current= obj;
                  if(flag == 0)
                  {
                    if(!(current instanceof CssAttributeValue))
                    {
                      current= obj.toString();
                      if(flag == 0)
                      {
                        if(!((String)current).equalsIgnoreCase(unscrambleString("")))
                        {
                          current= obj.toString();
                          if(flag == 0)
                          {
                            if(!((String)current).equalsIgnoreCase(unscrambleString("")))
                            {
                              current= obj.toString();
                              if(flag == 0)
                              {
                                if(!((String)current).equalsIgnoreCase(unscrambleString("")))
                                {
                                  current= obj.toString();
                                  if(flag == 0)
                                  {
                                    if(!((String)current).equalsIgnoreCase(unscrambleString("")))
                                    {
                                      current= obj.toString();
                                      if(flag == 0)
                                      {
                                        if(!((String)current).equalsIgnoreCase(unscrambleString("")))
                                        {
                                          csimpleAS.addAttribute(obj, fromSet.getAttribute(obj));
                                          break next;
                                        }
                                        current= obj;
                                      }
                                    }
                                    else current= obj;
                                  }
                                }
                                else current= obj;
                              }
                            }
                            else current= obj;
                          }
                        }
                        else current= obj;
                      }
                    }
                    else current= obj;
                  }
                }
                else current= obj;
              }

              if(flag == 0)
              {
                AttributeSet source;
                Object key;
                if(current == CSS.Attribute.TEXT_ALIGN)
                {
                  source= fromSet;
                  key= HTML.Attribute.ALIGN;
                  if(flag == 0)
                  {
                    if(source.isDefined(key) && flag == 0)
                      continue;
                    source= fromSet;
                    key= obj;
                  }
                }
                else
                {
                  source= fromSet;
                  key= obj;
                }
                current= source.getAttribute(key);
              }
              if(flag == 0)
              {
                if(current == null)
                  break next;
                current= fromSet.getAttribute(obj);
              }
              String s1= current.toString();
              if(flag == 0)
              {
                if(s1 == null)
                  break next;
                s1= new StringBuffer().append(unS).append(obj).append("").
                        append(fromSet.getAttribute(obj)).append("").toString();
              }
              unS= s1;
              if(flag != 0)
                csimpleAS.addAttribute(obj, fromSet.getAttribute(obj));
            }
            if(flag == 0)
              continue;
          }
          result= unS.length();
          break;
        }

        if(result > 0)
          csimpleAS.addAttribute(HTML.Attribute.STYLE, unS);
    }

    private void convertFontAttributes(AttributeSet fromSet, MutableAttributeSet toSet)
    {
        int flag = EditorDocument.flowFlag;
        Enumeration enumeration = fromSet.getAttributeNames();
        String unS= "";
        int result;

        while(true)
        {
          if(enumeration.hasMoreElements())
          {
            Object obj = enumeration.nextElement();
            Object obj1 = obj;
            next:
            {
              if(flag == 0)
              {
                result= obj1 instanceof CSS.Attribute ? 1 : 0;
                if(flag != 0)
                  break;
                if(result != 0)
                {
                  unS= new StringBuffer().append(unS).append(" ").append(obj).append("").
                         append(fromSet.getAttribute(obj)).append("").toString();
                  if(flag == 0)
                    break next;
                }
                obj1= fromSet.getAttribute(obj);
              }
              Object obj2= obj1;
              Object key= obj;
              HTML.Attribute attribute= HTML.Attribute.SIZE;
              if(flag == 0)
              {
                if(key == attribute)
                {
                  toSet.removeAttribute(CSS.Attribute.FONT_SIZE);
                  toSet.addAttribute(CSS.Attribute.FONT_SIZE,
                                     new StringBuffer().append(((HTMLDocument)getDocument()).getStyleSheet().getPointSize(
                                               new StringBuffer().append("").append(obj2).toString())).append(unscrambleString("")).toString());
                  toSet.addAttribute(obj, obj2);
                  if(flag == 0)
                    break next;
                }
                key= obj;
                attribute= HTML.Attribute.FACE;
              }
              if(flag == 0)
              {
                if(key == attribute)
                {
                  toSet.removeAttribute(CSS.Attribute.FONT_FAMILY);
                  toSet.addAttribute(CSS.Attribute.FONT_FAMILY, obj2);
                  toSet.addAttribute(obj, obj2);
                  if(flag == 0)
                    break next;
                }
                key= obj;
                attribute= HTML.Attribute.BORDER;
              }
              tableAttributes:
              {
                if(flag == 0)
                {
                  if(key == attribute)
                  {
                    toSet.removeAttribute(unscrambleString(""));
                    toSet.addAttribute(unscrambleString(""), obj2);
                    toSet.addAttribute(obj, obj2);
                    if(flag == 0)
                      break next;
                  }
                  key= obj;
                  if(flag != 0)
                    break tableAttributes;
                  attribute= HTML.Attribute.CELLSPACING;
                }
                if(key == attribute)
                {
                  toSet.removeAttribute(unscrambleString(""));
                  toSet.addAttribute(unscrambleString(""), obj2);
                  toSet.addAttribute(obj, obj2);
                  if(flag == 0)
                    break next;
                }
                key= obj;
              }
              boolean equals= key.equals(unscrambleString(""));
              if(flag == 0)
              {
                if(equals)
                  break next;
                equals= obj.equals(unscrambleString(""));
              }
              if(flag == 0)
              {
                if(equals)
                  break next;
                equals= obj.equals(unscrambleString(""));
              }
              if(flag == 0)
              {
                if(equals)
                  break next;
                equals= obj.equals(unscrambleString(""));
              }
              if(!equals)
                toSet.addAttribute(obj, obj2);
            }
            if(flag == 0)
              continue;
          }
          result= unS.length();
          break;
        }

        if(result > 0)
          toSet.addAttribute(HTML.Attribute.STYLE, unS);
    }
    
    public void setInBlock(boolean flag)
    {
        inBlock = flag;
    }
    
    public boolean isNoWrap()
    {
        return HTMLEditor.noWrap; 
    }
    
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
    
    protected void startTag(Element element)
        throws IOException, BadLocationException
    { int i = EditorDocument.flowFlag;
      boolean flagT;
      
      flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.TEXTAREA);
      if(i== 0)
      {
        if(flagT)
        {
            String s = "";
            Object model= this;
            
            if(i== 0)
            { 
               if(!isNoWrap())
                s = "\n";

               write((new StringBuffer()).append(s).
                       append(unscrambleString("")).toString());       
               writeAttributes(element.getAttributes());
               write(new StringBuffer().append("").append(s).toString()); 
               model= element.getAttributes().getAttribute(StyleConstants.ModelAttribute);
            }
            Document doc= (Document)model;
            if(doc != null)
              write(doc.getText(0, doc.getLength()));
            return;
        }
        flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.PRE);
      }
        
      if(i== 0)
      { 
        if(flagT)
        {
          inPre= true;
        }
        closeOutUnwantedEmbeddedTags(element.getAttributes());
        flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.TABLE);
      }
     
      if(i== 0)
      {
        if(flagT) 
          setInBlock(false);
        flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.TD);
      }
        
      if(i== 0)
      {  
        if(flagT)
        {
          indent();
          setInBlock(true);
        }
        flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.P);
      }

      if(i== 0)
      {  
        if(flagT)
          setInBlock(true);
        flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.BODY);
      }

      if(flagT)
      {
        Object obj1 = ((EditorDocument)getDocument()).getProperty(unscrambleString(""));
        ((EditorDocument)getDocument()).putProperty(unscrambleString(""), null);

        super.startTag(element);
        if(obj1 instanceof Hashtable)
          writeStoredTags();
        ((EditorDocument)getDocument()).putProperty(unscrambleString(""), obj1);
        if(i != 0)
          super.startTag(element);
      }
      else
        super.startTag(element);
     
      matchNameAttribute(element.getAttributes(), HTML.Tag.BODY);

      int l= matchNameAttribute(element.getAttributes(), HTML.Tag.P) ? 1 : 0;
      if(i== 0)
      {
        if(l == 0)
          return;
        l = element.getEndOffset() - element.getStartOffset();
      }
      if(l <= 1)
        write(unscrambleString(""));
    }
    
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

    protected void endTag(Element element)
        throws IOException
    { int i = EditorDocument.flowFlag;
       boolean flagT;

       flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.TEXTAREA);
       if(i== 0)
       {
         if(flagT)
         { 
           String s = "";
           if(i== 0)
           {
             if(!isNoWrap())
               s = "\n";
           }
           write(new StringBuffer().append(s).append(unscrambleString("")).append(s).toString());
           return;
         } 
         flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.PRE);
       }
      
       if(i== 0)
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
         if(i== 0)
         {
           if(!flagT)
           {
             flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.TABLE);
             if(i != 0)
               break beforeEnd;
             if(!flagT)
             {
               flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.P);
               break beforeEnd;
             }
           }
           flagT= inPre;
         }
         if(i== 0)
         {
           if(!flagT)
           {
             setInBlock(true);
             super.indent();
           }
           flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.P);
         }
       }

       if(i== 0)
       {
         if(flagT)
         {
           super.endTag(element);
           setInBlock(false);
           if(i== 0)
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
         if(i== 0)
         {
           if(!flagT)
           {
             flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.TABLE);
             if(i != 0)
               break afterEnd;
             if(!flagT)
             {
               flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.TD);
               break afterEnd;
             }
           }
           flagT= inPre;
         }
         if(i== 0)
         {
           if(!flagT)
             setInBlock(false);
           flagT= matchNameAttribute(element.getAttributes(), HTML.Tag.TD);
         }
       }

       if(i== 0)
       {
         if(flagT)
         {
           flagT= inPre;
           if(!flagT)
             setInBlock(false);
         }
         flagT= inPre;
       }

       if(flagT)
         return;
       writeLineSeparator();
    }
    
    public void write(String s)
        throws IOException
    {
      int i = EditorDocument.flowFlag;
      boolean flagT= HTMLEditor.isFontConversionEnabled();

      if(s == null)
        return;

      if(i== 0)
      {
        if(flagT)
        {
          if(s.equalsIgnoreCase(unscrambleString("")))
          {
            super.write(unscrambleString(""));
            if(i== 0)
              return;
          }
          super.write(s);
          if(i== 0)
            return;
        }
        flagT= s.startsWith(unscrambleString(""));
      }

      String s1;
      convert:
      {
        if(i== 0)
        {
          if(flagT)
          {
            flagT= convertNbsp;
            if(i != 0)
              break convert;
            if(flagT)
              s = HtmlViewUtils.replaceUnlessFollowedBy(
                    s, "", unscrambleString(""), unscrambleString(""));
          }
          s1= s;
          if(i != 0)
          {
            super.write(s1);
            return;
          }
          flagT= s1.endsWith(unscrambleString("")) && unscrambleString("").length() != 0;
        }
      }

      if(flagT)
      {
        s1 = s.substring(0, s.indexOf(unscrambleString("")));
        s = s1;
      }

      super.write(s);
    }
    
    protected void writeOption(Option option)
        throws IOException
    { int i = EditorDocument.flowFlag; 
      Object obj1, selected; 
      Option option1;

      indent();
      write('<');
      write(unscrambleString(""));

      obj1= option.getAttributes().getAttribute(HTML.Attribute.VALUE);
      if(obj1 != null)
      {    
        write(new StringBuffer().append(unscrambleString("")).
                append(obj1).append("").toString());
      }

      selected= option;
      label:
      {
        writeClose:
        {
          checkSelected:
          {
            if(i== 0)
            {
              if(option.isSelected())
              {
                selected= option.getAttributes().getAttribute(HTML.Attribute.SELECTED);
                if(i== 0)
                {
                  if(selected == null)
                  {
                    write(unscrambleString(""));
                    break writeClose;
                  }
                  selected= option.getAttributes().getAttribute(HTML.Attribute.SELECTED);
                }
                if(i != 0)
                  break checkSelected;
                if(!selected.equals(Boolean.FALSE))
                {
                  write(unscrambleString(""));
                  break writeClose;
                }
              }
              option1= option;
              if(i != 0)
                break label;
              selected= option1.getAttributes().getAttribute(HTML.Attribute.SELECTED);
            }
          }
          if(selected != null)
          {
            option1= option;
            if(i != 0)
              break label;
            if(option1.getAttributes().getAttribute(HTML.Attribute.SELECTED).equals(Boolean.TRUE))
              write(unscrambleString(""));
          }
        }
        write('>');
        if(i != 0)
          return;
        option1= option;
      }
  
      if(option1.getLabel()!= null)
        write(option.getLabel());

      write(unscrambleString(""));
      writeLineSeparator();
    }
    
    private boolean shouldCloseTag(AttributeSet attributeset, HTML.Tag htmltag, Object attributeValue)
    { 
      int i = EditorDocument.flowFlag;
      boolean flagB;
      AttributeSet set= attributeset;

      if(i== 0)
      {
        if(set == null)
          return true;
        set= attributeset;
      }
      
      flagB= set.isDefined(htmltag);
      if(i != 0)
        return flagB;
      
      if(flagB)
      {  
        Object obj= attributeset.getAttribute(htmltag);
        Object value= attributeValue;
        if(i== 0)
        {
          if(value == null)
          {
            if(obj == null)
              return false;
            return true;
          }
          value= obj;
        }
        if(i== 0)
        {
          if(value == null)
            return true;
          value= attributeValue;
        }
        flagB= value.equals(obj);
        if(i != 0)
          return flagB;
        if(flagB)
          return false;
      } 
       
      return true;
    }

    public void writeChildren(Element element)
        throws IOException, BadLocationException
    { int i = EditorDocument.flowFlag;
      int k, i1;

      setCanWrapLines(false);
      k= ((AbstractDocument.AbstractElement)element).isLeaf() ? 1 : 0;

      if(i== 0)
      {
        if(k != 0)
        {
            emptyTag(element);
            if(i== 0)
              return;
        }
        k= ((AbstractDocument.AbstractElement)element).getElementCount();
      }
    
      i1= 0;
      while(i1 < k)
      {
        writeElement((AbstractDocument.AbstractElement)
                 ((AbstractDocument.AbstractElement)element).getElement(i1));
        i1++;
        if(i != 0)
          break;
      }
    }

    public void writeChildrenInRange(Element element)
    throws IOException, BadLocationException
    { int i = EditorDocument.flowFlag;
      int l, l1;

      setCanWrapLines(false);
      
      l1= ((AbstractDocument.AbstractElement)element).isLeaf() ? 1 : 0;
      if(i== 0)
      {
        if(l1 != 0)
        {
            emptyTag(element);
            if(i== 0)
              return;
        }
        l1 = element.getStartOffset();
      }
      int start= l1;
      int end= element.getEndOffset();
      
      l= start;
      if(i==0)
      {
        if(l >= startOffset)
        {
          l= end;
          if(i== 0)
          {
            if(l <= startOffset + length)
              startTag(element);
            l = ((AbstractDocument.AbstractElement)element).getElementCount();
          }
        }
        else
          l= ((AbstractDocument.AbstractElement)element).getElementCount();
      } 
    
      int count= l;
      int k= 0;
      while(true)
      {
        int endValue, limit;
        children:
        {
          if(k < count)
          {
            AbstractDocument.AbstractElement abstractelement = (AbstractDocument.AbstractElement)((AbstractDocument.AbstractElement)element).getElement(k);
            int childStart= abstractelement.getStartOffset();
            int childEnd= abstractelement.getEndOffset();
            if(i== 0)
            {
              endValue= childEnd;
              limit= startOffset + length;
              if(i != 0)
                break children;
              if(endValue <= limit && childStart >= startOffset)
                writeElement(abstractelement);
              k++;
            }
            if(i== 0)
              continue;
          }
          endValue= end;
          limit= startOffset + length;
        }
        if(i== 0)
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
    
    protected void comment(Element element)
        throws BadLocationException, IOException
    {
        int i = EditorDocument.flowFlag;
        AttributeSet attributeset= element.getAttributes();
        Object obj1= this, obj;

        if(i==0)
        {
          if(!matchNameAttribute(attributeset, HTML.Tag.COMMENT))
            return;
          obj1= attributeset.getAttribute(HTML.Attribute.COMMENT); 
        }
        
        obj= obj1;
        if(i==0)
        {
          if(!(obj instanceof String))
          {
            writeComment(null);
            return;
          }
          writeComment((String)obj); 
        }
        if(i==0)
          return;
        writeComment(null);
    }

    void writeComment(String s)
        throws IOException
    {
        if(s != null)
        {
            getWriter().write(s.toCharArray(), 0, s.toCharArray().length);
            setCurrentLineLength(getCurrentLineLength() + s.toCharArray().length);
        }
    }

    public void writeElement(Element element)
    throws IOException, BadLocationException
    { int i = EditorDocument.flowFlag;
      int k;

      setCanWrapLines(false);
      
      k= matchNameAttribute(element.getAttributes(), HTML.Tag.TEXTAREA) ? 1 : 0;
      if(i==0)
      {
        if(k != 0)
        {
            startTag(element);
            endTag(element);
            if(i==0)
              return;
        }
        k= matchNameAttribute(element.getAttributes(), HTML.Tag.SELECT) ? 1 : 0;
      }

      if(i==0)
      {
        if(k != 0)
        {
          startTag(element);
          endTag(element);
          if(i==0)
            return;
        }
        k= ((AbstractDocument.AbstractElement)element).isLeaf() ? 1 : 0;
      }

      // если лист нашли 
      if(i==0)  
      {
        if(k != 0)  
        {
            int k5 = element.getStartOffset(); 
            // получаем смещение в конце
            int j5 = element.getEndOffset();
            int value= k5;
            int bound= startOffset;

            leaf:
            {
              if(i== 0)
              {
                if(value >= bound)
                {
                  value= k5;
                  bound= startOffset + length;
                  if(i== 0)
                  {
                    if(value <= bound)
                    {
                      emptyTag(element);
                      break leaf;
                    }
                    value= j5;
                    bound= startOffset;
                  }
                }
                else
                {
                  value= j5;
                  bound= startOffset;
                }
              }
              if(i== 0)
              {
                if(value < bound)
                  break leaf;
                value= j5;
                bound= startOffset + length;
              }
              if(value <= bound)
                emptyTag(element);
            }
            if(i== 0)
              return;
        }
        k= element.getStartOffset();
      }

      int k5= k;
      int j5= element.getEndOffset();
      int value= k5;
      int bound= startOffset;

      opening:
      {
        outside:
        {
          if(i== 0)
          {
            if(value >= bound)
            {
              value= k5;
              bound= startOffset + length;
              if(i != 0)
                break outside;
              if(value <= bound)
              {
                startTag(element);
                value= ((AbstractDocument.AbstractElement)element).getElementCount();
                break opening;
              }
            }
            value= j5;
            if(i != 0)
              break opening;
            bound= startOffset;
          }
        }
        if(value < bound)
          value= ((AbstractDocument.AbstractElement)element).getElementCount();
        else
        {
          value= j5;
          if(i== 0)
          {
            if(value <= startOffset + length)
              startTag(element);
            value= ((AbstractDocument.AbstractElement)element).getElementCount();
          }
        }
      }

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
              if(i != 0)
              {
                endValue= j5;
                limit= startOffset;
                break checkRange;
              }
              if(i== 0)
                continue;
            }
            endValue= k5;
            limit= startOffset;
            if(i== 0)
            {
              if(endValue >= limit)
              {
                endValue= k5;
                limit= startOffset + length;
                if(i== 0)
                {
                  if(endValue <= limit)
                    break closing;
                  endValue= j5;
                  limit= startOffset;
                }
              }
              else
              {
                endValue= j5;
                limit= startOffset;
              }
            }
          }
          if(i== 0)
          {
            if(endValue < limit)
              break;
            endValue= j5;
            limit= startOffset + length;
          }
          if(endValue > limit)
            break;
        }
        endTag(element);
        break;
      }
    }

    private int indexOfChar(char[] ac, char c, int i, int j)
    { int flag = EditorDocument.flowFlag; 
      int found;
      while(i < j) 
      { 
          found= ac[i];
          if(flag != 0)
            return found;
          if(flag != 0)
            return found;
          if(found == c)
            return i;
  
          i++;
          if(flag != 0)
            break;
      } 
      return -1;  
    }
    
    protected void write(char ac[], int i, int j)
        throws IOException
    { int flag = EditorDocument.flowFlag;
      int l= getCanWrapLines() ? 1 : 0;

      if(flag== 0)
      {
        if(l == 0) 
        {
         super.write(ac, i, j);
         if(flag== 0)
           return;
        }
        l= i;
      } 

      int j1 = i+j;
      getCurrentLineLength();
      int i1 = getLineLength();
      
      while(l < j1) 
      { 
        int k1 = indexOfChar(ac, '\n', l, j1);
        int wrapped= 0;
        int lineEnded= 0;
        int k = getCurrentLineLength();
        int test= k1;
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
                  test= k + (k1 - l);
                  limit= i1;
                  if(flag != 0)
                    break newlineCheck;
                  if(test < limit)
                  {
                    int next= k1;
                    int step= l;
                    if(flag== 0)
                    {
                      if(next > step)
                        output(ac, l, k1 - l);
                      next= k1;
                      step= 1;
                    }
                    l= next + step;
                    lineEnded= 1;
                    if(flag== 0)
                      break lineDone;
                  }
                }
                test= k1;
                if(flag != 0)
                  break search;
                limit= -1;
              }
            }
            if(test == limit)
            {
              test= k + (j1 - l);
              if(flag== 0)
              {
                if(test < i1)
                {
                  int next= j1;
                  if(flag== 0)
                  {
                    if(next > l)
                      output(ac, l, j1 - l);
                    next= j1;
                  }
                  l= next;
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
          int k2 = Math.min(j1 - l, i1 - k - 1);
          int l3 = 0;
          while(true)
          {
            int found;
            if(l3 < k2)
            {
              found= Character.isWhitespace(ac[l3 + l]) ? 1 : 0;
              if(flag== 0)
              {
                if(flag== 0)
                {
                  if(found != 0)
                  {
                    found= l3;
                    breakAt= found;
                  }
                }
                else
                  breakAt= found;
                l3++;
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
                breakAt+= l + 1;
                output(ac, l, breakAt - l);
                l= breakAt;
                wrapped= 1;
                if(flag== 0)
                  break;
              }
              l3= Math.max(0, k2);
              found= j1;
              base= l;
            }

            // otherwise break at the first whitespace past the line length
            int remaining= found - base;
            int found2;
            while(true)
            {
              scan:
              {
                if(l3 < remaining)
                {
                  found2= Character.isWhitespace(ac[l3 + l]) ? 1 : 0;
                  if(flag != 0)
                    break;
                  notWhitespace:
                  {
                    if(flag== 0)
                    {
                      if(found2 == 0)
                        break notWhitespace;
                      found2= l3;
                    }
                    breakAt= found2;
                    if(flag== 0)
                      break scan;
                  }
                  l3++;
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
                  if(found2 == marker)
                  {
                    output(ac, l, j1 - l);
                    breakAt= j1;
                    if(flag== 0)
                      break emitted;
                  }
                  breakAt+= l;
                  found2= ac[breakAt];
                  if(flag != 0)
                    break lastChar;
                  marker= 10;
                }
                if(found2 == marker)
                {
                  output(ac, l, breakAt++ - l);
                  lineEnded= 1;
                  if(flag== 0)
                    break emitted;
                }
                breakAt++;
                output(ac, l, breakAt - l);
                found2= 1;
              }
              wrapped= found2;
            }
            l= breakAt;
            break;
          }
        }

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
                    check= l;
                    bound= j1;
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
                check= l;
              }
            }
            bound= j1;
          }
          if(check < bound || lineEnded == 0)
            indent();
        }
        if(flag != 0)
          break;
      }  
    }
    
    protected void output(char[] ac, int i, int j)
        throws IOException
    {
        super.output(ac, i, j);
    }
}
