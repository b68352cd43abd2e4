package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A chart that paints itself into a rectangle of a canvas, with the helpers its kinds share.
 */
public abstract class AbstractChart {

    /**
     * Paints the chart.
     *
     * @param canvas the canvas to paint to
     * @param x left of the area
     * @param y top of the area
     * @param width width of the area
     * @param height height of the area
     * @param paint the paint to use
     */
    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

    /** Width of the legend shape of the series. */
    public abstract int getLegendWidth(int seriesIndex);

    /** Draws the legend shape of the series, its left end at x and centred on y. */
    public abstract void drawLegendShape(Canvas canvas, SeriesRenderSettings renderer, float x, float y,
                                         int seriesIndex, Paint paint);

    /** Whether a legend item ending at currentWidth runs past the right bound (past width when vertical). */
    protected boolean exceedsWidth(float currentWidth, CategoryChartSettings renderer, int right, int width) {
        if (isVertical(renderer)) {
            return currentWidth > width;
        }
        return currentWidth > right;
    }

    /** Whether the chart lays its categories out along the y axis. */
    public boolean isVertical(CategoryChartSettings renderer) {
        return false;
    }

    /** Draws the text, one line per line break, the first line's baseline at y. */
    protected void drawString(Canvas canvas, String text, float x, float y, Paint paint) {
        if (text == null) {
            return;
        }
        String[] lines = text.split("\n");
        float lineHeight = paint.getTextSize() * 1.2f;
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], x, y + i * lineHeight, paint);
        }
    }

    /** Draws the closed polygon through the points (x, y pairs). */
    protected void drawPath(Canvas canvas, float[] points, Paint paint) {
        if (points.length < 4) {
            return;
        }
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        for (int i = 2; i + 1 < points.length; i += 2) {
            path.lineTo(points[i], points[i + 1]);
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
