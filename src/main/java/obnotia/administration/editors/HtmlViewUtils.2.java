package obnotia.administration.editors;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

import obnotia.html.forms.ElementWrapper;

public class HtmlViewUtils
{
    static HTML.Tag blockTags2[] = {
        HTML.Tag.P, HTML.Tag.H1, HTML.Tag.H2, HTML.Tag.H3,
        HTML.Tag.H4, HTML.Tag.H5, HTML.Tag.H6, HTML.Tag.IMPLIED,
        HTML.Tag.DT
    };
    static float defaultSpacing[] = {
        2.0F
    };

    public static boolean isBlockView(View view, StyleSheet styleSheet)
    {
        boolean flag = false;
        AttributeSet attributeset = view.getElement().getAttributes();
        HTML.Tag tag = (HTML.Tag)attributeset.getAttribute(StyleConstants.NameAttribute);
        Style style = styleSheet.getRule(tag, view.getElement());
        if(style != null)
        {
            flag = isCenterAligned(style, styleSheet);
            if(!flag)
            {
                AttributeSet elementAttributes = view.getElement().getAttributes();
                flag = isCenterAligned(elementAttributes, styleSheet);
            }
        } else
        {
            AttributeSet elementAttributes = view.getElement().getAttributes();
            flag = isCenterAligned(elementAttributes, styleSheet);
        }
        if(!flag)
            flag = isCenterAligned(view.getAttributes(), styleSheet);
        return flag;
    }

    public static boolean isFloatingOrAligned(AttributeSet attributeset, StyleSheet styleSheet)
    {
        boolean flag = false;
        Object value;
        if(isTag(attributeset, HTML.Tag.TABLE) || isTag(attributeset, HTML.Tag.IMG))
        {
            value = attributeset.getAttribute(HTML.Attribute.ALIGN);
            if(value != null && attributeset.containsAttribute(HTML.Attribute.ALIGN, attributeset.getAttribute(HTML.Attribute.ALIGN)))
            {
                int i = attributeset.getAttribute(HTML.Attribute.ALIGN).toString().indexOf(HtmlViewUtils.decodeString(""));
                flag = i != -1;
                return flag;
            }
        }
        value = lookupCssAttribute(styleSheet, attributeset, CSS.Attribute.DISPLAY);
        if(value != null)
        {
            String display = lookupCssAttribute(styleSheet, attributeset, CSS.Attribute.DISPLAY).toString();
            if(display.indexOf(HtmlViewUtils.decodeString("")) != -1)
            {
                flag = true;
                return flag;
            } else
            {
                value = lookupCssAttribute(styleSheet, attributeset, CSS.Attribute.FLOAT);
            }
        } else
        {
            value = lookupCssAttribute(styleSheet, attributeset, CSS.Attribute.FLOAT);
        }
        if(value == null)
        {
            flag = false;
            return flag;
        }
        value = lookupCssAttribute(styleSheet, attributeset, CSS.Attribute.FLOAT);
        int j = value.toString().indexOf(HtmlViewUtils.decodeString(""));
        flag = j != -1;
        return flag;
    }

    public static boolean isFloatingOrAlignedIgnoreCase(AttributeSet attributeset, StyleSheet styleSheet)
    {
        boolean flag = false;
        Object value;
        if(isTag(attributeset, HTML.Tag.TABLE))
        {
            value = attributeset.getAttribute(HTML.Attribute.ALIGN);
            if(value != null && attributeset.containsAttribute(HTML.Attribute.ALIGN, attributeset.getAttribute(HTML.Attribute.ALIGN)))
            {
                int i = attributeset.getAttribute(HTML.Attribute.ALIGN).toString().indexOf(HtmlViewUtils.decodeString(""));
                flag = i != -1;
                return flag;
            }
        }
        value = lookupCssAttribute(styleSheet, attributeset, CSS.Attribute.FLOAT);
        if(value == null)
        {
            flag = false;
            return flag;
        }
        value = lookupCssAttribute(styleSheet, attributeset, CSS.Attribute.FLOAT);
        int j = value.toString().toLowerCase().indexOf(HtmlViewUtils.decodeString(""));
        flag = j != -1;
        return flag;
    }

    public static boolean hasDisplayInAttributes(View view, StyleSheet styleSheet)
    {
        boolean flag = false;
        AttributeSet attributeset = view.getElement().getAttributes();
        boolean flag1 = hasDisplayValue(attributeset, styleSheet);
        if(!flag1)
        {
            AttributeSet viewAttributes = view.getAttributes();
            flag1 = hasDisplayValue(viewAttributes, styleSheet);
        }
        if(flag1)
            flag = true;
        return flag;
    }

    public static boolean hasDisplayValue(AttributeSet attributeset, StyleSheet stylesheet)
    {
        boolean flag = false;
        if(lookupCssAttribute(stylesheet, attributeset, CSS.Attribute.DISPLAY) != null && attributeset.isDefined(CSS.Attribute.DISPLAY))
        {
            String display = lookupCssAttribute(stylesheet, attributeset, CSS.Attribute.DISPLAY).toString();
            flag = display.equalsIgnoreCase(HtmlViewUtils.decodeString(""));
            return flag;
        } else
        {
            return flag;
        }
    }

    public static boolean hasDisplayValue(Element element, StyleSheet stylesheet)
    {
        boolean flag = false;
        if(getStyleValue(element, CSS.Attribute.DISPLAY) == null)
        {
            flag = false;
            return flag;
        }
        boolean flag1 = element.getAttributes().isDefined(CSS.Attribute.DISPLAY);
        if(!flag1)
        {
            flag = false;
            return flag;
        } else
        {
            String display = getStyleValue(element, CSS.Attribute.DISPLAY).toString();
            flag1 = display.equalsIgnoreCase(HtmlViewUtils.decodeString(""));
            flag = flag1;
            return flag;
        }
    }

    public static JComponent findComponent(ElementWrapper elementwrapper, HTMLEditor htmleditor)
    {
        JEditorPane jeditorpane = htmleditor.getEditorPane();
        return findComponentForElement(elementwrapper.element, jeditorpane);
    }

    public static JComponent findComponent(ElementWrapper elementwrapper, JEditorPane jeditorpane)
    {
        return findComponentForElement(elementwrapper.element, jeditorpane);
    }

    public static JComponent findComponentForElement(Element element, JEditorPane jeditorpane)
    {
        View view = findViewForElement(element, jeditorpane);
        if(!(view instanceof ComponentView))
            return null;
        else
            return (JComponent)((ComponentView)view).getComponent();
    }

    public static Element findElementForComponent(JComponent jcomponent, HTMLEditor htmleditor)
    {
        JEditorPane jeditorpane = htmleditor.getEditorPane();
        return findElementForComponent(jcomponent, jeditorpane);
    }

    public static Element findElementForComponent(JComponent jcomponent, JEditorPane jeditorpane)
    {
        View view = findViewForComponent(jcomponent, jeditorpane);
        if(view == null)
            return null;
        else
            return view.getElement();
    }

    public static View findViewForComponent(JComponent jcomponent, JEditorPane jeditorpane)
    {
        try
        {
            View rootView = jeditorpane.getUI().getRootView(jeditorpane);
            for(int i = 0; i < rootView.getViewCount(); i++)
            {
                View childView = rootView.getView(i);
                if(childView instanceof ComponentView)
                {
                    JComponent hostedComponent = (JComponent)((ComponentView)childView).getComponent();
                    if(hostedComponent == jcomponent)
                        return childView;
                    // components may be hosted inside a scroll pane
                    if(hostedComponent instanceof JScrollPane && ((JScrollPane)hostedComponent).getViewport().getView() == jcomponent)
                        return childView;
                }
                if(childView.getViewCount() > 0)
                {
                    View foundView = findViewForComponentIn(childView, jcomponent);
                    if(foundView != null)
                        return foundView;
                }
            }
            return null;
        }
        catch(Throwable throwable)
        {
            return null;
        }
    }

    protected static View findViewForComponentIn(View view, JComponent jcomponent)
    {
        for(int i = 0; i < view.getViewCount(); i++)
        {
            View childView = view.getView(i);
            if(childView instanceof ComponentView)
            {
                JComponent hostedComponent = (JComponent)((ComponentView)childView).getComponent();
                if(hostedComponent == jcomponent)
                    return childView;
                if(hostedComponent instanceof JScrollPane && ((JScrollPane)hostedComponent).getViewport().getView() == jcomponent)
                    return childView;
            }
            if(childView.getViewCount() > 0)
            {
                View foundView = findViewForComponentIn(childView, jcomponent);
                if(foundView != null)
                    return foundView;
            }
        }
        return null;
    }

    // The search starts at the parent; the given container itself is not checked.
    public static HTMLEditor findEnclosingEditor(Container startContainer)
    {
        if(startContainer == null)
            return null;
        Container container;
        for(container = startContainer.getParent(); container != null && !(container instanceof HTMLEditor); container = container.getParent());
        return container != null ? (HTMLEditor)container : null;
    }

    // The search starts at the parent of the view's container.
    public static HTMLEditor findEditorOfView(View view)
    {
        Container container = view.getContainer();
        if(container == null)
            return null;
        Container current;
        for(current = container.getParent(); current != null && !(current instanceof HTMLEditor); current = current.getParent());
        return current != null ? (HTMLEditor)current : null;
    }

    public static String replaceUnlessFollowedBy(String text, String target, String replacement, String exclusion)
    {
        int i = 0;
        String result = text;
        try
        {
            while(i != -1) 
            {
                int j = result.indexOf(target, i);
                if(j == -1)
                    j = result.indexOf(target.toLowerCase(), i);
                if(j == -1)
                    j = result.indexOf(target.toUpperCase(), i);
                if(j == -1)
                {
                    i = -1;
                } else
                {
                    String head;
                    if(exclusion != null && exclusion.length() <= result.length())
                    {
                        String following = result.substring(j + 1, j + 1 + exclusion.length());
                        if(following.equals(exclusion))
                        {
                            i = j + 1;
                            continue;
                        }
                        head = result.substring(0, j);
                    } else
                    {
                        head = result.substring(0, j);
                    }
                    String tail = result.substring(j + target.length());
                    result = head + replacement + tail;
                    i = head.length() + replacement.length();
                }
            }
        }
        catch(Throwable throwable) { }
        return result;
    }

    public static String replaceIfFollowedByAny(String text, String target, String replacement, String followers[])
    {
        int i = 0;
        String result = text;
        try
        {
            while(i != -1) 
            {
                int j = result.indexOf(target, i);
                if(j == -1)
                    j = result.indexOf(target.toLowerCase(), i);
                if(j == -1)
                    j = result.indexOf(target.toUpperCase(), i);
                if(j == -1)
                {
                    i = -1;
                } else
                {
                    if(followers != null)
                    {
                        boolean matched = false;
                        for(int k = 0; k < followers.length; k++)
                        {
                            int length = followers[k].length();
                            if(length > result.length())
                                continue;
                            String following = result.substring(j + target.length(), j + target.length() + length);
                            if(!following.equals(followers[k]))
                                continue;
                            matched = true;
                            break;
                        }

                        if(!matched)
                        {
                            i = j + 1;
                            continue;
                        }
                    }
                    String head = result.substring(0, j);
                    String tail = result.substring(j + target.length());
                    result = head + replacement + tail;
                    i = head.length() + replacement.length();
                }
            }
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
        return result;
    }

    public static String replaceAllIgnoreCase(String text, String target, String replacement)
    {
        int i = 0;
        String result;
        for(result = text; i != -1;)
        {
            int j = result.indexOf(target, i);
            if(j == -1)
                j = result.indexOf(target.toLowerCase(), i);
            if(j == -1)
                j = result.indexOf(target.toUpperCase(), i);
            if(j == -1)
            {
                i = -1;
            } else
            {
                String head = result.substring(0, j);
                String tail = result.substring(j + target.length());
                result = head + replacement + tail;
                i = head.length() + replacement.length();
            }
        }

        return result;
    }

    public static String replaceMarkupWith(String text, String replacement)
    {
        int i = 0;
        String result = text;
        String marker = HtmlViewUtils.decodeString("");
        while(i != -1) 
        {
            int j = result.indexOf(marker, i);
            if(j == -1)
                j = result.indexOf(marker.toLowerCase(), i);
            if(j == -1)
                j = result.indexOf(marker.toUpperCase(), i);
            if(j == -1)
                i = -1;
            else
            {
                int k = result.indexOf(HtmlViewUtils.decodeString(""), j);
                String head = result.substring(0, j);
                String tail = result.substring(j + (k - j) + 2);
                result = head + replacement + tail;
                i = head.length() + replacement.length();
            }
        }
        return result;
    }

    public static String replaceWordIgnoringCase(String text, String word, String replacement)
    {
        String prefix = "";
        String suffix = "";
        text = replaceAllIgnoreCase(text, prefix + word + suffix, replacement);
        text = replaceSpacedWord(text, word + " ", replacement);
        return text;
    }

    static String replaceSpacedWord(String text, String target, String replacement)
    {
        int i = 0;
        String result = text;
        String prefix = "";
        String terminator = "";
        String searched = prefix + target;
        while(i != -1) 
        {
            int k = result.indexOf(searched, i);
            if(k == -1)
                k = result.indexOf(searched.toLowerCase(), i);
            if(k == -1)
                k = result.indexOf(searched.toUpperCase(), i);
            if(k == -1)
                i = -1;
            else
            {
                int l = result.indexOf(terminator, k);
                String head = result.substring(0, k);
                String tail = result.substring(k + (l - k) + 1);
                result = head + replacement + tail;
                i = head.length() + replacement.length();
            }
        }
        return result;
    }

}
