/*
 * Lays out a fraction: the numerator is stacked above the denominator, each centered, with a
 * horizontal line drawn between them. initializeBounds measures the box and stores
 * mVerticalOffset. The offset getters read that value along with the text padding, so bounds must
 * exist before initializeOffsets places the children. A line padding taken from a dimension
 * resource widens the box on both sides.
 */
package de.quariria.gtr.model.nodes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import de.quariria.gtr.R;
import de.quariria.gtr.model.ExpressionPaint;

public class FractionExpression extends NamedExpression {
    /**
     * Child slots: the numerator is at index 0 and the denominator at index 1.
     */
    private static int NUMERATOR = 0, DENOMINATOR = 1;
    private float mVerticalOffset, mLinePadding;

    public FractionExpression(Context context, String name, DrawableExpression numerator,
                              DrawableExpression denominator) {
        this(context, name, 0, numerator, denominator);
    }

    public FractionExpression(Context context, String name, int altColor, DrawableExpression numerator,
                              DrawableExpression denominator) {
        super(context, name, altColor);
        add(NUMERATOR, numerator);
        add(DENOMINATOR, denominator);
    }

    @Override
    protected void initializeChildren() {
        getPaint().isFraction();
        get(NUMERATOR).initialize(getPaint());
        get(DENOMINATOR).initialize(getPaint());
    }

    @Override
    public void initialize(ExpressionPaint paint) {
        // Loaded before calling super.initialize, so it is already set if that call reaches
        // initializeBounds, which adds it to the width.
        mLinePadding = getContext().getResources().getDimension(R.dimen.fraction_line_padding);
        super.initialize(paint);
    }

    @Override
    public RectF initializeBounds() {
        RectF bounds = new RectF();
        RectF numeratorBounds = get(NUMERATOR).getBounds();
        RectF denominatorBounds = get(DENOMINATOR).getBounds();
        // Example: numerator height 20, denominator height 16 and padding 2 give top −38 and
        // bottom 2. Widths 30 and 20 with line padding 4 give right 38.
        bounds.top -= numeratorBounds.height() + denominatorBounds.height();
        bounds.right = Math.max(numeratorBounds.width(), denominatorBounds.width());
        bounds.right += mLinePadding * 2;
        bounds.top -= getPaint().getTextPadding();
        bounds.bottom += getPaint().getTextPadding();
        // The box moves down by the denominator height minus half the default height, so part of
        // the stack lies below the baseline.
        mVerticalOffset = denominatorBounds.height() - getDefaultBounds().height() / 2f;
        bounds.offset(0, mVerticalOffset);
        return bounds;
    }

    @Override
    protected void initializeOffsets() {
        super.initializeOffsets();
        get(NUMERATOR).setStart(getNumeratorOffset());
        get(DENOMINATOR).setStart(getDenominatorOffset());
    }

    @Override
    public void draw(Canvas canvas, Rect visibleRect, PointF parentOffset) {
        super.draw(canvas, visibleRect, parentOffset);
        if (isInsideDrawingBounds(visibleRect)) {
            get(NUMERATOR).draw(canvas, visibleRect, null);
            get(DENOMINATOR).draw(canvas, visibleRect, null);
            // fraction line between numerator and denominator
            float strokeWidth = getPaint().getPathStrokeWidth() / 2f;
            Path path = new Path();
            path.moveTo(getX(), getBoundsOffset().top + get(NUMERATOR).getHeight() + strokeWidth);
            path.lineTo(getX() + getWidth(), getBoundsOffset().top + get(NUMERATOR).getHeight() + strokeWidth);
            drawPath(canvas, path);
        }
    }

    public PointF getNumeratorOffset() {
        PointF offset = getStart();
        // Centering uses the total width, which includes line padding on both sides; with widths
        // 38 and 30 the numerator starts 4 right of the start.
        offset.x += (getBounds().width() - get(NUMERATOR).getBounds().width()) / 2f;
        offset.y -= get(DENOMINATOR).getBounds().height() - mVerticalOffset;
        offset.y -= get(NUMERATOR).getBounds().bottom;
        offset.y -= getPaint().getTextPadding();
        return offset;
    }

    public PointF getDenominatorOffset() {
        PointF offset = getStart();
        offset.x += (getBounds().width() - get(DENOMINATOR).getBounds().width()) / 2f;
        // Mirrors the numerator placement: down by the shift, up by the denominator's own bottom,
        // then padding away from the numerator.
        offset.y += mVerticalOffset;
        offset.y -= get(DENOMINATOR).getBounds().bottom;
        offset.y += getPaint().getTextPadding();
        return offset;
    }
}
