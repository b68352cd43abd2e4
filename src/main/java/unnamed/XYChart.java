/*
 * Draws the function graph's series as its SeriesType list says. seriesToDraw gives the listed
 * indices that exist in the dataset. drawSeries strokes each "Line" series as one path in its
 * colour, width and stroke style, and hands every other series to a PointSeriesRenderer. That
 * renderer shares this chart's dataset and settings, and it also answers for the click regions,
 * legend width and legend shapes of all series.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.achartengine.model.XYMultipleSeriesDataset;

/**
 * The function graph chart: draws only the series named by its series types, in dataset order,
 * "Line" series as a line in their stroke (plus their points when showPoints), the others as
 * points.
 */
public final class XYChart extends AbstractXYRenderer {

    /** The series to draw and how, ordered by series index */
    private final SeriesType[] mTypes;

    /** Draws the points */
    private final PointSeriesRenderer mPointRenderer = new PointSeriesRenderer();

    public XYChart(XYMultipleSeriesDataset dataset, RendererBase renderer, SeriesType[] types) {
        super(dataset, renderer);
        // The types are cloned before sorting, so the caller's array keeps its order. Sorting by
        // index makes seriesToDraw list indices in ascending order: types for series 2 and 0 give
        // the draw order 0, 2.
        mTypes = types.clone();
        Arrays.sort(mTypes, new Comparator<SeriesType>() {
            @Override
            public int compare(SeriesType a, SeriesType b) {
                return Integer.compare(a.seriesIndex, b.seriesIndex);
            }
        });
        // The point renderer reads the same settings and dataset as this chart, so points line up
        // with the lines drawn here.
        mPointRenderer.rendererSettings = renderer;
        mPointRenderer.mDataset = dataset;
    }

    @Override
    List<Integer> seriesToDraw() {
        List<Integer> indices = new ArrayList<>();
        for (SeriesType type : mTypes) {
            // A type whose index is beyond the dataset is skipped: with 3 series, index 3 is left
            // out.
            if (type.seriesIndex < mDataset.getSeriesCount()) {
                indices.add(type.seriesIndex);
            }
        }
        return indices;
    }

    /**
     * The first type with this index decides. An index with no type, or a name other than exactly
     * "Line", is drawn as points.
     */
    private boolean isLine(int seriesIndex) {
        for (SeriesType type : mTypes) {
            if (type.seriesIndex == seriesIndex) {
                return "Line".equals(type.typeName);
            }
        }
        return false;
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, List<Float> points, PointRenderSettings renderSettings,
                           float yAxisValue, float xAxisValue, int seriesIndex, int seriesCount) {
        if (!isLine(seriesIndex)) {
            mPointRenderer.drawSeries(canvas, paint, points, renderSettings, yAxisValue, xAxisValue,
                    seriesIndex, seriesCount);
            return;
        }
        // Only the stroke width and the path effect are restored afterwards, so the dashes and
        // width of this line do not carry over to the points or to later series.
        float oldStrokeWidth = paint.getStrokeWidth();
        paint.setColor(renderSettings.mColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(renderSettings.lineWidth);
        (renderSettings.dashStyle == null ? StrokeStyle.SOLID : renderSettings.dashStyle).apply(paint);
        Path path = new Path();
        // points holds flat x,y pairs in screen coordinates, and at least one pair must be
        // present.
        path.moveTo(points.get(0), points.get(1));
        // i + 1 < size stops before an unpaired last value: 6 values give a move to (0,1) and
        // lines to (2,3) and (4,5).
        for (int i = 2; i + 1 < points.size(); i += 2) {
            path.lineTo(points.get(i), points.get(i + 1));
        }
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
        paint.setStrokeWidth(oldStrokeWidth);
        // Points come after the path, so they are drawn on top of the line.
        if (renderSettings.showPoints) {
            mPointRenderer.drawSeries(canvas, paint, points, renderSettings, yAxisValue, xAxisValue,
                    seriesIndex, seriesCount);
        }
    }

    @Override
    protected PointRegion[] createRegions(List<Float> points, List<Double> values, float yAxisValue,
                                          int seriesIndex) {
        // Regions always come from the point renderer, so a line series is touched at its points,
        // not along its segments.
        return mPointRenderer.createRegions(points, values, yAxisValue, seriesIndex);
    }

    @Override
    public int getLegendWidth(int seriesIndex) {
        return mPointRenderer.getLegendWidth(seriesIndex);
    }

    @Override
    public void drawLegendShape(Canvas canvas, SeriesRenderSettings renderer, float x, float y,
                                int seriesIndex, Paint paint) {
        mPointRenderer.drawLegendShape(canvas, renderer, x, y, seriesIndex, paint);
    }
}
