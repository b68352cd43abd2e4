/*
 * Lays out a body with a superscript and a subscript to its right, held as three children at fixed
 * indices. The scripts are initialized in script mode. The bounds grow by the wider script and by
 * how far each script sticks out above or below the body. Offsets place the body at the start and
 * both scripts after the body's width, and drawing is passed to the three children.
 */
package de.quariria.gtr.model.nodes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class ScriptExpression extends NamedExpression {
	
	/**
	 * Child indices used with add and get; every layout method looks children up by them.
	 */
	protected static int BODY = 0, SUPERSCRIPT = 1, SUBSCRIPT = 2;

	public ScriptExpression(Context context, String id, DrawableExpression body,
			DrawableExpression superscript, DrawableExpression subscript) {
		this(context, id, 0, body, superscript, subscript);
	}

	public ScriptExpression(Context context, String id, int type,
			DrawableExpression body, DrawableExpression superscript,
			DrawableExpression subscript) {
		super(context, id, type);
		add(BODY, body);
		add(SUPERSCRIPT, superscript);
		add(SUBSCRIPT, subscript);
	}

	@Override
	protected void initializeChildren() {
		get(BODY).initialize(getPaint());
		// Scripts are initialized in script mode, then the previous mode is restored.
		boolean isPreviousScript = getPaint().isScript();
		getPaint().setScript(true);
		get(SUPERSCRIPT).initialize(getPaint());
		get(SUBSCRIPT).initialize(getPaint());
		getPaint().setScript(isPreviousScript);
	}

	@Override
	public RectF initializeBounds() {
		/*
		 * Add the width of the wider script and extend top and bottom where
		 * the scripts stick out of the body.
		 */
		RectF bounds = get(BODY).getBounds();
		// Example: body top -20, bottom 5, script text size 10 and superscript height 12 give top
		// = min(-20, -20 + 8 - 12) = -24; a subscript 6 high gives max(5, 5 - 8 + 6) = 5, so
		// bottom stays.
		bounds.right += Math.max(
				get(SUPERSCRIPT).getBounds().width(), 
				get(SUBSCRIPT).getBounds().width()
		);
		bounds.top = Math.min(bounds.top, bounds.top
				+ getPaint().getScriptTextSize() * (4f / 5f)
				- get(SUPERSCRIPT).getBounds().height());
		bounds.bottom = Math.max(bounds.bottom, bounds.bottom
				- getPaint().getScriptTextSize() * (4f / 5f)
				+ get(SUBSCRIPT).getBounds().height());
		return bounds;
	}

	@Override
	protected void initializeOffsets() {
		// The base offsets are set first because the children's starts below are derived from
		// getStart().
		super.initializeOffsets();
		get(BODY).setStart(getStart());
		get(SUPERSCRIPT).setStart(getSuperscriptOffset());
		get(SUBSCRIPT).setStart(getSubscriptOffset());
	}

	@Override
	public void draw(Canvas canvas, Rect drawingBounds, PointF drawOffsets) {
		super.draw(canvas, drawingBounds, drawOffsets);
		if (isInsideDrawingBounds(drawingBounds)) {
			get(BODY).draw(canvas, drawingBounds, null);
			get(SUPERSCRIPT).draw(canvas, drawingBounds, null);
			get(SUBSCRIPT).draw(canvas, drawingBounds, null);
		}
	}

	public PointF getSuperscriptOffset() {
		PointF offset = getStart();
		// Both scripts start right of the body. y is raised by the body's height less four fifths
		// of the script text size, then shifted so the superscript's bounds bottom lines up with
		// the body's bounds bottom.
		offset.x += get(BODY).getWidth();
		offset.y = getY() - get(BODY).getHeight()
				+ getPaint().getScriptTextSize() * (4f / 5f);
		offset.y -= get(SUPERSCRIPT).getBounds().bottom;
		offset.y += get(BODY).getBounds().bottom;
		return offset;
	}

	public PointF getSubscriptOffset() {
		PointF offset = getStart();
		offset.x += get(BODY).getWidth();
		// Mirror of getSuperscriptOffset: y goes down by the subscript's height less four fifths
		// of the script text size, with the same bottom alignment against the body.
		offset.y = getY() + get(SUBSCRIPT).getBounds().height()
				- getPaint().getScriptTextSize() * (4f / 5f);
		offset.y -= get(SUBSCRIPT).getBounds().bottom;
		offset.y += get(BODY).getBounds().bottom;
		return offset;
	}

}
