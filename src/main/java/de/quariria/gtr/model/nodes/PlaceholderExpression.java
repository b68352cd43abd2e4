/*
 * Single-character slot that the user fills in, drawn as an outlined or filled box. draw picks the
 * style from mText: '#' for matrix cells, '$', or any other text, which is treated as an input
 * expression and drawn as text. Selection overrides the colour. Touching the box selects its whole
 * text range, and its text length is fixed.
 */
package de.quariria.gtr.model.nodes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import de.quariria.gtr.model.CursorRange;

public class PlaceholderExpression extends DrawableExpression {

    protected String mText;

    private RectF mBounds;
    private Paint mPaint;

    private final int COLOR_NORMAL = Color.WHITE;
    private final int COLOR_SELECTED = Color.parseColor("#1164AA");
    private final int COLOR_MATRIX = Color.parseColor("#60FFFFFF");
    private final int COLOR_TRANSPARENT = Color.parseColor("#00000000");

    public PlaceholderExpression(Context context, int flags, String text, int cursor) {
        super(context, flags);
        // Matrix-flagged placeholders ignore the given text and cursor and validate an empty
        // string instead.
        if (isMatrix()) {
            mText = validatePlaceholderText(context, "", 0);
        } else {
            mText = validatePlaceholderText(context, text, cursor);
        }

        mPaint = new Paint();
    }

    @Override
    public RectF initializeBounds() {
        return getOuterStringBounds(mText);
    }

    @Override
    public void draw(Canvas canvas, Rect insets, PointF offset) {
        super.draw(canvas, insets, offset);

        if (isInsideDrawingBounds(insets)) {

            boolean isMatrixPlaceholder = Character.toString('#').equals(mText);
            boolean isInputExpression = !Character.toString('$').equals(mText) && !isMatrixPlaceholder;

            // Input expressions are measured by their own text; the '#' and '$' cases use the size
            // of '$'.
            mBounds = getInnerStringBounds(isInputExpression ? mText : Character.toString('$'));

            PointF textPos = adjustTextPos(getStart());

            mBounds.offset(textPos.x, textPos.y);

            int color = COLOR_NORMAL;

            // Selection wins over type. Input expressions otherwise get a transparent box, matrix
            // cells a translucent outline, and '$' the normal colour.
            if (inTextRange(getSelectionStart(), getSelectionEnd())) {
                color = COLOR_SELECTED;
            } else if (isInputExpression) {
                color = COLOR_TRANSPARENT;
            } else if (isMatrixPlaceholder) {
                color = COLOR_MATRIX;
            }
            mPaint.setColor(color);

            // Only input expressions are filled, so their text drawn afterwards appears over the
            // box; the others get an outline only.
            mPaint.setStyle(isInputExpression ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
            mPaint.setStrokeWidth(getPaint().getPathStrokeWidth());
            canvas.drawRect(mBounds, mPaint);

            if (isInputExpression) {
                drawText(canvas, mText, getStart(), null);
            }
        }
    }

    @Override
    public CursorRange onTouch(MotionEvent event) {
        // A hit returns the placeholder's full text range, and a miss returns an empty
        // CursorRange.
        if (getBoundsOffset().contains(event.getX(), event.getY())) {
            return new CursorRange(getTextStart(), getTextEnd());
        }
        return new CursorRange();
    }

    @Override
    public boolean getCursorPath(Path result, RectF cursor) {
        // When selected, the cursor is a vertical line at the left edge of the text bounds.
        if (inTextRange(getSelectionStart(), getSelectionEnd())) {
            RectF stringBounds = getOuterStringBounds(mText);
            stringBounds.offset(getX(), getY());
            result.moveTo(stringBounds.left, stringBounds.bottom);
            result.lineTo(stringBounds.left, stringBounds.top);
            if (cursor != null) {
                cursor.set(stringBounds.left, stringBounds.top,
                        stringBounds.left, stringBounds.bottom);
            }
            return true;
        }
        return false;
    }

    @Override
    public int getTextLength() {
        return 1; // constant length
    }

    @Override
    public String toString() {
        return mText;
    }
}
