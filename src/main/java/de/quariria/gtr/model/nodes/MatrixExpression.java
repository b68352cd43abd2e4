/*
 * Lays out, draws and serializes a grid of child expressions between square brackets. The children
 * are stored flat in row-major order, so every method finds cell (row, col) at index row * mCols +
 * col. initializeBounds fills the per-row and per-column extents and the vertical centering
 * offset. initializeOffsets, getNodeOffset and draw all depend on those values, so bounds must be
 * computed before offsets are placed or anything is drawn. Text offsets, text length and toString
 * share one layout: a plain comma list when constant, otherwise the table format built by
 * MatrixStringHelper.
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
import de.quariria.gtr.util.helper.MatrixStringHelper;

public class MatrixExpression extends DrawableExpression {

    /**
     * Per-row vertical extents and per-column widest-cell bounds, rebuilt on every
     * initializeBounds call.
     */
    private RectF[] mRowBounds, mColBounds;

    private String mFunctionName;

    private float mRowMargin, mColMargin;
    private int mRows, mCols;
    private float mVerticalOffset;

    /**
     * Convenience constructor that passes zero flags.
     */
    protected MatrixExpression(final Context context, String function, final DrawableExpression[][] values) {
        this(context, function, 0, values);
    }

    protected MatrixExpression(final Context context, String function, int flags,
                            final DrawableExpression[][] values) {
        super(context, flags);
        mFunctionName = function;
        // A grid with no rows or an empty first row counts as 0x0. Otherwise the column count
        // comes from the first row only.
        if (values.length == 0 || values[0].length == 0) {
            mRows = 0;
            mCols = 0;
        } else {
            mRows = values.length;
            mCols = values[0].length;
        }
        // Children are added row by row, which gives the row-major index order used everywhere
        // else.
        for (DrawableExpression[] rows : values) {
            for (DrawableExpression value : rows) {
                value.setFlag(4);
                add(value);
            }
        }
    }

    @Override
    public void initialize(ExpressionPaint paint) {
        // initializeBounds and getNodeOffset read these margins, so they are loaded before the
        // base initialization runs.
        mRowMargin = getContext().getResources().getDimension(R.dimen.matrix_row_margin);
        mColMargin = getContext().getResources().getDimension(R.dimen.matrix_col_margin);
        super.initialize(paint);
    };

    @Override
    public RectF initializeBounds() {
        // Each RectF starts at zero, so every row extent always includes the baseline: top stays
        // <= 0 and bottom >= 0.
        mRowBounds = new RectF[mRows];
        mColBounds = new RectF[mCols];

        for (int row = 0; row < mRows; row++) {
            for (int col = 0; col < mCols; col++) {
                int index = row * mCols + col;
                DrawableExpression element = get(index);
                RectF elementBounds = element.getBounds();

                if (mRowBounds[row] == null) {
                    mRowBounds[row] = new RectF();
                }
                if (mColBounds[col] == null) {
                    mColBounds[col] = new RectF();
                }
                if (elementBounds.top < mRowBounds[row].top) {
                    mRowBounds[row].top = elementBounds.top;
                }
                if (elementBounds.bottom > mRowBounds[row].bottom) {
                    mRowBounds[row].bottom = elementBounds.bottom;
                }
                // A column keeps the bounds of its widest cell, and only the width of those bounds
                // is used later.
                if (elementBounds.width() > mColBounds[col].width()) {
                    mColBounds[col] = elementBounds;
                }
            }
        }

        RectF bounds = new RectF();

        // Rows stack upward from the baseline: total height is the sum of the row heights plus
        // (rows - 1) margins. Width is built the same way from the columns, plus both bracket
        // widths.
        for (int row = 0; row < mRows; row++) {
            if (row > 0) {
                bounds.top -= mRowMargin;
            }
            bounds.top -= mRowBounds[row].height();
        }
        for (int col = 0; col < mCols; col++) {
            if (col > 0) {
                bounds.right += mColMargin;
            }
            bounds.right += mColBounds[col].width();
        }

        bounds.right += getOuterStringBounds(BracketsExpression.Type.SQUARED.getOpenBracket()).width();
        bounds.right += getOuterStringBounds(BracketsExpression.Type.SQUARED.getCloseBracket()).width();

        // Centers the grid on the default line height. For example, rows of height 10 and 12 with
        // margin 4 give top -26; with a default height of 8 the offset is 13 - 4 = 9, so the
        // bounds become -17..9.
        mVerticalOffset = bounds.height() / 2 - getDefaultBounds().height() / 2;
        bounds.offset(0, mVerticalOffset);

        return bounds;
    }

    @Override
    protected void initializeOffsets() {
        super.initializeOffsets();

        for (int row = 0; row < mRows; row++) {
            for (int col = 0; col < mCols; col++) {
                int index = row * mCols + col;
                PointF offset = getNodeOffset(row, col);
                get(index).setStart(offset);
            }
        }
    }

    /**
     * x is the start, plus the cell's centering inside its column, plus the open bracket, plus all
     * earlier columns and their margins. y places the cell's bottom on its row, then climbs over
     * every row below it, so the last row sits lowest.
     */
    public PointF getNodeOffset(int row, int col) {
        PointF result = getStart();

        result.x += (mColBounds[col].width() - get(row * mCols + col).getWidth()) / 2;
        result.x += getOuterStringBounds(BracketsExpression.Type.SQUARED.getOpenBracket()).width();
        result.y += mVerticalOffset;

        result.y -= mRowBounds[row].bottom;
        for (int i = mRowBounds.length	 - 1; i > row; i--) {
            result.y -= mRowMargin;
            result.y -= mRowBounds[i].height();
        }

        for (int i = 0; i < col; i++) {
            result.x += mColMargin;
            result.x += mColBounds[i].width();
        }

        return result;
    }

    @Override
    public void draw(Canvas canvas, Rect insets, PointF offset) {
        super.draw(canvas, insets, offset);

        if (isInsideDrawingBounds(insets)) {
            RectF bounds = getBounds();

            // pos begins at the bottom edge of the bounds, and drawBraceOpen advances its x past
            // the open bracket before the children are drawn.
            PointF pos = getStart();
            pos.y += bounds.bottom;
            drawBraceOpen(canvas, bounds, pos);

            for (int i = 0; i < size(); i++) {
                get(i).draw(canvas, insets, pos);
            }

            // The close bracket is placed at the right edge minus its own width.
            pos = getStart();
            pos.y += bounds.bottom;
            pos.x += bounds.width();
            pos.x -= getOuterStringBounds(BracketsExpression.Type.SQUARED.getCloseBracket()).width();
            drawBraceClose(canvas, bounds, pos);
        }
    }

    @Override
    protected void initializeTextOffsets(int offset) {
        // A named, non-constant matrix skips its function name plus one separator before the first
        // cell.
        if (!isArtificial()
                && !isConstant()) {
            offset += mFunctionName.length() + 1;
        }

        // A constant matrix is laid out as a flat comma list in which artificial children take no
        // separator.
        if (isConstant()) {
            int count = 0;
            for (int i = 0; i < size(); i++) {
                DrawableExpression node = get(i);
                if (!node.isArtificial()) {
                    if (count > 0) {
                        offset++;
                    }
                    count++;
                }
                node.setTextStart(offset);
                offset = node.getTextEnd();
            }
            return;
        }

        for (int row = 0; row < mRows; row++) {
            // Each row adds the name length plus one character, or two for later rows, then a
            // comma between cells and one character after the row. For name length 3, offset 0 and
            // 1x2 cells of length 1, the cells start at 8 and 10, and the row ends at 12.
            offset += mFunctionName.length() + (row > 0 ? 2 : 1);
            for (int col = 0; col < mCols; col++) {
                int index = row * mCols + col;
                DrawableExpression node = get(index);
                if (col > 0) {
                    offset++;
                }
                node.setTextStart(offset);
                offset = node.getTextEnd();
            }
            offset++;
        }
    }

    @Override
    public int getTextLength() {
        int result = 0;

        if (!isArtificial()) {
            if (isConstant()) {
                int count = 0;
                for (int i = 0; i < size(); i++) {
                    DrawableExpression node = get(i);
                    if (!node.isArtificial()) {
                        if (count > 0) {
                            result++;
                        }
                        result += node.getTextLength();
                        count++;
                    }
                }
            } else {
                // The non-constant length is measured from the same string that toString builds,
                // so the two always agree.
                int[] dim = {mRows, mCols};
                String[][] table = new String[dim[0]][dim[1]];
                for (int row = 0; row < mRows; row++) {
                    for (int col = 0; col < mCols; col++) {
                        int index = row * mCols + col;
                        DrawableExpression node = get(index);
                        table[row][col] = node.toString();
                    }
                }
                result = MatrixStringHelper.toString(table).length();
            }
        }

        return result;
    }

    @Override
    public String toString() {
        String result = "";

        if (isArtificial()) {
            result = "";
        } else {
            if (isConstant()) {
                int count = 0;
                for (int i = 0; i < size(); i++) {
                    DrawableExpression node = get(i);
                    if (!node.isArtificial()) {
                        if (count > 0) {
                            result += ",";
                        }
                        result += node.toString();
                        count++;
                    }
                }
            } else {
                int[] dim = {mRows, mCols};
                String[][] table = new String[dim[0]][dim[1]];
                for (int row = 0; row < mRows; row++) {
                    for (int col = 0; col < mCols; col++) {
                        int index = row * mCols + col;
                        DrawableExpression node = get(index);
                        table[row][col] = node.toString();
                    }
                }
                result = MatrixStringHelper.toString(table);
            }
        }

        return result;
    }

    /**
     * Draws a three-sided bracket that is open to the right, inset by the stroke width and two
     * pixels smaller than the box. It then moves offset.x by exactly the outer bracket width,
     * because draw relies on that shift.
     */
    private void drawBraceOpen(Canvas canvas, RectF bounds, PointF offset) {
        RectF stringBounds = getOuterStringBounds(BracketsExpression.Type.SQUARED.getOpenBracket());
        RectF innerBounds = getInnerStringBounds(BracketsExpression.Type.SQUARED.getOpenBracket());

        float strokeWidth = getPaint().getTextPadding();

        offset.x += strokeWidth;
        float width = innerBounds.width() - 2;
        float height = bounds.height() - 2;

        Path p = new Path();

        p.moveTo(offset.x + width, offset.y - height);
        p.lineTo(offset.x, offset.y - height);
        p.lineTo(offset.x, offset.y);
        p.lineTo(offset.x + width, offset.y);
        drawPath(canvas, p);
        offset.x += stringBounds.width() - strokeWidth;
    }

    /**
     * Mirror of drawBraceOpen: the bracket opens to the left, and offset.x again advances by the
     * full outer width.
     */
    private void drawBraceClose(Canvas canvas, RectF bounds, PointF offset) {
        RectF stringBounds = getOuterStringBounds(BracketsExpression.Type.SQUARED.getCloseBracket());
        RectF innerBounds = getInnerStringBounds(BracketsExpression.Type.SQUARED.getCloseBracket());

        float strokeWidth = getPaint().getTextPadding();
        offset.x += strokeWidth;
        float width = innerBounds.width() - 2;
        float height = bounds.height() - 2;

        Path p = new Path();

        p.moveTo(offset.x, offset.y - height);
        p.lineTo(offset.x + width, offset.y - height);
        p.lineTo(offset.x + width, offset.y);
        p.lineTo(offset.x, offset.y);
        drawPath(canvas, p);
        offset.x += stringBounds.width() - strokeWidth;
    }
}
