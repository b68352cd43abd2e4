/*
 * Builds an Android chart of functions, the dependent and found functions they carry, their
 * undefined points, analysis points, user point lists and tangent and touch points, and redraws it
 * on request. The constructor calls init(), whose Init task computes the series on a worker thread
 * and then calls drawXY on the UI thread, which wraps dataset and renderer in a new XYChart and
 * ChartView and puts that into the container. recompute() runs a Recompute task that resamples the
 * function series for a new x range, rebuilds the dataset and also ends in drawXY. The tasks and
 * the visibility, color, line type and width setters share mFunctionGraphs, mChartData,
 * mChartRenderer and mChartTypes and address graphs by the fixed index layout Init creates; most
 * setters do nothing while mIsDrawing is set.
 */
package de.quariria.gtr.util.manager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.ViewGroup;

import de.quariria.gtr.R;
import de.quariria.gtr.math.function.AnalyticResult;
import de.quariria.gtr.math.function.DoublePointForFunction;
import de.quariria.gtr.math.function.Function;
import de.quariria.gtr.math.function.PointList;
import de.quariria.gtr.model.AngleMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppMath;
import unnamed.AbstractXYRenderer;
import unnamed.ChartView;
import unnamed.FunctionType;
import unnamed.PanListener;
import unnamed.PointRenderSettings;
import unnamed.RendererBase;
import unnamed.SeriesType;
import unnamed.ShapeType;
import unnamed.StrokeStyle;
import unnamed.TangentRenderer;
import unnamed.XYChart;
import unnamed.ZoomEvent;
import unnamed.ZoomListener;

/**
 * Implements PanListener and ZoomListener so that drawXY can register the manager itself with the
 * interaction object and axis handlers of each ChartView it creates; the callbacks below are
 * empty.
 */
public class ChartManager implements PanListener, ZoomListener {
    static final Logger LOG = LoggerFactory.getLogger(ChartManager.class);
    private ViewGroup mContainerView;
    private ChartView mChartView;
    /**
     * Label counts Init gives the renderer for the x and y axes.
     */
    public static final int NUM_OF_X_LABELS = 10;
    public static final int NUM_OF_Y_LABELS = 10;
    /**
     * Set when Init or Recompute is executed and through drawXY, cleared only at the end of
     * drawXY. Most setters return without change while it is set, because the tasks replace the
     * graph list and series; setPointListVisible and setPointListInvisible still change visibility
     * but skip the redraw.
     */
    boolean mIsDrawing = false;
    private XYChart mChart;
    /**
     * Created and configured by the first Init run and reused; later runs only clear its series
     * renderers, so general settings survive, and one series renderer is added per Graph in the
     * same order as the series in mChartData.
     */
    RendererBase mChartRenderer;
    /**
     * Series are added in the same order as the Graphs in mFunctionGraphs, so series k belongs to
     * graph k; Recompute replaces the whole dataset but keeps that order.
     */
    XYMultipleSeriesDataset mChartData;
    Context mContext;
    /**
     * Kept by reference, so the caller's list grows when Init appends the special (dependent)
     * functions and traces (found functions); an index i below size() addresses a line graph and i
     * + size() the matching undefined-points graph.
     */
    List<Function> mFunctionList;
    /**
     * Size of the function list as handed in, before Init appends dependent and found functions.
     */
    private final int mGivenFunctionCount;
    /**
     * Each point list gets one scatter graph after the analyze graph, so point list i sits at
     * mFunctionGraphs index 2 * mFunctionList.size() + 1 + i.
     */
    List<PointList> mPointLists;
    /**
     * The outer list only groups results; the analyze Graph in Init and Recompute both flatten it
     * into one series, keeping entries with a double x and a non-null y.
     */
    List<List<AnalyticResult>> mAnalyzeValues = new ArrayList<>();
    /**
     * Current view bounds; the constructor, setMinMax and recompute set them, Init reads them for
     * the axis ranges and the sampling range, and resetAnalyzeValues reuses them.
     */
    Double mStartXMin = null, mStartXMax = null;
    Double mStartYMin = null, mStartYMax = null;
    List<ChartManager.Graph> mFunctionGraphs;
    /**
     * Holds the SeriesType of each graph currently shown; drawXY hands it to the XYChart, so
     * hiding a graph means removing its type here as well as clearing its flag.
     */
    Set<SeriesType> mChartTypes;
    /**
     * One-shot callback: drawXY calls OnDrawingFinished once and then sets it to null, so only the
     * next finished drawing is reported until recompute stores a new listener.
     */
    private IChartManager mListener;
    /**
     * Kept so init() can cancel a running Init before starting the next one; mRecompute serves
     * recompute() the same way.
     */
    private Init mInit;
    private Recompute mRecompute;
    /**
     * Zoom axis and mode are stored because drawXY builds a new ChartView each time and has to
     * reapply both to its interaction object.
     */
    private int mAxis = 0;
    private FunctionType mMode = null;

    /**
     * Stores the inputs and calls init(), so the chart is computed in the background and drawn
     * when that task finishes, after the constructor has returned.
     */
    public ChartManager(Context ctx, ViewGroup containerView,
                        List<Function> functionList,
                        List<PointList> pointLists,
                        IChartManager listener,
                        double xMin, double xMax, double yMin, double yMax,
                        List<List<AnalyticResult>> analyzeValues) {
        mContext = ctx;
        mContainerView = containerView;
        mFunctionList = functionList;
        mGivenFunctionCount = functionList.size();
        mPointLists = pointLists;
        mListener = listener;
        if (mMode == FunctionType.GRAPH) {
            this.setAnalyzeValues(analyzeValues);
        }
        // The bounds must be set before init(), because the Init constructor unboxes mStartXMin
        // and mStartXMax.
        this.mStartXMin = xMin;
        this.mStartXMax = xMax;
        this.mStartYMin = yMin;
        this.mStartYMax = yMax;
        init();
    }

    /**
     * Replaces the list reference only; the new values are drawn after the next init() or
     * recompute().
     */
    public void setAnalyzeValues(List<List<AnalyticResult>> analyzeValues) {
        mAnalyzeValues = analyzeValues;
    }

    /**
     * Clears the current list in place, so a list handed to setAnalyzeValues is emptied too. With
     * recompute true it resamples with the stored bounds and mListener, which is null once a
     * drawing has been reported, so then no callback follows.
     */
    public void resetAnalyzeValues(boolean recompute) {
        this.mAnalyzeValues.clear();
        if (recompute) {
            recompute(mStartXMin, mStartXMax, mStartYMin,
                    mStartYMax, mListener);
        }
    }

    /**
     * Only stores the bounds; nothing is recomputed until init(), recompute() or
     * resetAnalyzeValues(true) runs.
     */
    public void setMinMax(double xMin, double xMax, double yMin, double yMax) {
        this.mStartXMin = xMin;
        this.mStartXMax = xMax;
        this.mStartYMin = yMin;
        this.mStartYMax = yMax;
    }

    /**
     * starts Init-Function
     */
    public void init() {
        // A cancelled AsyncTask does not run onPostExecute, so the old task cannot redraw after
        // the new one; its doInBackground stops at its next isCancelled check.
        if (mInit != null) {
            mInit.abortTask();
        }

        // Init copies the x bounds in its constructor, so bounds changed after this line do not
        // affect this run.
        mInit = new Init(this);
        mInit.execute();
    }

    /**
     * Called by the pan handlers drawXY registers on each ChartView; no action is taken on a pan.
     */
    @Override
    public void panApplied() {
    }

    /**
     * Called by the interaction object's zoom handling; no action is taken on a zoom.
     */
    @Override
    public void zoomApplied(ZoomEvent event) {
    }

    public void zoomReset() {
    }

    /**
     * The interaction object is cast to TangentRenderer. Before the first drawXY mChartView is
     * null and nothing happens, but drawXY calls this again after creating each view.
     */
    private void setChartViewZoomAxis(int axis) {
        if (mChartView != null) {
            if (mChartView.interaction != null) {
                ((TangentRenderer) mChartView.interaction).zoomAxis = axis;
            }
        }
    }

    /**
     * A null mode becomes GRAPH. The mode is stored even before a ChartView exists, and drawXY
     * passes the stored mode back in here so each new view receives it.
     */
    public void setMode(FunctionType mode) {
        mMode = (mode == null) ? FunctionType.GRAPH : mode;
        if (mChartView != null) {
            if (mChartView.interaction != null) {
                ((TangentRenderer) mChartView.interaction).mMode = mMode;
            }
        }
    }

    /**
     * Stored in mAxis so it survives the ChartView rebuilt by each drawXY.
     */
    public void setZoomAxis(int axis) {
        mAxis = axis;
        setChartViewZoomAxis(mAxis);
    }

    /**
     * Shows the function at index i with its undefined-points graph, its traces and special
     * functions, and redraws.
     */
    public void setVisible(int i) {
        setVisible(i, true);
    }

    /**
     * Point list i is mapped past the function and analyze graphs: pos = size - p + i - 1, which
     * for n functions and p lists equals 2n + 1 + i. Example: n = 3, p = 2, 10 graphs, i = 1 gives
     * 10 - 2 + 1 - 1 = 8. Positions outside the list are ignored.
     */
    public void setPointListInvisible(int i) {
        int pos = mFunctionGraphs.size() - mPointLists.size() + i - 1;
        if (pos >= 0 && pos < mFunctionGraphs.size()) {
            mFunctionGraphs.get(pos).setVisible(false);
            mChartTypes.remove(mFunctionGraphs.get(pos).getType());
            if (!isDrawing()) {
                drawXY();
            }
        }
    }

    /**
     * Same mapping as setPointListInvisible; adding the type back to mChartTypes makes drawXY
     * include the series again.
     */
    public void setPointListVisible(int i) {
        int pos = mFunctionGraphs.size() - mPointLists.size() + i - 1;
        if (pos >= 0 && pos < mFunctionGraphs.size()) {
            mFunctionGraphs.get(pos).setVisible(true);
            mChartTypes.add(mFunctionGraphs.get(pos).getType());
            if (!isDrawing()) {
                drawXY();
            }
        }
    }

    /**
     * set function with index visible
     */
    private void setVisible(int function_index, boolean draw) {
        if (!mIsDrawing) {
            int numberOfFunctions = mFunctionGraphs.size();
            int numberOfDerivationsAndTraces = mFunctionList.size();

            if (function_index >= 0 && function_index < numberOfFunctions) {
                ChartManager.Graph graph = mFunctionGraphs.get(function_index);
                graph.setVisible(true);
                mChartTypes.add(graph.getType());
            }

            function_index += numberOfDerivationsAndTraces; //second Part of Pair of defined and undefinedPoints
            if (function_index >= 0 && function_index < mFunctionGraphs.size()) {
                ChartManager.Graph graph = mFunctionGraphs.get(function_index);
                graph.setVisible(true);
                mChartTypes.add(graph.getType());
            }

            // function_index now holds the shifted value, so subtracting n recovers the original
            // index; the range check keeps mFunctionList.get in bounds.
            if (function_index - numberOfDerivationsAndTraces >= 0 &&
                    function_index - numberOfDerivationsAndTraces < numberOfDerivationsAndTraces &&
                    draw) {
                Function function = mFunctionList.get(function_index - numberOfDerivationsAndTraces);
                setTracesAndTangentsVisible(function);
            }
            if (draw) {
                drawXY();
            }
        }
    }

    /**
     * Finds each trace and special function by indexOf in mFunctionList, where Init appended those
     * of the given functions, and shows it without redrawing; the caller redraws once afterwards.
     */
    private void setTracesAndTangentsVisible(Function function) {
        //make gefundene Funktionen visible
        for (Function f : function.getTraces()) {
            int index = mFunctionList.indexOf(f);
            setVisible(index, false);
        }
        //make dependent item visible
        for (Function f : function.getSpecialFunctions()) {
            int index = mFunctionList.indexOf(f);
            setVisible(index, false);
        }
    }

    /**
     * Hides function i with its undefined points, traces and special functions, then redraws.
     */
    public void setInvisible(int i) {
        setInvisible(i, true);
    }

    /**
     * set function with index invisible
     */
    private void setInvisible(int function_index, boolean draw) {
        if (!mIsDrawing) {
            mFunctionGraphs.get(function_index).setVisible(false);
            mChartTypes.remove(mFunctionGraphs.get(function_index).getType());
            mFunctionGraphs.get(mFunctionList.size() + function_index).setVisible(false);
            mChartTypes.remove(mFunctionGraphs.get(mFunctionList.size() + function_index).getType());
            if (draw) {
                Function function = mFunctionList.get(function_index);
                setTracesAndTangentsInvisible(function);
            }
            if (draw) {
                drawXY();
            }
        }
    }

    /**
     * Each trace and special function must be in mFunctionList, since setInvisible takes the
     * indexOf result as it is.
     */
    private void setTracesAndTangentsInvisible(Function function) {
        //make gefundene Funktionen invisible
        for (Function f : function.getTraces()) {
            int index = mFunctionList.indexOf(f);
            setInvisible(index, false);
        }
        //make dependent item invisible
        for (Function f : function.getSpecialFunctions()) {
            int index = mFunctionList.indexOf(f);
            setInvisible(index, false);
        }
    }

    /**
     * redraw series of the chart
     */
    final void drawXY() {
        // Set first so setters arriving during the rebuild are ignored.
        this.mIsDrawing = true;

        // Snapshot of the visible types; later changes to mChartTypes need another drawXY.
        SeriesType[] chartTypes = mChartTypes.toArray(new SeriesType[mChartTypes.size()]);
        // The grid setting is read from the session on each draw, so a changed preference takes
        // effect at the next redraw without a new Init.
        boolean showGrid = AppMath.session.getBoolean("graph.show.grid", true);
        mChartRenderer.setShowGrid(showGrid);
        mChartRenderer.showXGrid = showGrid;
        mChartRenderer.showYGrid = showGrid;

        // Creating a XYChart
        this.mChart = new XYChart(mChartData, mChartRenderer, chartTypes);

        mChartView = new ChartView(mContext, mChart);
        setChartViewZoomAxis(mAxis);
        setMode(mMode);
        mChartView.interaction.addPanListener(this);
        if (mChartView.xAxisHandler != null) {
            mChartView.xAxisHandler.addPanListener(this);
            mChartView.yAxisHandler.addPanListener(this);
        }

        mChartView.interaction.addZoomListener(this);
        mContainerView.removeAllViews();
        mContainerView.addView(mChartView);
        // After notifying, the listener is dropped so later redraws from setters do not call it
        // again.
        if (mListener != null) {
            mListener.OnDrawingFinished();
            mListener = null;
        }
        this.mIsDrawing = false;
    }

    /**
     * Toggles graph i between normal and strong width and redraws; i indexes mFunctionGraphs
     * directly, so it can address any graph in the layout.
     */
    public void switchLineWidth(int i) {
        if (!mIsDrawing) {
            mFunctionGraphs.get(i).switchLineWidth();
            drawXY();
        }
    }

    /**
     * Changes only the line width and does not redraw, so the change shows at the next drawXY.
     */
    public void setFunctionActive(int i) {
        if (!mIsDrawing) {
            mFunctionGraphs.get(i).setActive();
        }
    }

    public void setFunctionInactive(int i) {
        if (!mIsDrawing) {
            mFunctionGraphs.get(i).setInactive();
        }
    }

    /**
     * i indexes mFunctionGraphs directly; point lists go through setPointListColor, which maps the
     * list index.
     */
    public void setColor(int color, int i) {
        if (!mIsDrawing) {
            mFunctionGraphs.get(i).setColor(color);
            drawXY();
        }
    }

    /**
     * Same position mapping as setPointListVisible; an out-of-range position changes nothing and
     * skips the redraw.
     */
    public void setPointListColor(int color, int i) {
        if (!mIsDrawing) {
            int pos = mFunctionGraphs.size() - mPointLists.size() + i - 1;
            if (pos > 0 && pos < mFunctionGraphs.size()) {
                mFunctionGraphs.get(pos).setColor(color);
                drawXY();
            }
        }
    }

    /**
     * Changes line or marker style of graph i; Graph.setLinetype shows which renderer fields each
     * style sets.
     */
    public void setLinetype(PointList.Linetype linetype, int i) {
        if (!mIsDrawing) {
            mFunctionGraphs.get(i).setLinetype(linetype);
            drawXY();
        }
    }

    public void setPointListLinetype(PointList.Linetype linetype, int i) {
        if (!mIsDrawing) {
            int pos = mFunctionGraphs.size() - mPointLists.size() + i - 1;
            if (pos > 0 && pos < mFunctionGraphs.size()) {
                mFunctionGraphs.get(pos).setLinetype(linetype);
                drawXY();
            }
        }
    }

    /**
     * Cancels a running Recompute and leaves a new, unexecuted one in mRecompute; only recompute()
     * executes a task, and mIsDrawing is left as it is.
     */
    public void abortRecompute() {
        if (mRecompute != null) {
            mRecompute.abortTask();
        }
        mRecompute = new Recompute(this);
    }

    /**
     * compute chart data and draw view for minX and maxX
     */
    public void recompute(double minX, double maxX, double minY, double maxY, IChartManager listener) {
        this.mStartXMax = maxX;
        this.mStartXMin = minX;
        this.mStartYMin = minY;
        this.mStartYMax = maxY;
        this.mIsDrawing = true;
        mListener = listener;

        if (mRecompute != null) {
            mRecompute.abortTask();
        }
        mRecompute = new Recompute(this);
        mRecompute.execute(minX, maxX);
    }

    /**
     * Number of samples per range: half the display width in pixels, e.g. 1080 pixels gives 540,
     * so x from -10 to 10 is sampled every 20 / 540 ≈ 0.037.
     */
    static int NUMBER_OF_POINTS(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    public AbstractXYRenderer getChart() {
        return mChart;
    }

    public boolean isDrawing() {
        return mIsDrawing;
    }

    public Double getStartXMin() {
        return mStartXMin;
    }

    public Double getStartXMax() {
        return mStartXMax;
    }

    public ChartView getChartView() {
        return mChartView;
    }

    /**
     * Callback for the end of a drawing; mListener holds it for one report only.
     */
    public interface IChartManager {
        public void OnDrawingFinished();
    }

    /**
     * ChartManager.Graph class
     * - container class to store all information needed to draw a series
     */
    class Graph {
        /**
         * Read from dimension resources in the constructor; MEDIUM_WIDTH is their mean, e.g.
         * normal 2 and strong 6 give 4.
         */
        float NORMAL_WIDTH;
        float STRONG_WIDTH;
        float MEDIUM_WIDTH;
        final ChartManager manager;

        private SeriesType type;
        private XYSeries series;
        private PointRenderSettings renderer;
        boolean isVisible;

        /**
         * Builds a scatter graph from nested AnalyticResult lists; the elements of values must be
         * List<AnalyticResult>, or the loop throws ClassCastException. The series passed to the
         * other constructor is empty and is replaced right after by the one filled here, from
         * results that are non-null with a double x and a non-null y.
         */
        Graph(final ChartManager manager, String title, String typeName, int seriesIndex, List values, int color, boolean visible, PointList.Linetype linetype, boolean isActive) {
            this(manager, typeName, seriesIndex, new XYSeries(title), color, visible, linetype, isActive);

            series = new XYSeries(title);
            for (List<AnalyticResult> valueList : (List<List<AnalyticResult>>) values) {
                for (AnalyticResult av : valueList) {
                    if (av != null && av.containsDoubleValue() && av.getY() != null) {
                        series.add(av.getDouble(), av.getY().doubleValue());
                    }
                }
            }
        }

        /**
         * Sets widths, type and visibility, then applies color and line type; isActive then sets
         * the line width to STRONG_WIDTH or NORMAL_WIDTH, overriding the initial value. The point
         * size of 1 stays for SOLID, DASHED and CIRCLE, which set none.
         */
        Graph(final ChartManager manager, String typeName, int seriesIndex, XYSeries series, int color, boolean visible, PointList.Linetype linetype, boolean isActive) {
            this.manager = manager;

            this.NORMAL_WIDTH = manager.mContext.getResources().getDimension(R.dimen.chart_line_width);
            this.STRONG_WIDTH = manager.mContext.getResources().getDimension(R.dimen.chart_line_width_strong);
            this.MEDIUM_WIDTH = (this.STRONG_WIDTH + this.NORMAL_WIDTH) / 2;

            // The index passed in equals the graph's position in mFunctionGraphs for each graph
            // Init creates.
            this.type = new SeriesType(typeName, seriesIndex);
            this.isVisible = visible;

            this.series = series;

            this.renderer = new PointRenderSettings();
            this.renderer.lineWidth = NORMAL_WIDTH;
            this.renderer.pointSize = 1.0f;
            setColor(color);
            setLinetype(linetype);
            if (isActive) {
                this.setActive();
            } else {
                this.setInactive();
            }

        }

        public SeriesType getType() {
            return type;
        }

        public XYSeries getSeries() {
            return series;
        }

        public void setSeries(XYSeries series) {
            this.series = series;
        }

        public PointRenderSettings getRenderer() {
            return renderer;
        }

        public boolean isVisible() {
            return isVisible;
        }

        public void setVisible(boolean visible) {
            isVisible = visible;
        }

        /**
         * Toggles by exact comparison: NORMAL_WIDTH becomes STRONG_WIDTH, and any other width,
         * STRONG_WIDTH included, becomes NORMAL_WIDTH.
         */
        void switchLineWidth() {
            if (renderer.lineWidth == NORMAL_WIDTH) {
                renderer.lineWidth = STRONG_WIDTH;
            } else {
                renderer.lineWidth = NORMAL_WIDTH;
            }
        }

        void setActive() {
            renderer.lineWidth = STRONG_WIDTH;
        }

        void setInactive() {
            renderer.lineWidth = NORMAL_WIDTH;
        }

        public void setColor(int color) {
            renderer.mColor = color;
        }

        /**
         * A null line type counts as SOLID. Each case sets only its own fields: SOLID and DASHED
         * set the dash style, marker styles set shape, showPoints and mostly a point size, so
         * values from an earlier call stay when switching styles. Point size is MEDIUM_WIDTH for
         * POINTS, X and SQUARE, STRONG_WIDTH for DIAMOND and TRIANGLE, and unchanged for CIRCLE.
         */
        void setLinetype(PointList.Linetype linetype) {
            if (linetype == null) {
                linetype = PointList.Linetype.SOLID;
            }

            switch (linetype) {
                case SOLID:
                    renderer.dashStyle = StrokeStyle.SOLID;
                    break;
                case DASHED:
                    renderer.dashStyle = new StrokeStyle(Paint.Cap.ROUND, Paint.Join.BEVEL, 10, new float[]{5, 5});
                    break;
                case POINTS:
                    renderer.shape = ShapeType.POINT;
                    renderer.pointSize = MEDIUM_WIDTH;
                    renderer.showPoints = true;
                    break;
                case CIRCLE:
                    renderer.shape = ShapeType.CIRCLE;
                    renderer.showPoints = true;
                    break;
                case X:
                    renderer.shape = ShapeType.X;
                    renderer.pointSize = MEDIUM_WIDTH;
                    renderer.showPoints = true;
                    break;
                case DIAMOND:
                    renderer.shape = ShapeType.DIAMOND;
                    renderer.pointSize = STRONG_WIDTH;
                    renderer.showPoints = true;
                    break;
                case TRIANGLE:
                    renderer.shape = ShapeType.TRIANGLE;
                    renderer.pointSize = STRONG_WIDTH;
                    renderer.showPoints = true;
                    break;
                case SQUARE:
                    renderer.shape = ShapeType.SQUARE;
                    renderer.pointSize = MEDIUM_WIDTH;
                    renderer.showPoints = true;
                    break;
            }
        }
    }

    /**
     * AsyncTask Init-Function
     * compute dataset, series and renderer
     */
    private class Init extends AsyncTask<Void, Void, Boolean> {
        private double xMin;
        private double xMax;
        final ChartManager manager;

        Init(final ChartManager manager) {
            this.manager = manager;
            this.xMin = manager.mStartXMin;
            this.xMax = manager.mStartXMax;
        }

        /**
         * Any exception is logged and returns false, like a cancellation, so onPostExecute does
         * not draw; the time stamps only feed debug logging.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                final long startTime = System.currentTimeMillis();
                manager.mChartData = new XYMultipleSeriesDataset();
                // The renderer is configured on the first run only; the else branch drops old
                // series renderers so the ones added below line up with the new dataset.
                if (manager.mChartRenderer == null) {
                    manager.mChartRenderer = new RendererBase();
                    boolean showGrid = AppMath.session.getBoolean("graph.show.grid", true);

                    manager.mChartRenderer.fitLegend = true;
                    // Alpha 0 makes the background fully transparent.
                    manager.mChartRenderer.backgroundColor = Color.argb(0, 1, 1, 1);
                    manager.mChartRenderer.margins = new int[]{0, 0, 0, 0};
                    manager.mChartRenderer.showXGrid = showGrid;
                    manager.mChartRenderer.showYGrid = showGrid;
                    manager.mChartRenderer.showAxes = false;
                    manager.mChartRenderer.showLabels = true;
                    manager.mChartRenderer.xTitle = "X";
                    manager.mChartRenderer.setYTitle("Y");
                    manager.mChartRenderer.xLabelCount = NUM_OF_X_LABELS;
                    manager.mChartRenderer.yLabelCount = NUM_OF_Y_LABELS;
                    manager.mChartRenderer.axisTitleTextSize = manager.mContext.getResources().getDimension(R.dimen.chart_title_size);
                    manager.mChartRenderer.labelsTextSize = manager.mContext.getResources().getDimension(R.dimen.chart_title_size);
                    manager.mChartRenderer.legendTextSize = manager.mContext.getResources().getDimension(R.dimen.chart_axis_label_size);
                    manager.mChartRenderer.antialiasing = true;
                    manager.mChartRenderer.panEnabled = true;
                    manager.mChartRenderer.zoomEnabled = true;

                } else {
                    manager.mChartRenderer.seriesRenderers.clear();
                }

                manager.mChartTypes = new HashSet<>();

                manager.mFunctionGraphs = new ArrayList<>();

                manager.mChartRenderer.setXAxisMin(manager.mStartXMin, 0);
                manager.mChartRenderer.setXAxisMax(manager.mStartXMax, 0);
                manager.mChartRenderer.setYAxisMin(manager.mStartYMin, 0);
                manager.mChartRenderer.setYAxisMax(manager.mStartYMax, 0);
                // Math.abs keeps the step positive whatever the order of the bounds.
                final double step = Math.abs(xMin - xMax) / manager.NUMBER_OF_POINTS(manager.mContext);
                // A repeated init() first drops what the previous run appended.
                manager.mFunctionList.subList(manager.mGivenFunctionCount, manager.mFunctionList.size()).clear();
                // Collected from the given functions only, because appending happens after the
                // loop; a function listed by two given functions is appended twice.
                List<Function> dependentFunctions = new ArrayList<>();
                List<Function> foundFunctions = new ArrayList<>();
                for (Function function : manager.mFunctionList) {
                    if (function.hasSpecialFunctions()) {
                        dependentFunctions.addAll(function.getSpecialFunctions());
                    }
                    if (function.hasTraces()) {
                        foundFunctions.addAll(function.getTraces());
                    }
                    LOG.debug("XYdependentItems, XYfoundItems: {}, {}", dependentFunctions.size(), foundFunctions.size());
                }
                // Dependent functions come before found ones, both after the given functions, and
                // each gets its own line and undefined-points graph below.
                manager.mFunctionList.addAll(dependentFunctions);
                manager.mFunctionList.addAll(foundFunctions);
                List<List<AnalyticResult>> undefinedPoints = new ArrayList<>();

                // Gathers the touch point of each appended tangent line, then the touched points
                // from the default point list.
                XYSeries tanPoints = new XYSeries("tangentPoints");

                // Read once per run for the visibility rule below.
                AngleMode angleMode = AppMath.instance.functionManager.getAngleMode();
                final long prepareTime = System.currentTimeMillis();
                LOG.debug(Long.toString(prepareTime - startTime));

                TypedArray chartColors = manager.mContext.getResources().obtainTypedArray(R.array.chart_colors);

                // Function i gets graph i in mFunctionGraphs.
                for (int i = 0; i < manager.mFunctionList.size(); i++) {
                    Function function = manager.mFunctionList.get(i);
                    LOG.debug(function.toExpressionRep());

                    // Series for fine function view
                    XYSeries series = new XYSeries(function.getName());

                    List<AnalyticResult> valuesToDraw = new ArrayList<>();

                    List<DoublePointForFunction> values = function.getValue(xMin, xMax, step);
                    LOG.debug("FunctionXValues: {}", function.toExpressionRep());
                    // Checked after sampling, the costly step per function, so a cancelled run
                    // stops before building more graphs.
                    if (isCancelled()) {
                        return false;
                    }
                    int j = 0;
                    double previous_x = xMin;
                    for (DoublePointForFunction value : values) {
                        if (value != null) {
                            // Continuity filter: a sample is kept only if it lies less than two
                            // steps after the previous non-null sample (xMin for the first).
                            // Example: step 0.04, previous x 1.00, next x 1.10: 0.10 is not below
                            // 0.08, so 1.10 is skipped, but previous_x becomes 1.10 and a sample
                            // at 1.14 is kept.
                            if ((value.getX() - previous_x) < step * 2) {
                                //List defined or undefined value
                                if (!value.isUndefinedValue()) {
                                    series.add(value.getX(), value.getY());
                                } else {
                                    valuesToDraw.add(new AnalyticResult(value.getX(), value.getY()));
                                }
                                // Checking cancellation only every tenth kept sample keeps the
                                // check's cost low in this loop.
                                if (j % 10 == 0) if (isCancelled()) {
                                    return false;
                                }
                                j++;
                            }
                            previous_x = value.getX();
                        }
                    }

                    //List of undefined Points computed from joined XYSeries
                    undefinedPoints.add(i, valuesToDraw);
                    LOG.debug("FunctionXValues added: {}", function.toExpressionRep());

                    // Get visibility
                    boolean isVisible = manager.mFunctionList.get(i).isVisible();
                    // In any angle mode other than RAD a function is shown only if it is
                    // trigonometric or one of the dependent functions; the Function's own
                    // visibility must also be true.
                    isVisible = isVisible && ((angleMode == AngleMode.RAD) || function.isTrigonometricFunction() || dependentFunctions.contains(function));

                    // Get color
                    int color;
                    // -1 means no color set; the chart_colors palette is then cycled by index,
                    // e.g. 8 colors and i = 10 give entry 2, with 0 if that entry is undefined.
                    if (function.getColor() == -1) {
                        color = chartColors.getColor(i % chartColors.length(), 0);
                    } else {
                        color = function.getColor();
                    }

                    Graph graph = new Graph(manager, "Line", i, series, color, isVisible, function.getLinetype(), function.isActive());
                    manager.mFunctionGraphs.add(graph);

                    manager.mChartData.addSeries(graph.getSeries());
                    manager.mChartRenderer.addSeriesRenderer(graph.getRenderer());
                    // Only visible graphs add their type, so hidden functions stay out of the
                    // chart until setVisible adds them.
                    if (graph.isVisible()) {
                        manager.mChartTypes.add(graph.getType());
                    }
                    LOG.debug("FunctionXValues added -> mChartData added: {}, {}", function, graph.isVisible, graph.getType());
                    // Tangenten mit punktdefinition nach erstell der chartData
                    if ((dependentFunctions.contains(function) || foundFunctions.contains(function)) && function.isTangentLine()) {
                        Double tangentPoint = function.getTangentPointDefinition();
                        if (tangentPoint != null) {
                            Double tangentYValue = function.getValue(tangentPoint);
                            if (tangentYValue != null) {
                                tanPoints.add(tangentPoint, tangentYValue);
                            }
                        }
                    }
                }
                // Releases the TypedArray after its last use, as Android requires.
                chartColors.recycle();

                final long functionsTime = System.currentTimeMillis();
                LOG.debug(Long.toString(functionsTime - prepareTime));

                //für jede Kurve ein Series mit punktdefinition
                for (int i = 0; i < manager.mFunctionList.size(); i++) {
                    Function function = manager.mFunctionList.get(i);
                    List<List<AnalyticResult>> scatterPoint = new ArrayList<>();
                    scatterPoint.add(undefinedPoints.get(i));
                    Graph graph = new Graph(manager, "undefined" + function.getName(), "Scatter", manager.mFunctionGraphs.size(), scatterPoint, Color.BLACK, manager.mFunctionList.get(i).isVisible(), PointList.Linetype.CIRCLE, true);
                    manager.mFunctionGraphs.add(graph);
                    manager.mChartData.addSeries(graph.getSeries());
                    manager.mChartRenderer.addSeriesRenderer(graph.getRenderer());
                    if (graph.isVisible()) {
                        manager.mChartTypes.add(graph.getType());
                    }
                }

                // One analyze graph at index 2n, red points from mAnalyzeValues; it is always
                // visible and its type always added.
                Graph graph = new Graph(manager, "analyze", "Scatter", manager.mFunctionGraphs.size(), manager.mAnalyzeValues, Color.RED, true, PointList.Linetype.POINTS, true);
                manager.mFunctionGraphs.add(graph);
                manager.mChartData.addSeries(graph.getSeries());
                manager.mChartRenderer.addSeriesRenderer(graph.getRenderer());
                manager.mChartTypes.add(graph.getType());

                if (isCancelled()) {
                    return false;
                }

                // Add Points from Settings
                for (int i = 0; i < manager.mPointLists.size(); i++) {

                    // Point lists follow the analyze graph in list order and take color,
                    // visibility, line type and active state from their PointList.
                    PointList list = manager.mPointLists.get(i);
                    XYSeries listSeries = new XYSeries("points");

                    for (DoublePointForFunction point : list.getValues()) {
                        listSeries.add(point.getX(), point.getY());
                    }
                    graph = new Graph(manager, "Scatter", manager.mFunctionGraphs.size(), listSeries, list.getColor(), list.isVisible(), list.getLinetype(), list.isActive());
                    manager.mFunctionGraphs.add(graph);

                    manager.mChartData.addSeries(graph.getSeries());
                    manager.mChartRenderer.addSeriesRenderer(graph.getRenderer());
                    if (graph.isVisible()) {
                        manager.mChartTypes.add(graph.getType());
                    }
                    if (i % 10 == 0) if (isCancelled()) {
                        return false;
                    }
                }
                // The default point list holds the touched points; they follow the tangent points
                // in tanPoints, and its line type styles the final graph.
                PointList touched_points = AppMath.instance.functionManager.getDefaultPointList();
                //den vorhandenen Tangentenkurven von punktdefiniertenFunktionen kommen die touchpoints hinzu
                int i = 0;
                for (DoublePointForFunction point : touched_points.getValues()) {
                    tanPoints.add(point.getX(), point.getY());
                    if (i % 10 == 0) if (isCancelled()) {
                        return false;
                    }
                    i++;
                }

                //in Serie für Tangentpunkte hinzufügen
                graph = new Graph(manager, "Scatter", manager.mFunctionGraphs.size(), tanPoints, Color.BLACK, true, touched_points.getLinetype(), true);
                // The tangent-point graph is always last, which Recompute relies on when it sets
                // the last graph's series.
                manager.mFunctionGraphs.add(graph);
                manager.mChartData.addSeries(graph.getSeries());
                manager.mChartRenderer.addSeriesRenderer(graph.getRenderer());
                manager.mChartTypes.add(graph.getType());

                final long renderingTime = System.currentTimeMillis();
                LOG.debug(Long.toString(renderingTime - functionsTime));

            } catch (Exception ex) {
                LOG.error("Exception was thrown", ex);
                return false;
            }
            return true;
        }

        @Override
        protected void onCancelled() {
            LOG.debug("onCancelled: Init");
            super.onCancelled();
        }

        public void abortTask() {
            cancel(true);
        }

        /**
         * Draws only on a true result; false, from an exception or a cancellation check, leaves
         * the container unchanged.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (result != null && result) {
                manager.drawXY();
            }
        }

        /**
         * Marks drawing before the task is queued so setters stop changing graphs the task is
         * rebuilding.
         */
        public void execute() {
            manager.mIsDrawing = true;
            super.execute();
        }
    }

    /**
     * AsyncTask Recompute-Function
     * compute series for new minX, maxX
     */
    private class Recompute extends AsyncTask<Void, Void, Boolean> {
        private double xMin, xMax;
        final ChartManager manager;

        Recompute(final ChartManager manager) {
            this.manager = manager;
        }

        /**
         * Returns false when cancelled or when mFunctionGraphs does not yet hold a graph for each
         * function, as while Init is still building it; nothing is drawn then.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            // Uses the range fields set in execute(double, double) before the task starts.
            final double step = Math.abs(xMin - xMax) / manager.NUMBER_OF_POINTS(manager.mContext);
            final long startTime = System.currentTimeMillis();
            XYMultipleSeriesDataset chartData = new XYMultipleSeriesDataset();

            List<XYSeries> undefinedSeries = new ArrayList<>();
            LOG.debug("Undefined");
            for (int i = 0; i < manager.mFunctionList.size(); i++) {
                if (isCancelled() || (manager.mFunctionGraphs == null) || (manager.mFunctionList == null) || (manager.mFunctionGraphs.size() < manager.mFunctionList.size())) {
                    return false;
                }

                Graph function_series = manager.mFunctionGraphs.get(i);
                Function function = manager.mFunctionList.get(i);
                LOG.debug(function.toExpressionRep());
                // New series reuse the titles of the current ones, the undefined series that of
                // graph n + i, so the legend stays.
                XYSeries valuesSeries = new XYSeries(function_series.getSeries().getTitle());
                XYSeries undefinedValuesSeries = new XYSeries(manager.mFunctionGraphs.get(manager.mFunctionList.size() + i).getSeries().getTitle());
                List<DoublePointForFunction> values = function.getValue(xMin, xMax, step);
                LOG.debug(Integer.toString(values.size()));
                int j = 0;
                double previous_x = xMin;
                for (DoublePointForFunction value : values) {
                    // only use continuous Points
                    if (value.getX() - previous_x < step * 2) {
                        // Here undefined values go straight into an XYSeries, not into
                        // AnalyticResult points as in Init.
                        if (isCancelled()) {
                            return false;
                        }
                        if (!value.isUndefinedValue()) {
                            valuesSeries.add(value.getX(), value.getY());
                        } else {
                            undefinedValuesSeries.add(value.getX(), value.getY());
                        }
                        if (j % 10 == 0)
                            if (isCancelled()) {
                                return false;
                            }
                        j++;
                    }
                    previous_x = value.getX();
                }
                LOG.debug(Integer.toString(valuesSeries.getItemCount()));
                undefinedSeries.add(undefinedValuesSeries);
                // Graph i now holds the new series, and the dataset gets it at index i.
                manager.mFunctionGraphs.get(i).setSeries(valuesSeries);
                chartData.addSeries(valuesSeries);
                LOG.debug("Undefined added: {}", function.toExpressionRep());
            }

            LOG.debug("Undefined2");
            // Undefined series are added after all lines, at indices n..2n-1, matching their
            // graphs.
            for (int i = 0; i < undefinedSeries.size(); i++) {
                manager.mFunctionGraphs.get(manager.mFunctionList.size() + i).setSeries(undefinedSeries.get(i));
                chartData.addSeries(undefinedSeries.get(i));
            }

            //dataset für Punkte des Analyze-Graphen hinzufügen
            LOG.debug("analyzePoints");
            XYSeries lastScatterSeries = new XYSeries("analyze");

            int j = 0;
            // Same filter as the analyze Graph constructor; dropped entries are logged as
            // warnings, and the counter j spans all inner lists for the cancellation check.
            for (List<AnalyticResult> valueList : manager.mAnalyzeValues) {
                for (AnalyticResult av : valueList) {
                    if (av != null && av.containsDoubleValue() && av.getY() != null) {
                        lastScatterSeries.add(av.getDouble(), av.getY().doubleValue());
                    } else {
                        LOG.warn("dropped point: {}", av);
                    }
                    if (j % 10 == 0) if (isCancelled()) {
                        return false;
                    }
                    j++;
                }
            }
            // Index of the analyze graph: (2n + p + 2) - (2 + p) = 2n. Example: n = 3, p = 2, 10
            // graphs gives index 6.
            manager.mFunctionGraphs.get(manager.mFunctionGraphs.size() - (1 + 1 + manager.mPointLists.size())).setSeries(lastScatterSeries);
            chartData.addSeries(lastScatterSeries);

            LOG.debug("touchPoints");
            //Update the NewTouchPoints
            XYSeries touchPoints = new XYSeries("touched_points");
            // With touched points present, the last graph's series is replaced by one holding only
            // the touched points; the point-list series before it are copied first to keep their
            // positions.
            if (!AppMath.instance.functionManager.getDefaultPointList().getValues().isEmpty()) {
                for (DoublePointForFunction ptff : AppMath.instance.functionManager.getDefaultPointList().getValues()) {
                    touchPoints.add(ptff.getX(), ptff.getY());
                }
                // The count is 2n + 1 here (lines, undefined, analyze), the index of the first
                // point-list series in the old dataset. Example: n = 3, p = 2 copies old series 7
                // and 8, then adds the touched points as series 9.
                int i = chartData.getSeriesCount();
                // copy the point list series that follow the analyze series
                int pointListsEnd = i + manager.mPointLists.size();
                for (; i < pointListsEnd; i++) {
                    chartData.addSeries((XYSeries) manager.mChartData.getSeriesAt(i));
                }
                // The last graph is the tangent-point graph Init added at the end.
                int outerTouchPoints = manager.mFunctionGraphs.size();
                manager.mFunctionGraphs.get(outerTouchPoints - 1).setSeries(touchPoints);
                chartData.addSeries(touchPoints);
            }

            LOG.debug("all other Series");
            // Copies what the old dataset holds beyond the rebuilt series: with touched points and
            // Init's layout that is nothing, without them it is the point lists and the tangent
            // series, at unchanged indices.
            for (int i = chartData.getSeriesCount(); i < manager.mChartData.getSeriesCount(); i++) {
                chartData.addSeries((XYSeries) manager.mChartData.getSeriesAt(i));
            }

            // Assigned from the worker thread; drawXY reads it when onPostExecute runs on the UI
            // thread.
            manager.mChartData = chartData;

            final long renderingTime = System.currentTimeMillis();
            LOG.debug(Long.toString(renderingTime - startTime));

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result != null && result) {
                manager.drawXY();
            }
        }

        /**
         * Sets the range before queueing the task so doInBackground sees it, and marks drawing.
         */
        public void execute(double xMin, double xMax) {
            this.xMin = xMin;
            this.xMax = xMax;
            manager.mIsDrawing = true;
            super.execute();
        }

        /**
         * cancel(true) may interrupt the worker thread; doInBackground also polls isCancelled.
         */
        public void abortTask() {
            cancel(true);
        }
    }

}
