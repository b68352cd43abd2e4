package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The view of the function graph: paints the chart over its whole area and hands touches to its
 * interaction handler (pan, pinch zoom, and the taps of the graph modes).
 */
public final class ChartView extends View {

    /** The chart painted */
    private final XYChart mChart;

    /** The paint the chart draws with */
    private final Paint mPaint = new Paint();

    /** Pans, zooms and reports taps */
    public final TangentRenderer interaction;

    /**
     * Handlers for dragging along a single axis. There are none: the axis a pinch zooms is chosen
     * by interaction.zoomAxis. Null.
     */
    public final TangentRenderer xAxisHandler = null;
    public final TangentRenderer yAxisHandler = null;

    public ChartView(Context context, XYChart chart) {
        super(context);
        mChart = chart;
        interaction = new TangentRenderer(this, chart);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mChart.draw(canvas, 0, 0, getWidth(), getHeight(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return interaction.handleTouch(event);
    }
}
