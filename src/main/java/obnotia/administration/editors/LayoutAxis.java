package obnotia.administration.editors;

/**
 * Abstract axis abstraction used by HTML view layout routines.
 */
interface LayoutAxis {
    int WorstAdjustmentWeight = 1;

    /** Sets position. */
    void setPosition(int pos);
    /** Returns position. */
    int getPosition();
    /** Sets size of this axis. */
    void setSize(int size);
    /** Returns size of this axis. */
    int getSize();
    /** Returns count of items on this axis. */
    int getCount();
    /** Sets axis index of next item to modify. */
    void setIndex(int index);
    /** Returns minimum span. */
    float getMinimum(float lengthRatio);
    /** Returns preferred span. */
    float getPreferred(float lengthRatio);
    /** Returns maximum span. */
    float getMaximum(float lengthRatio);
    /** Returns leading margin of this axis. */
    float getLeadingMargin();
    /** Returns trailing margin of this axis. */
    float getTrailingMargin();
    /** Returns flag. */
    int getFlag();
}
