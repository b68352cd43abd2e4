/*
 * Extends Android's Paint with three text sizes derived from one base size, plus a bit mask
 * choosing which size applies: script takes precedence over fraction, otherwise normal is used.
 * Setting either flag or the base size reapplies the matching size to the underlying Paint. A
 * separate debug mask and a decimal separator setting shared by all instances are only stored
 * here.
 */
package de.quariria.gtr.model;

import android.graphics.Paint;

public class ExpressionPaint extends Paint {

    public static final int SCRIPT_FLAG = 1;
    public static final int FRACTION_FLAG = 1 << 1;

    /**
     * Debug bits live in their own mask, so sharing value 1 with SCRIPT_FLAG causes no overlap.
     */
    public static final int DEBUG_BOUNDS_FLAG = 1;
    public static final int DEBUG_START_FLAG = 1 << 1;

    public static final int DECIMAL_SEPARATOR_COMMA = 1;

    private static int sDecimalSeparator;

    private float mNormalTextSize;
    private float mFractionTextSize;
    private float mScriptTextSize;

    private int mDebugFlags;
    private int mExpressionFlags;

    public ExpressionPaint() {
        super();
    }

    public ExpressionPaint(ExpressionPaint expressionPaint) {
        // Paint's copy constructor copies the drawing state; the derived sizes and both masks are
        // copied here because Paint does not hold them.
        super(expressionPaint);

        mNormalTextSize = expressionPaint.mNormalTextSize;
        mFractionTextSize = expressionPaint.mFractionTextSize;
        mScriptTextSize = expressionPaint.mScriptTextSize;

        mDebugFlags = expressionPaint.mDebugFlags;

        mExpressionFlags = expressionPaint.mExpressionFlags;
    }

    public static int getDecimalSeparator() {
        return sDecimalSeparator;
    }

    public static void setDecimalSeparator(int decimalSeparator) {
        sDecimalSeparator = decimalSeparator;
    }

    public float getScriptTextSize() {
        return mScriptTextSize;
    }

    public float getPathStrokeWidth() {
        // One twelfth of the current text size, cut to a whole number before being returned as
        // float: size 30 gives 2.5, returned as 2.0.
        return (int) (getTextSize() / 12f);
    }

    public float getTextPadding() {
        return (int) (getTextSize() / 12f);
    }

    @Override
    public void setTextSize(float textSize) {
        mNormalTextSize = textSize;
        // A base of 36 gives fraction size 24 and script size 18. The stored base stays the
        // reference, so toggling flags never compounds the shrinking.
        mFractionTextSize = textSize / 3f * 2f;
        mScriptTextSize = textSize / 2f;

        setFlaggedTextSize();
    }

    private void setFlaggedTextSize() {
        // Script is checked first, so with both flags set the smaller script size wins.
        if (isScript()) {
            super.setTextSize(mScriptTextSize);
        } else if (isFraction()) {
            super.setTextSize(mFractionTextSize);
        } else {
            super.setTextSize(mNormalTextSize);
        }
    }

    public int getDebugFlags() {
        return mDebugFlags;
    }

    public void setDebugFlags(int debugFlags) {
        mDebugFlags = debugFlags;
    }

    public boolean isDebugBounds() {
        return (getDebugFlags() & DEBUG_BOUNDS_FLAG) != 0;
    }

    public boolean isDebugStart() {
        return (getDebugFlags() & DEBUG_START_FLAG) != 0;
    }

    public int getExpressionFlags() {
        return mExpressionFlags;
    }

    /**
     * Liefert true, wenn dieser Paint Script-Flag aktiv hat (nur Hoch- und Tiefzahlen).
     */
    public boolean isScript() {
        return (getExpressionFlags() & SCRIPT_FLAG) != 0;
    }

    /**
     * Script-Flag setzen/löschen { @see isScript() }.
     */
    public void setScript(boolean padValue) {
        if (padValue) {
            mExpressionFlags |= SCRIPT_FLAG;
        } else {
            mExpressionFlags &= ~SCRIPT_FLAG;
        }
        setFlaggedTextSize();
    }

    /**
     * Liefert true, wenn dieser Paint Fraction-Flag aktiv hat.
     */
    public boolean isFraction() {
        return (getExpressionFlags() & FRACTION_FLAG) != 0;
    }

    /**
     * Fraction-Flag setzen/löschen { @see isFraction() }.
     */
    public void setFraction(boolean padValue) {
        if (padValue) {
            mExpressionFlags |= FRACTION_FLAG;
        } else {
            mExpressionFlags &= ~FRACTION_FLAG;
        }
        setFlaggedTextSize();
    }
}
