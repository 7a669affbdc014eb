package obnotia.administration.editors;

import java.util.Vector;
import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

public class HtmlViewUtils {

  static HTML.Tag[] paragraphTags = {HTML.Tag.P, HTML.Tag.H1, HTML.Tag.H2, HTML.Tag.H3, HTML.Tag.H4, HTML.Tag.H5, HTML.Tag.H6,
      HTML.Tag.IMPLIED, HTML.Tag.DT};
  static float[] dashPattern = {2.0F};

  public static Object getStyleValue(Element el, CSS.Attribute name) {
    StyleSheet sheet = ((HTMLDocument) el.getDocument()).getStyleSheet();
    String cls = (String) el.getAttributes().getAttribute(HTML.Attribute.CLASS);
    String id = (String) el.getAttributes().getAttribute(HTML.Attribute.ID);
    
    AttributeSet set;
    if (cls != null && el.getAttributes().containsAttribute(
      HTML.Attribute.CLASS, cls)) {
      set = sheet.getRule(el.getAttributes().getAttribute(
        StyleConstants.NameAttribute)
        + "" + cls);
      
      if (set != null && set.getAttribute(name) != null)
        return set.getAttribute(name);
      
      set = sheet.getRule("" + cls + " "
        + el.getAttributes().getAttribute(StyleConstants.NameAttribute));
      if (set != null && set.getAttribute(name) != null) return set.getAttribute(name);
    }
    if (id != null && el.getAttributes().containsAttribute(
      HTML.Attribute.ID, id)) {
      set = sheet.getRule("" + id);
      if (set != null && set.getAttribute(name) != null) return set.getAttribute(name);
    }
    if (cls == null) {
      cls = el.getAttributes().getAttribute(StyleConstants.NameAttribute)
        .toString();
    }
    
    AttributeSet tagSet = sheet.getRule(el.getAttributes().getAttribute(
      StyleConstants.NameAttribute).toString());    
    if (tagSet != null && tagSet.getAttribute(name) != null)
      return tagSet.getAttribute(name);
    Object value = el.getAttributes().getAttribute(name);
    
    if (value != null 
      && el.getAttributes().containsAttribute(name, value)) {      
      return value;
    }
    else if(el.getName().equals(decode(""))) {
      set = sheet.getRule((HTML.Tag) el.getAttributes().getAttribute(
        StyleConstants.NameAttribute), el);
      if (set == null) return null;
      if (set.getAttribute(name) == null) return null;
      return set.getAttribute(name);
    }
    return null;
  }
  
  public static Object getStyleValueByName(Element el, String name) {
    StyleSheet sheet = ((HTMLDocument) el.getDocument()).getStyleSheet();
    String cls = (String) el.getAttributes().getAttribute(HTML.Attribute.CLASS);
    String id = (String) el.getAttributes().getAttribute(HTML.Attribute.ID);
    AttributeSet set = null;
    if (cls != null && el.getAttributes().containsAttribute(
      HTML.Attribute.CLASS, cls)) {
      set = sheet.getRule(el.getAttributes().getAttribute(
        StyleConstants.NameAttribute)
        + "" + cls);
      
      if (set != null && set.getAttribute(name) != null)
        return set.getAttribute(name);
      
      set = sheet.getRule("" + cls + " "
        + el.getAttributes().getAttribute(StyleConstants.NameAttribute));
      if (set != null && set.getAttribute(name) != null)  {
        return set.getAttribute(name);
      }
    }
    if (id != null && el.getAttributes().containsAttribute(
      HTML.Attribute.ID, id)) {
      set = sheet.getRule("" + id);
      if (set != null && set.getAttribute(name) != null)
        return set.getAttribute(name);
    }
    Object og = el.getAttributes().getAttribute(name);
  
    if (og != null) {
      return (el.getAttributes().containsAttribute(name, og))
        ? og
        : null;
    }    
    
    return null;
  }
  
    
  public static void wrapElements(HTMLEditor editor, JEditorPane mainEditor, String oList) {
    Vector v = ((EditorDocument) mainEditor.getDocument()).targetElements;
       
    if (v.isEmpty()) return;
    
    Element[] goodElements = new Element[((EditorDocument) mainEditor.getDocument()).targetElements.size()];
    ((EditorDocument) mainEditor.getDocument()).targetElements.copyInto(goodElements);
    String elText;
    
    EditorDocument document = (EditorDocument) mainEditor.getDocument();
    editor.editGroup.begin();
    for (int n = 0; n < goodElements.length; n ++) {
      elText = editor.getInnerHtml(goodElements[n]);
      try {
        if (elText.indexOf(decode("")) == -1) {
          if (elText.indexOf(decode("")) != -1) {
            elText = replaceAllIgnoreCase(
              replaceAllIgnoreCase(elText, decode(""), decode(""))
            , decode(""), decode(""));
          }
          else {
            elText = new StringBuffer().append(decode("")).append(elText).append(decode("")).toString();
          }
          
          document.setInnerHTML(goodElements[n], new StringBuffer().append("").append(oList).append("").append(elText).append(decode("")).append(oList).append("").toString());
        }  
        else {
          elText = replaceAllIgnoreCase(
            replaceAllIgnoreCase(
              replaceAllIgnoreCase(
                replaceWordIgnoringCase(
                  replaceWordIgnoringCase(elText, decode(""), "")
                , decode(""), "")
              , decode(""), decode(""))
            , decode(""), decode(""))
          , decode(""), "");
          document.setInnerHTML(goodElements[n], replaceAllIgnoreCase(elText, decode(""), ""));
        }
      } 
      catch (Throwable e) {
        e.printStackTrace();
      }      
    }
    
    editor.editGroup.end();
  }
   
  public static void rewriteBlocks(HTMLEditor editor, JEditorPane mainEditor, String oBlock) {
    Vector v = ((EditorDocument) mainEditor.getDocument()).targetElements;
    if (v.isEmpty()) return;
    
    Element[] goodElements = new Element[((EditorDocument) mainEditor.getDocument()).targetElements.size()];
    ((EditorDocument) mainEditor.getDocument()).targetElements.copyInto(goodElements);
    String elText;
    
    EditorDocument document = (EditorDocument) mainEditor.getDocument();
    boolean writen = false;
    document.beginUpdate();
    for (int n = 0; n < goodElements.length; n ++) {
      String newLines = "";
      for (int i = 0; i < goodElements[n].getElementCount(); i ++) {
        Element prgr = goodElements[n].getElement(i);
        if (prgr != null && isTag(prgr, HTML.Tag.P)) {
            if (!writen) {
              newLines = new StringBuffer().append(newLines).append("").append(oBlock).append("").toString();
              writen = true;
            }
            elText = editor.getOuterHtml(prgr);
              
            elText = replaceAllIgnoreCase(replaceAllIgnoreCase(elText, decode(""), decode("")), decode(""), decode(""));
              
            newLines = new StringBuffer().append(newLines).append(elText).toString();
        }  
        else if (prgr != null && isTag(prgr, HTML.Tag.IMPLIED)) {
            if (!writen) {
              newLines = new StringBuffer().append(newLines).append("").append(oBlock).append("").toString();
              writen = true;
            }
            elText = editor.getOuterHtml(prgr);
              
            newLines = new StringBuffer().append(newLines).append(decode("")).append(elText).append(decode("")).toString();        
        }  
        else if (prgr != null && (isTag(prgr, HTML.Tag.UL) || isTag(prgr, HTML.Tag.OL))) {
          if (writen)  {
          
            newLines = new StringBuffer().append(newLines).append(decode("")).append(oBlock).append("").toString();
            writen = false;
          }
            
          elText = replaceAllIgnoreCase(
            replaceWordIgnoringCase(
              replaceWordIgnoringCase(
                editor.getOuterHtml(prgr), decode(""), 
              ""), decode(""), 
            ""), decode(""), decode(""));
          newLines = new StringBuffer().append(newLines).append(elText).toString();    
        }  
        else if (prgr != null) {
          if (writen) {
            newLines = new StringBuffer().append(newLines).append(decode("")).append(oBlock).append("").toString();
            writen = false;
          }
            
          elText = editor.getOuterHtml(prgr);
            
          newLines = new StringBuffer().append(newLines).append(elText).toString();
        }        
      } 
      try {
        if (writen) {
          newLines = new StringBuffer().append(newLines).append(decode("")).append(oBlock).append("").toString();
          writen = false;
        }
        document.setInnerHTML(goodElements[n], newLines);
      }
      catch (Throwable e) {
        e.printStackTrace();
      }
    }
    document.endUpdate();
  }
   
  public static void rewriteListItems(HTMLEditor editor, JEditorPane mainEditor, String oLine) {
    Vector v = ((EditorDocument) mainEditor.getDocument()).targetElements;
    if (v.isEmpty()) return;
    
    Element[] goodElements = new Element[((EditorDocument) mainEditor.getDocument()).targetElements.size()];
    ((EditorDocument) mainEditor.getDocument()).targetElements.copyInto(goodElements);
    String elText;
    
    EditorDocument document = (EditorDocument) mainEditor.getDocument();
    document.beginUpdate();
    for (int n = 0; n < goodElements.length; n ++) {
      ElementIterator parentIt = new ElementIterator(goodElements[n]);
      Vector items = new Vector();  
      String text = "";
      Element child;
      while ((child = parentIt.next()) != null) {
        if (isTag(child, HTML.Tag.P) || isTag(child, HTML.Tag.IMPLIED)) {
          Element parent = child.getParentElement();
          // paragraphs inside list items are carried along with their list
          if (parent == null || isTag(parent, HTML.Tag.LI)) {
            continue;
          }
          elText = editor.getOuterHtml(child);
          if (text.indexOf(decode("")) != -1) 
            elText = replaceAllIgnoreCase(replaceAllIgnoreCase(elText, decode(""), decode("")), decode(""), decode(""));
             
          text = new StringBuffer()
            .append(text).append(elText).toString();
        }
        else if (isTag(child, HTML.Tag.UL)
          || isTag(child, HTML.Tag.OL)) {
          elText = replaceAllIgnoreCase(
            replaceWordIgnoringCase(
              replaceWordIgnoringCase(
                editor.getOuterHtml(child)
              , decode(""), "")
            , decode(""), "")
          , decode(""), decode(""));
          text = new StringBuffer()
            .append(text).append(elText).toString();
        }
      }
      try {
        document.setInnerHTML(goodElements[n], text);
      }
      catch (Throwable e) {
        e.printStackTrace();
      }
    }
    document.endUpdate();
  }
   
  /** Removes trailing whitespace and control characters. */
  public static String trimWhitespace(String source) {
    int len = source.length();
    int st = 0;
    int off = 0;
    char[] val = source.toCharArray();

    while ((st < len) && (val[off + len - 1] <= ' '))
      len --;
    return ((st > 0) || (len < source.length())
      ? source.substring(st, len) : source);
  }
 
  public static View findParagraphView(Element el, JEditorPane editorPane) {
    View vw = editorPane.getUI().getRootView(editorPane);
   
    for (int i = 0; i < vw.getViewCount(); i ++) {
      View v = vw.getView(i);
   
      if (v.getElement() == el && v instanceof TableBorderView)
        return v;
      if (v.getViewCount() <= 0)
        continue;
               
      v = findViewForElement(v, el);
           
      if (v == null) 
        continue;
      if (v instanceof TableBorderView) 
        return v;
    }  
    return null;
  }
   
  public static View findViewForElement(View view, Element el) {
    for (int i = 0; i < view.getViewCount(); i ++) {
      View v = view.getView(i);
 
      if (v.getElement() == el && v instanceof TableBorderView)
        return v;
      if (v.getViewCount() <= 0)
        continue;
             
      v = findViewForElement(v, el);
         
      if (v == null) 
        continue;
      if (v instanceof TableBorderView)
        return v;
    }  
    return null;
  }
}
