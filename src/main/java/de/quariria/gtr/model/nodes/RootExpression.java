/*
 * Lays out and draws a radical sign with a small index. Child ROOT is the index and child BODY is
 * the radicand. The index is initialized with script mode on and is never narrower than half the
 * radical width. initializeBounds, getBodyOffset, getRootOffset and drawRadical share the same
 * width arithmetic, so they must change together. Offsets are set from the computed bounds, and
 * drawing adds the radical path after both children.
 */
package de.quariria.gtr.model.nodes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class RootExpression extends NamedExpression {

    /**
     * Fixed child indices; the constructors add the index first and the radicand second.
     */
    private static final int ROOT = 0;
    private static final int BODY = 1;

    public RootExpression(Context context, String name,
                          DrawableExpression root, DrawableExpression value) {
        this(context, name, 0, root, value);
    }

    public RootExpression(Context context, String name, int flags,
                          DrawableExpression root, DrawableExpression value) {
        super(context, name, flags);
        add(ROOT, root);
        add(BODY, value);
    }

    @Override
    public RectF initializeBounds() {
        RectF result = new RectF();

        RectF bodyBounds = get(BODY).getBounds();
        RectF rootBounds = get(ROOT).getBounds();

        float radicalWidth = getRadicalWidth();
        float radicalThickness = getPaint().getTextSize() / 9;
        float radicalRootOffset = getRadicalRootOffset();

        // A narrow index is widened to the minimal width. The extra radical width then follows it.
        // For a radical width of 12 (minimum 6), an index of width 4 and a body of 20, right = 6 +
        // 20 - 6 + 12 = 32.
        float width = rootBounds.width();
        if (width < getMinimalRadicalRootWidth()) {
            width = getMinimalRadicalRootWidth();
        }

        result.right = width + bodyBounds.width() - getMinimalRadicalRootWidth();
        result.right += radicalWidth;

        // The height is the taller of the raised index and the body, plus a bar thickness of one
        // ninth of the text size.
        result.top -= Math.max(rootBounds.height() + radicalRootOffset, bodyBounds.height());
        result.top -= radicalThickness;

        return result;
    }

    @Override
    protected void initializeChildren() {
        get(BODY).initialize(getPaint());
        // The paint is shared, so script mode is switched on only while the index is initialized
        // and reset afterwards. Initializing the body after this point would lay it out in script
        // size.
        getPaint().setScript(true);
        get(ROOT).initialize(getPaint());
        getPaint().setScript(false);
    }

    @Override
    protected void initializeOffsets() {
        super.initializeOffsets();

        get(BODY).setStart(getBodyOffset());
        get(ROOT).setStart(getRootOffset());
    }

    @Override
    public void draw(Canvas canvas, Rect insets, PointF offset) {
        super.draw(canvas, insets, offset);

        if (isInsideDrawingBounds(insets)) {
            // The body is drawn at its own start, while the index receives this node's start as
            // its offset.
            PointF p = getStart();
            get(BODY).draw(canvas, insets, null);
            get(ROOT).draw(canvas, insets, p);

            drawRadical(canvas);
        }
    }

    private void drawRadical(Canvas canvas) {
        float radicalWidth = getRadicalWidth();
        float bodyHeight = get(BODY).getHeight();
        float radicalRootOffset = getRadicalRootOffset();
        float padding = getPaint().getTextPadding();

        float width = get(ROOT).getWidth();

        if (width < getMinimalRadicalRootWidth()) {
            width = getMinimalRadicalRootWidth();
        }
        Path p = new Path();
        // The path starts at the index's raised baseline and runs under the index to just short of
        // its right edge. It dips to the baseline, rises to the top of the body plus padding, and
        // then runs over the full body width.
        p.moveTo(getX(), getY() - radicalRootOffset);
        p.lineTo(getX() + width - getRadicalRootOverlapWidth(), getY() - radicalRootOffset);
        p.lineTo(getX() + width, getY());
        p.lineTo(getX() + width - getMinimalRadicalRootWidth() + radicalWidth, getY() - bodyHeight - padding);
        p.lineTo(getX() + width - getMinimalRadicalRootWidth() + radicalWidth
                + get(BODY).getBounds().width(), getY() - bodyHeight - padding);
        drawPath(canvas, p);
    }

    public PointF getBodyOffset() {
        float width = get(ROOT).getWidth();

        if (width < getMinimalRadicalRootWidth()) {
            width = getMinimalRadicalRootWidth();
        }
        PointF p = getStart();
        p.y -= get(BODY).getBounds().bottom;
        // Mirrors initializeBounds: the body starts where the index width exceeds the minimum,
        // plus one radical width.
        p.x += width - getMinimalRadicalRootWidth() + getRadicalWidth();
        return p;
    }

    public PointF getRootOffset() {
        RectF rootBounds = get(ROOT).getBounds();
        PointF p = getStart();
        p.y -= getRadicalRootOffset();
        p.y -= get(ROOT).getBounds().bottom;

        // An index narrower than the minimum is shifted right, so it ends flush where the radical
        // begins.
        if (rootBounds.width() < getMinimalRadicalRootWidth()) {
            p.x += getMinimalRadicalRootWidth() - rootBounds.width();
        }

        return p;
    }

    /**
     * The radical's size is derived from the measured width of "$": the minimum index width is
     * half of it and the overlap is a sixth.
     */
    private float getRadicalWidth() {
        return getOuterStringBounds("$").width();
    }

    private float getMinimalRadicalRootWidth() {
        return getRadicalWidth() / 2;
    }

    private float getRadicalRootOverlapWidth() {
        return getRadicalWidth() / 6;
    }

    private float getRadicalRootOffset() {
        return getPaint().getTextSize() / 3;
    }
}
