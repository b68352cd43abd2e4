/*
 * Draws an XY series as filled rectangles, one per x,y screen pair, between the axis line and the
 * point. It also draws optional value labels, point hit regions and a square legend mark.
 * drawSeries runs once per series with that series' index. Stacked mode keeps the screen end
 * reached at each position in stackEnds. That map is reset when series 0 is drawn, so series must
 * be drawn in index order within a pass.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;

/**
 * Bar chart. Horizontal orientation: bars rise from the x axis; vertical: they reach out from the
 * y axis. {@link ChartType#BAR} puts the series side by side, {@link ChartType#STACKED_BAR} stacks
 * them in series order. Bars are rendererSettings.barWidth wide (0: fitted to the closest
 * distance between two bars), less the share barSpacing.
 */
public class BarChart extends AbstractXYRenderer {

    /** ChartType.BAR or ChartType.STACKED_BAR */
    private int mType = ChartType.BAR;

    /** Stacked: the screen end reached so far at each bar position */
    private final Map<Float, Float> stackEnds = new HashMap<>();

    public BarChart() {
        super();
    }

    public BarChart(XYMultipleSeriesDataset dataset, RendererBase renderer, int orientation, int type) {
        super(dataset, renderer, orientation);
        mType = type;
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, List<Float> points, PointRenderSettings seriesSettings,
                           float yAxisValue, float xAxisValue, int seriesIndex, int seriesCount) {
        boolean vertical = mChartOrientation == ChartOrientation.VERTICAL;
        // With no fixed width, the closest spacing between this series' own positions decides the
        // width.
        float width = rendererSettings.barWidth > 0 ? rendererSettings.barWidth : fittedWidth(points, vertical);
        // The spacing is a share of the drawn width. For example, width 30 with barSpacing 0.5
        // gives 30 / 1.5 = 20 drawn.
        float drawn = (float) (width / (1 + rendererSettings.barSpacing));
        float offset = 0;
        if (mType == ChartType.STACKED_BAR) {
            if (seriesIndex == 0) {
                // Series 0 starts a new pass, so stacks from the previous frame are dropped.
                // Stacks are keyed by the exact float screen position, so only bars at identical
                // positions pile up.
                stackEnds.clear();
            }
        } else {
            // At least 1 keeps the division and offset defined when seriesCount is 0.
            int count = Math.max(1, seriesCount);
            drawn = drawn / count;
            // Centres the group of side-by-side bars on the point. For example, 3 series with
            // drawn 10 get offsets -10, 0 and 10; 2 series get -5 and 5.
            offset = (seriesIndex - (count - 1) / 2f) * drawn;
        }
        paint.setColor(seriesSettings.mColor);
        paint.setTextSize(rendererSettings.labelsTextSize);
        boolean values = rendererSettings.showValues && seriesSettings.displayValues;
        // Points come as x,y pairs; a trailing unpaired value is skipped.
        for (int i = 0; i + 1 < points.size(); i += 2) {
            float px = points.get(i);
            float py = points.get(i + 1);
            RectF bar;
            if (!vertical) {
                float base = yAxisValue;
                float end = py;
                if (mType == ChartType.STACKED_BAR) {
                    Float reached = stackEnds.get(px);
                    base = reached == null ? yAxisValue : reached;
                    // Screen y grows downward, so the bar's height (yAxisValue - py) is subtracted
                    // from the reached end. For example, with the axis at 300, series 0 at py 250
                    // ends at 250; series 1 at py 280 then runs from 250 to 230.
                    end = base - (yAxisValue - py);
                    stackEnds.put(px, end);
                }
                float center = px + offset;
                // Min and max keep top above bottom for bars below the axis too.
                bar = new RectF(center - drawn / 2, Math.min(base, end), center + drawn / 2, Math.max(base, end));
            } else {
                float base = xAxisValue;
                float end = px;
                if (mType == ChartType.STACKED_BAR) {
                    Float reached = stackEnds.get(py);
                    base = reached == null ? xAxisValue : reached;
                    // In vertical orientation, the bar's length px - xAxisValue extends to the
                    // right of whatever was already stacked at this y.
                    end = base + (px - xAxisValue);
                    stackEnds.put(py, end);
                }
                float center = py + offset;
                bar = new RectF(Math.min(base, end), center - drawn / 2, Math.max(base, end), center + drawn / 2);
            }
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(bar, paint);
            if (values) {
                // The label shows the value along the bar's length: the y value at i+1 for
                // horizontal bars, the x value at i for vertical bars.
                String text = format(seriesValues.get(vertical ? i : i + 1));
                if (!vertical) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    // Centred 4 pixels above the bar's top edge, within the canvas clip bounds.
                    drawInside(canvas, text, bar.centerX(), bar.top - 4, 0, new RectF(canvas.getClipBounds()), paint);
                } else {
                    paint.setTextAlign(Paint.Align.LEFT);
                    // Placed 4 pixels right of the bar. The baseline moves down by a third of the
                    // text size so the text sits near the bar's middle.
                    drawInside(canvas, text, bar.right + 4, bar.centerY() + rendererSettings.labelsTextSize / 3, 0,
                            new RectF(canvas.getClipBounds()), paint);
                }
            }
        }
    }

    /** The closest distance between two bar positions, else a fifth of the plot. */
    private float fittedWidth(List<Float> points, boolean vertical) {
        List<Float> positions = new ArrayList<>();
        // Takes the positions along the category axis: y coordinates (odd indices) when vertical,
        // x coordinates (even indices) otherwise.
        for (int i = vertical ? 1 : 0; i < points.size(); i += 2) {
            positions.add(points.get(i));
        }
        Collections.sort(positions);
        // A fifth of the plot's extent is both the cap and the result when there are fewer than
        // two distinct positions.
        float width = vertical ? (plotBottom - plotTop) / 5 : (plotRight - plotLeft) / 5;
        for (int i = 1; i < positions.size(); i++) {
            float gap = positions.get(i) - positions.get(i - 1);
            // Gaps of half a pixel or less count as one position, so coinciding points do not
            // shrink the bars. For example, positions 10, 10, 40, 70 give gaps 0, 30, 30, and the
            // width becomes min(plot / 5, 30).
            if (gap > 0.5f) {
                width = Math.min(width, gap);
            }
        }
        return width;
    }

    @Override
    protected PointRegion[] createRegions(List<Float> points, List<Double> values, float yAxisValue,
                                          int seriesIndex) {
        float buffer = rendererSettings.selectionBuffer;
        // One hit region per point pair. It is a square of side 2 * selectionBuffer around the
        // point, not the bar's rectangle.
        PointRegion[] regions = new PointRegion[points.size() / 2];
        for (int i = 0; i + 1 < points.size(); i += 2) {
            float px = points.get(i);
            float py = points.get(i + 1);
            regions[i / 2] = new PointRegion(new RectF(px - buffer, py - buffer, px + buffer, py + buffer),
                    values.get(i), values.get(i + 1));
        }
        return regions;
    }

    @Override
    public int getLegendWidth(int seriesIndex) {
        // Matches the 12-pixel square drawn by drawLegendShape.
        return 12;
    }

    @Override
    public void drawLegendShape(Canvas canvas, SeriesRenderSettings renderer, float x, float y,
                                int seriesIndex, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        // A 12 by 12 square, vertically centred on y.
        canvas.drawRect(x, y - 6, x + 12, y + 6, paint);
    }
}
