package obnotia.administration.editors;

import javax.swing.SizeRequirements;
import javax.swing.text.Element;

/**
 * A CSS sized block view whose major axis has no upper size limit.
 */
class UnboundedMajorAxisTableView extends CssSizedBlockView {

  private final HtmlViewFactory2 factory;

  UnboundedMajorAxisTableView(HtmlViewFactory2 factory, Element element, int axis) {
    super(element, axis);
    this.factory = factory;
  }

  /**
   * Fetches the constraints for the major axis, with an unbounded maximum.
   */
  @Override
  protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r) {
    SizeRequirements req = super.calculateMajorAxisRequirements(axis, r);
    req.maximum = Integer.MAX_VALUE;
    return req;
  }

}
