/*
 * Abstract per-index view of one table axis: a layout selects an entry with setIndex, then reads
 * its minimum, preferred, maximum, margins and flags and writes back its size and position.
 */
package obnotia.administration.editors;

abstract class SpanAxis {
  public static final int DEFAULT_SPAN = 1;
  abstract void setSize(int width);
  abstract int getSize();
  abstract void setPosition(int pos);
  abstract int getPosition();
  abstract int getCount();
  abstract void setIndex(int n);
  abstract float getMinimum(float maxSpan);
  abstract float getPreferred(float maxSpan);
  abstract float getMaximum(float maxSpan);
  abstract int getFlags();
  abstract float getBeforeMargin();
  abstract float getAfterMargin();
}
