/*
 * Lays out a two-part stacked expression: the parameter sits above the support, each is centered
 * horizontally, and no line separates them. initializeBounds measures both children and stores
 * mVerticalOffset. The two offset getters read that value when initializeOffsets positions each
 * child, so bounds must be computed before offsets.
 */
package de.quariria.gtr.model.nodes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import de.quariria.gtr.model.ExpressionPaint;

public class BinomialExpression extends NamedExpression {
    /**
     * Child slots used with add and get: the parameter is at index 0 and the support at index 1.
     */
    private static int PARAMETER = 0, SUPPORT = 1;
    private float mVerticalOffset;

    public BinomialExpression(Context context, String name, DrawableExpression parameter,
                              DrawableExpression support) {
        this(context, name, 0, parameter, support);
    }

    public BinomialExpression(Context context, String name, int altColor, DrawableExpression parameter,
                              DrawableExpression support) {
        super(context, name, altColor);
        add(PARAMETER, parameter);
        add(SUPPORT, support);
    }

    @Override
    protected void initializeChildren() {
        getPaint().isFraction();
        get(PARAMETER).initialize(getPaint());
        get(SUPPORT).initialize(getPaint());
    }

    @Override
    public void initialize(ExpressionPaint paint) {
        super.initialize(paint);
    }

    @Override
    public RectF initializeBounds() {
        RectF bounds = new RectF();
        RectF parameterBounds = get(PARAMETER).getBounds();
        RectF denominatorBounds = get(SUPPORT).getBounds();
        // The stack grows upward from a zero origin by both heights, and the width is that of the
        // wider child. With heights 20 and 16 and padding 2, top ends at −38 and bottom at 2, then
        // at −27 and 13 after a shift of 11.
        bounds.top -= parameterBounds.height() + denominatorBounds.height();
        bounds.right = Math.max(parameterBounds.width(), denominatorBounds.width());
        bounds.top -= getPaint().getTextPadding();
        bounds.bottom += getPaint().getTextPadding();
        // The whole box moves down by the support height minus half the default height, e.g. 16 −
        // 10/2 = 11, so the support hangs below the baseline.
        mVerticalOffset = denominatorBounds.height() - getDefaultBounds().height() / 2f;
        bounds.offset(0, mVerticalOffset);
        return bounds;
    }

    @Override
    protected void initializeOffsets() {
        super.initializeOffsets();
        get(PARAMETER).setStart(getNumeratorOffset());
        get(SUPPORT).setStart(getDenominatorOffset());
    }

    @Override
    public void draw(Canvas canvas, Rect visibleRect, PointF parentOffset) {
        super.draw(canvas, visibleRect, parentOffset);
        // Children get a null parent offset; their positions come from the starts set in
        // initializeOffsets.
        if (isInsideDrawingBounds(visibleRect)) {
            get(PARAMETER).draw(canvas, visibleRect, null);
            get(SUPPORT).draw(canvas, visibleRect, null);
        }
    }

    public PointF getNumeratorOffset() {
        PointF offset = getStart();
        // Centers the parameter in the box: in a 40-wide box, a 30-wide parameter starts 5 right
        // of the start.
        offset.x += (getBounds().width() - get(PARAMETER).getBounds().width()) / 2f;
        // Raises the baseline past the support's share of the box (support height minus the
        // shift), then past the parameter's bottom and the padding, so the parameter clears the
        // support.
        offset.y -= get(SUPPORT).getBounds().height() - mVerticalOffset;
        offset.y -= get(PARAMETER).getBounds().bottom;
        offset.y -= getPaint().getTextPadding();
        return offset;
    }

    public PointF getDenominatorOffset() {
        PointF offset = getStart();
        offset.x += (getBounds().width() - get(SUPPORT).getBounds().width()) / 2f;
        // Drops the baseline by the shift and raises it by the support's own bottom so that child
        // stays inside the box. It then adds padding to keep a gap below the parameter.
        offset.y += mVerticalOffset;
        offset.y -= get(SUPPORT).getBounds().bottom;
        offset.y += getPaint().getTextPadding();
        return offset;
    }
}
