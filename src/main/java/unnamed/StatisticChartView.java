package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.util.manager.StatisticChartManager;
import de.quariria.gtr.view.template.StatisticDataSheetView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StatisticChartView extends View implements View.OnDragListener {

    private static final Logger LOG = LoggerFactory.getLogger(StatisticDataSheetView.class);

    /** Handle to the application context */
    private Context mContext;

    /** Chart that shall be painted on this view */
    public AbstractChart chartPainter;

    /** Holds information of the chart axes. Needed for dropping data sets */
    private StatisticChartManager chartManager;

    /** Our needed paint tool */
    private Paint mPaint;

    /** First drop area indicator */
    private FrameLayout xDropArea;

    /** Second drop area indicator */
    private FrameLayout yDropArea;

    public StatisticChartView(Context aContext,
                              StatisticChartManager workspaceViewController,
                              FrameLayout xDropArea,
                              FrameLayout yDropArea) {
        super(aContext);

        this.mContext = aContext;
        this.chartManager = workspaceViewController;
        // chartPainter stays null until assigned from outside, and onDraw dereferences it, so it
        // must be set before the first draw.
        this.chartPainter = null;
        mPaint = new Paint();

        this.xDropArea = xDropArea;
        this.yDropArea = yDropArea;

        // Without this registration no drop would reach onDrag.
        setOnDragListener(this);
    }

    @Override
    protected final void onDraw(final Canvas aCanvas) {
        // The chart fills the whole view, starting at its origin.
        chartPainter.draw(aCanvas, 0, 0, getWidth(), getHeight(), mPaint);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        // trap input to avoid interaction with invisible buttons
        return true;
    }

    @Override
    public final boolean onDrag(final View view, final DragEvent event) {
        int dragEvent = event.getAction();
        switch (dragEvent) {
            case DragEvent.ACTION_DRAG_LOCATION:
                // With no axis assigned yet, the diagonal decides which single drop area is shown:
                // the one of the axis that a drop there fills.
                if (chartManager.isEmpty()) {
                    if (isInLowerTriangle((int) event.getX(), (int) event.getY())) {
                        xDropArea.setVisibility(VISIBLE);
                        yDropArea.setVisibility(GONE);
                    } else {
                        xDropArea.setVisibility(GONE);
                        yDropArea.setVisibility(VISIBLE);
                    }
                } else if (chartManager.isDroppable((StatisticDataSet) event.getLocalState())) {
                    xDropArea.setVisibility(VISIBLE);
                    yDropArea.setVisibility(VISIBLE);
                } else {
                    xDropArea.setVisibility(GONE);
                    yDropArea.setVisibility(GONE);
                }
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                xDropArea.setVisibility(GONE);
                yDropArea.setVisibility(GONE);
                break;
            case DragEvent.ACTION_DROP:
                if (chartManager.isEmpty()) {
                    if (isInLowerTriangle((int) event.getX(), (int) event.getY())) {
                        // On an empty manager, dropping in the lower triangle assigns the X axis,
                        // and anywhere else the Y axis.
                        chartManager.setAxisX((StatisticDataSet) event.getLocalState());
                    } else {
                        chartManager.setAxisY((StatisticDataSet) event.getLocalState());
                    }
                } else if (chartManager.getAxisY() == null
                        && chartManager.isDroppable((StatisticDataSet) event.getLocalState())) {
                        // An empty Y axis is filled before an empty X axis. When both axes are
                        // set, nothing is assigned.
                        chartManager.setAxisY((StatisticDataSet) event.getLocalState());
                } else if (chartManager.getAxisX() == null
                        && chartManager.isDroppable((StatisticDataSet) event.getLocalState())) {
                        chartManager.setAxisX((StatisticDataSet) event.getLocalState());
                }

                // The spinner and settings are refreshed after every drop, even when no axis
                // changed.
                chartManager.requestPrepareSpinner();
                chartManager.requestPrepareSettings();
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                xDropArea.setVisibility(GONE);
                yDropArea.setVisibility(GONE);
                break;
            default:
                break;
        }
        // Returning true for every action keeps this view receiving the rest of the drag events.
        return true;
    }

    /**
     * Checks if given coordinate is in lower triangle of view
     *
     * @param x position of x
     * @param y position of y
     * @return true if position is in lower triangle, false otherwise
     */
    private boolean isInLowerTriangle(final int x, final int y) {
        // calculate diagonal line with linear progression
        double result = x /
                (1 / (Math.tan(Math.atan(((double) getHeight()) / getWidth()))));
        // y is greater than result because y-Axis starts on top of screen
        return (y > getHeight() - result);
    }
}
