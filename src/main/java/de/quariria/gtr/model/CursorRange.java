package de.quariria.gtr.model;

/**
 * A caret or a selection in the expression text, as found by touching a drawn expression. The
 * empty constructor gives an invalid range (start = end = -1) until setPosition is called.
 */
public class CursorRange {

    private int mStart;
    private int mEnd;

    public CursorRange() {
        this(-1, -1);
    }

    public CursorRange(int position) {
        this(position, position);
    }

    public CursorRange(int start, int end) {
        mStart = start;
        mEnd = end;
    }

    public boolean isValid() {
        return mStart >= 0 && mEnd >= mStart;
    }

    public void setPosition(int position) {
        mStart = mEnd = position;
    }

    public int getStart() {
        return mStart;
    }

    public int getEnd() {
        return mEnd;
    }
}
