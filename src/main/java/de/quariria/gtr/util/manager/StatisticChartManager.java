/*
 * Turns user choices into chart state and hands drawing off in two stages. The axis setters route
 * a second categorical set into the classifier slot instead of replacing the axis, and
 * setClassifierPosition(NONE) empties that slot. The package-private fields are the exchange with
 * StatisticChartManagerInit: the task reads the selection and step settings from them and writes
 * the series, renderer settings and orientation back. draw then reads those fields on the UI
 * thread. The event handlers and clear methods ask the ChartView listener to redraw instead of
 * drawing directly.
 */
package de.quariria.gtr.util.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import de.quariria.gtr.model.StatisticChartType;
import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.model.StatisticDataSet.Generator;
import de.quariria.gtr.model.StatisticDataSet.Type;
import de.quariria.gtr.model.statistic.regression.StatisticRegressionType;
import de.quariria.gtr.view.template.ChartView;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;

import unnamed.AbstractChart;
import unnamed.BarChart;
import unnamed.BarSeriesRenderer;
import unnamed.BoxPlotRenderer;
import unnamed.ChartRendererSettings;
import unnamed.ChartType;
import unnamed.ColorListAdapter;
import unnamed.PieLegendRenderer;
import unnamed.PointSeriesRenderer;
import unnamed.StatisticChartView;
import unnamed.StatisticDataSetListener2;

/**
 * Holds the current chart selection: X and Y data sets, an optional classifier, the chart type and
 * the regression type. It reacts to data set changes and spinner selections, and draws the chart
 * whose data StatisticChartManagerInit prepares in the background. setLayout must run before any
 * request or draw call, because those dereference the listener and the views it stores.
 */
public class StatisticChartManager implements StatisticDataSetListener2, AdapterView.OnItemSelectedListener {
    // use these variables in any message or decision
    // unused values are 'null'
    StatisticDataSet mAxisX;
    StatisticDataSet mAxisY;
    /**
     * Set through setAxisX or setAxisY when a second categorical set is dropped on a categorical
     * axis; setClassifierPosition(NONE) sets it back to null.
     */
    private StatisticDataSet mClassifier;
    /**
     * A null chart type, as after construction, makes draw fall back to the point renderer.
     */
    StatisticChartType mChartType;
    StatisticRegressionType mRegressionType;

    // axis on which the classifier is applied
    private ClassifierPosition mClassifierPosition;

    // histogram step settings
    Integer mSettingsStepWidth;
    /**
     * Step width and step count exclude each other, because a positive value for one clears the
     * other. With both null, histograms use DEFAULT_STEP_COUNT.
     */
    Integer mSettingsStepCount;

    // charts
    CategorySeries mCategorySeries;
    /**
     * Written by the background task: mChartData serves the XY chart types, mStackedChartData
     * serves STRIPES and mCategorySeries serves PIE, and draw reads whichever matches mChartType.
     */
    XYMultipleSeriesDataset mChartData;
    XYMultipleSeriesDataset mStackedChartData;
    private StatisticChartView mChartView;
    /**
     * Built anew on each background run; draw may still change a few of its flags for the chosen
     * chart type.
     */
    ChartRendererSettings mChartRenderer;

    // layout
    private ViewGroup mContainerView;
    private ListView mLegend;
    private ChartView mListener;
    /**
     * Set by the background task from the axis types and passed to the bar and box renderers.
     */
    int mChartOrientation;
    Context mContext;

    // constants
    public static final int LABELS_PER_AXIS = 10;
    /**
     * Added to positive axis maxima so the largest value lies just inside the range; a maximum of
     * 8 gives an axis end of 8.001, and a maximum of zero or less is left as is.
     */
    public static final double INTERNAL_DOUBLE_ERROR = 0.001;
    /**
     * Used when neither step width nor step count is set: a largest value of 50 gives a step of
     * 5.0, which the histogram code raises to 6 because it is a whole number.
     */
    public static final int DEFAULT_STEP_COUNT = 10;

    /**
     * Only stores the context; setLayout is still needed before any draw or request. The
     * classifier position stays null, not NONE, until a setter assigns it.
     */
    public StatisticChartManager(Context context) {
        mContext = context;
        mAxisX = null;
        mAxisY = null;
        mClassifier = null;
        mChartType = null;
        mRegressionType = null;
    }

    public Integer getSettingsStepWidth() {
        return mSettingsStepWidth;
    }

    /**
     * A positive width takes over and clears the step count; null, zero or a negative width clears
     * only the width, so a step count set earlier survives.
     */
    public void setSettingsStepWidth(Integer stepWidth) {
        if (stepWidth == null || stepWidth <= 0) {
            mSettingsStepWidth = null;
        } else {
            mSettingsStepWidth = stepWidth;
            mSettingsStepCount = null;
        }
    }

    public Integer getSettingsStepCount() {
        return mSettingsStepCount;
    }

    /**
     * Mirror of setSettingsStepWidth: a positive count clears the width, and anything else clears
     * only the count.
     */
    public void setSettingsStepCount(Integer stepCount) {
        if (stepCount == null || stepCount <= 0) {
            mSettingsStepCount = null;
        } else {
            mSettingsStepCount = stepCount;
            mSettingsStepWidth = null;
        }
    }

    /**
     * The chart view is created once here and reused by every later draw; it is bound to this
     * manager and to the two frames.
     */
    public void setLayout(ViewGroup contianerView, ListView legend, ChartView listener,
                           FrameLayout draggingFrame, FrameLayout labelFrame) {
        mContainerView = contianerView;
        mLegend = legend;
        mListener = listener;

        // create chart view
        mChartView = new StatisticChartView(mContext, this, draggingFrame,
                labelFrame);
    }

    /* let the task run asynchronously
     * intent: prepare a chart and draw the results */
    public void drawAsync() {
        // execute asynchronous task
        new StatisticChartManagerInit(this).execute();
    }

    private void validate() {
        // prevent empty datasets
        if (mAxisX != null && (mAxisX.isEmpty() || !mAxisX.hasValues())) {
            setAxisX(null);
        }
        if (mAxisY != null && (mAxisY.isEmpty() || !mAxisY.hasValues())) {
            setAxisY(null);
        }
    }

    /**
     * Labels follow the series' category order, the same order in which the background task added
     * one renderer per slice, so label i and renderer i belong to the same slice.
     */
    private String[] getPieLegend() {
        int count = mCategorySeries.getItemCount();
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = mCategorySeries.getCategory(i);
        }
        return labels;
    }

    /**
     * One label per series title; for STRIPES each series is one category, added in the same order
     * as its renderer.
     */
    private String[] getStackedLegend() {
        int count = mStackedChartData.getSeriesCount();
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = mStackedChartData.getSeriesAt(i).getTitle();
        }
        return labels;
    }

    /**
     * Setting the position to NONE also nulls the classifier, so all three selections are gone
     * before the redraw request.
     */
    public void clearAxes() {
        setAxisX(null);
        setAxisY(null);
        setClassifierPosition(ClassifierPosition.NONE);
        requestRedraw();
    }

    /**
     * Passing null to both setters clears both values, which makes histograms fall back to
     * DEFAULT_STEP_COUNT.
     */
    public void clearSettings() {
        setSettingsStepCount(null);
        setSettingsStepWidth(null);
        requestRedraw();
    }

    /**
     * All request methods forward to the listener given in setLayout and throw a
     * NullPointerException if it has not been called.
     */
    public void requestRedraw() {
        mListener.onRedrawChart();
    }

    public void requestPrepareSpinner() {
        mListener.onPrepareSpinner();
    }

    public void requestPrepareSettings() {
        mListener.onPrepareSettings();
    }

    public void requestPrepareRegression() {
        mListener.onPrepareRegressionSpinner();
    }

    @Override
    public void onStatisticDataSetChanged(StatisticDataSet set) {
        // Changes to sets that are not in use are ignored. Otherwise every selected set whose
        // generator is now NONE is dropped, not only the changed one, and a redraw is requested
        // even when nothing was dropped.
        if (getAxisX() == set ||
                getAxisY() == set ||
                getClassifier() == set) {
            if (getAxisX() != null && getAxisX().getGenerator() == StatisticDataSet.Generator.NONE) {
                setAxisX(null);
            }

            if (getAxisY() != null && getAxisY().getGenerator() == StatisticDataSet.Generator.NONE) {
                setAxisY(null);
            }

            if (getClassifier() != null && getClassifier().getGenerator() == StatisticDataSet.Generator.NONE) {
                setClassifierPosition(ClassifierPosition.NONE);
            }

            requestRedraw();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view,
                               int i, long l) {
        // The item's type decides what is stored: a chart type and a regression type each go to
        // their own field, and any other item stores nothing.
        Object item = adapter.getItemAtPosition(i);
        if (item instanceof StatisticChartType) {
            StatisticChartType chartType = (StatisticChartType) item;
            new StringBuilder("selected item: ").append(chartType);
            setChartType(chartType);
        } else if (item instanceof StatisticRegressionType) {
            StatisticRegressionType regressionType = (StatisticRegressionType) item;
            new StringBuilder("selected item: ").append(regressionType);
            setRegressionType(regressionType);
        }

        // Runs for every selection, so the settings and regression spinners are rebuilt after each
        // change.
        requestRedraw();
        requestPrepareSettings();
        requestPrepareRegression();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }

    /* intent: keep references up to date */
    public StatisticDataSet getAxisX() {
        return mAxisX;
    }

    /**
     * A categorical set given to an X axis that already holds a different categorical set becomes
     * the classifier on X, and the axis keeps its set. For example, if X holds A, setting B makes
     * B the classifier while X still shows A. Any other value, null included, replaces the axis
     * and removes a classifier that sat on X; a classifier on Y is kept.
     */
    public void setAxisX(StatisticDataSet axisX) {
        if (getAxisX() != null
                && axisX != null
                && getAxisX().getType() == StatisticDataSet.Type.CATEGORICAL
                && axisX.getType() == StatisticDataSet.Type.CATEGORICAL
                && getAxisX() != axisX) {
            setClassifier(axisX);
            setClassifierPosition(ClassifierPosition.X);
        } else {
            if (getClassifierPosition() == ClassifierPosition.X) {
                setClassifierPosition(ClassifierPosition.NONE);
            }

            mAxisX = axisX;
        }
    }

    /* intent: keep references up to date */
    public StatisticDataSet getAxisY() {
        return mAxisY;
    }

    /**
     * Same rule as setAxisX, applied to the Y axis and a classifier on Y.
     */
    public void setAxisY(StatisticDataSet axisY) {
        if (getAxisY() != null
                && axisY != null
                && getAxisY().getType() == StatisticDataSet.Type.CATEGORICAL
                && axisY.getType() == StatisticDataSet.Type.CATEGORICAL
                && getAxisY() != axisY) {
            setClassifier(axisY);
            setClassifierPosition(ClassifierPosition.Y);
        } else {
            if (getClassifierPosition() == ClassifierPosition.Y) {
                setClassifierPosition(ClassifierPosition.NONE);
            }

            mAxisY = axisY;
        }
    }

    /* intent: expose the chart view for external use */
    public StatisticChartView getChartView() {
        return mChartView;
    }

    /* intent: keep references up to date */
    public StatisticChartType getChartType() {
        return mChartType;
    }

    public void setChartType(StatisticChartType chartType) {
        mChartType = chartType;
    }

    /* intent: keep references up to date */
    public void setRegressionType(StatisticRegressionType regressionType) {
        mRegressionType = regressionType;
    }

    public StatisticDataSet getClassifier() {
        return mClassifier;
    }

    public void setClassifier(
            StatisticDataSet classifier) {
        mClassifier = classifier;
    }

    public ClassifierPosition getClassifierPosition() {
        return mClassifierPosition;
    }

    /**
     * Only NONE touches the classifier; X and Y leave it as it is, which is why the axis setters
     * call setClassifier first.
     */
    public void setClassifierPosition(ClassifierPosition classifierPosition) {
        mClassifierPosition = classifierPosition;
        if (classifierPosition == ClassifierPosition.NONE) {
            setClassifier(null);
        }
    }

    /* intent: check whether no axis is set */
    public boolean isEmpty() {
        return mAxisX == null && mAxisY == null;
    }

    /* intent: check dragging validity */
    public boolean isDroppable(StatisticDataSet draggedObject) {
        // A drop needs at least one free axis and is refused when X holds a categorical set and
        // the dragged set is categorical too. For example, with X categorical and Y empty, a
        // metric set gives true and a categorical one gives false. With both axes filled the
        // result is always false.
        return (getAxisX() == null || getAxisY() == null)
                && (getAxisX() == null
                || getAxisX().getType() != StatisticDataSet.Type.CATEGORICAL
                || draggedObject.getType() != StatisticDataSet.Type.CATEGORICAL);
    }

    /* intent:
     * 1. prepare renderer.chart and apply settings
     * 2. draw the chart on current layout
     * 3. refresh legend */
    final void draw() {
        // Stays empty for every chart type except PIE and STRIPES, which list their categories.
        String[] legend = new String[0];
        AbstractChart chart;

        // calculate chart
        if (mChartType != null) {
            // Chart types without a case here, and a null type below, get the point renderer.
            switch (mChartType) {
                case PILLAR:
                    // fall through
                case BAR:
                    chart = new BarChart(mChartData, mChartRenderer, mChartOrientation, ChartType.BAR);
                    break;
                // The flag changes in these cases run after the background task built the
                // renderer. They therefore override its defaults, such as showValues true,
                // barSpacing 0.5 and the session grid setting.
                case PIE:
                    mChartRenderer.showValues = false; // no labels on pie
                    chart = new PieLegendRenderer(mCategorySeries, mChartRenderer);
                    legend = getPieLegend();
                    break;
                case HISTOGRAM:
                    mChartRenderer.barSpacing = 0.0; // no space between bars
                    chart = new BarChart(mChartData, mChartRenderer, mChartOrientation, ChartType.BAR);
                    break;
                case BOX_WHISKER:
                    chart = new BoxPlotRenderer(mChartData, mChartRenderer, mChartOrientation);
                    break;
                case STRIPES:
                    mChartRenderer.setShowGrid(false); // no grid
                    mChartRenderer.panZoomDisabled = true;
                    chart = new BarSeriesRenderer(mStackedChartData, mChartRenderer, mChartOrientation, ChartType.STACKED_BAR);
                    legend = getStackedLegend();
                    break;
                default:
                    chart = new PointSeriesRenderer(mChartData, mChartRenderer);
                    break;
            }
        } else {
            chart = new PointSeriesRenderer(mChartData, mChartRenderer);
        }

        // use calculated chart
        mChartView.chartPainter = chart;

        // refresh view
        mContainerView.removeAllViews();
        // The container is emptied first because mChartView is reused across draws, and a view
        // that still has a parent cannot be added again.
        mContainerView.addView(mChartView);

        // refresh legend
        mLegend.setAdapter(new ColorListAdapter(mContext, legend, mChartRenderer));

        // update after drawing
        mListener.onDrawingFinished();
    }

    /**
     * Callbacks under the same names as the calls this class makes on its ChartView listener.
     */
    public interface IChartStateChanges {
        void onRedrawChart();

        void onPrepareSpinner();

        void onPrepareSettings();

        void onPrepareRegressionSpinner();

        void onDrawingFinished();
    }

    /**
     * NONE means no classifier; X or Y names the axis whose values the classifier splits into
     * groups.
     */
    enum ClassifierPosition {
        NONE, X, Y
    }
}
