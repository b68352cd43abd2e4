/*
 * Draws a function call: the name, with superscript and subscript handled by ScriptExpression,
 * followed by the arguments joined with ";" inside round brackets. The arguments form a separate
 * child in slot FUNCTION_BODY, built as a ConcatExpression wrapped in a BracketsExpression. That
 * child is placed right after the width taken by the name and scripts.
 */
package de.quariria.gtr.model.nodes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class FunctionExpression extends ScriptExpression {
    protected static int FUNCTION_BODY = 3;
    private float mOuterWidth;

    public FunctionExpression(Context context, String name, DrawableExpression superscript, DrawableExpression subscript,
                              DrawableExpression... body) {
        this(context, name, 0, superscript, subscript, body);
    }

    public FunctionExpression(Context context, String name, int altColor, DrawableExpression superscript,
                              DrawableExpression subscript, DrawableExpression... body) {
        // A NullExpression fills the parent's first child slot, and the function name text is then
        // placed at BODY.
        super(context, name, altColor, new NullExpression(context), superscript, subscript);
        add(BODY, new TextExpression(context, validateFunctionName(name), 1));
        // The arguments get no name of their own, are joined by ";", and are wrapped in round
        // brackets.
        ConcatExpression concat = new ConcatExpression(context, null, 2, ";", body);
        BracketsExpression brackets = new BracketsExpression(context, null, 2, concat, BracketsExpression.Type.ROUND);
        add(FUNCTION_BODY, brackets);
    }

    @Override
    public void initializeChildren() {
        super.initializeChildren();
        get(FUNCTION_BODY).initialize(getPaint());
    }

    @Override
    public RectF initializeBounds() {
        RectF bounds = super.initializeBounds();
        // Width of the name and scripts alone, stored before the arguments are merged in.
        // getBodyOffset uses it, so for a width of 40 the brackets start 40 right of the start.
        mOuterWidth = bounds.width();
        mergeBounds(get(FUNCTION_BODY).getBounds(), bounds);
        return bounds;
    }

    @Override
    protected void initializeOffsets() {
        super.initializeOffsets();
        get(FUNCTION_BODY).setStart(getBodyOffset());
    }

    @Override
    public void draw(Canvas canvas, Rect visibleRect, PointF parentOffset) {
        super.draw(canvas, visibleRect, parentOffset);
        if (isInsideDrawingBounds(visibleRect)) {
            get(FUNCTION_BODY).draw(canvas, visibleRect, null);
        }
    }

    public PointF getBodyOffset() {
        PointF offset = getStart();
        offset.x += mOuterWidth;
        return offset;
    }

    @Override
    public boolean getSelectionOffset(PointF offset) {
        // Within this node's text range, the first child that places the offset wins. Otherwise a
        // non-artificial, non-constant function puts it at the end of the name text. The method
        // returns false outside the range.
        if (inTextRange(getSelectionStart(), getSelectionEnd())) {
            for (DrawableExpression child : getChildNodes()) {
                if (child.getSelectionOffset(offset)) return true;
            }
            if (!isArtificial() && !isConstant()) {
                offset.set(get(BODY).getEnd());
                return true;
            }
        }
        return false;
    }
}
