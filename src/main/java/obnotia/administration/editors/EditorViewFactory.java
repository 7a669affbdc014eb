/*
 * Chooses the Swing view for each HTML element in the editor's document. The choice rests on three
 * things: the element's tag name attribute, a static flow flag on EditorDocument, and two system
 * properties read on every call. With the flag at zero, images, paragraphs, headings, block
 * containers, lists, tables and custom unknown tags get the editor's own views, and OBJECT and
 * APPLET become anchor or object views. Unmatched tags go to the standard HTMLFactory, which falls
 * back to an EmptyView if it throws. With a non-zero flag, elements map only to AnchorView or
 * HTMLObjectView. Each table view created is stored as currentView, its TableBorderView is queued
 * in pendingViews, and a repaint task carrying this factory is posted to the event thread.
 */
package obnotia.administration.editors;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML.Tag;
import javax.swing.text.html.HTML.UnknownTag;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.InlineView;

/**
 * HTML view factory with custom view implementations tuned for the editor.
 * <p>
 * Provides views for comments, anchors, separators, plus custom handling for table,
 * paragraph, and object elements.
 */
public class EditorViewFactory extends HTMLEditorKit.HTMLFactory {

    /**
     * The most recently created table view.
     */
    View currentView;

    /**
     * Table border views created for the table views.
     */
    Vector pendingViews;

    /**
     * Owning editor supplied at construction; final, so a factory instance stays tied to one
     * owner.
     */
    private final EditorOwner host;

    /**
     * Creates the factory.
     *
     * @param host owning editor
     */
    public EditorViewFactory(EditorOwner host) {
        this.host = host;
        // Starts empty; create adds one border view here per table element it maps, and nothing in
        // this class removes entries.
        pendingViews = new Vector<>();
    }

    /**
     * Appends a table border view to the current table view.
     */
    private void appendPendingView() {
        var parent = currentView;
        // Only with the flow flag at zero does a missing table end the method early; with a
        // non-zero flag the border view is built from currentView directly.
        if (0 == EditorDocument.flowFlag)
            if (parent == null)
                return;
            else
                parent = currentView.getParent();

        // The border view shares the table's element, takes the table view itself and the flag
        // false, then is appended as a child of that same table view.
        var tableBorderView = new TableBorderView(currentView.getElement(), currentView, false);
        currentView.append(tableBorderView);
    }

    /**
     * Creates the view for an element based on its tag and the configured system properties.
     *
     * @param element element to render
     * @return appropriate view instance
     */
    public View create(Element element) {
        // Read once per call, so changing EditorDocument.flowFlag between calls changes the
        // mapping only for views created afterwards.
        var useLocalProperties = EditorDocument.flowFlag == 0;

        // For parsed elements this holds the HTML.Tag; the custom mapping below is entered only
        // when it is a Tag or the flow flag is non-zero.
        var tagAttribute = element.getAttributes().getAttribute(StyleConstants.NameAttribute);
        String primaryProperty = null;
        String secondaryProperty = null;
        try {
            // The two mapping branches further down both need these properties non-null; a prefix
            // test on the primary property picks between them, and if either is missing both
            // branches are skipped.
            primaryProperty = System.getProperty(decodeString(""));
            secondaryProperty = System.getProperty(decodeString(""));
        } catch (Throwable t) {
            // properties may be inaccessible; they stay unset
        }
        // Breaking out of this labelled block skips all custom mapping and lands on the default
        // factory call after it.
        fallback:
        if (!useLocalProperties
                || tagAttribute instanceof Tag) {
            var tag = (Tag) tagAttribute;
            Object tagAttrToUse = tag;
            if (useLocalProperties) {
                // OBJECT and APPLET skip the tag tables and go to the attribute test below; every
                // other tag is tried against the tables and otherwise breaks to the default
                // factory.
                if (tag != Tag.OBJECT && tag != Tag.APPLET) {
                    if (tag == Tag.IMG) {
                        return new HTMLObjectViewBase(element);
                    }

                    if (primaryProperty != null && secondaryProperty != null
                            && !primaryProperty.startsWith(decodeString(""))) {
                        if (tag == Tag.IMPLIED) {
                            var styleFormatAttribute = (String) element.getAttributes()
                                    .getAttribute(CSS.Attribute.WHITE_SPACE);
                            if (styleFormatAttribute != null) {
                                if (styleFormatAttribute.equals(decodeString(""))) {
                                    return super.create(element);
                                }
                            }

                            // An implied paragraph gets ParagraphView2 unless its white-space
                            // style equals the decoded value, in which case the standard view is
                            // kept.
                            return new ParagraphView2(element);
                        }

                        if (tag == Tag.P
                                || tag == Tag.H1
                                || tag == Tag.H2
                                || tag == Tag.H3
                                || tag == Tag.H4
                                || tag == Tag.H5
                                || tag == Tag.H6
                                || tag == Tag.DT) {
                            return new ParagraphView2(element);
                        }
                        if (tag == Tag.BODY) {
                            return new UnboundedMajorAxisBoxView(this, element, View.Y_AXIS);
                        }
                        if (tag == Tag.HTML) {
                            return new CssSizedBlockView(element, View.Y_AXIS);
                        }
                        if (tag == Tag.TR) {
                            return new CssSizedBlockView(element, View.Y_AXIS);
                        }
                        if (tag == Tag.TD || tag == Tag.TH) {
                            return new CssSizedBlockView(element, View.Y_AXIS);
                        }
                        if (tag == Tag.OL
                                || tag == Tag.UL) {
                            return new ListItemView(element);
                        }
                        if (tag == Tag.TABLE) {
                            // The new table becomes currentView and its border view is queued
                            // before returning; the repaint task is posted to the event dispatch
                            // thread via invokeLater rather than run inline, and it receives this
                            // factory.
                            var aview = new TableView(element, false);
                            currentView = aview;
                            var tableBorderViewxx = new TableBorderView(
                                    currentView.getElement(), currentView, false);
                            pendingViews.addElement(tableBorderViewxx);

                            SwingUtilities.invokeLater(new ComponentRepaintTask(this));

                            return aview;
                        }
                        if (tag == Tag.LI) {
                            return new CssSizedBlockView(element, View.Y_AXIS);
                        }
                        if (tag == Tag.CENTER
                                || tag == Tag.DL
                                || tag == Tag.DD
                                || tag == Tag.DIV
                                || tag == Tag.BLOCKQUOTE
                                || tag == Tag.PRE
                                || tag == Tag.FORM) {
                            return new CssSizedBlockView(element, View.Y_AXIS);
                        }
                        // An anchor becomes a paragraph view only when its CSS display value
                        // matches, ignoring case; otherwise it falls through the shared checks
                        // and, matching none, reaches the default factory.
                        if (tag == Tag.A) {
                            Object displayVal = HtmlViewUtils.getStyleValue(element, CSS.Attribute.DISPLAY);
                            if (displayVal != null) {
                                displayVal = HtmlViewUtils.getStyleValue(element, CSS.Attribute.DISPLAY);
                                if (displayVal.toString().equalsIgnoreCase(decodeString(""))) {
                                    return new ParagraphView2(element);
                                }
                            }
                        }
                    } else if (primaryProperty != null && secondaryProperty != null
                            && primaryProperty.startsWith(decodeString(""))) {
                        if (tag == Tag.TABLE) {
                            // In this branch the table uses the one-argument TableView
                            // constructor, its border view gets true instead of false, and a
                            // different task class is posted.
                            var aview = new TableView(element);
                            currentView = aview;
                            var tableBorderViewx = new TableBorderView(currentView.getElement(), currentView, true);
                            pendingViews.addElement(tableBorderViewx);

                            SwingUtilities.invokeLater(new ComponentRepaintTaskDuplicate(this));

                            return aview;
                        }
                        if (tag == Tag.IMPLIED) {
                            var whiteSpaceAttribute = (String) element.getAttributes()
                                    .getAttribute(CSS.Attribute.WHITE_SPACE);
                            if (whiteSpaceAttribute != null) {
                                if (whiteSpaceAttribute.equals(decodeString(""))) {
                                    return super.create(element);
                                }
                            }

                            // Here implied paragraphs, like the P, heading and DT tags below, use
                            // MarginParagraphView instead of ParagraphView2, keeping the same
                            // white-space exception.
                            return new MarginParagraphView(element);
                        }

                        if (tag == Tag.P
                                || tag == Tag.H1
                                || tag == Tag.H2
                                || tag == Tag.H3
                                || tag == Tag.H4
                                || tag == Tag.H5
                                || tag == Tag.H6
                                || tag == Tag.DT) {
                            return new MarginParagraphView(element);
                        }
                    }

                    if (tag instanceof UnknownTag) {
                        // Custom tags are looked up by name in the registry's boolean settings: no
                        // entry renders them as a CommentView, true hides them, and false moves on
                        // to the string settings.
                        var object = PropertyRegistry.getBooleanSettings().get(tag.toString());
                        if (object == null) {
                            return new CommentView(element);
                        }
                        var hiddenTag = (Boolean) object;

                        if (hiddenTag) {
                            return new HiddenTagView(element);
                        }

                        var tagName = tag.toString();
                        var button = (String) PropertyRegistry.getStringSettings().get(tagName);
                        // When the registry is enabled, every custom tag whose setting is false
                        // becomes a button whatever its string setting.
                        if (PropertyRegistry.isEnabled()) {
                            return new ButtonView(element, View.Y_AXIS);
                        }

                        // Without a string setting the tag is drawn as a block; any non-null
                        // setting ends in ButtonView, whichever of the two comparisons matches.
                        if (button == null) {
                            return new BlockTagView(element, View.Y_AXIS);
                        }

                        var boolValue = button.equals(decodeString(""));

                        if (boolValue) {
                            return new ButtonView(element, View.Y_AXIS);
                        }

                        boolValue = button.equals(decodeString(""));

                        if (boolValue) {
                            return new ButtonView(element, View.Y_AXIS);
                        }

                        return new ButtonView(element, View.Y_AXIS);
                    }

                    if (tag == Tag.SPAN) {
                        return new InlineView(element);
                    }
                    // Head, script, map and comment elements share CommentView with custom tags
                    // that have no registry entry.
                    if (tag == Tag.TITLE
                            || tag == Tag.META
                            || tag == Tag.LINK
                            || tag == Tag.STYLE
                            || tag == Tag.SCRIPT
                            || tag == Tag.AREA
                            || tag == Tag.MAP
                            || tag == Tag.PARAM
                            || tag == Tag.APPLET
                            || tag == Tag.COMMENT) {
                        return new CommentView(element);
                    }
                    if (tag == Tag.INPUT
                            || tag == Tag.SELECT
                            || tag == Tag.TEXTAREA) {
                        return new EmbeddedFormView(element);
                    }
                    if (tag == Tag.CONTENT) {
                        return new StyledInlineView(element);
                    }
                    if (tag == Tag.HR) {
                        return new HorizontalRuleView(element);
                    }
                    // any other tag is left to the default factory
                    break fallback;
                }

                // For OBJECT and APPLET the anchor test reads an element attribute named by a
                // decoded key instead of using the tag; if the attribute is absent the element
                // goes straight to HTMLObjectView.
                tagAttrToUse = element.getAttributes().getAttribute(decodeString(""));
            }

            // With a non-zero flag the tag itself is tested, so each element reaching here becomes
            // an AnchorView on a case-insensitive name match and an HTMLObjectView otherwise.
            if (!useLocalProperties
                    || tagAttrToUse != null) {
                if (tagAttrToUse.toString().equalsIgnoreCase(decodeString(""))) {
                    return new AnchorView(element);
                }
            }

            return new HTMLObjectView(element);
        }
        // Any Throwable from the default factory, errors included, is turned into an EmptyView, so
        // one failing element does not abort view creation for the rest.
        try {
            return super.create(element);
        } catch (Throwable t) {
            return new EmptyView(element);
        }
    }

    /**
     * Decodes a string constant by XOR with a five-value key.
     */
    private static String decodeString(String string) {
        // The array is changed in place and a new String is built from it. Each character is XORed
        // once with the key value chosen by its index modulo 5; for example, index 7 gives 7 % 5 =
        // 2 and uses the case-2 value. Because XOR undoes itself, running the routine twice
        // restores the input.
        var chars = string.toCharArray();

        var size = chars.length;
        var i = 0;
        // checkEnd makes the loop alternate between a bound test and one XOR step. For a single
        // character it starts false, so that character is XORed before the first bound test;
        // otherwise the first pass only checks the bound. For three characters the order is check,
        // XOR 0, check, XOR 1, check, XOR 2, then the check at i = 3 returns.
        var checkEnd = size != 1;

        for (;;) {
            if (checkEnd) {
                if (i >= size) {
                    return new String(chars);
                }
                checkEnd = false;
                continue;
            }
            var crypt = chars;
            var offset = i;
            for (;;) {
                var current = crypt[offset];
                int value;
                switch (i % 5) {
                    case 0:
                        value = 103;
                        break;
                    case 1:
                        value = 68;
                        break;
                    case 2:
                        value = 20;
                        break;
                    case 3:
                        value = 76;
                        break;
                    default:
                        value = 99;
                        break;
                }
                crypt[offset] = (char) (current ^ value);
                i++;
                // The inner loop is reached only when at least one character exists, so this test
                // holds and each pass XORs exactly one character before handing control back to
                // the bound test.
                if (size != 0) {
                    checkEnd = true;
                    break;
                }
                crypt = chars;
                offset = size;
            }
        }
    }
}
