package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import de.quariria.gtr.util.helper.ChartMathHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

/**
 * The XY chart engine. It maps the data range (the settings' axis ranges, else the data's) onto
 * the area inside the margins (a bottom margin grows to hold the x labels), draws grid, labels,
 * axis titles and the axis lines through 0 (in xAxisColor and yAxisColor; showAxes adds the frame
 * axes along the bottom and left edge), every text whole inside the chart, and hands each series,
 * as screen x,y pairs, to {@link #drawSeries}: one call per part between its NULL_VALUE points.
 */
public abstract class AbstractXYRenderer extends AbstractChart {

    /** The grid's colour */
    private static final int GRID_COLOR = Color.argb(60, 0, 0, 0);

    /** The data to draw */
    protected XYMultipleSeriesDataset mDataset;

    /** The chart settings */
    protected RendererBase rendererSettings;

    /** ChartOrientation.HORIZONTAL: categories along x; VERTICAL: along y */
    protected int mChartOrientation = ChartOrientation.HORIZONTAL;

    /** The plot area and the data range of the last draw */
    float plotLeft, plotTop, plotRight, plotBottom;
    double minX, maxX, minY, maxY;

    /** The data x,y pairs of the series being drawn, one pair per screen point */
    protected List<Double> seriesValues;

    protected AbstractXYRenderer() {
    }

    protected AbstractXYRenderer(XYMultipleSeriesDataset dataset, RendererBase renderer) {
        mDataset = dataset;
        rendererSettings = renderer;
    }

    protected AbstractXYRenderer(XYMultipleSeriesDataset dataset, RendererBase renderer, int orientation) {
        this(dataset, renderer);
        mChartOrientation = orientation;
    }

    /**
     * Draws one series.
     *
     * @param points the screen points, x,y pairs
     * @param yAxisValue screen y of the data value 0, held inside the plot
     * @param xAxisValue screen x of the data value 0, held inside the plot
     */
    public abstract void drawSeries(Canvas canvas, Paint paint, List<Float> points,
                                    PointRenderSettings renderSettings, float yAxisValue,
                                    float xAxisValue, int seriesIndex, int seriesCount);

    /** The hit areas of the points; values holds the data x,y pairs of the screen points. */
    protected abstract PointRegion[] createRegions(List<Float> points, List<Double> values,
                                                   float yAxisValue, int seriesIndex);

    /** The dataset indices of the series to draw, in drawing order. */
    List<Integer> seriesToDraw() {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < mDataset.getSeriesCount(); i++) {
            indices.add(i);
        }
        return indices;
    }

    @Override
    public boolean isVertical(CategoryChartSettings renderer) {
        return mChartOrientation == ChartOrientation.VERTICAL;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        RendererBase s = rendererSettings;
        paint.setAntiAlias(s.antialiasing);
        paint.setPathEffect(null);
        if (Color.alpha(s.backgroundColor) != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(s.backgroundColor);
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        plotLeft = x + s.margins[1];
        plotTop = y + s.margins[0];
        plotRight = x + width - s.margins[3];
        plotBottom = y + height - s.margins[2];
        computeRange();
        RectF view = new RectF(x, y, x + width, y + height);
        // a chart with a bottom margin has its x labels there: the plot ends above the deepest one
        if (s.margins[2] > 0 && s.showLabels) {
            plotBottom = Math.min(plotBottom, view.bottom - xLabelsDepth(paint));
        }

        float xAxisValue = Math.max(plotLeft, Math.min(plotRight, toScreenX(0)));
        float yAxisValue = Math.max(plotTop, Math.min(plotBottom, toScreenY(0)));
        drawGridAndLabels(canvas, paint, view, xAxisValue, yAxisValue);

        List<Integer> indices = seriesToDraw();
        canvas.save();
        // the chart, not the plot: a bar's value label may stand in the margin above it
        canvas.clipRect(view);
        for (int index : indices) {
            XYSeries series = mDataset.getSeriesAt(index);
            List<Float> points = new ArrayList<>();
            seriesValues = new ArrayList<>();
            for (int i = 0; i <= series.getItemCount(); i++) {
                // the part up to a NULL_VALUE point, or up to the end, is drawn on its own
                if (i == series.getItemCount() || series.getY(i) == ChartMathHelper.NULL_VALUE) {
                    if (!points.isEmpty() && index < s.getSeriesRendererCount()) {
                        paint.setPathEffect(null);
                        drawSeries(canvas, paint, points, (PointRenderSettings) s.getSeriesRendererAt(index),
                                yAxisValue, xAxisValue, index, indices.size());
                    }
                    points = new ArrayList<>();
                    seriesValues = new ArrayList<>();
                    continue;
                }
                double vx = series.getX(i);
                double vy = series.getY(i);
                if (Double.isNaN(vx) || Double.isNaN(vy) || Double.isInfinite(vx) || Double.isInfinite(vy)) {
                    continue;
                }
                points.add(clampScreen(toScreenX(vx), plotLeft, plotRight));
                points.add(clampScreen(toScreenY(vy), plotTop, plotBottom));
                seriesValues.add(vx);
                seriesValues.add(vy);
            }
        }
        paint.setPathEffect(null);
        canvas.restore();

        // the axis titles over the series, so that no bar covers them
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(s.axisTitleTextSize);
        paint.setColor(s.xAxisColor);
        paint.setTextAlign(Paint.Align.RIGHT);
        drawInside(canvas, s.xTitle, plotRight - 4, yAxisValue - 6, 0, view, paint);
        paint.setColor(s.yAxisColor);
        paint.setTextAlign(Paint.Align.LEFT);
        drawInside(canvas, s.yTitle, xAxisValue + 6, plotTop + s.axisTitleTextSize, 0, view, paint);

        if (s.showAxes) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(s.axesColor);
            canvas.drawLine(plotLeft, plotBottom, plotRight, plotBottom, paint);
            canvas.drawLine(plotLeft, plotTop, plotLeft, plotBottom, paint);
        }
    }

    /** Maps screen coordinates to data coordinates {x, y} by the last draw. */
    public double[] screenToData(float screenX, float screenY) {
        double x = minX + (screenX - plotLeft) * (maxX - minX) / (plotRight - plotLeft);
        double y = minY + (plotBottom - screenY) * (maxY - minY) / (plotBottom - plotTop);
        return new double[]{x, y};
    }

    float toScreenX(double x) {
        return (float) (plotLeft + (x - minX) * (plotRight - plotLeft) / (maxX - minX));
    }

    float toScreenY(double y) {
        return (float) (plotBottom - (y - minY) * (plotBottom - plotTop) / (maxY - minY));
    }

    /** Keeps far-off points a bounded way outside the plot, so lines towards them keep their direction. */
    private static float clampScreen(float value, float low, float high) {
        float extent = Math.max(high - low, 1) * 100;
        return Math.max(low - extent, Math.min(high + extent, value));
    }

    /** The axis ranges of the settings; the data's where a setting is NaN. */
    private void computeRange() {
        RendererBase s = rendererSettings;
        double dataMinX = Double.POSITIVE_INFINITY, dataMaxX = Double.NEGATIVE_INFINITY;
        double dataMinY = Double.POSITIVE_INFINITY, dataMaxY = Double.NEGATIVE_INFINITY;
        for (int index : seriesToDraw()) {
            XYSeries series = mDataset.getSeriesAt(index);
            for (int i = 0; i < series.getItemCount(); i++) {
                double vx = series.getX(i);
                double vy = series.getY(i);
                if (vy == ChartMathHelper.NULL_VALUE) {
                    continue;
                }
                if (!Double.isNaN(vx) && !Double.isInfinite(vx)) {
                    dataMinX = Math.min(dataMinX, vx);
                    dataMaxX = Math.max(dataMaxX, vx);
                }
                if (!Double.isNaN(vy) && !Double.isInfinite(vy)) {
                    dataMinY = Math.min(dataMinY, vy);
                    dataMaxY = Math.max(dataMaxY, vy);
                }
            }
        }
        minX = pick(s.xAxisMin, dataMinX, 0);
        maxX = pick(s.xAxisMax, dataMaxX, 1);
        minY = pick(s.yAxisMin, dataMinY, 0);
        maxY = pick(s.yAxisMax, dataMaxY, 1);
        if (maxX - minX == 0) {
            minX -= 1;
            maxX += 1;
        }
        if (maxY - minY == 0) {
            minY -= 1;
            maxY += 1;
        }
    }

    private static double pick(double setting, double data, double fallback) {
        if (!Double.isNaN(setting)) {
            return setting;
        }
        return Double.isInfinite(data) ? fallback : data;
    }

    private void drawGridAndLabels(Canvas canvas, Paint paint, RectF view, float xAxisValue, float yAxisValue) {
        RendererBase s = rendererSettings;
        paint.setStrokeWidth(1);
        paint.setTextSize(s.labelsTextSize);

        // x labels: the text labels if there are any, else the numbers of the label helper
        List<Double> xValues = new ArrayList<>();
        List<String> xTexts = new ArrayList<>();
        collectLabels(s.xTextLabels, minX, maxX, s.xLabelCount, xValues, xTexts);
        float labelY = yAxisValue + s.labelsTextSize * 4 / 3;
        for (int i = 0; i < xValues.size(); i++) {
            float sx = toScreenX(xValues.get(i));
            if (sx < plotLeft - 0.5f || sx > plotRight + 0.5f) {
                continue;
            }
            if (s.showXGrid) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(GRID_COLOR);
                canvas.drawLine(sx, plotTop, sx, plotBottom, paint);
            }
            if (s.showLabels) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(s.labelsColor);
                paint.setTextAlign(s.xLabelsAlign);
                drawInside(canvas, xTexts.get(i), sx, labelY, s.xLabelsAngle, view, paint);
            }
        }

        // y labels
        List<Double> yValues = new ArrayList<>();
        List<String> yTexts = new ArrayList<>();
        collectLabels(s.yTextLabels, minY, maxY, s.yLabelCount, yValues, yTexts);
        Paint.Align yAlign = s.yLabelsAlign[0];
        float labelX = xAxisValue - 4;
        if (yAlign == Paint.Align.LEFT || xAxisValue - s.labelsTextSize * 2 < view.left) {
            yAlign = Paint.Align.LEFT;
            labelX = xAxisValue + 4;
        }
        for (int i = 0; i < yValues.size(); i++) {
            float sy = toScreenY(yValues.get(i));
            if (sy < plotTop - 0.5f || sy > plotBottom + 0.5f) {
                continue;
            }
            if (s.showYGrid) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(GRID_COLOR);
                canvas.drawLine(plotLeft, sy, plotRight, sy, paint);
            }
            if (s.showLabels) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(s.yLabelsColors[0]);
                paint.setTextAlign(yAlign);
                drawInside(canvas, yTexts.get(i), labelX, sy - 2, 0, view, paint);
            }
        }

        // the axes through 0
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(s.xAxisColor);
        canvas.drawLine(plotLeft, yAxisValue, plotRight, yAxisValue, paint);
        paint.setColor(s.yAxisColor);
        canvas.drawLine(xAxisValue, plotTop, xAxisValue, plotBottom, paint);
        paint.setStrokeWidth(1);
    }

    /** How far below the x axis the x labels reach. */
    private float xLabelsDepth(Paint paint) {
        RendererBase s = rendererSettings;
        paint.setTextSize(s.labelsTextSize);
        paint.setTextAlign(s.xLabelsAlign);
        List<Double> values = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        collectLabels(s.xTextLabels, minX, maxX, s.xLabelCount, values, texts);
        float depth = 0;
        for (String text : texts) {
            depth = Math.max(depth, textBox(text, 0, s.labelsTextSize * 4 / 3, s.xLabelsAngle, paint).bottom);
        }
        return depth;
    }

    /**
     * Draws the text as drawString does, turned by angle degrees about x, y, and moved as little as
     * needed to lie wholly inside the bounds.
     */
    protected void drawInside(Canvas canvas, String text, float x, float y, float angle, RectF bounds, Paint paint) {
        if (text == null) {
            return;
        }
        RectF box = textBox(text, x, y, angle, paint);
        float dx = Math.max(bounds.left - box.left, Math.min(0, bounds.right - box.right));
        float dy = Math.max(bounds.top - box.top, Math.min(0, bounds.bottom - box.bottom));
        canvas.save();
        canvas.rotate(angle, x + dx, y + dy);
        drawString(canvas, text, x + dx, y + dy, paint);
        canvas.restore();
    }

    /** The area that drawString covers with the text at x, y, turned by angle degrees about x, y. */
    private static RectF textBox(String text, float x, float y, float angle, Paint paint) {
        String[] lines = text.split("\n");
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        float left = paint.getTextAlign() == Paint.Align.LEFT ? x
                : paint.getTextAlign() == Paint.Align.CENTER ? x - width / 2 : x - width;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        RectF box = new RectF(left, y + metrics.ascent, left + width,
                y + (lines.length - 1) * paint.getTextSize() * 1.2f + metrics.descent);
        Matrix turn = new Matrix();
        turn.setRotate(angle, x, y);
        turn.mapRect(box);
        return box;
    }

    private static void collectLabels(Map<Double, String> textLabels, double min, double max, int count,
                                      List<Double> values, List<String> texts) {
        if (!textLabels.isEmpty()) {
            for (Map.Entry<Double, String> label : textLabels.entrySet()) {
                values.add(label.getKey());
                texts.add(label.getValue());
            }
        } else if (count > 0) {
            for (double value : ChartMathHelper.getLabels(min, max, count)) {
                values.add(value);
                texts.add(format(value));
            }
        }
    }

    /** A whole number without decimals, else the number as it is. */
    static String format(double value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e15) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }
}
