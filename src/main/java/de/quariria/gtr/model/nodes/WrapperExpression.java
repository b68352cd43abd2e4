/*
 * Lays out three children left to right in one row: a left part, a body and a right part. A body
 * that is not text, a placeholder or brackets is wrapped in round brackets. The bounds merge all
 * three children, and each child starts where the previous one ends.
 */
package de.quariria.gtr.model.nodes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class WrapperExpression extends NamedExpression {
	protected static int LEFT = 0, BODY = 1, RIGHT = 2;

	public WrapperExpression(Context ctx, String id, DrawableExpression left,
			DrawableExpression body, DrawableExpression right) {
		this(ctx, id, 0, left, body, right);
	}

	public WrapperExpression(Context ctx, String id, int type,
			DrawableExpression left, DrawableExpression mid,
			DrawableExpression right) {
		super(ctx, id, type);
		add(LEFT, left);
		// Bodies of these three kinds are kept as they are; any other body is wrapped in a round
		// BracketsExpression.
		boolean correctBody = mid instanceof TextExpression
				|| mid instanceof PlaceholderExpression 
				|| mid instanceof BracketsExpression;
		if (correctBody)
			add(BODY, mid);
		else {
			DrawableExpression wrappedBody = new BracketsExpression(ctx, null,
					2, mid, BracketsExpression.Type.ROUND);
			add(BODY, wrappedBody);
		}
		add(RIGHT, right);
	}

	@Override
	public RectF initializeBounds() {
		RectF bounds = new RectF();
		// Each child's bounds are merged into one rectangle that starts empty.
		for (int i = 0; i < size(); i++) {
			DrawableExpression e = get(i);
			mergeBounds(e.getBounds(), bounds);
		}
		return bounds;
	}

	@Override
	protected void initializeOffsets() {
		super.initializeOffsets();
		PointF curr = getStart();
		// Children are placed in index order, each at the previous child's end point.
		for (int i = 0; i < size(); i++) {
			get(i).setStart(curr);
			curr = get(i).getEnd();
		}
	}

	@Override
	public void draw(Canvas canvas, Rect drawingBounds, PointF drawOffsets) {
		super.draw(canvas, drawingBounds, drawOffsets);
		if (isInsideDrawingBounds(drawingBounds)) {
			for (int i = 0; i < size(); i++)
				get(i).draw(canvas, drawingBounds, null);
		}
	}

}
