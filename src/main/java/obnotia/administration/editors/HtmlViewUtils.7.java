package obnotia.administration.editors;
import java.util.Enumeration;
import java.util.Vector;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

public class HtmlViewUtils {
    static float[] defaultSpacing = {2f};
    static float[] bottomSpacing = {7f};
    static HTML.Tag[] blockTags2 = {
            HTML.Tag.P
            , HTML.Tag.H1
            , HTML.Tag.H2
            , HTML.Tag.H3
            , HTML.Tag.H4
            , HTML.Tag.H5
            , HTML.Tag.H6
            , HTML.Tag.IMPLIED
            , HTML.Tag.DT
    };

    public static String bottomBorderValue(AttributeSet as) {
        Object o = as.getAttribute(decode(""));
        if (o != null) {
            return extractBorderToken(as, decode(""));
        }

        o = as.getAttribute(CSS.Attribute.BORDER_BOTTOM);

        return extractBorderToken(as, o != null ? CSS.Attribute.BORDER_BOTTOM : CSS.Attribute.BORDER);
    }

    public static String leftBorderValue(AttributeSet as) {
        Object o = as.getAttribute(decode(""));
        if (o != null) {
            return extractBorderToken(as, decode(""));
        }

        o = as.getAttribute(CSS.Attribute.BORDER_LEFT);

        return extractBorderToken(as, o != null ? CSS.Attribute.BORDER_LEFT : CSS.Attribute.BORDER);
    }

    public static String rightBorderValue(AttributeSet as) {
        Object o = as.getAttribute(decode(""));
        if (o != null) {
            return extractBorderToken(as, decode(""));
        }

        o = as.getAttribute(CSS.Attribute.BORDER_RIGHT);

        return extractBorderToken(as, o != null ? CSS.Attribute.BORDER_RIGHT : CSS.Attribute.BORDER);
    }

    public static String extractBorderToken(AttributeSet as, Object key) {
        Object value = as.getAttribute(key);
        if (value == null) {
            return decode("");
        } else {
            String borderText = value.toString();
            if (borderText.indexOf(decode("")) != -1) {
                borderText = decode("");
            } else if (borderText.indexOf(decode("")) != -1) {
                borderText = decode("");
            } else if (borderText.indexOf(decode("")) != -1) {
                borderText = decode("");
            } else if (borderText.indexOf(decode("")) != -1) {
                borderText = decode("");
            } else if (borderText.indexOf(decode("")) != -1) {
                borderText = decode("");
            } else if (borderText.indexOf(decode("")) != -1) {
                borderText = decode("");
            } else if (borderText.indexOf(decode("")) != -1) {
                borderText = decode("");
            } else if (borderText.indexOf(decode("")) != -1) {
                borderText = decode("");
            } else if (borderText.indexOf(decode("")) != -1) {
                borderText = decode("");
            } else if (borderText.indexOf(decode("")) != -1) {
                borderText = decode("");
            } else {
                borderText = decode("");
            }

            return borderText;
        }
    }

    public static int topBorderWidth(AttributeSet as, Element element) {
        CSS.Attribute key;
        Object o = as.getAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
        if (o != null) {
            key = CSS.Attribute.BORDER_TOP_WIDTH;
        } else {
            o = as.getAttribute(CSS.Attribute.BORDER_TOP);
            key = o != null ? CSS.Attribute.BORDER_TOP : CSS.Attribute.BORDER;
        }

        int retVal = resolveBorderWidth(as, key, element);
        if (retVal > 0) {
            return retVal;
        } else if (key == CSS.Attribute.BORDER_TOP_WIDTH || key == CSS.Attribute.BORDER_TOP) {
            return resolveBorderWidth(as, CSS.Attribute.BORDER, element);
        } else {
            return retVal;
        }
    }

    public static int rightBorderWidth(AttributeSet as, Element element) {
        CSS.Attribute key;
        Object o = as.getAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
        if (o != null) {
            key = CSS.Attribute.BORDER_RIGHT_WIDTH;
        } else {
            o = as.getAttribute(CSS.Attribute.BORDER_RIGHT);
            key = o != null ? CSS.Attribute.BORDER_RIGHT : CSS.Attribute.BORDER;
        }

        int retVal = resolveBorderWidth(as, key, element);
        if (retVal > 0) {
            return retVal;
        } else if (key == CSS.Attribute.BORDER_RIGHT_WIDTH || key == CSS.Attribute.BORDER_RIGHT) {
            return resolveBorderWidth(as, CSS.Attribute.BORDER, element);
        } else {
            return retVal;
        }
    }

    public static int leftBorderWidth(AttributeSet as, Element element) {
        CSS.Attribute key;
        Object o = as.getAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
        if (o != null) {
            key = CSS.Attribute.BORDER_LEFT_WIDTH;
        } else {
            o = as.getAttribute(CSS.Attribute.BORDER_LEFT);
            key = o != null ? CSS.Attribute.BORDER_LEFT : CSS.Attribute.BORDER;
        }

        int retVal = resolveBorderWidth(as, key, element);
        if (retVal > 0) {
            return retVal;
        } else if (key == CSS.Attribute.BORDER_LEFT_WIDTH || key == CSS.Attribute.BORDER_LEFT) {
            return resolveBorderWidth(as, CSS.Attribute.BORDER, element);
        } else {
            return retVal;
        }
    }

    public static int resolveBorderWidth(AttributeSet as, Object key, Element element) {
        Object o = getStyleValue(element, (CSS.Attribute)key);
        if (o == null) {
            o = as.getAttribute(key);
        }

        if (o == null) {
            return 0;
        } else {
            String str = o.toString();
            if (str.indexOf(decode("")) != -1) {
                str = str.substring(0, str.indexOf(decode(""))).trim();
                int space = str.indexOf(" ");
                if (space != -1) {
                    str = str.substring(str.lastIndexOf(" ")).trim();
                }

                try {
                    return Integer.parseInt(str);
                } catch (Throwable e) {
                    return 0;
                }
            }

            if (str.indexOf(decode("")) != -1) {
                str = str.substring(0, str.indexOf(decode(""))).trim();
                int space = str.indexOf(" ");
                if (space != -1) {
                    str = str.substring(str.lastIndexOf(" ")).trim();
                }

                try {
                    return Integer.parseInt(str);
                } catch (Throwable e) {
                    return 0;
                }
            }

            // keyword widths, otherwise the value is read as a plain number
            if (str.indexOf(decode("")) != -1) {
                return 2;
            } else if (str.indexOf(decode("")) != -1) {
                return 5;
            } else if (str.indexOf(decode("")) != -1) {
                return 10;
            } else if (str.indexOf(decode("")) != -1) {
                return 4;
            }

            try {
                return Integer.parseInt(str);
            } catch (Throwable e) {
                return 0;
            }
        }
    }

    public static int bottomBorderWidth(AttributeSet as, Element element) {
        CSS.Attribute key;
        Object o = as.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
        if (o != null) {
            key = CSS.Attribute.BORDER_BOTTOM_WIDTH;
        } else {
            o = as.getAttribute(CSS.Attribute.BORDER_BOTTOM);
            key = o != null ? CSS.Attribute.BORDER_BOTTOM : CSS.Attribute.BORDER;
        }

        int retVal = resolveBorderWidth(as, key, element);
        if (retVal > 0) {
            return retVal;
        } else if (key == CSS.Attribute.BORDER_BOTTOM_WIDTH || key == CSS.Attribute.BORDER_BOTTOM) {
            return resolveBorderWidth(as, CSS.Attribute.BORDER, element);
        } else {
            return retVal;
        }
    }

    public static String normalizeCssText(String source) {
        if (source == null) {
            return source;
        } else {
            String s = source.toLowerCase();
            if (s.indexOf(decode("")) != -1) {
                int i = source.toLowerCase().indexOf(decode(""));
                int j = source.indexOf("", i);
                return source.substring(i, j + 1);
            } else {
                return source;
            }
        }
    }

    public static String extractBodyContent(String source) {
        if (source.indexOf(decode("")) != -1) {
            try {
                if (source.indexOf("") != -1) {
                    return source.substring(source.indexOf(""), source.lastIndexOf(""));
                }
                if (source.indexOf("") != -1) {
                    return source.substring(source.indexOf(""), source.lastIndexOf(""));
                }
                return source.substring(source.indexOf(decode("")) + 4, source.lastIndexOf(""));
            } catch (Throwable e) {
            }
        }

        return source;
    }

    public static Element firstBlockElement(Vector elements) {
        if (elements.isEmpty()) {
            return null;
        }
        Element element = (Element)elements.elementAt(0);
        return ((EditorDocument)element.getDocument()).getTableElement(element.getStartOffset());
    }

    public static String buildSelectionHtml(Vector selElements) {
        String html = "";

        AttributeSet baseAttributes;
        Element body = firstBlockElement(selElements);
        if (body != null) {
            try {
                for(int indexTr = 0; indexTr < body.getElementCount(); ++indexTr) {
                    Element trElement = body.getElement(indexTr);
                    baseAttributes = trElement.getAttributes();
                    if (baseAttributes.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TR)) {
                        boolean isHTML = false;

                        for(int indexTd = 0; indexTd < trElement.getElementCount(); ++indexTd) {
                            Element tdElement = trElement.getElement(indexTd);
                            if (selElements.contains(tdElement)) {
                                if (!isHTML) {
                                    html = html + decode("");
                                    isHTML = true;
                                }

                                html = html + toHtml(tdElement);
                            }
                        }

                        if (isHTML) {
                            html = html + decode("");
                            isHTML = false;
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }

        baseAttributes = body.getAttributes();

        CssToHtmlConverter cssToHtml = new CssToHtmlConverter();
        AttributeSet as = cssToHtml.convert(baseAttributes, cssToHtml.styleAttributes);
        String tmp = "";

        for(Enumeration e = as.getAttributeNames(); e.hasMoreElements(); ) {
            Object attrName = e.nextElement();
            tmp = tmp + " " + attrName + decode("") + as.getAttribute(attrName) + "";
        }

        return decode("") + tmp + "" + html + decode("");
    }

    public static String describeElement(Element elem) {
        AttributeSet attributes = elem.getAttributes();
        CssToHtmlConverter cssToHtml = new CssToHtmlConverter();
        AttributeSet as = cssToHtml.convert(attributes, cssToHtml.styleAttributes);
        String tmp = "";

        for(Enumeration e = as.getAttributeNames(); e.hasMoreElements(); ) {
            Object nextAttrName = e.nextElement();
            if (nextAttrName != StyleConstants.NameAttribute) {
                tmp = tmp + " " + nextAttrName + decode("") + as.getAttribute(nextAttrName) + "";
            }
        }

        tmp = elem.getName() + " " + tmp;
        return "" + tmp + "";
    }

    public static int tableNestingDepth(int offs, EditorDocument document) {
        Element element = document.getTableElement(offs);
        if (element == null) {
            return 0;
        } else {
            Element parent = element.getParentElement();
            int depth = 1;

            do {
                parent = parent.getParentElement();
                if (parent == null) {
                    break;
                }

                if (isTag(parent, HTML.Tag.TABLE)) {
                    ++depth;
                }
            } while(true);

            return depth;
        }
    }

    public static int divNestingDepth(int offs, EditorDocument document) {
        Element element = document.getDivElement(offs);
        if (element == null) {
            return 0;
        } else {
            Element parent = element.getParentElement();
            boolean checkParent;
            int depth = 1;
            if (isTag(parent, HTML.Tag.DIV)) {
                ++depth;
            }
            checkParent = false;

            do {
                if (!checkParent) {
                    parent = parent.getParentElement();
                    checkParent = true;
                } else {
                    if (parent == null) {
                        break;
                    }

                    if (isTag(parent, HTML.Tag.DIV)) {
                        ++depth;
                    }
                    checkParent = false;
                }
            } while(true);

            return depth;
        }
    }

    public static String extractInnerText(String s) {
        try {
            int begTokIndex = s.indexOf(decode(""));
            if (begTokIndex == -1) {
                begTokIndex = s.indexOf(decode(""));
            }

            begTokIndex = begTokIndex != -1 ? s.indexOf("", begTokIndex) : -1;
            int endTokInd = s.indexOf(decode(""));
            if (endTokInd == -1) {
                endTokInd = s.indexOf(decode(""));
            }

            if (begTokIndex == -1) {
                return s;
            }
            if (endTokInd != -1) {
                s = s.substring(begTokIndex + 1, endTokInd);
            }
        } catch (Exception ex) {
        }

        return s;
    }
}
