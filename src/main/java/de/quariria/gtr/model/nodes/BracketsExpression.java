/*
 * Wraps one child in a pair of brackets whose shapes are drawn as paths, not as text. The bracket
 * characters from Type are only measured: their outer widths widen the box and shift the child
 * right, while their inner widths set the width of the drawn shape. During draw, one shared PointF
 * starts at the lower left of the box. Each brace routine draws from that point and advances its
 * x, and the child is drawn between the two braces.
 */
package de.quariria.gtr.model.nodes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class BracketsExpression extends NamedExpression {
    /**
     * Chooses both the bracket characters that are measured and the shape branch taken in each
     * brace routine.
     */
    private Type mType;

    public BracketsExpression(Context context, String name, DrawableExpression argument, Type type) {
        this(context, name, 0, argument, type);
    }

    public BracketsExpression(Context context, String name, int altColor, DrawableExpression argument,
                              Type type) {
        super(context, name, altColor);
        mType = type;
        add(argument);
    }

    @Override
    public RectF initializeBounds() {
        RectF bounds = get(0).getBounds();
        // Total width is the child width plus the outer widths of both bracket characters; the
        // height stays the child's.
        bounds.right += getOuterStringBounds(mType.getOpenBracket()).width();
        bounds.right += getOuterStringBounds(mType.getCloseBracket()).width();
        return bounds;
    }

    @Override
    protected void initializeOffsets() {
        super.initializeOffsets();
        PointF offset = getStart();
        // The child starts after the full advance of the opening bracket.
        offset.x += getOuterStringBounds(mType.getOpenBracket()).width();
        get(0).setStart(offset);
    }

    @Override
    public void draw(Canvas canvas, Rect visibleRect, PointF parentOffset) {
        super.draw(canvas, visibleRect, parentOffset);
        if (isInsideDrawingBounds(visibleRect)) {
            RectF bracketsBounds = get(0).getBounds();
            PointF offset = getStart();
            // Moves the baseline to the child's bottom edge, so each shape extends upward from
            // offset.y by the child's height.
            offset.y += bracketsBounds.bottom;
            drawBraceOpen(canvas, bracketsBounds, offset);
            get(0).draw(canvas, visibleRect, offset);
            drawBraceClose(canvas, bracketsBounds, offset);
        }
    }

    private void drawBraceOpen(Canvas canvas, RectF bracketsBounds, PointF offset) {
        RectF bracePadding = getOuterStringBounds(mType.getOpenBracket());
        RectF bounds = getInnerStringBounds(mType.getOpenBracket());
        float padding = getPaint().getTextPadding();
        // The shape starts one padding right of the current x, and the last step removes that
        // padding again, so the net advance is exactly the bracket's outer width.
        offset.x += padding;
        switch (mType) {
            // An open rectangle, stroked from top right to top left, down, then to bottom right.
            // It is 2 units smaller than both the glyph width and the child height.
            case SQUARED:
                float width2 = bounds.width() - 2;
                float height2 = bracketsBounds.height() - 2;
                Path path2 = new Path();
                path2.moveTo(offset.x + width2, offset.y - height2);
                path2.lineTo(offset.x, offset.y - height2);
                path2.lineTo(offset.x, offset.y);
                path2.lineTo(offset.x + width2, offset.y);
                drawPath(canvas, path2);
                break;
            case CURLY:
                // A stroked brace: straight vertical runs at x + half, rounded by quadratic curves
                // at both ends, meet at a point on the left edge at mid height. An inner width of
                // 12 gives width 10 and half 5.
                float width = bounds.width() - 2;
                float height = bracketsBounds.height() - 2;
                float half = width / 2;
                Path path = new Path();
                path.moveTo(offset.x + width, offset.y - height);
                path.quadTo(offset.x + half, offset.y - height, offset.x + half, offset.y - height + half);
                path.lineTo(offset.x + half, offset.y - height / 2f - half);
                path.quadTo(offset.x + half, offset.y - height / 2f, offset.x, offset.y - height / 2f);
                path.quadTo(offset.x + half, offset.y - height / 2f, offset.x + half, offset.y - height / 2f + half);
                path.lineTo(offset.x + half, offset.y - half);
                path.quadTo(offset.x + half, offset.y, offset.x + width, offset.y);
                drawPath(canvas, path);
                break;
            case ROUND:
            // ROUND and default share a filled crescent. The outer curve runs from top right to
            // the left edge at mid height and on to bottom right, with control points at 0.875 and
            // 0.125 of the height. The return curve runs at x + 2, so the shape is 2 units thick
            // at its middle.
            default:
                width = bounds.width();
                height = bracketsBounds.height();
                Path brace = new Path();
                brace.moveTo(offset.x + width, offset.y - height);
                brace.cubicTo(offset.x + width, offset.y - height,
                        offset.x, offset.y - height * 0.875f,
                        offset.x, offset.y - height / 2f);
                brace.cubicTo(offset.x, offset.y - height * 0.125f,
                        offset.x + width, offset.y,
                        offset.x + width, offset.y);
                brace.cubicTo(offset.x + width, offset.y,
                        offset.x + 2, offset.y - height * 0.125f,
                        offset.x + 2, offset.y - height / 2f);
                brace.cubicTo(offset.x + 2, offset.y - height * 0.875f,
                        offset.x + width, offset.y - height,
                        offset.x + width, offset.y - height);
                fillPath(canvas, brace);
                break;
        }
        // Completes the advance so the next element starts right after this bracket.
        offset.x += bracePadding.width() - padding;
    }

    private void drawBraceClose(Canvas canvas, RectF bracketsBounds, PointF offset) {
        RectF bracePadding = getOuterStringBounds(mType.getCloseBracket());
        RectF bounds = getInnerStringBounds(mType.getCloseBracket());
        float padding = getPaint().getTextPadding();
        // Mirror image of drawBraceOpen: the same steps, with the open side, the brace point or
        // the crescent bulge facing right.
        offset.x += padding;
        switch (mType) {
            case SQUARED:
                float width2 = bounds.width() - 2;
                float height2 = bracketsBounds.height() - 2;
                Path path2 = new Path();
                // Stroked from top left to top right, down the right side, and back to bottom
                // left.
                path2.moveTo(offset.x, offset.y - height2);
                path2.lineTo(offset.x + width2, offset.y - height2);
                path2.lineTo(offset.x + width2, offset.y);
                path2.lineTo(offset.x, offset.y);
                drawPath(canvas, path2);
                break;
            case CURLY:
                float width = bounds.width() - 2;
                float height = bracketsBounds.height() - 2;
                float half = width / 2;
                Path path = new Path();
                // The point of the brace lies on the right edge, at x + width and mid height.
                path.moveTo(offset.x, offset.y - height);
                path.quadTo(offset.x + half, offset.y - height, offset.x + half, offset.y - height + half);
                path.lineTo(offset.x + half, offset.y - height / 2f - half);
                path.quadTo(offset.x + half, offset.y - height / 2f, offset.x + width, offset.y - height / 2f);
                path.quadTo(offset.x + half, offset.y - height / 2f, offset.x + half, offset.y - height / 2f + half);
                path.lineTo(offset.x + half, offset.y - half);
                path.quadTo(offset.x + half, offset.y, offset.x, offset.y);
                drawPath(canvas, path);
                break;
            case ROUND:
            default:
                // The outer curve bulges out to x + width, and the inner return curve runs at x +
                // width − 2.
                width = bounds.width();
                height = bracketsBounds.height();
                Path brace = new Path();
                brace.moveTo(offset.x, offset.y - height);
                brace.cubicTo(offset.x, offset.y - height,
                        offset.x + width, offset.y - height * 0.875f,
                        offset.x + width, offset.y - height / 2f);
                brace.cubicTo(offset.x + width, offset.y - height * 0.125f,
                        offset.x, offset.y,
                        offset.x, offset.y);
                brace.cubicTo(offset.x, offset.y,
                        offset.x + width - 2, offset.y - height * 0.125f,
                        offset.x + width - 2, offset.y - height / 2f);
                brace.cubicTo(offset.x + width - 2, offset.y - height * 0.875f,
                        offset.x, offset.y - height,
                        offset.x, offset.y - height);
                fillPath(canvas, brace);
                break;
        }
        offset.x += bracePadding.width() - padding;
    }

    /**
     * Bracket kinds, each holding the opening and closing character strings that are measured to
     * size the drawn brackets.
     */
    public enum Type {
        ROUND("(", ")"),
        SQUARED("[", "]"),
        CURLY("{", "}");

        String mOpenBracket, mCloseBracket;

        private Type(String openBracket, String closeBracket) {
            mOpenBracket = openBracket;
            mCloseBracket = closeBracket;
        }

        public final String getOpenBracket() {
            return mOpenBracket;
        }

        public final String getCloseBracket() {
            return mCloseBracket;
        }
    }
}
