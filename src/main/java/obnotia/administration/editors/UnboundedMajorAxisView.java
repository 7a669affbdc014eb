package obnotia.administration.editors;

import javax.swing.SizeRequirements;
import javax.swing.text.Element;

/**
 * A CSS sized block view whose major axis has no upper size limit.
 */
class UnboundedMajorAxisView extends CssSizedBlockView
{

  private final HtmlViewFactory factory;

  UnboundedMajorAxisView(HtmlViewFactory factory, Element element, int axis)
  {
    super(element, axis);
    this.factory = factory;
  }

  /**
   * Fetches the constraints for the major axis, with an unbounded maximum.
   */
  @Override protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r)
  {
    SizeRequirements req = r;
    try
    {
      req = super.calculateMajorAxisRequirements(axis, r);
    }
    catch (Throwable e)
    {
    }
    if (req != null)
    {
      req.maximum = Integer.MAX_VALUE;
    }
    return req;
  }

}
