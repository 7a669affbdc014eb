package obnotia.administration.editors;

/**
 * Layout axis base implementation.
 */
abstract class LayoutAxisBase {
	public static final int UNIT_WEIGHT = 1;
	private final HtmlViewUtils layout;

	LayoutAxisBase(HtmlViewUtils layout) {
		this.layout = layout;
	}
	
	/** Sets position. */
	abstract void setPosition(int pos);
	/** Returns position. */
	abstract int getPosition();
	/** Sets size of this axis. */
	abstract void setSize(int size);
	/** Returns size of this axis. */
	abstract int getSize();
	/** Returns count of items on this axis. */
	abstract int getCount();
	/** Sets axis index of next item to modify. */
	abstract void setIndex(int i);
	/** Returns minimum span. */
	abstract float getMinimum(float maximum);
	/** Returns preferred span. */
	abstract float getPreferred(float maximum);
	/** Returns maximum span. */
	abstract float getMaximum(float maximum);
	/** Returns flag. */
	abstract int getFlag(); 
	/** Returns leading margin of this axis. */
	abstract float getLeadingMargin();
	/** Returns trailing margin of this axis. */
	abstract float getTrailingMargin();
	
}
