/*
 * Extends the Swing HTML editor kit so that documents are built as EditorDocument instances with a
 * custom parser, view factory and merged style sheets. Typing attributes are set up in
 * createInputAttributes, which copies the caret element's attributes, pulls styling across line
 * breaks and renames embedded-object tags to plain content. getInputAttributes then fills in the
 * enclosing editor's font defaults. Writing goes through a tag-preserving writer for HTML
 * documents. install must run before createDefaultDocument and getInputAttributes can find the
 * enclosing editor, because both reach it through the stored editor pane.
 */
package obnotia.administration.editors;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;

import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.MinimalHTMLWriter;
import javax.swing.text.html.StyleSheet;

import obnotia.administration.editors.htmlparser.HtmlParserDelegator;
import obnotia.administration.editors.tags.TagComponentBase;

/**
 * A HTML editor kit with additional features.
 *
 */
public class RichHtmlEditorKit extends HTMLEditorKit
{
    /**
     * Built lazily by getStyleSheet unless it was set earlier through setStyleSheet.
     */
    StyleSheet styleSheet;
    /**
     * Per-instance default, returned unless a shared factory has been set up.
     */
    private ViewFactory viewFactory;
    /**
     * Static, so a value set here applies to every kit instance in the JVM.
     */
    static String viewFactoryClassName;
    /**
     * Created at most once, by the first setViewFactoryClassName call that succeeds.
     */
    static ViewFactory sharedViewFactory;
    /**
     * Created on first use and then reused; the same object is handed out and changed on every
     * call.
     */
    MutableAttributeSet inputAttributes;
    /**
     * Holds the last editor found; a failed lookup leaves the previous value in place.
     */
    HTMLEditor editor;
    boolean initialized;
    String styleName;
    /**
     * -1 means no style index has been chosen.
     */
    int styleIndex;
    /**
     * The three override flags each apply once: createInputAttributes strips the matching
     * attributes and then clears the flag.
     */
    boolean fontFamilyOverridden;
    boolean fontSizeOverridden;
    boolean colorOverridden;
    /**
     * Set by install and used to find the enclosing editor.
     */
    JEditorPane editorPane;

    public RichHtmlEditorKit()
    {
    	initialized = false;
        styleName = null;
        styleIndex = -1;
        fontFamilyOverridden = false;
        fontSizeOverridden = false;
        colorOverridden = false;
        
        viewFactory = new HtmlViewFactory();
    }

    public void insertHTML(HTMLDocument htmldoc, int offset, String html, int popDepth, int pushDepth, HTML.Tag insertTag)
        throws BadLocationException, IOException
    {
        super.insertHTML(htmldoc, offset, html, popDepth, pushDepth, insertTag);
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so callers need no catch clause.
     */
    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * Returns null instead of throwing on any failure, including the Error raised by classForName.
     */
    static InputStream getResourceStream(String name)
    {
        try
        {
            // the class used for resource lookup is resolved lazily
            if(resourceClass == null)
            {
                // Resolved only once; the class is kept in the static resourceClass field for
                // later lookups.
                resourceClass = classForName(xorDecode(""));
            }
            return resourceClass.getResourceAsStream(name);
        }
        catch(Throwable throwable)
        {
            return null;
        }
    }

    public void setStyleSheet(StyleSheet stylesheet)
    {
        styleSheet = stylesheet;
    }

    public StyleSheet getStyleSheet()
    {
        // The sheet is built on first call only, so any later change to the bundled resource is
        // not reread.
        if(styleSheet == null)
        {
            styleSheet = new StyleSheet();
            try
            {
                InputStream inputstream = getResourceStream(xorDecode(""));
                // A missing resource gives a null stream, so the reader constructor throws and
                // control drops into the catch block below.
                Reader reader = new BufferedReader(new InputStreamReader(inputstream));
                styleSheet.loadRules(reader, null);
                reader.close();
            }
            catch(Throwable throwable)
            {
                // the kit's own sheet is looked up by a name that is not kept; the JDK kit's default sheet styles instead
                styleSheet.addStyleSheet(super.getStyleSheet());
            }
        }
        return styleSheet;
    }

    public static void setViewFactoryClassName(String s)
    {
        viewFactoryClassName = s;
        // Once a factory exists, a later call only replaces the stored name and keeps the first
        // instance.
        if(sharedViewFactory != null)
        {
            return;
        }
        try
        {
            sharedViewFactory = (ViewFactory)Class.forName(viewFactoryClassName).newInstance();
        }
        catch(Throwable throwable)
        {
            // A failed instantiation is only printed, which leaves sharedViewFactory null and
            // keeps the per-instance factory in use.
            throwable.printStackTrace();
        }
    }

    public ViewFactory getViewFactory()
    {
        // The shared factory is used only when both a name and an instance are present.
        return viewFactoryClassName == null || sharedViewFactory == null ? viewFactory : sharedViewFactory;
    }

    public void write(Writer writer, Document document, int pos, int len) throws IOException, BadLocationException
    {
        // HTMLDocument is checked first because it is also a StyledDocument and would otherwise be
        // caught by the minimal writer branch.
        if(document instanceof HTMLDocument)
        {
            TagPreservingHtmlWriter tagpreservinghtmlwriter = new TagPreservingHtmlWriter(writer, (HTMLDocument)document, pos, len);
            tagpreservinghtmlwriter.write();
        } else
        if(document instanceof StyledDocument)
        {
            MinimalHTMLWriter minimalhtmlwriter = new MinimalHTMLWriter(writer, (StyledDocument)document, pos, len);
            minimalhtmlwriter.write();
        } else
        {
            super.write(writer, document, pos, len);
        }
    }

    public MutableAttributeSet getOrCreateInputStyle()
    {
        // StyleSheet.addStyle with a null name creates an unnamed style that is not registered
        // under any name.
        if(inputAttributes == null)
        {
            inputAttributes = getStyleSheet().addStyle(null, null);
        }
        return inputAttributes;
    }

    public MutableAttributeSet getInputAttributes()
    {
        inputAttributes = getOrCreateInputStyle();
        // Composed (input-method) text attributes must not carry over into typed text.
        inputAttributes.removeAttribute(StyleConstants.ComposedTextAttribute);
        if(HTMLEditor.skipInput) 
        {
            return inputAttributes;
        }
        try
        {
            editor = HtmlViewUtils.findEnclosingEditor(editorPane);
        }
        catch(Throwable throwable)
        {
        }
        // Editor defaults only fill gaps: a font family or size already in the set is kept, and a
        // fontSize of -1 means the editor has none.
        if(editor != null && editor.fontFamily != null && inputAttributes.getAttribute(StyleConstants.FontFamily) == null)
        {
            StyleConstants.setFontFamily(inputAttributes, editor.fontFamily);
        }
        if(editor != null && editor.fontSize != -1 && inputAttributes.getAttribute(StyleConstants.FontSize) == null)
        {
            StyleConstants.setFontSize(inputAttributes, editor.fontSize);
        }
        if(styleName != null)
        {
        }
        if(styleIndex != -1)
        {
        }
        return inputAttributes;
    }

    public void setStyleName(String name)
    {
        styleName = name;
    }

    public void setStyleIndex(int index)
    {
        styleIndex = index;
    }

    protected javax.swing.text.html.HTMLEditorKit.Parser getParser()
    {
        return new HtmlParserDelegator();
    }

    protected void createInputAttributes(Element element, MutableAttributeSet mutableattributeset)
    {
        // Removing a set's own attributes from itself empties it before it is rebuilt.
        mutableattributeset.removeAttributes(mutableattributeset);
        // The cast runs outside the try block, so a document that is not an EditorDocument throws
        // here.
        EditorDocument editordocument = (EditorDocument)element.getDocument();
        try
        {
            // after a line break, inherit the attributes of the preceding character
            if(element.getStartOffset() > 0)
            {
                Element previous = editordocument.getCharacterElement(element.getStartOffset() - 1);
                // Example: for an element starting at offset 10, the character element at 9 is
                // checked; when either it or this element is a BR and it starts after offset 1,
                // its attributes, minus the tag name, become the base set.
                if((previous.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.BR || element.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.BR)
                        && previous.getStartOffset() > 1)
                {
                    AttributeSet attributeset = previous.getAttributes().copyAttributes();
                    MutableAttributeSet inherited = new SimpleAttributeSet();
                    inherited.addAttributes(attributeset);
                    inherited.removeAttribute(StyleConstants.NameAttribute);
                    mutableattributeset.addAttributes(inherited);
                }
            }
        }
        catch(Throwable throwable)
        {
        	throwable.printStackTrace();
        }
        TagComponentBase tagcMap = (TagComponentBase)element.getAttributes().getAttribute(xorDecode(""));
        String sType = (String)element.getAttributes().getAttribute(xorDecode(""));
        if((tagcMap != null) && sType.equals(xorDecode("")))
        {
            // The content is keyed by the element's VALUE attribute, and a repeated key replaces
            // the earlier entry.
            HTMLEditor.tagContents.put(element.getAttributes().getAttribute(HTML.Attribute.VALUE), tagcMap.getContent2());
        }
        // The element's own attributes are added after the inherited ones, so they win on any
        // shared key.
        mutableattributeset.addAttributes(element.getAttributes());
        mutableattributeset.removeAttribute(StyleConstants.ComposedTextAttribute);
        Object obj = mutableattributeset.getAttribute(StyleConstants.NameAttribute);
        // Object-like tags are renamed to CONTENT so that text typed next to them becomes plain
        // text rather than another copy of the object.
        if(obj instanceof HTML.Tag)
        {
            HTML.Tag tag = (HTML.Tag)obj;
            if(tag == HTML.Tag.IMG)
            {
                mutableattributeset.removeAttribute(HTML.Attribute.SRC);
                mutableattributeset.removeAttribute(HTML.Attribute.HEIGHT);
                mutableattributeset.removeAttribute(HTML.Attribute.WIDTH);
                mutableattributeset.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
            } else
            if(tag == HTML.Tag.HR)
            {
                mutableattributeset.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
            } else
            if(tag == HTML.Tag.BR)
            {
                mutableattributeset.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
            } else
            if(tag == HTML.Tag.COMMENT)
            {
                mutableattributeset.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                mutableattributeset.removeAttribute(HTML.Attribute.COMMENT);
            } else
            if(tag == HTML.Tag.INPUT)
            {
                mutableattributeset.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                mutableattributeset.removeAttribute(HTML.Tag.INPUT);
            } else
            if(tag == HTML.Tag.TEXTAREA)
            {
                mutableattributeset.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                mutableattributeset.removeAttribute(HTML.Tag.TEXTAREA);
            } else
            if(tag == HTML.Tag.SELECT)
            {
                mutableattributeset.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                mutableattributeset.removeAttribute(HTML.Tag.SELECT);
            } else
            if(tag instanceof HTML.UnknownTag)
            {
                mutableattributeset.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                mutableattributeset.removeAttribute(HTML.Attribute.ENDTAG);
            }
        }

        // The attribute is dropped for this one call only, so text typed afterward no longer takes
        // the element's font family.
        if(fontFamilyOverridden)
        {
            mutableattributeset.removeAttribute(StyleConstants.FontFamily);
            mutableattributeset.removeAttribute(CSS.Attribute.FONT_FAMILY);
            fontFamilyOverridden = false;
        }
        if(fontSizeOverridden)
        {
            mutableattributeset.removeAttribute(StyleConstants.FontSize);
            mutableattributeset.removeAttribute(CSS.Attribute.FONT_SIZE);
            fontSizeOverridden = false;
        }
        if(colorOverridden)
        {
            mutableattributeset.removeAttribute(StyleConstants.Foreground);
            mutableattributeset.removeAttribute(CSS.Attribute.COLOR);
            colorOverridden = false;
        }
    }

    public void install(JEditorPane jeditorpane)
    {
        // The pane is stored first so that lookups made while the kit is being installed can
        // already reach the enclosing editor.
        editorPane = jeditorpane;
        super.install(jeditorpane);
    }

    public Document createDefaultDocument()
    {
        StyleSheet stylesheet = getStyleSheet();
        // The enclosing editor's sheet is used when one can be found; otherwise a fresh sheet is
        // made. In both cases the kit's sheet is linked into it below.
        StyleSheet editorSheet = editorPane != null && HtmlViewUtils.findEnclosingEditor(editorPane) != null ? HtmlViewUtils.findEnclosingEditor(editorPane).getStyleSheet() : new StyleSheet();
        editorSheet.addStyleSheet(stylesheet);
        EditorDocument editordocument = new EditorDocument(editorSheet);
        editordocument.putProperty(xorDecode(""), new Boolean(true));
        editordocument.setParser(getParser());
        // Under the Swing contract any priority of 0 or more makes the document load
        // asynchronously; 4 is the thread priority used.
        editordocument.setAsynchronousLoadPriority(4);
        // The parser's output is flushed into the document in batches of 100 tokens.
        editordocument.setTokenThreshold(100);
        return editordocument;
    }

    /**
     * Decodes a string obfuscated with a repeating five-value XOR mask.
     */
    static private String xorDecode(String paramString)
    {
        char[] paramArray = paramString.toCharArray();
        int arrayLength = paramArray.length;
        for (int i = 0; i < arrayLength; i++)
        {
            char maskChar;
            // The mask repeats every five characters; for example index 7 uses 76 because 7 % 5 is
            // 2.
            switch (i % 5) { 
            case 0:
                maskChar=97;
                break;
            case 1:
                maskChar=19;	
                break;
            case 2:
                maskChar=76;	
                break;
            case 3:
                maskChar=112;	
                break;
            default:
                maskChar=16;	
                break;
            }
            // XOR with the same mask undoes itself, so applying the method twice gives back the
            // input; the output is always as long as the input.
            paramArray[i] = (char) (paramArray[i] ^ maskChar);
        }
        return new String(paramArray);
    }
    
    
	/**
	 * Static, so every kit instance shares the cached class.
	 */
	static Class resourceClass;
}
