/*
 * Runs the graphing screen. It builds the chart, the function list, the table panel and the
 * analysis panel from the shared AppMath function manager, and keeps them in step as that manager
 * changes. It registers as the manager's observer in onCreateView and handles most change
 * notifications by posting a refresh task to a main-thread Handler. The viewport bounds xMin,
 * xMax, yMin and yMax are the central shared state: setViewport and setMinMax write them,
 * drawChart hands them to a new ChartManager on every call, and refreshPanels passes them to
 * whichever panels are showing. The mode chosen in onSelected decides how plot touches are
 * handled. Finished drawings come back through OnDrawingFinished, which runs deferred colour
 * changes and restarts the panel work.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.function.AnalyticResult;
import de.quariria.gtr.math.function.Function;
import de.quariria.gtr.math.function.Function.Type;
import de.quariria.gtr.math.function.ParameterDefinition;
import de.quariria.gtr.math.function.PointList;
import de.quariria.gtr.math.function.PointList.Linetype;
import de.quariria.gtr.math.helper.IMathDataHolderObserver;
import de.quariria.gtr.math.helper.MathDataHelper;
import de.quariria.gtr.model.AngleMode;
import de.quariria.gtr.model.FunctionTableValueRange;
import de.quariria.gtr.ui.activity.EditActivity;
import de.quariria.gtr.ui.activity.MainActivity;
import de.quariria.gtr.util.UIUtils;
import de.quariria.gtr.util.dialog.DialogFactory;
import de.quariria.gtr.util.helper.ChartMathHelper;
import de.quariria.gtr.util.manager.ChartManager;
import de.quariria.gtr.util.manager.ChartManager.IChartManager;
import de.quariria.gtr.view.template.AnalyzeView;
import de.quariria.gtr.view.template.CustomActionBar;
import de.quariria.gtr.view.template.ExpressionView;
import de.quariria.gtr.view.template.ParameterView;
import de.quariria.gtr.view.template.TableView;
import de.quariria.gtr.view.template.ValueListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.math3.geometry.euclidean.twod.Vector2D;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.ISymbol;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the callbacks of the list adapters, the table and analysis views, the chart manager
 * and the function manager. Nearly every user action and every finished computation therefore
 * arrives through a method of this class.
 */
public class GraphFragment extends BaseFragment implements ResultListener, ProgressListener, PointListActions, FunctionTypeListener, ChartActionListener, SymbolSelectionListener, EditorCallbacks, View.OnClickListener, IMathDataHolderObserver, IChartManager {

    public final static Logger LOG = LoggerFactory.getLogger(GraphFragment.class);
    public final static String TAG = GraphFragment.class.toString();

    /**
     * Holds the zoom axis chosen in the axis list: 0 zooms y, 1 zooms x and 2 zooms both, as
     * onProgress maps them to icons. OnDrawingFinished applies it again to each new chart.
     */
    private int mAxis;
    /**
     * drawChart replaces this with a new instance on every call, so a reference must not be kept
     * across redraws. It is null before the first draw and after onDestroy.
     */
    ChartManager chartManager;
    private ViewGroup chartContainer;
    private Handler mHandler;
    private ProgressBar progressBar;
    private ListView functionList;
    private ViewGroup tableContainer;
    private ViewGroup analyzeContainer;
    TableView tableView;
    private AnalyzeView analyzeView;
    private ParameterView parameterView;
    private ValueListView valueListView;

    // Erweiterungen für Trace
    private LinearLayout traceBar;
    private TextView traceValueText;
    /**
     * Holds the three rows of the trace bar in order. updateTraceLabels and updateTraceValues fill
     * them in selection order.
     */
    private List<TextView> traceLabels;
    private AngleMode angleMode;

    private TextView xValueText;

    private ImageView axisButton;
    private ImageView fitButton;
    private ImageView modeButton;
    private ImageView actionButton;
    private ImageView undoButton;


    private ListView modeList;
    private ListView zoomAxisList;
    /**
     * Holds an action deferred while the chart is drawing. Each deferral overwrites it, so only
     * the latest one is kept; OnDrawingFinished posts it and then clears it.
     */
    private Runnable pendingDrawAction;
    /**
     * Holds the x position used by the analysis panel. onXForDerive updates it, and onResume,
     * refreshPanels, setFlag and onZoomIn pass it to startAnalysis.
     */
    private double xForDerive = 0.0d;

    MenuItem addMenuItem;
    MenuItem cancelMenuItem;

    /**
     * Hold the visible data range. They stay null until resetViewport runs in onCreateView.
     * setMinMax takes primitives, so every drawChart unboxes them, and a null bound would throw
     * there.
     */
    private Double xMin = null;
    private Double xMax = null;
    private Double yMin = null;
    private Double yMax = null;
    /**
     * Holds the x of the current trace or tangent point, snapped by nearestValue. Null means no
     * point is chosen, and onSelected resets it on every mode change.
     */
    private Double traceX = null;

    /**
     * Normally true. onEditStart sets it to false for one redraw, and onRedrawFunctions skips
     * cancelRedraws while it is false. OnDrawingFinished then skips its finishing steps once and
     * sets it back to true.
     */
    private boolean awaitingDraw = true;
    /**
     * Static, so it is shared by every instance of this fragment and outlives a recreated view. It
     * holds the index of the active point list, or null when no list is active.
     */
    static Integer selectedPointIndex;
    FunctionListAdapter2 functionAdapter;
    /**
     * Holds the callback stored by onSelectionChanged. OnDrawingFinished calls it when a drawing
     * completes, and onReset drops it.
     */
    private DrawingListener activeListener;
    /**
     * Picks the action button's branch in onClick, and decides whether onRedrawFunctions and
     * onZoomOut hand analyze values to the chart.
     */
    private FunctionType mMode = FunctionType.GRAPH;

    /**
     * Every view creation adds this fragment to the manager's observers again, and onDestroy
     * removes every copy. The mode and zoom axis are reset here, and resetViewport gives the
     * bounds their first values before any draw.
     */
    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread here. Tasks posted by the observer callbacks therefore run later on the UI
        // thread.
        mHandler = new Handler();
        // Read before resetViewport at the end of this method, which chooses the default x range
        // from it.
        angleMode = AppMath.instance.functionManager.getAngleMode();

        final View rootView = inflater.inflate(R.layout.fragment_drawing, container, false);

        functionList = (ListView) rootView.findViewById(R.id.functionList);
        chartContainer = (ViewGroup) rootView.findViewById(R.id.chartContainer);

        analyzeContainer = (ViewGroup) rootView.findViewById(R.id.analyzeContainer);
        tableContainer = (ViewGroup) rootView.findViewById(R.id.tableContainer);
        ((ViewGroup) rootView.findViewById(R.id.addContainer)).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(R.id.insertXBt)).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(R.id.insertTableBt)).setOnClickListener(this);
        parameterView = (ParameterView) rootView.findViewById(R.id.parameterView);
        valueListView = (ValueListView) rootView.findViewById(R.id.valueListView);

        traceBar = (LinearLayout) rootView.findViewById(R.id.traceBar);
        traceValueText = (TextView) rootView.findViewById(R.id.traceMoveText);
        traceLabels = new ArrayList<>();
        traceLabels.add((TextView) rootView.findViewById(R.id.traceName1));
        traceLabels.add((TextView) rootView.findViewById(R.id.traceName2));
        traceLabels.add((TextView) rootView.findViewById(R.id.traceName3));

        progressBar = rootView.findViewById(R.id.chartProgressBar);
        tableView = rootView.findViewById(R.id.tableView);

        analyzeView = rootView.findViewById(R.id.analyzeView);
        analyzeView.setListener(this);

        xValueText = rootView.findViewById(R.id.analyseTextView);

        final ActionBar bar = getActivity().getActionBar();
        if (bar != null) {
            final CustomActionBar customActionBar = (CustomActionBar) bar.getCustomView();

            // checkedTabs index 0 controls the analyze panel and index 1 the table panel, matching
            // the keys in setFlag.
            tableContainer.setVisibility(customActionBar.checkedTabs[1] ? View.VISIBLE : View.GONE);
            analyzeContainer.setVisibility(customActionBar.checkedTabs[0] ? View.VISIBLE : View.GONE);
        }

        axisButton = (ImageView) rootView.findViewById(R.id.axisZoom);
        fitButton = (ImageView) rootView.findViewById(R.id.fitZoom);
        modeButton = (ImageView) rootView.findViewById(R.id.modeButton);
        actionButton = (ImageView) rootView.findViewById(R.id.actionButton);
        undoButton = (ImageView) rootView.findViewById(R.id.undoButton);

        modeList = (ListView) rootView.findViewById(R.id.modeList);
        modeList.setAdapter(new FunctionTypeAdapter(getActivity(), this));
        zoomAxisList = (ListView) rootView.findViewById(R.id.axis_list);
        zoomAxisList.setAdapter(new ModeAdapter(getActivity(), this));

        axisButton.setOnClickListener(this);
        fitButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);

        // The table reads the angle mode from this fragment. setAngleMode also pushes new modes
        // into the table directly.
        tableView.angleModeSource = this;

        ((Button) rootView.findViewById(R.id.calculateInputButton)).setOnClickListener(this);

        FunctionManager f = AppMath.instance.functionManager;
        setUndoEnabled(f.isTraceActivityEnabled());
        f.observers.add(this);
        // Clearing the function additionals and deactivating the value lists starts the chart
        // without leftover tangent lines or active value lists.
        f.clearFunctionAdditionals();
        f.deactivateValueLists();
        // A view made again (the section attached again) starts afresh too, in GRAPH mode on the
        // y zoom axis, as its top row shows them.
        mMode = FunctionType.GRAPH;
        mAxis = 0;

        // The adapter reports selection and flag changes back through this fragment's listener
        // methods. Its selectedPositions list feeds the table, the analysis and the trace code.
        functionAdapter = new FunctionListAdapter2(getActivity(), this, new ViewUpdateListener(this));
        functionList.setAdapter(functionAdapter);

        resetViewport();
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Dims the undo button to a quarter opacity when trace activity is off. The click listener
     * stays attached in both states, so a tap can turn the state back on.
     */
    private void setUndoEnabled(boolean enabled) {
        if (enabled) {
            undoButton.setAlpha(1.0f);
        } else {
            undoButton.setAlpha(0.25f);
        }
    }

    /**
     * Stores the add and cancel items for onEditCancelDone, which swaps their visibility while the
     * expression input is open.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
        addMenuItem = menu.findItem(R.id.action_add);
        cancelMenuItem = menu.findItem(R.id.action_cancel);
    }

    /**
     * Stops the table and analysis work, the parameter playback and the chart recompute, so none
     * of them reports back while the section is hidden. abortRedrawFunctions assumes a chart
     * manager already exists.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopCalculations();
        parameterView.stopPlaying();
        abortRedrawFunctions();
        // The table's x input (onEditCancelDone) takes the shared keyboard's ENTER only while this section shows.
        ((MainActivity) getActivity()).keyboardController.removeListener(inputCallback);
    }

    /**
     * Repeats the table, analysis and playback stops before the superclass stop. Unlike onPause,
     * it does not abort the chart recompute.
     */
    @Override
    public void onStop() {
        stopCalculations();
        parameterView.stopPlaying();
        super.onStop();
    }

    /**
     * Drops any trace points from earlier on each return to the section. The default point list
     * survives only in POINTLIST mode, where onPointSelected has filled it with the points the
     * user placed.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppMath.instance.functionManager.resetTraces();

        if (mMode != FunctionType.POINTLIST) {
            AppMath.instance.functionManager.clearDefaultPointList();
        }

        final double xForDerive = this.xForDerive;
        this.xForDerive = xForDerive;
        // Restarts the analysis for the current selection at the stored x. That x is then shown in
        // the current number format, and the long-click listener receives the same value.
        analyzeView.startAnalysis(
                Collections.unmodifiableList(functionAdapter.selectedPositions), xMin, xMax, this.xForDerive);
        xValueText.setText(AppMath.instance.functionManager.getNumberFormat().format(xForDerive));
        xValueText.setOnLongClickListener(new ValueLongClickListener(this, xForDerive));

        // The parameter and value-list texts are rewritten because the number format may have
        // changed while the section was hidden.
        if (parameterView.getVisibility() == View.VISIBLE) {
            parameterView.minText.setText(parameterView.getContext().getString(R.string.parameter_min, AppMath.instance.functionManager.getNumberFormat().format(parameterView.parameterDefinition.getMin())));
            parameterView.maxText.setText(parameterView.getContext().getString(R.string.parameter_max, AppMath.instance.functionManager.getNumberFormat().format(parameterView.parameterDefinition.getMax())));
            parameterView.stepText.setText(parameterView.getContext().getString(R.string.parameter_step, AppMath.instance.functionManager.getNumberFormat().format(parameterView.parameterDefinition.getStepWidth())));
            parameterView.updateValueText();
        }

        if (valueListView.getVisibility() == View.VISIBLE && valueListView.valueList != null) {
            valueListView.updateText();
        }

        ((MainActivity) getActivity()).keyboardController.angleMode = AngleMode.RAD;
        ((MainActivity) getActivity()).keyboardController.hide();
        refreshAll(true);
    }

    /**
     * Copies the manager's function and point lists, so the chart works on a snapshot of them.
     * When there are no functions, a default function with colour 0 is added so the chart still
     * has a curve. Every call builds a new ChartManager from the current bounds and mode.
     */
    final void drawChart() {
        LinkedList<Function> functions = new LinkedList<>(AppMath.instance.functionManager.getFunctions());
        ArrayList<PointList> pointLists = new ArrayList<>(AppMath.instance.functionManager.mPointLists);

        if (functions.size() == 0) {
            Function f = FunctionManager.createDefaultFunction();
            f.setColor(0);
            functions.add(f);
        }

        // Cancels pending table and analysis work first. OnDrawingFinished restarts the panels
        // once this chart has finished drawing.
        cancelRedraws();
        FunctionTableValueRange valueRange = AppMath.instance.functionManager.tableValueRange;

        // Unless the user has set the table range by hand, it follows the chart's x range. For
        // example, bounds of -10 and 10 give a table range of -10 to 10 under the old range name.
        if (!valueRange.wasManuallyScaled()) {
            AppMath.instance.functionManager.setTableValueRange(
                    new FunctionTableValueRange(valueRange.getName(), xMin, xMax));
        }

        progressBar.setVisibility(View.VISIBLE);
        // Aborts the previous manager's recompute before a new manager replaces it, so the old
        // drawing cannot finish for a stale range.
        if (chartManager != null) {
            chartManager.abortRecompute();
        }
        setMinMax(xMin, xMax, yMin, yMax);
        chartManager = new ChartManager(getActivity(), chartContainer, functions, pointLists, this,
                xMin, xMax, yMin, yMax, analyzeView.mAnalyzeValues);
        chartManager.setMode(mMode);
    }

    /**
     * In radians, x runs from -10 to 10 and y is derived from the screen's aspect ratio around 0.
     * In any other mode, x runs from -450 to 450, and y is then fixed to -5 to 5, which overrides
     * the derived span.
     */
    private void resetViewport() {
        if (angleMode == AngleMode.RAD) {
            setViewport(-10.0, 10.0, 0.0);
        } else {
            setViewport(-450.0, 450.0, 0.0);

            yMin = -5.0d;
            yMax = 5.0d;
        }
    }

    /**
     * Derives the y span from the screen, so that one unit has about the same length on both axes.
     * Example: a 1080 x 1920 display with a 120-pixel custom bar gives a height of 1800 and a
     * ratio of 1800/1080 ≈ 1.667. With x from -10 to 10 the span is 20 × 1.667 ≈ 33.3, so yMiddle
     * 0 gives y from about -16.7 to 16.7.
     */
    private void setViewport(double xMin, double xMax, double yMiddle) {
        this.xMin = xMin;
        this.xMax = xMax;

        int height;
        int width;
        final Display s = getActivity().getWindowManager().getDefaultDisplay();
        // Display.getSize exists from API level 13. Older levels use the deprecated getWidth and
        // getHeight instead.
        if (Build.VERSION.SDK_INT >= 13) {
            final Point size = new Point();
            s.getSize(size);
            height = size.y;
            width = size.x;
        } else {
            height = s.getHeight();
            width = s.getWidth();
        }

        // Subtracts the custom action bar's height. View.getHeight returns 0 until a view has been
        // laid out, and in that case the full display height is used.
        if (getActivity().getActionBar() != null) {
            height -= getActivity().getActionBar().getCustomView().getHeight();
        }

        double xDelta = this.xMax - this.xMin;
        double ratio = height / (double) width;
        // This local shadows the field of the same name and holds the y span, not a bound.
        double yMax = ratio * xDelta;

        this.yMin = yMiddle - yMax / 2.0;
        this.yMax = this.yMin + yMax;
    }

    private void setMinMax(double xMin, double xMax, double yMin, double yMax) {
        this.xMin = xMin;
        this.xMax = xMax;
        this.yMin = yMin;
        this.yMax = yMax;
    }

    /**
     * Always refreshes the adapter. Only when redrawFunctions is true are the visible panels
     * recomputed and the chart rebuilt; callbacks that change only list contents pass false.
     */
    void refreshAll(boolean redrawFunctions) {
        functionAdapter.update();

        if (redrawFunctions) {
            refreshPanels();
            drawChart();
        }
    }

    /**
     * Only visible panels are recomputed; hidden ones wait until setFlag shows them.
     */
    private void refreshPanels() {
        if (tableContainer.getVisibility() == View.VISIBLE) {
            // A manual table range is set again unchanged. Otherwise the table range is set to the
            // chart's current x bounds.
            FunctionTableValueRange valueRange = AppMath.instance.functionManager.tableValueRange;
            if (!valueRange.wasManuallyScaled()) {
                AppMath.instance.functionManager.setTableValueRange(new FunctionTableValueRange(valueRange.getName(), xMin, xMax));
            } else {
                AppMath.instance.functionManager.setTableValueRange(valueRange);
            }
            // The columns follow the selected function positions plus the active point-list index,
            // which may be null.
            tableView.setColumns(Collections.unmodifiableList(functionAdapter.selectedPositions), selectedPointIndex);
        }

        if (analyzeContainer.getVisibility() == View.VISIBLE) {
            analyzeView.startAnalysis(Collections.unmodifiableList(functionAdapter.selectedPositions), xMin, xMax, xForDerive);
        }
    }

    /**
     * The null checks let this run before onCreateView has found the views.
     */
    public final void stopCalculations() {
        if (tableView != null) {
            tableView.cancelLoading();
        }
        if (analyzeView != null) {
            analyzeView.cancelAnalysis();
        }
    }

    /**
     * resetState clears each function's tangents and traces and the cached table results. The mode
     * goes back to GRAPH, and the chart is told before the manager is dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        resetState();
        mMode = FunctionType.GRAPH;
        if (chartManager != null) {
            chartManager.setMode(mMode);
            chartManager = null;
        }
        FunctionManager f = AppMath.instance.functionManager;
        // A single remove call drops only one occurrence. The loop therefore removes every
        // registration, since each onCreateView added one.
        while (f.observers.contains(this)) {
            f.observers.remove(this);
        }
    }

    /**
     * Keys match checkedTabs in onCreateView: 0 is the analyze panel and 1 the table panel.
     * Showing a panel starts its computation, hiding it cancels that computation, and any other
     * key does nothing.
     */
    @Override
    public final void setFlag(int key, final boolean newValue) {
        switch (key) {
            case 0: // analyze panel
                if (newValue) {
                    analyzeContainer.setVisibility(View.VISIBLE);
                    analyzeView.startAnalysis(Collections.unmodifiableList(functionAdapter.selectedPositions), xMin, xMax, xForDerive);

                } else {
                    analyzeContainer.setVisibility(View.GONE);
                    analyzeView.cancelAnalysis();
                    if (chartManager != null) {
                        // When the analyze panel is hidden, the chart's analyze values are reset,
                        // passing whether the current mode is GRAPH.
                        chartManager.resetAnalyzeValues(mMode == FunctionType.GRAPH);
                    }
                }
                break;

            case 1: // table panel
                if (newValue) {
                    tableContainer.setVisibility(View.VISIBLE);
                    tableView.setColumns(Collections.unmodifiableList(functionAdapter.selectedPositions),
                            selectedPointIndex);

                } else {
                    tableContainer.setVisibility(View.GONE);
                    tableView.cancelLoading();
                }
                break;
        }
    }

    @Override
    public final void clearAll() {
    }

    /**
     * Turns the function at this adapter position on or off in the chart, and refreshes the trace
     * rows in TRACE mode. It then redraws everything. It assumes chartManager has already been
     * created.
     */
    @Override
    public final void setFirstFlag(final int position, boolean newValue) {
        // enable/disable
        chartManager.switchLineWidth(position);
        if (newValue) {
            chartManager.setFunctionActive(position);
        } else {
            chartManager.setFunctionInactive(position);
        }
        if (mMode == FunctionType.TRACE) {
            updateTraceLabels(false);
            updateTraceValues();
        }

        // Tangents are shown again only when a tangent point exists and the chart's interaction is
        // a TangentRenderer in TANGENT mode.
        if (traceX != null) {
            if (chartManager.getChartView() != null && chartManager.getChartView().interaction != null && chartManager.getChartView().interaction instanceof TangentRenderer) {
                if (((TangentRenderer) chartManager.getChartView().interaction).mMode.equals(FunctionType.TANGENT)) {
                    showTangentValues(traceX);
                }
            }

        }
        refreshAll(true);
    }

    /**
     * Changes visibility in the chart only. Unlike setFirstFlag, it starts no redraw and no panel
     * refresh.
     */
    @Override
    public final void setSecondFlag(final int position, boolean newValue) {
        if (newValue) {
            chartManager.setVisible(position);
        } else {
            chartManager.setInvisible(position);
        }
    }

    /**
     * While the chart is drawing, the colour change is deferred until OnDrawingFinished. A later
     * deferral replaces an earlier one.
     */
    @Override
    public final void setColorAt(int newValue, int position) {
        if (chartManager.isDrawing()) {
            pendingDrawAction = new ColorTask(this, newValue, position);

        } else {
            chartManager.setColor(newValue, position);
        }

        // Table columns and analysis containers are ordered by selection, so the function's
        // position is mapped to its index in that order. Example: selected positions [2, 5] and
        // position 5 give index 1.
        List<Integer> selectedFunctions2 = Collections.unmodifiableList(functionAdapter.selectedPositions);
        if (selectedFunctions2.contains(position)) {
            int previouslySelectedPosition = selectedFunctions2.indexOf(position);
            tableView.setCellColor(previouslySelectedPosition, newValue);
            analyzeView.valueContainers.get(previouslySelectedPosition).setBackgroundColor(newValue);
        }
    }

    /**
     * Deletes the function shown at the adapter position. First it removes every tangent line
     * whose dependency string equals the function's name followed by its variable in parentheses,
     * such as "f(x)". Then it removes the function itself, which is the only call that passes
     * true.
     */
    @Override
    public final void selectItem(int position) {
        FunctionManager f = AppMath.instance.functionManager;
        int origPos = f.indexOfFunction((Function) functionAdapter.getState(position));

        // indexOfFunction gives a negative value when the adapter's entry is not among the
        // manager's functions, and then nothing is removed.
        if (origPos >= 0) {
            Function function = f.functions.get(origPos);

            String name = function.getName() + "(" + function.getVariableName() + ")";
            for (Function tangentFunction : f.getFunctions()) {
                if (tangentFunction.isTangentLine() && tangentFunction.getTangentFunctionDependency().equals(name)) {
                    f.removeFunction(tangentFunction, false);
                }
            }

            f.removeFunction(function, true);
        }
    }

    @Override
    public final void setLinetypeAt(final Linetype type, final int column) {
        chartManager.setLinetype(type, column);
    }

    /**
     * Tapping the symbol whose parameter panel is showing stops playback and closes the panel. Any
     * other symbol binds the panel to itself and hides the value list.
     */
    @Override
    public final void selectSymbol(final ISymbol symbol) {
        if (parameterView.parameterDefinition != null && symbol.equals(parameterView.symbol)
                && parameterView.getVisibility() != View.GONE) {
            parameterView.stopPlaying();
            parameterView.setVisibility(View.GONE);
        } else {
            parameterView.bind(symbol, this);
            valueListView.setVisibility(View.GONE);
        }
    }

    /**
     * Works as a toggle for value lists: tapping the open list closes it. Otherwise the named list
     * is loaded and shown, and the parameter panel is stopped and closed.
     */
    @Override
    public final void selectByName(final String listName) {
        if (valueListView.valueList != null && listName.equals(valueListView.valueList.getName())
                && valueListView.getVisibility() != View.GONE) {
            valueListView.setVisibility(View.GONE);

        } else {
            valueListView.panel = this;
            valueListView.valueList = AppMath.instance.functionManager.getValueListByName(listName);
            valueListView.updateText();
            valueListView.setVisibility(View.VISIBLE);
            // panel was just set to this fragment, so this call runs this fragment's
            // onClearRequested. That clears the active symbol and the traces, then redraws
            // everything.
            ResultListener listener = valueListView.panel;
            valueListView.valueList.getName();
            listener.onClearRequested();
            parameterView.stopPlaying();
            parameterView.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the point list active in the manager and in the passed object, and records its index
     * as the table's point column. refreshPanels runs after drawChart because drawChart cancels
     * table and analysis loading; in the reverse order the work just started would be cancelled.
     */
    @Override
    public final void setPointListAt(int newValue, final PointList pointList, final boolean active) {
        AppMath.instance.functionManager.getPointList(newValue).setActive(active);

        if (active) {
            selectedPointIndex = newValue;
        } else {
            selectedPointIndex = null;
        }

        pointList.setActive(active);

        drawChart();
        refreshPanels();
    }

    /**
     * Stores the visibility in the manager and mirrors it in the chart, without a redraw.
     */
    @Override
    public final void setThirdFlag(final int index, boolean newValue) {
        AppMath.instance.functionManager.getPointList(index).setVisible(newValue);
        if (newValue) {
            chartManager.setPointListVisible(index);
        } else {
            chartManager.setPointListInvisible(index);
        }
    }

    /**
     * Stores the colour on the list at once. The chart update is deferred while the chart is
     * drawing, as in setColorAt, and table cell 0 is recoloured only when this list is the active,
     * selected one.
     */
    @Override
    public final void setColorAtIndex(int newValue, int position) {
        PointList list = AppMath.instance.functionManager.getPointList(position);
        list.setColor(newValue);

        if (chartManager.isDrawing()) {
            pendingDrawAction = new PointColorTask(this, newValue, position);

        } else {
            chartManager.setPointListColor(newValue, position);
        }

        boolean active = list.isActive();
        if (active && selectedPointIndex != null && selectedPointIndex.equals(position)) {
            tableView.setCellColor(0, newValue);
        }
    }

    /**
     * Clears the selection index when the removed list was the selected one, so the index no
     * longer refers to a removed list.
     */
    @Override
    public final void removeItem(int index) {
        AppMath.instance.functionManager.removePointList(AppMath.instance.functionManager.getPointList(index));
        if (selectedPointIndex != null && selectedPointIndex.equals(index)) {
            selectedPointIndex = null;
        }
    }

    @Override
    public final void setLinetypeAtIndex(final Linetype type, final int index) {
        AppMath.instance.functionManager.getPointList(index).setLinetype(type);
        chartManager.setPointListLinetype(type, index);
    }

    /**
     * Stops calculations and opens EditActivity in POINT_LIST state for the list at this index,
     * which it identifies by name. Every editor launched from this fragment uses request code 10.
     */
    @Override
    public final void deleteItem(int index) {
        final String s = AppMath.instance.functionManager.getPointList(index).getName();
        stopCalculations();
        Intent intent = new Intent(getActivity(), EditActivity.class);
        intent.putExtra("edit_initial_state", EditItemType.POINT_LIST);
        intent.putExtra("selected_point_list_name", s);
        startActivityForResult(intent, 10);
    }

    /**
     * Forwards to the parameter panel's confirmation dialog. The null check covers calls made
     * before onCreateView.
     */
    @Override
    public final void clearAll2() {
        if (parameterView != null) {
            parameterView.showConfirmDialog();
        }
    }

    /**
     * Forwards to the parameter panel's parameter selection. The null check covers calls made
     * before onCreateView.
     */
    @Override
    public final void showAll() {
        if (parameterView != null) {
            parameterView.selectParameter();
        }
    }

    /**
     * Forwards to the value list view's delete, when that view exists.
     */
    @Override
    public final void hideAll() {
        if (valueListView != null) {
            valueListView.delete();
        }
    }

    /**
     * Forwards to the value list view's editor, when that view exists.
     */
    @Override
    public final void showAllPoints() {
        if (valueListView != null) {
            valueListView.openEditor();
        }
    }

    /**
     * In DEG mode the adapter position is mapped to the manager's function index. In any other
     * mode the position is used as the index directly.
     */
    @Override
    public final void longPressItem(int index) {
        editFunction(angleMode == AngleMode.DEG ? AppMath.instance.functionManager
                .indexOfFunction((Function) functionAdapter.getState(index)).intValue() : index);
    }

    /**
     * Opens the editor for a new derivative, passing -1 as the function. The x range the chart
     * started with is passed as the constant bounds.
     */
    @Override
    public final void toggleDerivative() {
        stopCalculations();
        Intent intent = new Intent(getActivity(), EditActivity.class);
        intent.putExtra("edit_initial_state", EditItemType.DERIVATIVE);
        intent.putExtra("edit_initial_function", -1);
        intent.putExtra("constant_min", chartManager.getStartXMin().doubleValue());
        intent.putExtra("constant_max", chartManager.getStartXMax().doubleValue());
        startActivityForResult(intent, 10);
    }

    /**
     * Passing -1 opens the editor for a new function. getFunction may then return null, and a null
     * function opens the plain FUNCTION editor. Only functions of type DERIVATIVE open the
     * derivative editor.
     */
    private void editFunction(int function) {
        stopCalculations();
        final Intent intent = new Intent(getActivity(), EditActivity.class);
        final Function f = AppMath.instance.functionManager.getFunction(function);

        final Type functionType = f == null ? Type.DEFAULT : f.getType();
        switch (functionType) {
            case DERIVATIVE:
                intent.putExtra("edit_initial_state", EditItemType.DERIVATIVE);
                break;

            default:
                intent.putExtra("edit_initial_state", EditItemType.FUNCTION);
                break;
        }

        intent.putExtra("edit_initial_function", function);
        intent.putExtra("constant_min", chartManager.getStartXMin().doubleValue());
        intent.putExtra("constant_max", chartManager.getStartXMax().doubleValue());
        startActivityForResult(intent, 10);
    }

    /**
     * Stops calculations and opens the editor for entering a single value.
     */
    private void openSingleValueEditor() {
        stopCalculations();
        final Intent intent = new Intent(getActivity(), EditActivity.class);
        intent.putExtra("edit_initial_state", EditItemType.SINGLE_VALUE);
        startActivityForResult(intent, 10);
    }

    /**
     * The observer callbacks post their work to mHandler instead of running it at once. The
     * refresh therefore runs later on the UI thread, after the current call has returned.
     */
    @Override
    public void onFunctionAdd(Function functionState) {
        mHandler.post(new RefreshIfAddedTask(this));
    }

    @Override
    public void onFunctionRemove(Function functionState, int index) {
        mHandler.post(new RefreshTask(this));
    }

    @Override
    public void onTraceReset() {
        mHandler.post(new UpdateIfAddedTask(this));
    }

    @Override
    public void onTableValueChanged() {
        mHandler.post(new SetListIfAddedTask(this));
    }

    @Override
    public void onPointListRemove() {
        mHandler.post(new UpdateTask(this));
    }

    @Override
    public void onFunctionUpdate(Function functionState) {
        mHandler.post(new ReloadRunnable(this));
    }

    /**
     * Skips cancelRedraws for the one redraw that onEditStart starts. In GRAPH mode it gives the
     * chart the current analyze values, then stores the new bounds and recomputes with this
     * fragment as the listener, so OnDrawingFinished follows.
     */
    @Override
    public void onRedrawFunctions(final double xMin, final double xMax, final double yMin, final double yMax) {
        if (awaitingDraw) {
            cancelRedraws();
        }
        if (mMode == FunctionType.GRAPH) {
            chartManager.setAnalyzeValues(analyzeView.mAnalyzeValues);
        }
        setMinMax(xMin, xMax, yMin, yMax);
        chartManager.recompute(xMin, xMax, yMin, yMax, this);
    }

    /**
     * Cancels the table and analysis tasks, shows both progress bars and hides the table's column
     * lists until new data arrives. drawChart calls it at the start of every draw.
     */
    final void cancelRedraws() {
        tableView.loadTask.cancel(true);
        tableView.progressBar.setVisibility(View.VISIBLE);
        for (ListView columnList : tableView.listViews) {
            columnList.setVisibility(View.GONE);
        }
        analyzeView.analysisTask.cancel(true);
        analyzeView.progressBar.setVisibility(View.VISIBLE);
        if (chartManager != null) {
            chartManager.resetAnalyzeValues(true);
        }
    }

    /**
     * Only the adapter is refreshed here; the chart and the panels are left as they are.
     */
    @Override
    public void onNewPointList() {
        refreshAll(false);
    }

    @Override
    public void onListsUpdate() {
        refreshAll(false);
    }

    /**
     * Opening the zoom axis list closes the mode list, and opening the mode list closes the axis
     * list, so at most one of the two is open at a time.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.insertXBt:
                openSingleValueEditor();
                break;

            case R.id.addContainer:
                editFunction(-1);
                break;

            case R.id.insertTableBt:
                onEditCancelDone();
                break;

            case R.id.axisZoom:
                if (modeList.getVisibility() == View.VISIBLE) {
                    modeList.setVisibility(View.GONE);
                }
                if (zoomAxisList.getVisibility() == View.GONE) {
                    zoomAxisList.setVisibility(View.VISIBLE);
                } else {
                    zoomAxisList.setVisibility(View.GONE);
                }
                break;

            case R.id.fitZoom:
                // These values are half the spans, not midpoints. The view keeps its size and is
                // centred on the origin. Example: x from -2 to 8 gives 5, so x becomes -5 to 5.
                final double xMiddle = (xMax - xMin) / 2.0;
                final double yMiddle = (yMax - yMin) / 2.0;

                setMinMax(-xMiddle, xMiddle, -yMiddle, yMiddle);
                drawChart();
                break;

            case R.id.undoButton:
                // Toggles trace activity in the manager and dims or restores the button to match.
                AppMath.instance.functionManager.toggleTraceActivity();
                setUndoEnabled(AppMath.instance.functionManager.isTraceActivityEnabled());
                break;

            case R.id.modeButton:
                hideAxisList();

                if (modeList.getVisibility() == View.GONE) {
                    modeList.setVisibility(View.VISIBLE);
                } else {
                    modeList.setVisibility(View.GONE);
                }

                break;
            case R.id.actionButton:
                // onSelected shows the action button only in TANGENT and POINTLIST modes, so only
                // those two modes are handled here.
                switch (mMode) {
                    case TANGENT:
                        // For each selected function that has tangent lines, every tangent whose
                        // body passes both checks is given a free function name. The function's
                        // tangent lines are then cleared, and the mode returns to GRAPH.
                        FunctionManager f = AppMath.instance.functionManager;
                        List<Function> functions = new ArrayList<Function>(f.getFunctions());
                        for (Integer i : Collections.unmodifiableList(functionAdapter.selectedPositions)) {
                            // Selected positions beyond the end of the copied list are skipped.
                            if (i < functions.size()) {
                                Function function = functions.get(i);
                                if (function.hasSpecialFunctions()) {
                                    for (Function tangentLine : function.getSpecialFunctions()) {
                                        if (MathDataHelper.isCalculableExpression(tangentLine.getBody())
                                                && !(F.evaln(tangentLine.getBody()) instanceof MessageExpression)) {
                                            String name = f.findFreeFunctionName();
                                            f.markFunctionNameUsed(name);
                                            if (name != null) {
                                                // The bracketed part of the free name, such as
                                                // "(x)", is stripped before the symbol is looked up.
                                                new Function(F.predefinedSymbol(name.replaceAll("\\(.*\\)", "")), tangentLine.getBody(), true);
                                            }
                                        }
                                    }
                                    function.clearSpecialFunctions();
                                }
                            }
                        }
                        onSelected(FunctionType.GRAPH);
                        break;


                    case POINTLIST:
                        // Opens a text input dialog, and PointListDialogListener handles the
                        // entered text. A touch outside the dialog dismisses it.
                        Dialog dialog = DialogFactory.createButtonInputDialog(
                                getActivity(),
                                getString(R.string.point_list_input),
                                getString(R.string.point_list_placeholder),
                                new PointListDialogListener(this)
                        );
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();

                        break;
                }
                break;

            case R.id.calculateInputButton:
                showExpressionInput(inputCallback);

                break;
        }
    }

    /**
     * Stores the callback for the next finished drawing and turns off the value lists. It then
     * hands the parameter panel's symbol and definition to the manager and posts a function
     * update.
     */
    @Override
    public final void onSelectionChanged(DrawingListener callback) {
        activeListener = callback;

        AppMath.instance.functionManager.deactivateValueLists();

        final ParameterDefinition definition = parameterView.parameterDefinition;
        final ISymbol symbol = parameterView.symbol;
        AppMath.instance.functionManager.setParameter(symbol, definition);
        mHandler.post(new UpdateFunctionRunnable(this));
    }

    /**
     * Clears the active symbol and the traces, closes the parameter panel and redraws everything.
     */
    @Override
    public final void onClearRequested() {
        AppMath.instance.functionManager.setActiveSymbol((ISymbol) null, false);
        AppMath.instance.functionManager.resetTraces();
        parameterView.setVisibility(View.GONE);
        refreshAll(true);
    }

    /**
     * Stops calculations and drops the callback, so the next finished drawing calls nothing.
     */
    @Override
    public final void onReset() {
        stopCalculations();
        activeListener = null;
    }

    /**
     * Stops calculations and opens the parameter editor for this symbol, identified by its string
     * form.
     */
    @Override
    public final void onSymbolSelected(ISymbol symbol) {
        final String parameter = symbol.toString();

        stopCalculations();
        Intent intent = new Intent(getActivity(), EditActivity.class);
        intent.putExtra("edit_initial_state", EditItemType.PARAMETER);
        intent.putExtra("edit_parameter", parameter);
        startActivityForResult(intent, 10);
    }

    @Override
    public final void onRefresh() {
        refreshAll(false);
    }

    /**
     * Opens the value-list editor for the named list.
     */
    @Override
    public final void onInput(String s) {
        stopCalculations();
        Intent intent = new Intent(getActivity(), EditActivity.class);
        intent.putExtra("edit_initial_state", EditItemType.VALUE_LIST);
        intent.putExtra("selected_value_list_name", s);
        startActivityForResult(intent, 10);
    }

    @Override
    public final void onReset2() {
        refreshAll(true);
    }

    /**
     * A normal finish hides the progress bar, notifies the stored callback and runs any deferred
     * action. It then reapplies the zoom axis and restarts the visible panels after drawChart
     * cancelled them.
     */
    @Override
    public void OnDrawingFinished() {
        if (awaitingDraw) {
            progressBar.setVisibility(View.GONE);
            if (activeListener != null) {
                activeListener.onDrawingFinished();
            }
            // The deferred action is posted rather than run, so it runs after this callback
            // returns. It is cleared at once so that it runs only once.
            if (pendingDrawAction != null) {
                Handler handler = new Handler();
                handler.post(pendingDrawAction);
                pendingDrawAction = null;
            }
            // drawChart creates a new ChartManager each time, so the zoom axis has to be applied
            // again.
            if (chartManager != null) {
                chartManager.setZoomAxis(mAxis);
            }
            refreshPanels();
        } else {
            // This branch ends the single redraw started by onEditStart without the finishing
            // steps.
            awaitingDraw = true;
        }
    }

    /**
     * Only stores the value. The analysis picks it up on its next start.
     */
    @Override
    public void onXForDerive(final double xForDerive) {
        this.xForDerive = xForDerive;
    }

    /**
     * Rebinds the panel only when the changed symbol is the active one.
     */
    @Override
    public void onParameterChange(final ISymbol symbol) {
        if (AppMath.instance.functionManager.isActiveSymbol(symbol)) {
            parameterView.bind(symbol, this);
        }
    }

    @Override
    public void onParameterDelete(final ISymbol symbol) {
        refreshAll(true);
    }

    @Override
    public void onValueListDelete(final String name) {
        refreshAll(true);
    }

    /**
     * Converts the touch from screen to data coordinates and shows tangents at the snapped x.
     * refreshAll(false) then refreshes only the adapter, since showTangentValues has already
     * redrawn the chart.
     */
    @Override
    public void onPlotTouched(double[] screenPoint) {
        if (chartManager.getChart() != null) {
            double[] worldPoint = chartManager.getChart().screenToData((float) screenPoint[0], (float) screenPoint[1]);
            worldPoint[1] = 0;
            // Snaps the touched x to the nearest of the values ChartMathHelper returns for the visible
            // range. y is set to 0 because only x is used.
            double traceRounded = nearestValue(ChartMathHelper.getLabels(xMin, xMax, 100), worldPoint[0]);
            traceX = traceRounded;
            showTangentValues(traceX);
            refreshAll(false);
        }
    }

    /**
     * At the start of tracking, the trace rows show names without values.
     */
    @Override
    public void onPlotStartTrackInTraceMode() {
        updateTraceLabels(true);
    }

    /**
     * Snaps the tracked x the same way as onPlotTouched. The trace text is rewritten only when the
     * snapped x changes.
     */
    @Override
    public void onPlotTrackInTraceMode(double[] screenPoint) {
        if (chartManager.getChart() != null) {
            double[] worldPoint = chartManager.getChart().screenToData((float) screenPoint[0], (float) screenPoint[1]);
            double traceRounded = nearestValue(ChartMathHelper.getLabels(xMin, xMax, 100), worldPoint[0]);
            if (traceX == null || traceRounded != traceX) {
                traceX = traceRounded;
                String trace = getString(R.string.trace_cx, AppMath.instance.functionManager.getNumberFormat().format(traceX));
                traceValueText.setText(trace);
            }
        }
    }

    /**
     * Without a selected function there is nothing to trace, so the touch is ignored.
     */
    @Override
    public void onPlotTouchedInTraceMode(double[] screenPoint) {
        if (chartManager.getChart() != null) {
            if (functionAdapter.hasSelection()) {
                AppMath.instance.functionManager.clearDefaultPointList();
                double[] worldPoint = chartManager.getChart().screenToData((float) screenPoint[0], (float) screenPoint[1]);
                traceX = nearestValue(ChartMathHelper.getLabels(xMin, xMax, 100), worldPoint[0]);
                updateTraceValues();
            }
        }
    }

    /**
     * Rebuilds the default point list with one point per selected function at traceX, and writes
     * each row as name(x) = y in the current number format. Rows are filled in selection order,
     * and functions missing from the manager are skipped without using up a row. The chart is then
     * redrawn to show the points.
     */
    private void updateTraceValues() {
        if (chartManager.getChart() == null || traceX == null) return;
        AppMath.instance.functionManager.clearDefaultPointList();
        if (functionAdapter.hasSelection()) {
            int count = 0;
            for (Integer position : Collections.unmodifiableList(functionAdapter.selectedPositions)) {
                Function function = AppMath.instance.functionManager.getFunction(position);
                if (function != null) {
                    double y = function.getRoundedValue(traceX);
                    String labelText = function.getShortName() + "(" + AppMath.instance.functionManager.getNumberFormat().format(traceX) + ") = " + AppMath.instance.functionManager.getNumberFormat().format(y);
                    TextView traceLabel = traceLabels.get(count);
                    traceLabel.setText(labelText);
                    AppMath.instance.functionManager.getDefaultPointList().addPoint(traceX, y);
                    count++;
                }
            }
        }
        drawChart();
    }

    /**
     * Snaps each coordinate on its own axis, appends the point to the default point list and
     * redraws.
     */
    @Override
    public void onPointSelected(Vector2D pointF) {
        if (chartManager != null && chartManager.getChart() != null) {
            double[] worldPoint = chartManager.getChart().screenToData((float) pointF.getX(), (float) pointF.getY());
            // Both coordinates are snapped, each to the values ChartMathHelper returns for its own
            // visible range.
            List<Double> labelsX = ChartMathHelper.getLabels(xMin, xMax, 100);
            List<Double> labelsY = ChartMathHelper.getLabels(yMin, yMax, 100);
            double rounded_x = nearestValue(labelsX, worldPoint[0]);
            double rounded_y = nearestValue(labelsY, worldPoint[1]);
            AppMath.instance.functionManager.getDefaultPointList().addPoint(rounded_x, rounded_y);

            drawChart();
        }
    }

    /**
     * Deactivates the function and lets the adapter redraw its rows. The chart is not redrawn
     * here.
     */
    @Override
    public void onFunctionDeactivate(Function object) {
        object.setActive(false);
        functionAdapter.notifyDataSetChanged();
    }

    /**
     * Assumes chartManager has already been created.
     */
    @Override
    public void abortRedrawFunctions() {
        chartManager.abortRecompute();
    }

    /**
     * Uses a linear search. Because of the strict comparison, a tie keeps the earlier value, and
     * an empty list returns 0.0. Example: values [0, 0.5, 1] and target 0.7 give distances 0.7,
     * 0.2 and 0.3, so the result is 0.5.
     */
    private static double nearestValue(List<Double> values, double target) {
        double nearest_value = 0.0, nearest_distance = Double.POSITIVE_INFINITY;
        for (double value : values) {
            if (Math.abs(target - value) < nearest_distance) {
                nearest_distance = Math.abs(target - value);
                nearest_value = value;
            }
        }
        return nearest_value;
    }

    /**
     * Shows a message naming x and clears earlier additionals. It then asks each selected function
     * for its tangent at x and reports every function for which none is returned, before
     * redrawing. The returned tangent is only tested for null here.
     */
    private void showTangentValues(double x) {
        List<Function> functions = AppMath.instance.functionManager.getFunctions();
        UIUtils.show(getActivity(), false, R.string.show_tangent, x);
        AppMath.instance.functionManager.clearFunctionAdditionals();

        for (Integer position : Collections.unmodifiableList(functionAdapter.selectedPositions)) {
            if (position < functions.size()) {
                Function function = functions.get(position);
                Function tangent = function.getTangentLine(x, false);
                if (tangent == null) {
                    UIUtils.show(getActivity(), false, R.string.cannot_show_tangent, function.getName(), String.valueOf(x));
                }
            }
        }
        drawChart();
    }

    /**
     * Every switch closes the mode list, clears the default point list and the trace point, and
     * hides the trace bar. Leaving GRAPH mode refreshes the panels and clears the chart's analyze
     * values, which only GRAPH mode feeds to the chart. The end assumes chartManager exists.
     */
    @Override
    public final void onSelected(FunctionType type) {
        mMode = type;

        modeList.setVisibility(View.GONE);
        AppMath.instance.functionManager.clearDefaultPointList();

        traceBar.setVisibility(View.GONE);
        traceX = null;

        if (mMode != FunctionType.GRAPH) {
            refreshPanels();
            if (chartManager != null) {
                chartManager.resetAnalyzeValues(true);
            }
        }

        int resourceId = 0;

        // TANGENT mode keeps existing traces and additionals. The other modes clear both.
        switch (type) {
            case TANGENT:
                resourceId = R.drawable.ic_linetypes;
                disableTraceButtons();
                actionButton.setVisibility(View.VISIBLE);
                break;

            case POINTLIST:
                resourceId = R.drawable.ic_scatterplot;
                clearTraces();
                AppMath.instance.functionManager.clearFunctionAdditionals();
                disableTraceButtons();
                actionButton.setVisibility(View.VISIBLE);

                break;

            // GRAPH mode is the only mode that reattaches the zoom button listeners and restores
            // full opacity, after disableTraceButtons removed them in the other modes.
            case GRAPH:
                resourceId = R.drawable.ic_chart;
                clearTraces();
                AppMath.instance.functionManager.clearFunctionAdditionals();
                refreshAll(true);
                axisButton.setOnClickListener(this);
                fitButton.setOnClickListener(this);
                axisButton.setImageAlpha(255);
                fitButton.setImageAlpha(255);
                actionButton.setVisibility(View.GONE);
                break;

            // In TRACE mode the trace rows are filled from the selected functions, and the trace
            // bar is shown before the traces are cleared.
            case TRACE:

                updateTraceLabels(false);
                drawChart();
                actionButton.setVisibility(View.GONE);
                traceBar.setVisibility(View.VISIBLE);
                resourceId = R.drawable.ic_trace_on;
                clearTraces();
                AppMath.instance.functionManager.clearFunctionAdditionals();
                disableTraceButtons();
                break;
        }

        modeButton.setImageDrawable(getResources().getDrawable(resourceId));
        chartManager.setMode(mMode);
        drawChart();
    }

    /**
     * Shows one row per selected function that still exists in the manager, with that function's
     * colour. A row reads name = value, or only name = when empty is true or no trace point
     * exists. Rows left over are hidden.
     */
    private void updateTraceLabels(boolean empty) {
        int i = 0;
        for (Integer position : Collections.unmodifiableList(functionAdapter.selectedPositions)) {
            Function f = AppMath.instance.functionManager.getFunction(position);
            if (f != null) {
                traceLabels.get(i).setVisibility(View.VISIBLE);
                traceLabels.get(i).setBackgroundColor(f.getColor());
                String labelText = empty || traceX == null ? f.getName() + " = " : f.getName() + " = " + f.getRoundedValue(traceX);
                traceLabels.get(i).setText(labelText);
                i++;
            }
        }
        while (i < traceLabels.size()) {
            traceLabels.get(i).setVisibility(View.GONE);
            i++;
        }
    }

    /**
     * Hides every trace of each function's special functions, then clears those traces.
     */
    private static void clearTraces() {
        for (Function f : AppMath.instance.functionManager.getFunctions()) {
            for (Function tangentLine : f.getSpecialFunctions()) {
                for (Function t : tangentLine.getTraces()) {
                    t.setVisible(false);
                }
                tangentLine.clearTraces();
            }
        }
    }

    /**
     * With the listeners removed, the zoom buttons do nothing, and onProgress's performClick no
     * longer toggles the axis list. An image alpha of 128 out of 255 is about half opacity.
     */
    private void disableTraceButtons() {
        hideAxisList();
        axisButton.setOnClickListener(null);
        fitButton.setOnClickListener(null);

        axisButton.setImageAlpha(128);
        fitButton.setImageAlpha(128);
    }

    /**
     * Hides the axis list only when it is currently visible.
     */
    private void hideAxisList() {
        if (zoomAxisList.getVisibility() == View.VISIBLE) {
            zoomAxisList.setVisibility(View.GONE);
        }
    }

    /**
     * Called with the chosen zoom axis. Any value other than 0, 1 or 2 is still stored and passed
     * to the chart, but leaves the icon unchanged.
     */
    @Override
    public final void onProgress(int mode) {
        // performClick runs onClick's axisZoom branch, which toggles the axis list and here closes
        // the list the choice came from.
        axisButton.performClick();
        mAxis = mode;

        chartManager.setZoomAxis(mAxis);
        int resource = -1;
        switch (mAxis) {
            case (0):
                resource = R.drawable.zoom_y;
                break;
            case (1):
                resource = R.drawable.zoom_x;
                break;
            case (2):
                resource = R.drawable.zoom_xy;
                break;
        }

        if (resource != -1) {
            axisButton.setImageResource(resource);
        }
    }

    /**
     * Closes the axis list, rebuilds the viewport around the current y centre with the screen's
     * aspect ratio, and redraws.
     */
    @Override
    public final void onFinish() {
        axisButton.performClick();

        // Centre of the current y range. Example: yMin -4, yMax 6 gives 1. setViewport then
        // rebuilds the y span from the aspect ratio around that centre.
        double middlePoint = (yMin + yMax) / 2.0;
        setViewport(xMin, xMax, middlePoint);
        drawChart();
    }

    /**
     * Restarts the analysis for the current selection and bounds.
     */
    @Override
    public final void onZoomIn() {
        analyzeView.startAnalysis(Collections.unmodifiableList(functionAdapter.selectedPositions), xMin, xMax, xForDerive);
    }

    /**
     * AnalyzeView calls this when an analysis has finished. It hands the new result list to the
     * chart, as onRedrawFunctions does, and recomputes the chart, whose analyze series is built
     * from that list. No listener is passed, so the end of that drawing starts no other analysis
     * (which would never end).
     */
    @Override
    public final void onZoomOut() {
        if (chartManager != null && mMode == FunctionType.GRAPH) {
            chartManager.setAnalyzeValues(analyzeView.mAnalyzeValues);
            chartManager.recompute(xMin, xMax, yMin, yMax, null);
        }
    }

    /**
     * Applies only in GRAPH mode, or with no mode set, and only while no suppressed redraw is
     * pending. It starts one redraw without cancelling the panels, and OnDrawingFinished later
     * skips that redraw's finishing steps.
     */
    @Override
    public final void onEditStart() {
        if ((mMode == null || mMode == FunctionType.GRAPH) && awaitingDraw) {
            awaitingDraw = false;
            onRedrawFunctions(xMin, xMax, yMin, yMax);
        }
    }

    /**
     * Opens the single-value editor.
     */
    @Override
    public final void onEditEnd() {
        openSingleValueEditor();
    }

    /**
     * Opens the table-value editor with the first and last value of the table's first value row as
     * its bounds. That row must exist and must not be empty.
     */
    @Override
    public final void onEditCancel() {
        stopCalculations();
        final Intent intent = new Intent(getActivity(), EditActivity.class);
        intent.putExtra("edit_initial_state", EditItemType.TABLE_VALUE);

        List<AnalyticResult> list = tableView.valueRows.get(0);
        intent.putExtra("constant_min", list.get(0).getDouble());
        intent.putExtra("constant_max", list.get(list.size() - 1).getDouble());
        startActivityForResult(intent, 10);
    }

    /**
     * Sets the table range named "X" to the chart's current x bounds.
     */
    @Override
    public final void onEditStartDone() {
        AppMath.instance.functionManager.setTableValueRange(new FunctionTableValueRange("X", xMin, xMax));

    }

    /**
     * Evaluates the typed expression and, when it yields a number, sets the table to that single x
     * value. Empty, unparsable or non-numeric input shows the invalid-input message instead.
     */
    public final void showExpressionInput(KeyActionListener callback) {
        final View rootView = getView();

        if (rootView != null) {
            final View expressionContainer = rootView.findViewById(R.id.expressionContainer);
            expressionContainer.setVisibility(View.GONE);

            ExpressionView expressionView = (ExpressionView) rootView.findViewById(R.id.expressionView);
            String inputTable = expressionView.getExpressionText();
            try {
                if (!TextUtils.isEmpty(inputTable)) {
                    final Double input = FunctionManager.evaluateToDouble(inputTable);
                    if (input != null) {
                        final FunctionTableValueRange valueRange = AppMath.instance.functionManager.tableValueRange;
                        // Both bounds are set to the entered value.
                        AppMath.instance.functionManager.setTableValueRange(new FunctionTableValueRange(valueRange.getName(), input, input, 1.0));
                        // Returning here skips the listener removal and keyboard hiding below.
                        // They run only after invalid input or when there is no view; onPause removes the
                        // listener when the section is left.
                        return;
                    }
                }
            } catch (Exception e) {
                LOG.error("Input invalid {}", expressionView.getExpressionText(), e);
            }

            UIUtils.show(getActivity(), false, R.string.invalid_input, inputTable);
        }
        InputController keyboardActions = ((MainActivity) getActivity()).keyboardController;
        keyboardActions.removeListener(callback);
        keyboardActions.hide();
    }


    /**
     * Opens the expression input: the add item is shown and the cancel item hidden, and the
     * fragment's key listener is registered with the shared keyboard. The expression view is
     * attached and focused only when the fragment has a view.
     */
    @Override
    public final void onEditCancelDone() {
        addMenuItem.setVisible(true);
        cancelMenuItem.setVisible(false);

        final InputController keyboardActions = ((MainActivity) getActivity()).keyboardController;
        keyboardActions.addListener(inputCallback);
        addMenuItem.setOnMenuItemClickListener(new HideMenuItemListener(this, keyboardActions));

        final View rootView = getView();

        if (rootView != null) {
            final View expressionContainer = rootView.findViewById(R.id.expressionContainer);
            expressionContainer.setVisibility(View.VISIBLE);

            // The keyboard controller keeps this listener with the expression container it was
            // given.
            keyboardActions.keyboardListener = new VisibilityListener(this, expressionContainer);

            ExpressionView expressionView = (ExpressionView) rootView.findViewById(R.id.expressionView);
            keyboardActions.attach(expressionView);
            keyboardActions.show(expressionView);
            expressionView.setCursorVisible(true);
            expressionView.requestFocus();
        }

    }

    /**
     * Updates the angle mode in the table, the table's first column adapter and every analytic
     * panel, then clears cached state.
     */
    @Override
    public final void setAngleMode(AngleMode newMode) {
        angleMode = newMode;
        // setMinMax below replaces all four bounds that resetViewport sets. y becomes -10 to 10 in
        // both modes, while x is -10 to 10 in radians and -450 to 450 otherwise.
        resetViewport();
        // Stores the enum ordinal, so the stored number depends on the declaration order of
        // AngleMode.
        AppMath.session.putInt("calc.angle.mode", angleMode.ordinal());
        tableView.angleMode = angleMode;
        tableView.columnAdapters.get(0).angleMode = angleMode;
        for (AnalyticResultsView adapter : analyzeView.analyticPanels) {
            adapter.angleMode = angleMode;
        }
        resetState();

        if (newMode == AngleMode.RAD) {
            setMinMax(-10.0, 10.0, -10.0, 10.0);
        } else {
            setMinMax(-450.0, 450.0, -10.0, 10.0);
        }
        if (chartManager != null) {
            chartManager.setMinMax(xMin, xMax, yMin, yMax);
        }
        refreshAll(true);
    }

    /**
     * Stops the panels and the chart recompute, then empties the table's results by name. It
     * clears the special functions and traces of each function and the manager's additionals,
     * default point list and traces.
     */
    private void resetState() {
        stopCalculations();
        if (chartManager != null) {
            chartManager.abortRecompute();
        }
        tableView.resultsByName.clear();
        for (Function f : AppMath.instance.functionManager.functions) {
            f.clearSpecialFunctions();
            f.clearTraces();
        }
        AppMath.instance.functionManager.clearFunctionAdditionals();
        AppMath.instance.functionManager.clearDefaultPointList();
        AppMath.instance.functionManager.resetTraces();
    }

    /**
     * Created when the fragment is constructed, before onCreateView. The same instance is added in
     * onEditCancelDone and removed in onPause and showExpressionInput.
     */
    private final KeyActionListener inputCallback = new EnterKeyListener(this);

}
