/*
 * Lays out its children in a row with a separator symbol between neighbours, and renders them as
 * text in which non-artificial children are joined by the symbol. Bounds, offsets and drawing all
 * walk the children in index order and add the symbol's extent before every child but the first.
 * Each child starts where the previous one ends.
 */
package de.quariria.gtr.model.nodes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class ConcatExpression extends NamedExpression {
    protected String mSymbol;

    public ConcatExpression(Context context, String name, String symbol, DrawableExpression... parts) {
        this(context, name, 0, symbol, parts);
    }

    public ConcatExpression(Context context, String name, int altColor, String symbol, DrawableExpression... parts) {
        super(context, name, altColor);
        mSymbol = validateSymbol(symbol);
        for (DrawableExpression part : parts) {
            add(part);
        }
    }

    @Override
    public RectF initializeBounds() {
        RectF bounds = new RectF();
        for (int i = 0; i < size(); i++) {
            // The symbol is measured only between children, so n children get n − 1 separators.
            if (i > 0) mergeTextBounds(mSymbol, bounds);
            mergeBounds(get(i).getBounds(), bounds);
        }
        return bounds;
    }

    @Override
    protected void initializeOffsets() {
        super.initializeOffsets();
        PointF offset = getStart();
        for (int i = 0; i < size(); i++) {
            DrawableExpression child = get(i);
            if (i > 0) {
                // Skips the separator's full advance so the next child starts after it.
                offset.x += getOuterStringBounds(mSymbol).width();
            }
            child.setStart(offset);
            offset = child.getEnd();
        }
    }

    @Override
    public void draw(Canvas canvas, Rect visibleRect, PointF parentOffset) {
        super.draw(canvas, visibleRect, parentOffset);
        if (isInsideDrawingBounds(visibleRect)) {
            PointF offset = getStart();
            for (int i = 0; i < size(); i++) {
                if (i > 0) {
                    drawText(canvas, mSymbol, offset, offset);
                }
                get(i).draw(canvas, visibleRect, offset);
                offset = get(i).getEnd();
            }
        }
    }

    @Override
    public int getTextLength() {
        int length = 0;
        if (!isArtificial()) {
            // A non-constant node adds its function name plus 2 for the square brackets that
            // toString wraps around the parts.
            if (!isConstant()) length += getFunctionNameLength() + 2;
            int i = 0;
            for (int j = 0; j < size(); j++) {
                DrawableExpression child = get(j);
                if (!child.isArtificial()) {
                    // Artificial children add nothing, and each separator between counted children
                    // adds one unit. Example: name length 3 and children of length 2 and 4 give 3
                    // + 2 + 2 + 1 + 4 = 12.
                    if (i > 0) length++;
                    length += child.getTextLength();
                    i++;
                }
            }
        }
        return length;
    }

    @Override
    public String toString() {
        String string = "";
        int i = 0;
        for (int j = 0; j < size(); j++) {
            DrawableExpression child = get(j);
            // The symbol goes only before a non-artificial child that follows another
            // non-artificial one; artificial children still append their own text.
            if (!child.isArtificial() && i > 0) string += mSymbol;
            string += child.toString();
            if (!child.isArtificial()) i++;
        }
        // An artificial node yields an empty string whatever its children produced; otherwise a
        // non-constant one reads name[...].
        if (isArtificial()) string = "";
        else if (!isConstant()) string = getFunctionName() + "[" + string + "]";
        return string;
    }
}
