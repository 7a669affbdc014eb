/*
 * Sizes a block view from its resolved CSS width and height, so that style rules as well as
 * content decide its minimum, preferred and maximum spans. Each span method, paint and isVisible
 * first check HtmlViewUtils.hasDisplayRule; when it holds, the view reports zero size, paints
 * nothing and is not visible. BODY elements defer to the inherited sizing, and so do HTML elements
 * for the maximum span. On the X axis a CSS width replaces the content width; on the Y axis a CSS
 * height converted by HtmlViewUtils.toPixels replaces the height from getPreferredBlockWidth. A
 * value of -1 is treated as no value and falls back to the computed size.
 */
package obnotia.administration.editors;

import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.Element;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

/**
 * A block view which uses CSS size-related attributes for laying out its content.
 *
 */
public class CssSizedBlockView extends CssBlockView
{

  public CssSizedBlockView(Element elem, int axis)
  {
    super(elem, axis);
  }

  /**
   * Horizontal maximum of positioned, list-styled or editable blocks is the larger of the chosen
   * width and getPreferredSpanCapped, plus horizontal padding minus insets, rather than the
   * inherited maximum.
   */
  @Override public float getMaximumSpan(int axis)
  {
    if (HtmlViewUtils.hasDisplayRule(this, getStyleSheet()))
    {
      return 0.0F;
    }
    if (HtmlViewUtils.isTag(getElement(), HTML.Tag.BODY) || HtmlViewUtils.isTag(getElement(), HTML.Tag.HTML))
    {
      return super.getMaximumSpan(axis);
    }
    if (axis == X_AXIS && (HtmlViewUtils.hasPositionStyle(this, getStyleSheet()) || HtmlViewUtils.hasListStyle(this, getStyleSheet())
        || isEditable()))
    {
      // Starts from the content's preferred width; a CSS width, when set, replaces it.
      float pref = super.getPreferredSpan(axis);
      float widthcssprop = getCssWidth();

      if (widthcssprop != -1)
      {
        pref = getCssWidth();
        if (pref == -1)
        {
          pref = super.getPreferredSpan(axis) + getLeftPadding() + getRightPadding() - getLeftInset() - getRightInset();
        }
        // Content wider than the CSS width still widens the maximum, because the capped preferred
        // span wins whenever it is larger.
        float cappedCss = getPreferredSpanCapped(axis);
        if (cappedCss > pref)
        {
          return cappedCss + getLeftPadding() + getRightPadding() - getLeftInset() - getRightInset();
        }
      }
      float capped = getPreferredSpanCapped(axis);
      if (capped > pref)
      {
        return capped + getLeftPadding() + getRightPadding() - getLeftInset() - getRightInset();
      }

      // Example: CSS width 200, capped span 150, padding 5 and 5, insets 10 and 10 gives 200 + 10
      // - 20 = 190.
      return pref + getLeftPadding() + getRightPadding() - getLeftInset() - getRightInset();
    }
    if (axis == X_AXIS)
    {
      // A CSS width, when set, replaces the inherited maximum.
      float pref = super.getMaximumSpan(axis);
      float widthTmp = getCssWidth();
      if (widthTmp != -1)
      {
        pref = getCssWidth();
      }
      if (pref == -1)
      {
        pref = super.getMaximumSpan(axis);
      }
      float min = super.getMinimumSpan(axis);
      // Only padding is added here, with insets left in; CSS width 300 and padding 4 and 4 gives
      // 308.
      pref = pref + getLeftPadding() + getRightPadding();
      return pref;
    }

    if (axis != Y_AXIS)
    {
      return super.getMaximumSpan(axis);
    }

    // The result from getPreferredBlockWidth over all children is the fallback height when no CSS
    // height applies.
    int pref = getPreferredBlockWidth(0, getViewCount(), heights, yOffsets);
    float minHeight = getMinimumSpan(axis);
    Object htmlHeightTmp = HtmlViewUtils.lookupCssAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.HEIGHT);
    if (htmlHeightTmp == null)
    {
      return pref;
    }
    htmlHeightTmp = HtmlViewUtils.lookupCssAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.HEIGHT);
    float htmlHeight = HtmlViewUtils.toPixels(htmlHeightTmp.toString());
    // Both of the next branches return the CSS height, so only a conversion result of -1 that does
    // not exceed the minimum falls back to the content height.
    if (htmlHeight > minHeight)
    {
      return htmlHeight;
    }
    else if (htmlHeight != -1)
    {
      return htmlHeight;
    }
    else
    {
      return pref;
    }
  }

  /**
   * Y uses the converted CSS height when it is not -1; X uses the CSS width minus insets, for
   * example 250 - 8 - 8 = 234.
   */
  @Override public float getPreferredSpan(int axis)
  {
    // if this element should be collapsed then don't bother laying it out
    if (HtmlViewUtils.hasDisplayRule(this, getStyleSheet()))
    {
      return 0.0F;
    }
    // Unlike getMaximumSpan, only BODY defers here, not HTML.
    if (HtmlViewUtils.isTag(getElement(), HTML.Tag.BODY))
    {
      return super.getPreferredSpan(axis);
    }
    if (axis == Y_AXIS)
    {
      // Use the CSS height when one is set.
      int pref = getPreferredBlockWidth(0, getViewCount(), heights, yOffsets);
      Object htmlHeightTmp = HtmlViewUtils.lookupCssAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.HEIGHT);
      if (htmlHeightTmp == null)
      {
        return pref;
      }
      htmlHeightTmp = HtmlViewUtils.lookupCssAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.HEIGHT);
      float htmlHeight = HtmlViewUtils.toPixels(htmlHeightTmp.toString());
      if (htmlHeight != -1)
      {
        return htmlHeight;
      }
      else
      {
        return pref;
      }
    }
    if (axis == X_AXIS)
    {
      float widthTmp = getCssWidth();
      if (widthTmp != -1)
      {
        return widthTmp - getLeftInset() - getRightInset();
      }
      // Without a CSS width, the capped span minus insets is used only when it exceeds the
      // inherited preferred span; otherwise the inherited value is returned below.
      float pref = getPreferredSpanCapped(axis);
      float min = super.getPreferredSpan(axis);
      if (pref > min)
        return pref - getLeftInset() - getRightInset();
    }
    return super.getPreferredSpan(axis);
  }

  /**
   * X minimum is the inherited minimum minus insets, raised to the CSS width minus insets when
   * that is larger; for example an inherited minimum of 100 with insets 10 and 10 gives 80, and a
   * CSS width of 300 gives 280.
   */
  @Override public float getMinimumSpan(int axis)
  {
    if (HtmlViewUtils.hasDisplayRule(this, getStyleSheet()))
    {
      return 0;
    }
    if (HtmlViewUtils.isTag(getElement(), HTML.Tag.BODY))
    {
      return super.getMinimumSpan(axis);
    }
    if (axis != Y_AXIS)
    {
      float min = super.getMinimumSpan(axis) - getLeftInset() - getRightInset();
      if (axis == X_AXIS)
      {
        float widthTmp = super.getMinimumSpan(axis);
        Object htmlWidthTmp = HtmlViewUtils.lookupCssAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.WIDTH);
        if (htmlWidthTmp != null)
        {
          htmlWidthTmp = HtmlViewUtils.lookupCssAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.WIDTH);
          widthTmp = HtmlViewUtils.toPixels(htmlWidthTmp.toString());
        }
        if (widthTmp > min)
          min = widthTmp - getLeftInset() - getRightInset();
        return min;
      }
      return super.getMinimumSpan(axis) - getLeftInset() - getRightInset();
    }
    // Computed before the try, so the content height is still available as the result when the CSS
    // lookup throws.
    int pref = getPreferredBlockWidth(0, getViewCount(), heights, yOffsets);

    // Any Throwable from looking up or converting the CSS height is swallowed, and the content
    // height is returned.
    try
    {
      float minHeight = super.getMinimumSpan(axis);
      Object htmlHeightTmp = HtmlViewUtils.lookupCssAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.HEIGHT);
      if (htmlHeightTmp == null)
      {
        return pref;
      }
      htmlHeightTmp = HtmlViewUtils.lookupCssAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.HEIGHT);
      float htmlHeight = HtmlViewUtils.toPixels(htmlHeightTmp.toString());
      if (htmlHeight != -1)
        return htmlHeight;
      else
        return pref;
    }
    catch (Throwable ignored)
    {
    }
    return pref;
  }

  /**
   * A collapsed element draws nothing, matching its zero spans.
   */
  @Override public void paint(Graphics graphics, Shape shape)
  {
    if (HtmlViewUtils.hasDisplayRule(this, getStyleSheet()))
      return;
    super.paint(graphics, shape);
  }

  @Override public boolean isVisible()
  {
    if (HtmlViewUtils.hasDisplayRule(this, getStyleSheet()))
      return false;
    return super.isVisible();
  }
}
