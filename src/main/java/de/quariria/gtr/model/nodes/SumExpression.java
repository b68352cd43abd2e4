/*
 * Lays out a summation: a sign drawn as a path, an upper limit above it, a lower limit below it,
 * and the summand to its right. The lower limit is built as one row: left part, an equals sign,
 * right part. initializeBounds fills mSumBounds, the column holding the sign and both limits. The
 * offset methods and drawSum read that column, so initializeBounds must run before them. The
 * limits are initialized in script mode.
 */
package de.quariria.gtr.model.nodes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import de.quariria.gtr.util.helper.MathHelper;

public class SumExpression extends NamedExpression {

	private static final int TERM = 0, UPPER = 1, LOWER = 2;
	/**
	 * Column of the sign and both limits, with left at 0; null until initializeBounds runs.
	 */
	private RectF mSumBounds;
	
	private float mVerticalOffset;

	public SumExpression(Context ctx, String id, 
			DrawableExpression term, DrawableExpression bottomLeft, 
			DrawableExpression bottomMiddle, DrawableExpression top) {
		this(ctx, id, 0, term, bottomLeft, bottomMiddle, top);
	}

	public SumExpression(Context ctx, String id, int type, DrawableExpression term, 
			DrawableExpression bottomLeft, DrawableExpression bottomRight, 
			DrawableExpression top) {
		super(ctx, id, type);
		add(TERM, term);
		add(UPPER, top);
		// The lower limit is a single inline row, for example i = 1, so it is measured and
		// positioned as one child.
		DrawableExpression lower = new InlineExpression(ctx,
				2,
				new DrawableExpression[] 
				{ bottomLeft, new TextExpression(ctx, "=", 
						1), bottomRight });
		add(LOWER, lower);
	}

	@Override
	public RectF initializeBounds() {
		RectF term = get(TERM).getBounds(), upper = get(UPPER).getBounds(), lower = get(
				LOWER).getBounds();
		mSumBounds = new RectF();
		// Example: a sign 30 by 45 with an upper limit 10 high and a lower limit 12 high gives top
		// -32.5 and bottom 34.5, centred vertically on 0.
		mSumBounds.top = -getSumHeight() / 2;
		mSumBounds.top -= upper.height();
		mSumBounds.bottom = getSumHeight() / 2;
		mSumBounds.bottom += lower.height();
		// The column is as wide as the widest of the sign and the two limits.
		mSumBounds.right = MathHelper.max(getSumWidth(), upper.width(),
				lower.width());
		mergeBounds(mSumBounds, term);
		// The summand's rectangle is returned after it has been passed to mergeBounds together
		// with the column.
		return term;
	}

	@Override
	protected void initializeChildren() {
		get(TERM).initialize(getPaint());
		getPaint().setScript(true);
		get(UPPER).initialize(getPaint());
		get(LOWER).initialize(getPaint());
		getPaint().setScript(false);
	}

	@Override
	protected void initializeOffsets() {
		super.initializeOffsets();
		get(TERM).setStart(getTermOffset());
		get(UPPER).setStart(getUpperOffset());
		PointF lowerOffset = getLowerOffset();
		get(LOWER).setStart(lowerOffset);
	}

	@Override
	public void draw(Canvas canvas, Rect drawingBounds, PointF drawOffsets) {
		super.draw(canvas, drawingBounds, drawOffsets);
		if (isInsideDrawingBounds(drawingBounds)) {
			get(TERM).draw(canvas, drawingBounds, null);
			get(UPPER).draw(canvas, drawingBounds, null);
			get(LOWER).draw(canvas, drawingBounds, null);

			drawSum(canvas);
		}
	}

	private void drawSum(Canvas canvas) {
		float sumWidth = getSumWidth();
		float sumHeight = getSumHeight();
		getPaint().getPathStrokeWidth();
		float y = getY();
		// Centres the sign in its column. With a column width of 30 and a sign width of 15, x =
		// getX() + 7.5.
		float x = getX() + (mSumBounds.width() - getSumWidth()) / 2.0f;

		Path sum = new Path();
		// Both strokes start at the sign's horizontal middle at y. One goes to the top-left corner
		// and along the top edge, the other to the bottom-left corner and along the bottom edge,
		// which forms the sigma shape.
		sum.moveTo(sumWidth / 2 + x, y);
		sum.lineTo(0 + x, y - sumHeight / 2);
		sum.lineTo(0 + x + sumWidth, y - sumHeight / 2);

		sum.moveTo(sumWidth / 2 + x, y);
		sum.lineTo(0 + x, y + sumHeight / 2);
		sum.lineTo(0 + x + sumWidth, y + sumHeight / 2);

		drawPath(canvas, sum);
	}

	public PointF getTermOffset() {
		PointF offset = getStart();
		// The summand starts right of the whole column, not just right of the sign.
		offset.x += mSumBounds.width();
		return offset;
	}

	public PointF getUpperOffset() {
		PointF offset = getStart();
		// Centres the upper limit in the column and raises it by half the sign height.
		offset.x += (mSumBounds.width() - get(UPPER).getWidth()) / 2.0f;
		offset.y -= getSumHeight() / 2;
		return offset;
	}

	public PointF getLowerOffset() {
		PointF offset = getStart();
		// Centres the lower limit in the column and lowers it by half the sign height plus its own
		// height.
		offset.x += (mSumBounds.width() - get(LOWER).getWidth()) / 2.0f;
		offset.y += getSumHeight() / 2;
		offset.y += get(LOWER).getHeight();
		return offset;
	}

	// Hilfsmethoden:

	private float getSumWidth() {
		// Both sign sizes are the glyph's outer string bounds under the current paint, scaled by
		// 1.5.
		return getOuterStringBounds("\u2211").width() * 1.5f;
	}

	private float getSumHeight() {
		return getOuterStringBounds("\u2211").height() * 1.5f;
	}

}
