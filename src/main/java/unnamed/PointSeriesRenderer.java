package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

import org.achartengine.model.XYMultipleSeriesDataset;

/**
 * Renderer for visualizing points.
 */
public class PointSeriesRenderer extends AbstractXYRenderer {

    /** Holds the point size */
    private float size = 3.0f;

    /**
     * Needed for AxisAligned series which may not be constructed with
     * a dataset.
     */
    PointSeriesRenderer() {

    }

    /**
     * See {@link AbstractXYRenderer}
     *
     * @param dataSet the data to render
     * @param renderer the render settings
     */
    public PointSeriesRenderer(final XYMultipleSeriesDataset dataSet,
                               final ChartRendererSettings renderer) {
        super(dataSet, renderer);
        // Only the dataset constructors take pointSize, so the no-arg constructor keeps 3.0.
        this.size = renderer.pointSize;
    }

    /**
     * See {@link AbstractXYRenderer}
     *
     * @param dataSet the data to render
     * @param renderer the render settings
     * @param scaleNumber the scale number
     */
    public PointSeriesRenderer(final XYMultipleSeriesDataset dataSet,
                               final ChartRendererSettings renderer, final int scaleNumber) {
        super(dataSet, renderer, scaleNumber);
        this.size = renderer.pointSize;
    }

    /**
     * Renders a series of points
     * @param canvas graphical context
     * @param paint class holding color/style etc
     * @param points list of points
     * @param renderSettings render settings for this series
     * @param yAxisValue value passed on for the y axis
     * @param xAxisValue value passed on for the x axis
     * @param seriesIndex index of this series
     * @param maxSeries number of series to be rendered.
     */
    @Override
    public void drawSeries(final Canvas canvas, final Paint paint, final List<Float> points,
                        final PointRenderSettings renderSettings, final float yAxisValue,
                        final float xAxisValue, final int seriesIndex, final int maxSeries) {
        paint.setColor(renderSettings.mColor);
        // The caller's stroke width is restored at the end because the styles below change it.
        float oldStrokeWidth = paint.getStrokeWidth();
        if (renderSettings.fillPoints) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStrokeWidth(renderSettings.lineWidth);
            paint.setStyle(Paint.Style.STROKE);
        }
        // points holds x,y pairs. An odd length would read past the end at i + 1.
        int length = points.size();
        float[] pointsArray = null;
        switch (renderSettings.shape) {
            case POINT:
                for (int i = 0; i < length; i += 2) {
                    canvas.drawPoint(points.get(i), points.get(i+1), paint);
                }
                break;
            case X:
                // A cross is made only of lines, so it always takes lineWidth, even in fill mode.
                paint.setStrokeWidth(renderSettings.lineWidth);
                for (int i = 0; i < length; i += 2) {
                    drawCross(canvas, paint, points.get(i), points.get(i + 1));
                }
                break;
            case CIRCLE:
                for (int i = 0; i < length; i += 2) {
                    drawCircle(canvas, paint, points.get(i), points.get(i + 1));
                }
                break;
            case TRIANGLE:
                // One corner buffer is reused for every triangle and refilled before each
                // drawPath.
                pointsArray = new float[6];
                for (int i = 0; i < length; i += 2) {
                    drawTriangle(canvas, paint, pointsArray, points.get(i),
                            points.get(i + 1));
                }
                break;
            case SQUARE:
                for (int i = 0; i < length; i += 2) {
                    drawSquare(canvas, paint, points.get(i), points.get(i + 1));
                }
                break;
            case DIAMOND:
                pointsArray = new float[8];
                for (int i = 0; i < length; i += 2) {
                    drawDiamond(canvas, paint, pointsArray, points.get(i),
                            points.get(i + 1));
                }
                break;
            default:
                break;
        }
        paint.setStrokeWidth(oldStrokeWidth);
    }


    /**
     * Generates regions for the points with a given region.
     * @param points points of this series
     * @param values x and y axes values
     * @param yAxisValue the minimum y Axis value
     * @param seriesIndex index of these points
     * @return the regions around the points
     */
    @Override
    protected final PointRegion[] createRegions(final List<Float> points, final List<Double> values,
                                                final float yAxisValue, final int seriesIndex) {
        int length = points.size();
        // There is one region per pair, and values must follow the same x,y indexing as points.
        PointRegion[] regions = new PointRegion[length / 2];
        for (int i = 0; i < length; i += 2) {
            float pointX = points.get(i);
            float pointY = points.get(i + 1);
            // The selection buffer is the half side of the hit box. A buffer of 10 around (50, 80)
            // gives the rectangle 40..60 by 70..90.
            float regionSize = rendererSettings.selectionBuffer;

            RectF rectangle = new RectF(pointX - regionSize,
                    pointY - regionSize, pointX + regionSize, pointY + regionSize);
            regions[i / 2] = new PointRegion(rectangle,
                    values.get(i), values.get(i + 1));
        }
        return regions;
    }

    /**
     * Returns the legend shape width for the renderer.
     * @param index the series renderer
     * @return the legend shape width
     */
    @Override
    public final int getLegendWidth(final int index) {
        // This width is fixed, and drawLegendShape centres every shape at x + 10.
        return 10;
    }

    /**
     * Renders the given legend.
     * @param canvas the canvas
     * @param renderSettings the renderer
     * @param x the x axis location
     * @param y the y axis location
     * @param seriesIndex the series index
     * @param paint the paint
     */
    @Override
    public final void drawLegendShape(final Canvas canvas, final SeriesRenderSettings renderSettings,
                                final float x, final float y,
                                final int seriesIndex, final Paint paint) {

        // The settings must be PointRenderSettings. Colour and stroke width are taken from the
        // paint as passed.
        if (((PointRenderSettings) renderSettings).fillPoints) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }

        float[] pointsArray = null;
        switch (((PointRenderSettings) renderSettings).shape) {
            case POINT:
                canvas.drawPoint(x + 10.0f, y, paint);
                break;
            case X:
                drawCross(canvas, paint, x + 10.0f, y);
                break;
            case CIRCLE:
                drawCircle(canvas, paint, x + 10.0f, y);
                break;
            case TRIANGLE:
                pointsArray = new float[6];
                drawTriangle(canvas, paint, pointsArray, x + 10.0f, y);
                break;
            case SQUARE:
                drawSquare(canvas, paint, x + 10.0f, y);
                break;
            case DIAMOND:
                pointsArray = new float[8];
                drawDiamond(canvas, paint, pointsArray, x + 10.0f, y);
                break;
            default:
                break;
        }
    }

    /**
     * Draws a cross on the given x and y location (part of drawSeries)
     * @param canvas the canvas to paint to
     * @param paint the paint to paint with
     * @param x the x center location
     * @param y the y center location
     */
    private void drawCross(final Canvas canvas, final Paint paint,
                final float x, final float y) {
        // size is a half-extent, so with size 3 the cross covers 6 by 6.
        canvas.drawLine(x - size, y - size, x + size, y + size, paint);
        canvas.drawLine(x + size, y - size, x - size, y + size, paint);
    }

    /**
     * Draws a circle on the given x and y location (part of drawSeries)
     * @param canvas the canvas to paint to
     * @param paint the paint to paint with
     * @param x the x center location
     * @param y the y center location
     */
    private void drawCircle(final Canvas canvas, final Paint paint, final float x, final float y) {
        canvas.drawCircle(x, y, size, paint);
    }

    /**
     * Draws a triangle on the given x and y location (part of drawSeries)
     * @param canvas the canvas to paint to
     * @param paint the paint to paint with
     * @param yAxisValue the corner coordinates of the triangle (6)
     * @param x the x center location
     * @param y the y center location
     */
    private void drawTriangle(final Canvas canvas, final Paint paint, final float[] yAxisValue,
                              final float x, final float y) {
        yAxisValue[0] = x;
        // The apex sits 1.5 times size above the centre and the base sits size below. With size 4
        // that is y - 6 and y + 4.
        yAxisValue[1] = y - size - size / 2;
        yAxisValue[2] = x - size;
        yAxisValue[3] = y + size;
        yAxisValue[4] = x + size;
        yAxisValue[5] = y + size;
        drawPath(canvas, yAxisValue, paint);
    }

    /**
     * Draws a square on the given x and y location (part of drawSeries)
     * @param canvas the canvas to paint to
     * @param paint the paint to paint with
     * @param x the x center location
     * @param y the y center location
     */
    private void drawSquare(final Canvas canvas, final Paint paint, final float x, final float y) {
        canvas.drawRect(x - size, y - size, x + size, y + size, paint);
    }

    /**
     * Draws a diamond on the given x and y location (part of drawSeries)
     * @param canvas the canvas to paint to
     * @param paint the paint to paint with
     * @param yAxisValue the corner coordinates of the diamond (8)
     * @param x the x center location
     * @param y the y center location
     */
    private void drawDiamond(final Canvas canvas, final Paint paint, final float[] yAxisValue,
                             final float x, final float y) {
        // The corners go top, left, bottom, right, and drawPath joins them in this order.
        yAxisValue[0] = x;
        yAxisValue[1] = y - size;
        yAxisValue[2] = x - size;
        yAxisValue[3] = y;
        yAxisValue[4] = x;
        yAxisValue[5] = y + size;
        yAxisValue[6] = x + size;
        yAxisValue[7] = y;
        drawPath(canvas, yAxisValue, paint);
    }
}
