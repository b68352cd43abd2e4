/*
 * Places its children one after another in a row, with no separator and no name of its own; each
 * child starts at the previous child's end. Its text length is the sum of the children's lengths,
 * and its string is their texts joined in order.
 */
package de.quariria.gtr.model.nodes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class InlineExpression extends DrawableExpression {

    /**
     * Protected constructors limit creation to subclasses and classes in this package; the short
     * form passes 0 as altColor.
     */
    protected InlineExpression(Context context, DrawableExpression... children) {
        this(context, 0, children);
    }

    protected InlineExpression(Context context, int altColor, DrawableExpression... children) {
        super(context, altColor);
        for (DrawableExpression child : children) {
            add(child);
        }
    }

    @Override
    public RectF initializeBounds() {
        RectF bounds = new RectF();
        for (int i = 0; i < size(); i++) {
            mergeBounds(get(i).getBounds(), bounds);
        }
        return bounds;
    }

    @Override
    protected void initializeOffsets() {
        super.initializeOffsets();
        PointF offset = getStart();
        for (int i = 0; i < size(); i++) {
            get(i).setStart(offset);
            offset = get(i).getEnd();
        }
    }

    @Override
    public void draw(Canvas canvas, Rect visibleRect, PointF parentOffset) {
        super.draw(canvas, visibleRect, parentOffset);
        if (isInsideDrawingBounds(visibleRect)) {
            for (int i = 0; i < size(); i++) {
                get(i).draw(canvas, visibleRect, null);
            }
        }
    }

    @Override
    public int getTextLength() {
        int length = 0;
        for (int i = 0; i < size(); i++) {
            length += get(i).getTextLength();
        }
        return length;
    }

    @Override
    public String toString() {
        String string = "";
        for (int i = 0; i < size(); i++) {
            string += get(i).toString();
        }
        return string;
    }
}
