package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

import org.achartengine.model.XYMultipleSeriesDataset;

/**
 * The bar chart concrete renderer class. 
 */
public final class BarSeriesRenderer extends BarChart {

    public BarSeriesRenderer() {
        super();
    }

    /**
     * See {@link BarChart}.
     *
     * @param dataSet the data to render
     * @param renderer the render settings
     */
    public BarSeriesRenderer(final XYMultipleSeriesDataset dataSet,
                             final ChartRendererSettings renderer, final int seriesCount, int typeIndex) {
        super(dataSet, renderer, seriesCount, typeIndex);
    }

    /**
     * Computes the bar width from the available space and draws the bar series.
     *
     * @param canvas     the canvas to paint to
     * @param paint      the paint used to draw the bars
     * @param points     the points to draw
     * @param seriesSettings the render settings of the series
     * @param bottom     value passed on for the y axis
     * @param xAxisValue value passed on for the x axis
     * @param seriesIndex the series index
     * @param totalSeriesCount the number of series
     */
    @Override
    public final void drawSeries(final Canvas canvas, final Paint paint, final List<Float> points,
                              final PointRenderSettings seriesSettings, final float bottom,
                              final float xAxisValue, final int seriesIndex, final int totalSeriesCount) {

        // points holds x,y pairs, so the slot count is twice the bar count plus 3. Four bars over
        // 720 give 720 / 11.
        final float availableSpacePerBar;
        if (mChartOrientation == ChartOrientation.HORIZONTAL) {
            availableSpacePerBar = (canvas.getWidth() - rendererSettings.margins[1] - rendererSettings.margins[3]) / (points.size() + 3);
        } else {
            availableSpacePerBar = (canvas.getHeight() - rendererSettings.margins[0] - rendererSettings.margins[2]) / (points.size() + 3);
        }
        // The width is stored on the shared settings object before super draws, so it remains set
        // after this call.
        rendererSettings.barWidth = availableSpacePerBar;
        super.drawSeries(canvas, paint, points, seriesSettings, bottom, xAxisValue, seriesIndex, totalSeriesCount);
    }
}
