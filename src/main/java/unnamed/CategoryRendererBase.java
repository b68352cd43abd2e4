/*
 * Draws a pie from a CategorySeries inside the given box. It paints an optional background,
 * reserves room for the legend at the bottom, then draws slices clockwise from angle 0. Each
 * slice's sweep is proportional to its value's share of the total. The abstract drawLegend is
 * called twice: once to measure when fitLegend is set, and once at the end to draw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;

/**
 * Pie chart: one slice per category of the series, in the colour of the series settings at the
 * same index, with the categories as slice labels (when showLabels and showValues) and a legend
 * below.
 */
public abstract class CategoryRendererBase extends AbstractChart {

    /** The categories and their values */
    protected final CategorySeries mDataset;

    /** The chart settings */
    protected final CategoryChartSettings mRenderer;

    public CategoryRendererBase(CategorySeries dataset, CategoryChartSettings renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    public CategoryChartSettings getRenderer() {
        return mRenderer;
    }

    /**
     * Draws the legend; returns its height.
     *
     * @param calculate true: only measure, false: draw
     */
    protected abstract int drawLegend(Canvas canvas, CategoryChartSettings renderer, String[] titles,
                                      int left, int right, int y, int width, int height,
                                      int legendSize, Paint paint, boolean calculate);

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        CategoryChartSettings r = mRenderer;
        paint.setAntiAlias(r.antialiasing);
        paint.setStyle(Paint.Style.FILL);
        // Skipped when fully transparent, so the area behind stays visible.
        if (Color.alpha(r.backgroundColor) != 0) {
            paint.setColor(r.backgroundColor);
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        int count = mDataset.getItemCount();
        String[] titles = new String[count];
        double total = 0;
        for (int i = 0; i < count; i++) {
            titles[i] = mDataset.getCategory(i);
            total += mDataset.getValue(i);
        }
        // Margins are ordered top, left, bottom, right, so index 1 is left and index 3 is right.
        int left = x + r.margins[1];
        int right = x + width - r.margins[3];
        int legendSize = 0;
        if (r.showLegend) {
            legendSize = height / 5;
            if (r.fitLegend) {
                // With fitLegend, the measured legend height replaces the default fifth of the
                // chart's height.
                legendSize = drawLegend(canvas, r, titles, left, right, y, width, height, legendSize, paint, true);
            }
        }
        int top = y + r.margins[0];
        // The pie area ends above the legend's reserved height.
        int bottom = y + height - legendSize - r.margins[2];

        // The pie's diameter is 70% of the smaller side. For example, a 300 by 200 area gives
        // radius 70.
        float radius = Math.min(Math.abs(right - left), Math.abs(bottom - top)) * 0.35f;
        float centerX = (left + right) / 2f;
        float centerY = (top + bottom) / 2f;
        RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        paint.setTextSize(r.labelsTextSize);
        float angle = 0;
        // A total of zero or below draws no slices and avoids dividing by zero.
        for (int i = 0; i < count && total > 0; i++) {
            // For example, values 1 and 3 give sweeps of 90 and 270 degrees. Angle 0 points right,
            // and Canvas arcs run clockwise.
            float sweep = (float) (mDataset.getValue(i) / total * 360);
            paint.setStyle(Paint.Style.FILL);
            // Slices beyond the number of series settings are drawn light grey.
            paint.setColor(i < r.getSeriesRendererCount() ? r.getSeriesRendererAt(i).mColor : Color.LTGRAY);
            canvas.drawArc(oval, angle, sweep, true, paint);
            if (r.showLabels && r.showValues) {
                double middle = Math.toRadians(angle + sweep / 2);
                // The label sits just outside the pie, at 1.1 times the radius, on the slice's
                // middle angle.
                float lineX = centerX + (float) Math.cos(middle) * radius * 1.1f;
                float lineY = centerY + (float) Math.sin(middle) * radius * 1.1f;
                paint.setColor(r.labelsColor);
                // Labels left of centre are right-aligned so the text runs away from the pie.
                paint.setTextAlign(lineX < centerX ? Paint.Align.RIGHT : Paint.Align.LEFT);
                drawString(canvas, titles[i], lineX, lineY, paint);
            }
            angle += sweep;
        }
        // Drawn last, using legendSize as computed above.
        drawLegend(canvas, r, titles, left, right, y, width, height, legendSize, paint, false);
    }

    @Override
    public int getLegendWidth(int seriesIndex) {
        return 10;
    }

    /** A filled square in the paint's colour. */
    @Override
    public void drawLegendShape(Canvas canvas, SeriesRenderSettings renderer, float x, float y,
                                int seriesIndex, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y - 5, x + 10, y + 5, paint);
    }
}
