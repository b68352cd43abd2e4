/*
 * Builds, on a background thread, everything the manager's draw step needs: a fresh
 * ChartRendererSettings, the series for the current axes and chart type, and the axis ranges, tick
 * labels and orientation. All of it is written straight into the manager's package-private fields.
 * doInBackground picks one of three preparations by chart type: category slices for PIE, one
 * series per category for STRIPES, or paired X/Y lists for every other type, with a regression
 * trendline after it for SCATTER. The XY path shares the dataX, dataY, temp and forbidden fields
 * with the init helpers, which either replace or extend those lists. onPostExecute then calls draw
 * on the UI thread.
 */
package de.quariria.gtr.util.manager;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;

import de.quariria.gtr.math.function.DoublePointForFunction;
import de.quariria.gtr.math.function.Function;
import de.quariria.gtr.math.helper.Parser;
import de.quariria.gtr.math.helper.Parser.Mode;
import de.quariria.gtr.math.helper.StatisticCalculationHelper;
import de.quariria.gtr.model.StatisticBoxWhiskerPlot;
import de.quariria.gtr.model.StatisticChartType;
import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.model.StatisticDataSet.Type;
import de.quariria.gtr.model.statistic.regression.StatisticRegression;
import de.quariria.gtr.util.helper.ScreenHelper;
import de.quariria.gtr.util.helper.StatisticHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.matheclipse.core.expression.F;

import unnamed.AppMath;
import unnamed.ChartOrientation;
import unnamed.ChartRendererSettings;
import unnamed.CollectionUtils;
import unnamed.PointRenderSettings;
import unnamed.SeriesRenderSettings;
import unnamed.ShapeType;
import unnamed.StrokeStyle;

/**
 * Each draw request creates its own instance, since an AsyncTask can be executed only once.
 */
class StatisticChartManagerInit extends AsyncTask<Void, Void, Void> {
    /**
     * Results are not returned through the task; they are written into this manager's
     * package-private fields and read back by draw.
     */
    final StatisticChartManager manager;

    StatisticChartManagerInit(StatisticChartManager manager) {
        this.manager = manager;
    }

    /**
     * Scratch field reused by the preparation methods of one run; it is reassigned for every
     * series built.
     */
    private XYSeries series;
    /**
     * Parallel coordinate lists: the final series pairs dataX.get(i) with dataY.get(i), so each XY
     * branch must leave dataY at least as long as dataX.
     */
    private ArrayList<Double> dataX;
    private ArrayList<Double> dataY;
    private PointRenderSettings renderer;
    /**
     * Row indices dropped from both data sets, so the remaining X and Y values stay paired row by
     * row.
     */
    private List<Integer> forbidden;
    /**
     * String values that the init helpers later parse into dataX or dataY.
     */
    private ArrayList<String> temp;

    /* intent: prepare the chart data in background */
    @Override
    protected Void doInBackground(Void... params) {
        // A new renderer per run keeps the text labels, series renderers and axis ranges of an
        // earlier draw out of this one.
        manager.mChartRenderer = new ChartRendererSettings();
        // The grid flag is read from AppMath.session under this key, with true passed as the
        // default.
        boolean grid = AppMath.session.getBoolean("graph.show.grid", true);
        // apply general settings
        int border = (int) manager.mContext.getResources().getDimension(2131296329);
        manager.mChartRenderer.setShowGrid(grid); // show grid
        manager.mChartRenderer.showAxes = false;
        manager.mChartRenderer.showLabels = true;
        manager.mChartRenderer.axisTitleTextSize = manager.mContext.getResources().getDimension(2131296309);
        manager.mChartRenderer.chartTitleTextSize = manager.mContext.getResources().getDimension(2131296309);
        manager.mChartRenderer.labelsTextSize = manager.mContext.getResources().getDimension(2131296309);
        manager.mChartRenderer.legendTextSize = manager.mContext.getResources().getDimension(2131296309);
        manager.mChartRenderer.axisTextSize = manager.mContext.getResources().getDimension(2131296330);
        manager.mChartRenderer.axesColor = manager.mContext.getResources().getColor(2131492885);
        manager.mChartRenderer.labelsColor = manager.mContext.getResources().getColor(2131492885);
        // Only the first entry of the Y label colour and alignment arrays is set.
        manager.mChartRenderer.yLabelsColors[0] = manager.mContext.getResources().getColor(2131492885);
        manager.mChartRenderer.barSpacing = 0.5;
        manager.mChartRenderer.showValues = true; // show value labels
        manager.mChartRenderer.xLabelsAngle = 30;
        manager.mChartRenderer.xLabelsAlign = Paint.Align.LEFT;
        manager.mChartRenderer.yLabelsAlign[0] = Paint.Align.RIGHT;
        manager.mChartRenderer.margins = new int[]{border, border * 2, border, border};

        // different calculations between Pie and other types
        if (manager.mChartType == StatisticChartType.PIE) {
            prepareCategoryChart();
        } else if (manager.mChartType == StatisticChartType.STRIPES) {
            prepareStripesChart();
        } else {
            prepareXYChart();

            // The overlay runs after prepareXYChart because it extends mChartData and reads the
            // largest X of its first series.
            if (manager.mChartType == StatisticChartType.SCATTER
                    && manager.mRegressionType != null) {
                prepareRegressionOverlay();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // use results from this instance in order to draw the chart
        manager.draw();
    }

    /**
     * Calls the varargs execute with no parameters, since doInBackground ignores them.
     */
    public void execute() {
        super.execute();
    }

    /* only called for chartTypes requiring categorical data! */
    private void prepareCategoryChart() {
        // prepare call
        manager.mCategorySeries = new CategorySeries("");

        // Each categorical axis adds its own slices to the one series, X first and then Y. A
        // metric axis adds nothing, so a PIE with only metric sets ends with an empty series.
        if (manager.getAxisX() != null) {
            if (manager.getAxisX().getType() == StatisticDataSet.Type.CATEGORICAL) {
                // The colour array is obtained per axis and recycled once that axis is done.
                TypedArray colors = manager.mContext
                        .getResources()
                        .obtainTypedArray(2131165202);
                // With a classifier on X there is one slice per pair of classifier value and axis
                // value that occurs at least once. All slices of one classifier value share its
                // base colour and fade in alpha.
                if (manager.getClassifierPosition() == StatisticChartManager.ClassifierPosition.X) {
                    TreeMap<String, Double> entries = StatisticHelper.getUniqueEntries(manager
                            .getClassifier().getValues());
                    TreeMap<String, Double> parts = StatisticHelper
                            .getUniqueEntries(manager.getAxisX().getValues());
                    int current = 0;
                    int alpha = 255;
                    // Alpha falls by step after each slice of the same classifier value; 3 axis
                    // values give a step of 85, so the alphas are 255, 170 and 85. A classifier
                    // value has at most as many slices as there are axis values, so alpha stays
                    // above zero.
                    int step = 255 / parts.keySet().size();
                    for (String i : entries.keySet()) {
                        alpha = 255;
                        for (String j : parts.keySet()) {
                            // determine the values
                            int count = 0;
                            // Rows are matched by index: row k counts when the classifier and the
                            // axis hold the current pair at that same index.
                            for (int k = 0; k < manager.getAxisX().getValueSize(); k++) {
                                if (manager.getClassifier().getValue(k).equals(i)
                                        && manager.getAxisX().getValue(k).equals(j)) {
                                    count++;
                                }
                            }
                            // add information and colors
                            if (count > 0) {
                                // The slice label puts the axis value over the classifier value in
                                // parentheses. A renderer is added right after it, so the slice
                                // and its colour share an index.
                                manager.mCategorySeries.add(j + "\n" + "(" + i
                                        + ")", count);
                                SeriesRenderSettings renderer = new PointRenderSettings();
                                int color = colors
                                        .getColor(current, 0);
                                renderer.mColor = Color.argb(alpha, Color.red(color),
                                        Color.green(color), Color.blue(color));
                                manager.mChartRenderer.addSeriesRenderer(renderer);

                                // decrease alpha by step
                                alpha -= step;
                            }
                        }
                        // The base colour advances once per classifier value and wraps at the
                        // array length, so with 8 colours the ninth value reuses the first.
                        current = (current + 1) % colors.length();
                    }
                } else {
                    // Without a classifier, the filtered values become a count per category, with
                    // one slice for each, coloured in turn.
                    TreeMap<String, Double> values = StatisticHelper
                            .generateCategoryHistogram(manager.getAxisX().getFilteredValues());

                    int current = 0;
                    for (String k : values.keySet()) {
                        manager.mCategorySeries.add(k, values.get(k));
                        SeriesRenderSettings renderer = new PointRenderSettings();
                        renderer.mColor = colors.getColor(current, 0);
                        manager.mChartRenderer.addSeriesRenderer(renderer);
                        current = (current + 1) % colors.length();
                    }
                }
                colors.recycle();
            }
        }

        // Same preparation for a categorical Y axis; when both axes are categorical, its slices
        // follow those of X in the same series.
        if (manager.getAxisY() != null) {
            if (manager.getAxisY().getType() == StatisticDataSet.Type.CATEGORICAL) {
                TypedArray colors = manager.mContext
                        .getResources()
                        .obtainTypedArray(2131165202);
                if (manager.getClassifierPosition() == StatisticChartManager.ClassifierPosition.Y) {
                    TreeMap<String, Double> entries = StatisticHelper.getUniqueEntries(manager
                            .getClassifier().getValues());
                    TreeMap<String, Double> parts = StatisticHelper
                            .getUniqueEntries(manager.getAxisY().getValues());
                    int current = 0;
                    int alpha = 255;
                    int step = 255 / parts.keySet().size();
                    for (String i : entries.keySet()) {
                        alpha = 255;
                        for (String j : parts.keySet()) {
                            // determine the values
                            int count = 0;
                            for (int k = 0; k < manager.getAxisY().getValueSize(); k++) {
                                if (manager.getClassifier().getValue(k).equals(i)
                                        && manager.getAxisY().getValue(k).equals(j)) {
                                    count++;
                                }
                            }
                            // add information and colors
                            if (count > 0) {
                                manager.mCategorySeries.add(j + "\n" + "(" + i
                                        + ")", count);
                                SeriesRenderSettings renderer = new PointRenderSettings();
                                int color = colors
                                        .getColor(current, 0);
                                renderer.mColor = Color.argb(alpha, Color.red(color),
                                        Color.green(color), Color.blue(color));
                                manager.mChartRenderer.addSeriesRenderer(renderer);

                                // decrease alpha by step
                                alpha -= step;
                            }
                        }
                        current = (current + 1) % colors.length();
                    }
                } else {
                    TreeMap<String, Double> values = StatisticHelper
                            .generateCategoryHistogram(manager.getAxisY().getFilteredValues());
                    int current = 0;
                    for (String i : values.keySet()) {
                        manager.mCategorySeries.add(i, values.get(i));
                        SeriesRenderSettings renderer = new PointRenderSettings();
                        renderer.mColor = colors.getColor(current, 0);
                        manager.mChartRenderer.addSeriesRenderer(renderer);
                        current = (current + 1) % colors.length();
                    }
                }
                colors.recycle();
            }
        }
    }

    /**
     * Each category becomes its own series holding a single point, which gives draw, using
     * ChartType.STACKED_BAR for STRIPES, one series per category.
     */
    private void prepareStripesChart() {
        // prepare call
        manager.mStackedChartData = new XYMultipleSeriesDataset();

        if (manager.getAxisX() != null) {
            if (manager.getAxisX().getType() == StatisticDataSet.Type.CATEGORICAL) {
                TypedArray colors = manager.mContext
                        .getResources()
                        .obtainTypedArray(2131165202);
                TreeMap<String, Double> values = StatisticHelper
                        .generateCategoryHistogram(manager.getAxisX().getFilteredValues());

                int current = 0;
                for (String k : values.keySet()) {
                    // On X the point sits at position 1 with the category's count as its value.
                    series = new XYSeries(k);
                    series.add(1, values.get(k));
                    manager.mStackedChartData.addSeries(series);
                    PointRenderSettings renderer = new PointRenderSettings();
                    renderer.mColor = colors.getColor(current, 0);
                    renderer.displayValues = false;
                    manager.mChartRenderer.addSeriesRenderer(renderer);

                    current = (current + 1) % colors.length();
                }
                colors.recycle();

                // Tick labels and titles are hidden. The position range 0 to 2 puts the point at
                // its middle, and the value range ends at the sum of all counts, so counts 3, 5
                // and 2 give 10.
                manager.mChartRenderer.xTitle = "";
                manager.mChartRenderer.xLabelCount = 0;
                manager.mChartRenderer.setXAxisMin(0, 0);
                manager.mChartRenderer.setXAxisMax(2, 0);

                manager.mChartRenderer.setYTitle("");
                manager.mChartRenderer.yLabelCount = 0;
                manager.mChartRenderer.setYAxisMin(0, 0);
                manager.mChartRenderer.setYAxisMax(
                        StatisticHelper.getSum(values.values()), 0);
            }
        }

        // Mirror for a categorical Y axis with the point at (count, 1). It runs after the X block,
        // so when both axes are categorical its range settings replace those written for X, while
        // the series of both remain.
        if (manager.getAxisY() != null) {
            if (manager.getAxisY().getType() == StatisticDataSet.Type.CATEGORICAL) {
                TypedArray colors = manager.mContext
                        .getResources()
                        .obtainTypedArray(2131165202);
                TreeMap<String, Double> values = StatisticHelper
                        .generateCategoryHistogram(manager.getAxisY().getFilteredValues());

                int current = 0;
                for (String k : values.keySet()) {
                    series = new XYSeries(k);
                    // The count goes to X and the fixed position 1 to Y, the reverse of the X
                    // block.
                    series.add(values.get(k), 1);
                    manager.mStackedChartData.addSeries(series);
                    PointRenderSettings renderer = new PointRenderSettings();
                    renderer.mColor = colors.getColor(current, 0);
                    renderer.displayValues = false;
                    manager.mChartRenderer.addSeriesRenderer(renderer);

                    current = (current + 1) % colors.length();
                }
                colors.recycle();

                manager.mChartRenderer.setYTitle("");
                manager.mChartRenderer.yLabelCount = 0;
                manager.mChartRenderer.setYAxisMin(0, 0);
                manager.mChartRenderer.setYAxisMax(2, 0);

                manager.mChartRenderer.xTitle = "";
                manager.mChartRenderer.xLabelCount = 0;
                manager.mChartRenderer.setXAxisMin(0, 0);
                manager.mChartRenderer.setXAxisMax(
                        StatisticHelper.getSum(values.values()), 0);
            }
        }
    }

    /**
     * Fits the chosen regression to the shown pairs and appends the fitted curve as another
     * series. It does nothing unless both axes are set and the XY data exists.
     */
    private void prepareRegressionOverlay() {
        if (manager.mChartData != null && manager.mAxisX != null && manager.mAxisY != null) {
            // trend only from AxisY -> Axis X
            StatisticRegression regression = new StatisticRegression(
                    manager.mRegressionType);
            try {
                // convert data to double
                forbidden = StatisticHelper.getForbiddenIndices(
                        manager.getAxisY().getValues(),
                        manager.getAxisX().getValues());
                // Both sample lists are filtered with the same indices, so they stay paired. The
                // function built from the fit is named after the regression type in lower case, so
                // a type ABC gives f_{abc}.
                regression.newSampleData(
                        StatisticHelper
                                .getDoubleListPrimitive(manager.getAxisY()
                                        .getFilteredValues(forbidden)),
                        StatisticHelper
                                .getDoubleListPrimitive(manager.getAxisX()
                                        .getFilteredValues(forbidden)));

                // calculate trendline
                String rawFunction = regression.getRegressionFunction();
                // name the function depending on regression
                String prefixed = "f_{"
                        + manager.mRegressionType.name().toLowerCase() + "}";

                // define new function
                Function f = new Function(F.predefinedSymbol(prefixed),
                        Parser.parse(rawFunction, Parser.Mode.Ast2Expr), false);

                // apply maximum and calculate trend
                double max = manager.mChartData.getSeriesAt(0).getMaxX();
                // The curve runs from 0 to the largest X of the first series, which is the data
                // series built by prepareXYChart. Its step is that maximum divided by the point
                // count from ChartManager, so a maximum of 20 and 200 points give a step of 0.1.
                double step = max
                        / ChartManager
                        .NUMBER_OF_POINTS(manager.mContext);
                List<DoublePointForFunction> trendPoints = f.getValue(0, max,
                        step);

                // The trendline goes in as the second series, after the data series.
                series = new XYSeries("");
                for (DoublePointForFunction xyValue : trendPoints) {
                    series.add(xyValue.getX(), xyValue.getY());
                }
                // add XYSeries for trendline
                manager.mChartData.addSeries(series);

                // create renderer for the trendline
                renderer = new PointRenderSettings();
                // Its renderer is added right after the series, so both sit at index 1; values are
                // not labelled on the line.
                renderer.dashStyle = StrokeStyle.SOLID;
                renderer.mColor = manager.mContext.getResources().getColor(2131492887);
                renderer.lineWidth = manager.mContext.getResources().getDimension(2131296303);
                renderer.displayValues = false;
                manager.mChartRenderer.addSeriesRenderer(renderer);
            } catch (final Exception e) {
                // pass error to the user in elegant way
                Activity activity = (Activity) manager.mContext;
                // The exception is caught here, so onPostExecute still runs and draws what was
                // prepared. The message is handed to the UI thread, and the cast requires the
                // manager's context to be an Activity.
                activity.runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ScreenHelper.handleExceptions(manager.mContext,
                                e);
                    }
                }));
            }
        }
    }

    /**
     * Chooses the data layout from the axis types and the chart type, fills dataX and dataY, and
     * sets axis titles, ranges, ticks and orientation. It then wraps the pairs in one series. With
     * no axis set, both lists stay empty and an empty series is added.
     */
    private void prepareXYChart() {
        manager.mChartData = new XYMultipleSeriesDataset();
        dataX = new ArrayList<Double>();
        dataY = new ArrayList<Double>();
        temp = new ArrayList<String>();

        // Each axis takes the colour of its data set when one is set.
        if (manager.mAxisX != null) {
            manager.mChartRenderer.xAxisColor = manager.getAxisX().getColor();
        }
        if (manager.mAxisY != null) {
            manager.mChartRenderer.yAxisColor = manager.getAxisY().getColor();
        }

        // The three branches below each test a different type pair; two categorical sets match
        // none of them and leave the lists empty.
        if (manager.getAxisX() != null && manager.getAxisY() != null) {
            /* both metric:
             * different scales on axes and orientation */
            if (manager.getAxisX().getType() == StatisticDataSet.Type.METRIC
                    && manager.getAxisY().getType() == StatisticDataSet.Type.METRIC) {
                // Two metric sets are plotted directly as pairs after dropping rows that are
                // forbidden on either side.
                manager.mChartOrientation = ChartOrientation.VERTICAL;

                // ignore rows that are forbidden on either axis
                forbidden = StatisticHelper
                        .getForbiddenIndices(manager.getAxisX()
                                .getValues(), manager.getAxisY()
                                .getValues());
                initXMetric(
                        manager.getAxisX().getFilteredValues(
                                forbidden), manager.getAxisX().getTitle());
                initYMetric(
                        manager.getAxisY().getFilteredValues(
                                forbidden), manager.getAxisY().getTitle());
            }

            /* mixed:
             * various classifiers for CategoryHistogram and vertical oriented standard chartType */
            if (manager.getAxisX().getType() == StatisticDataSet.Type.CATEGORICAL
                    && manager.getAxisY().getType() == StatisticDataSet.Type.METRIC) {
                // Categorical X with metric Y.
                manager.mChartOrientation = ChartOrientation.HORIZONTAL;
                // With a classifier on X, each pair gets the position part + parts × (entry − 1)
                // from the two unique-entry maps, so all axis values of one classifier value sit
                // together in a block. For example, with 3 axis values, an axis value at 1 under
                // the classifier value at 2 lands at 1 + 3 × 1 = 4.
                if (manager.getClassifierPosition() == StatisticChartManager.ClassifierPosition.X) {
                    TreeMap<String, Double> entries = StatisticHelper.getUniqueEntries(manager
                            .getClassifier().getValues());
                    TreeMap<String, Double> parts = StatisticHelper
                            .getUniqueEntries(manager.getAxisX()
                                    .getValues());

                    // metaphorically go one entry higher on the y-axis
                    manager.mChartRenderer.xTitle = manager.getAxisX()
                            .getTitle();
                    // The tick count and range end are entries × parts + 1, so 2 classifier values
                    // and 3 axis values give 7.
                    manager.mChartRenderer.xLabelCount = (int) ((entries
                            .size() * parts.size()) + 1);
                    manager.mChartRenderer.setXAxisMin(0, 0);
                    manager.mChartRenderer.setXAxisMax(
                            (int) ((entries.size() * parts.size()) + 1),
                            0);

                    // make up the data
                    temp.clear();
                    for (String i : entries.keySet()) {
                        // calculate ticks for labels
                        for (String j : parts.keySet()) {
                            // A tick label is added at every possible pair position, whether or
                            // not that pair occurs in the data.
                            manager.mChartRenderer.addXTextLabel(parts.get(j)
                                            + parts.size()
                                            * (entries.get(i) - 1),
                                    j + "\n" + "(" + i + ")");
                        }
                        // Each row of the current classifier value adds its position to dataX and
                        // its Y value to temp, so both lists grow together.
                        for (int k = 0; k < manager.getAxisX().getValueSize(); k++) {
                            if (manager.getClassifier().getValue(k).equals(i)) {
                                dataX.add(parts.get(manager.getAxisX()
                                        .getValue(k))
                                        + parts.size()
                                        * (entries.get(i) - 1));
                                temp.add(manager.getAxisY().getValue(k));
                            }
                        }
                    }
                    // initYMetric replaces dataY with the parsed temp values, one for each
                    // position already in dataX.
                    initYMetric(temp, manager.getAxisY().getTitle());
                } else {
                    // PILLAR and BAR show one bar per category with the mean of its Y values.
                    if (manager.getChartType() == StatisticChartType.PILLAR
                            || manager.getChartType() == StatisticChartType.BAR) {
                        List<String> part = new ArrayList<String>();

                        // ignore rows that are forbidden on either axis
                        forbidden = StatisticHelper
                                .getForbiddenIndices(manager.getAxisX().getValues(), manager
                                                .getAxisY().getValues()
                                );
                        List<String> x = manager.getAxisX().getFilteredValues(forbidden);
                        List<String> y = manager.getAxisY().getFilteredValues(forbidden);

                        ArrayList<String> cat = StatisticHelper
                                .getUniqueEntriesArrayList(x);

                        for (String i : cat) {
                            // extract parts depending on classifier
                            part.clear();
                            for (int j = 0; j < y.size(); j++) {
                                // Rows are matched by index between the filtered X and Y lists,
                                // with both values compared as strings.
                                if (i.equals("" + x.get(j))) {
                                    part.add("" + y.get(j));
                                }
                            }

                            // add the calculated mean to the dataset
                            temp.add("" + StatisticCalculationHelper.getMean(part));
                        }

                        // temp holds one mean per entry of cat, and initXCategorical appends one
                        // position per entry, so positions and means pair up. The Y title gets a
                        // suffix from a string resource.
                        initXCategorical(cat, manager.getAxisX().getTitle());
                        initYMetric(
                                temp,
                                manager.getAxisY().getTitle()
                                        + " ("
                                        + manager.mContext
                                        .getString(2131100125)
                                        + ")");
                    } else if (manager.getChartType() == StatisticChartType.BOX_WHISKER) {
                        // ignore rows that are forbidden on either axis
                        forbidden = StatisticHelper
                                .getForbiddenIndices(manager.getAxisX().getValues(), manager
                                                .getAxisY().getValues()
                                );

                        // Box-whisker: for each category, the Y values of its rows are gathered
                        // and reduced to plot points, which are all placed at the category's
                        // position on X.
                        List<String> entries = new ArrayList<String>();
                        List<Double> parts = StatisticHelper.getDoubleList(manager.getAxisY()
                                .getFilteredValues(forbidden));
                        List<String> classify = manager.getAxisX()
                                .getFilteredValues(forbidden);

                        // determine unique entries
                        TreeMap<String, Double> axisValues = StatisticHelper
                                .getUniqueEntries(classify);

                        // for each entry in the classifier
                        for (String k : axisValues.keySet()) {
                            // collect the metric values of this entry
                            entries.clear();

                            // if they can be grouped add the entry from the metric axis
                            for (int i = 0; i < parts.size(); i++) {
                                // classify and parts come from the same filtered rows, so index i
                                // refers to one row in both.
                                if (k.equals(classify.get(i))) {
                                    entries.add(parts.get(i).toString());
                                }
                            }

                            // quartiles for box-whisker-plot
                            StatisticBoxWhiskerPlot boxData = StatisticBoxWhiskerPlot.fromDoubleList(entries);

                            // add plot points to data set
                            List<Float> plotPoints = boxData.getPlotPoints();
                            // Every plot point of the category shares that category's X position,
                            // so its points line up at its tick.
                            for (Float f : plotPoints) {
                                dataY.add((double) f);
                                dataX.add(axisValues.get(k));
                            }
                            // add current position to axis
                            manager.mChartRenderer.addXTextLabel(axisValues.get(k), k);
                        }

                        // The value axis has ten ticks, starts at 0 and ends just above the
                        // highest plot point.
                        manager.mChartRenderer.setYTitle(manager.getAxisY()
                                .getTitle());
                        manager.mChartRenderer.yLabelCount = 10;
                        manager.mChartRenderer.setYAxisMin(0, 0);
                        double max = StatisticHelper.getMax(dataY);
                        max += max > 0 ? StatisticChartManager.INTERNAL_DOUBLE_ERROR : 0;
                        manager.mChartRenderer.setYAxisMax(max, 0);

                        manager.mChartRenderer.xTitle = manager.getAxisX()
                                .getTitle();
                        // The tick count and range end are the number of categories + 1, so 3
                        // categories give a range of 0 to 4.
                        manager.mChartRenderer
                                .xLabelCount = axisValues.size() + 1;
                        manager.mChartRenderer.setXAxisMin(0, 0);
                        manager.mChartRenderer.setXAxisMax(
                                axisValues.size() + 1, 0);
                    } else {
                        // ignore rows that are forbidden on either axis
                        forbidden = StatisticHelper
                                .getForbiddenIndices(manager.getAxisX().getValues(), manager
                                                .getAxisY().getValues()
                                );
                        // Any other type plots each row as a point at its category position.
                        // initXCategorical appends to the still empty dataX, while initYMetric
                        // replaces dataY.
                        initXCategorical(
                                manager.getAxisX().getFilteredValues(
                                        forbidden), manager.getAxisX()
                                        .getTitle());
                        initYMetric(
                                manager.getAxisY().getFilteredValues(
                                        forbidden), manager.getAxisY()
                                        .getTitle());
                    }
                }
            }

            /* mixed:
             * various classifiers for CategoryHistogram and horizontal oriented standard chartType */
            if (manager.getAxisX().getType() == StatisticDataSet.Type.METRIC
                    && manager.getAxisY().getType() == StatisticDataSet.Type.CATEGORICAL) {
                // Metric X with categorical Y mirrors the previous branch with the roles of the
                // axes swapped.
                manager.mChartOrientation = ChartOrientation.VERTICAL;
                // Classifier on Y: the same block positions as on X, now along the Y axis, with
                // the X values collected in temp.
                if (manager.getClassifierPosition() == StatisticChartManager.ClassifierPosition.Y) {
                    TreeMap<String, Double> entries = StatisticHelper.getUniqueEntries(manager
                            .getClassifier().getValues());
                    TreeMap<String, Double> parts = StatisticHelper
                            .getUniqueEntries(manager.getAxisY()
                                    .getValues());

                    // metaphorically go one entry right on the x-axis
                    manager.mChartRenderer.setYTitle(manager.getAxisY()
                            .getTitle());
                    manager.mChartRenderer.yLabelCount = (int) ((entries
                            .size() * parts.size()) + 1);
                    manager.mChartRenderer.setYAxisMin(0, 0);
                    manager.mChartRenderer.setYAxisMax(
                            (int) ((entries.size() * parts.size()) + 1),
                            0);

                    // make up the data
                    temp.clear();
                    for (String i : entries.keySet()) {
                        // calculate ticks for labels
                        for (String j : parts.keySet()) {
                            manager.mChartRenderer.addYTextLabel(parts.get(j)
                                            + parts.size()
                                            * (entries.get(i) - 1),
                                    j + "\n" + "(" + i + ")");
                        }
                        for (int k = 0; k < manager.getAxisY().getValueSize(); k++) {
                            if (manager.getClassifier().getValue(k).equals(i)) {
                                dataY.add(parts.get(manager.getAxisY()
                                        .getValue(k))
                                        + parts.size()
                                        * (entries.get(i) - 1));
                                temp.add(manager.getAxisX().getValue(k));
                            }
                        }
                    }
                    initXMetric(temp, manager.getAxisX().getTitle());
                } else {
                    // Mirror of the mean bars: one mean of the X values per category of Y.
                    if (manager.getChartType() == StatisticChartType.PILLAR
                            || manager.getChartType() == StatisticChartType.BAR) {
                        List<String> part = new ArrayList<String>();

                        // ignore rows that are forbidden on either axis
                        forbidden = StatisticHelper
                                .getForbiddenIndices(manager.getAxisX().getValues(), manager
                                                .getAxisY().getValues()
                                );
                        List<String> x = manager.getAxisX().getFilteredValues(forbidden);
                        List<String> y = manager.getAxisY().getFilteredValues(forbidden);

                        ArrayList<String> cat = StatisticHelper
                                .getUniqueEntriesArrayList(y);

                        for (String i : cat) {
                            // extract parts depending on classifier
                            part.clear();
                            for (int j = 0; j < x.size(); j++) {
                                if (i.equals("" + y.get(j))) {
                                    part.add("" + x.get(j));
                                }
                            }

                            // add the calculated mean to the dataset
                            temp.add("" + StatisticCalculationHelper.getMean(part));
                        }

                        // initXMetric replaces dataX with the means, and initYCategorical appends
                        // one position per category to dataY, which keeps the pairs aligned.
                        initXMetric(
                                temp,
                                manager.getAxisX().getTitle()
                                        + " ("
                                        + manager.mContext
                                        .getString(2131100125)
                                        + ")");
                        initYCategorical(cat, manager.getAxisY()
                                .getTitle());
                    } else if (manager.getChartType() == StatisticChartType.BOX_WHISKER) {

                        // ignore rows that are forbidden on either axis
                        forbidden = StatisticHelper
                                .getForbiddenIndices(manager.getAxisX().getValues(), manager
                                                .getAxisY().getValues()
                                );

                        // Box-whisker mirror: plot points go to dataX and the category position to
                        // dataY.
                        List<String> entries = new ArrayList<String>();
                        List<Double> parts = StatisticHelper.getDoubleList(manager.getAxisX()
                                .getFilteredValues(forbidden));
                        List<String> classify = manager.getAxisY()
                                .getFilteredValues(forbidden);

                        // determine unique entries
                        TreeMap<String, Double> axisValues = StatisticHelper
                                .getUniqueEntries(classify);
                        // for each entry in the classifier
                        for (String k : axisValues.keySet()) {
                            // collect the metric values of this entry
                            entries.clear();

                            // if they can be grouped add the entry from the metric axis
                            for (int i = 0; i < parts.size(); i++) {
                                if (k.equals(classify.get(i))) {
                                    entries.add(parts.get(i).toString());
                                }
                            }

                            // quartiles for box-whisker-plot
                            StatisticBoxWhiskerPlot boxData = StatisticBoxWhiskerPlot.fromDoubleList(entries);

                            // add plot points to data set
                            List<Float> plotPoints = boxData.getPlotPoints();
                            for (Float f : plotPoints) {
                                dataX.add((double) f);
                                dataY.add(axisValues.get(k));
                            }

                            // add current position to axis in order to print labels accordingly
                            manager.mChartRenderer.addYTextLabel(axisValues.get(k), k);
                        }

                        manager.mChartRenderer.xTitle = manager.getAxisX()
                                .getTitle();
                        manager.mChartRenderer
                                .xLabelCount = 10;
                        manager.mChartRenderer.setXAxisMin(0, 0);

                        // The value axis ends just above the largest plot point.
                        double max = StatisticHelper.getMax(dataX);
                        max += max > 0 ? StatisticChartManager.INTERNAL_DOUBLE_ERROR : 0;
                        manager.mChartRenderer.setXAxisMax(max, 0);

                        manager.mChartRenderer.setYTitle(manager.getAxisY()
                                .getTitle());
                        // One Y tick per category plus one, with the range ending at the same
                        // number.
                        manager.mChartRenderer.yLabelCount = axisValues.size() + 1;
                        manager.mChartRenderer.setYAxisMin(0, 0);
                        manager.mChartRenderer
                                .setYAxisMax(axisValues.size() + 1, 0);
                    } else {
                        // ignore rows that are forbidden on either axis
                        forbidden = StatisticHelper
                                .getForbiddenIndices(manager.getAxisX().getValues(), manager
                                                .getAxisY().getValues()
                                );
                        // Default mirror: metric X value per row and categorical position on Y.
                        initXMetric(
                                manager.getAxisX().getFilteredValues(
                                        forbidden), manager.getAxisX()
                                        .getTitle());
                        initYCategorical(
                                manager.getAxisY().getFilteredValues(
                                        forbidden), manager.getAxisY()
                                        .getTitle());
                    }
                }
            }
        } else {
            /* only a single metric:
            * sub-index for the other value
            * if a histogram is selected use its values as x-value */
            if (manager.getAxisX() != null
                    && manager.getAxisX().getType() == StatisticDataSet.Type.METRIC) {
                // Histogram of a lone metric X set: bars at positions 1, 2, … with the bucket
                // counts as heights.
                if (manager.getChartType() == StatisticChartType.HISTOGRAM) {
                    manager.mChartOrientation = ChartOrientation.HORIZONTAL;
                    ArrayList<Double> histogramData = StatisticHelper
                            .getDoubleList(manager.getAxisX()
                                    .getFilteredValues());

                    // determine step-size
                    double stepSize;
                    // A width from the settings is used as it is. Count-based and default steps
                    // that come out as whole numbers are raised by 1, so a largest value of 50
                    // with no settings gives 5.0 and then 6.
                    if (manager.mSettingsStepWidth != null) {
                        stepSize = manager.mSettingsStepWidth;
                    } else {
                        if (manager.mSettingsStepCount != null) {
                            int max = (int) StatisticHelper.getMax(histogramData);
                            int count = manager.mSettingsStepCount;
                            stepSize = max / count;
                        } else {
                            double max = StatisticHelper.getMax(histogramData);
                            stepSize = max / StatisticChartManager.DEFAULT_STEP_COUNT;
                        }
                        stepSize = Math.floor(stepSize) == stepSize ? stepSize + 1
                                : stepSize;
                    }

                    // increase rounded
                    int intSize = (int) Math.ceil(stepSize);

                    // prepare dataset
                    HashMap<Double, Double> histogramValues = StatisticHelper
                            .generateHistogram(histogramData,
                                    (int) Math.ceil(intSize));
                    // The bucket width is the step rounded up, so 5.3 becomes 6. The map returned
                    // for it is read below by the keys 0.0, 1.0, … up to its size minus one.
                    int currentLabelIndex = 0;

                    // keep the data rational (maximum number of labels)
                    int labelCount = Math.min(histogramValues.size(), StatisticChartManager.LABELS_PER_AXIS);
                    // At most LABELS_PER_AXIS label thresholds are spread evenly up to the largest
                    // value, so a maximum of 50 with 9 buckets puts them every 50 / 9 ≈ 5.56.
                    double histogramMax = StatisticHelper
                            .getMax(histogramData);
                    double[] scaleLabels = new double[labelCount];
                    double scaleSpacer = histogramMax / scaleLabels.length;

                    // preGenerate labels for histogram
                    for (int i = 0; i < scaleLabels.length; i++) {
                        // next label
                        double nextLabel = scaleSpacer * (i + 1);
                        scaleLabels[i] = nextLabel;
                    }

                    // prepare plot information
                    dataX.add(0.0);
                    dataY.add(0.0);

                    // After the leading (0, 0) point, bucket i covers i × width to (i + 1) × width
                    // and sits at index i + 1 of both lists. A bucket gets a text label when its
                    // end reaches the next pending threshold, and each label uses up one
                    // threshold. With width 6, bucket 0 ends at 6 ≥ 5.56 and is labelled 0-6;
                    // bucket 1 ends at 12 ≥ 11.11 and is labelled 6-12.
                    for (double i = 0; i < histogramValues.size(); i++) {
                        int currentPosition = (int) (i + 1);
                        int scaleStart = (int) (Math.ceil(intSize) * i);
                        int scaleEnd = (int) (Math.ceil(intSize) * currentPosition);

                        if (currentLabelIndex < scaleLabels.length
                                && scaleLabels[currentLabelIndex] <= scaleEnd) {
                            currentLabelIndex++;
                            String label = scaleStart + "-" + scaleEnd;
                            manager.mChartRenderer.addXTextLabel(currentPosition,
                                    label);
                        }

                        dataX.add((double) currentPosition);
                        dataY.add(histogramValues.get(i));
                    }

                    // dataY includes the leading 0.0, so minY is never above 0.
                    double minY = StatisticHelper.getMin(dataY);
                    double maxY = StatisticHelper.getMax(dataY);

                    manager.mChartRenderer.xTitle = manager.getAxisX()
                            .getTitle();
                    // The position range ends at the number of points, so 9 buckets plus the
                    // leading point give a range of 0 to 10.
                    manager.mChartRenderer.xLabelCount = dataX.size() + 1;
                    manager.mChartRenderer.setXAxisMin(0, 0);
                    manager.mChartRenderer.setXAxisMax(
                            (int) dataX.size(), 0);

                    // The count axis takes its title from a string resource and starts at the
                    // lowest count instead of 0.
                    manager.mChartRenderer.setYTitle(manager.mContext
                            .getString(2131100124));
                    manager.mChartRenderer.yLabelCount = StatisticChartManager.LABELS_PER_AXIS;
                    manager.mChartRenderer.setYAxisMin(minY, 0);
                    maxY += maxY > 0 ? StatisticChartManager.INTERNAL_DOUBLE_ERROR : 0;
                    manager.mChartRenderer.setYAxisMax(maxY, 0);
                } else if (manager.getChartType() == StatisticChartType.BOX_WHISKER) {
                    // Box-whisker of a lone X set: the values go through Double and back to String
                    // for fromDoubleList. Every plot point sits at height 1 inside a 0 to 2 range
                    // with hidden Y labels.
                    manager.mChartOrientation = ChartOrientation.VERTICAL;
                    StatisticBoxWhiskerPlot boxData = StatisticBoxWhiskerPlot.fromDoubleList(CollectionUtils.transform(
                            StatisticHelper.getDoubleList(manager.getAxisX().getFilteredValues()),
                            new com.google.common.base.Function<Double, String>() {
                                @Override
                                public String apply(Double input) {
                                    return input.toString();
                                }
                            }));

                    // add plot points to data set
                    List<Float> plotPoints = boxData.getPlotPoints();
                    for (Float f : plotPoints) {
                        dataX.add((double) f);
                        dataY.add(1d);
                    }

                    manager.mChartRenderer.xTitle = manager.getAxisX()
                            .getTitle();
                    manager.mChartRenderer.xLabelCount = 10;
                    manager.mChartRenderer.setXAxisMin(0, 0);

                    // add a values in order to print labels accordingly
                    double max = StatisticHelper.getMax(dataX);
                    max += max > 0 ? StatisticChartManager.INTERNAL_DOUBLE_ERROR : 0;
                    manager.mChartRenderer.setXAxisMax(max, 0);

                    manager.mChartRenderer.setYTitle("");
                    manager.mChartRenderer.yLabelCount = 0;
                    manager.mChartRenderer.setYAxisMin(0, 0);
                    manager.mChartRenderer.setYAxisMax(2, 0);
                } else {
                    // Any other type puts the values on the Y axis and their row index on X, so
                    // values 4, 7, 2 give the points (0, 4), (1, 7), (2, 2). initYMetric runs
                    // first because the index list is sized from dataY.
                    manager.mChartOrientation = ChartOrientation.HORIZONTAL;
                    initYMetric(
                            manager.getAxisX().getFilteredValues(), "");
                    temp.clear();

                    for (int i = 0; i < dataY.size(); i++) {
                        temp.add("" + (double) i);
                    }

                    initXMetric(temp, manager.getAxisX().getTitle());
                }
            }
            if (manager.getAxisY() != null
                    && manager.getAxisY().getType() == StatisticDataSet.Type.METRIC) {
                // A lone metric Y set mirrors the X cases with the axes swapped.
                manager.mChartOrientation = ChartOrientation.VERTICAL;
                // Histogram on Y: bucket positions run along Y and the counts go to dataX.
                if (manager.getChartType() == StatisticChartType.HISTOGRAM) {
                    manager.mChartOrientation = ChartOrientation.VERTICAL;
                    ArrayList<Double> histogramData = StatisticHelper
                            .getDoubleList(manager.getAxisY()
                                    .getFilteredValues());

                    // determine step-size
                    double stepSize;
                    // Same step rule as the X histogram: a set width is taken as it is, and whole
                    // computed steps are raised by 1.
                    if (manager.mSettingsStepWidth != null) {
                        stepSize = manager.mSettingsStepWidth;
                    } else {
                        if (manager.mSettingsStepCount != null) {
                            int max = (int) StatisticHelper.getMax(histogramData);
                            int count = manager.mSettingsStepCount;
                            stepSize = max / count;
                        } else {
                            double max = StatisticHelper.getMax(histogramData);
                            stepSize = max / StatisticChartManager.DEFAULT_STEP_COUNT;
                        }
                        stepSize = Math.floor(stepSize) == stepSize ? stepSize + 1
                                : stepSize;
                    }

                    // increase rounded
                    int intSize = (int) Math.ceil(stepSize);

                    // prepare dataset
                    HashMap<Double, Double> histogramValues = StatisticHelper
                            .generateHistogram(histogramData,
                                    (int) Math.ceil(intSize));

                    // keep the data rational (maximum number of labels)
                    double histogramMax = StatisticHelper
                            .getMax(histogramData);
                    double[] scaleLabels = new double[Math.min(histogramValues.size(), StatisticChartManager.LABELS_PER_AXIS)];
                    double scaleSpacer = histogramMax / scaleLabels.length;

                    // preGenerate labels for histogram
                    for (int i = 0; i < scaleLabels.length; i++) {
                        // next label
                        double nextLabel = scaleSpacer * (i + 1);
                        scaleLabels[i] = nextLabel;
                    }

                    // prepare plot information
                    dataX.add(0.0);
                    dataY.add(0.0);

                    int currentLabelIndex = 0;
                    // Same bucket width as intSize, and the same label rule as the X histogram,
                    // with labels on the Y axis.
                    int tempStepSize = (int) Math.ceil(intSize);
                    for (double i = 0; i < histogramValues.size(); i++) {
                        int currentPosition = (int) (i + 1);
                        int scaleStart = (int) (i * tempStepSize);
                        int scaleEnd = (currentPosition * tempStepSize);

                        if (currentLabelIndex < scaleLabels.length
                                && scaleLabels[currentLabelIndex] <= scaleEnd) {
                            currentLabelIndex++;
                            String label = scaleStart + "-" + scaleEnd;
                            manager.mChartRenderer.addYTextLabel(currentPosition,
                                    label);
                        }

                        dataY.add((double) currentPosition);
                        dataX.add(histogramValues.get(i));
                    }

                    double minX = StatisticHelper.getMin(dataX);
                    double maxX = StatisticHelper.getMax(dataX);

                    manager.mChartRenderer.setYTitle(manager.getAxisY()
                            .getTitle());
                    manager.mChartRenderer
                            .yLabelCount = dataY.size() + 1;
                    manager.mChartRenderer.setYAxisMin(0, 0);
                    // The position range ends at the number of points, the leading (0, 0)
                    // included.
                    manager.mChartRenderer.setYAxisMax(dataY.size(),
                            0);

                    manager.mChartRenderer.xTitle = manager.mContext
                            .getString(2131100124);
                    manager.mChartRenderer.xLabelCount = (StatisticChartManager.LABELS_PER_AXIS);
                    // The count axis starts at the lowest count, which the leading 0.0 keeps at or
                    // below 0.
                    manager.mChartRenderer.setXAxisMin(minX, 0);
                    maxX += maxX > 0 ? StatisticChartManager.INTERNAL_DOUBLE_ERROR : 0;
                    manager.mChartRenderer.setXAxisMax(maxX, 0);
                } else if (manager.getChartType() == StatisticChartType.BOX_WHISKER) {
                    // Box-whisker of a lone Y set: plot points on Y at position 1 on X, within a 0
                    // to 2 range.
                    manager.mChartOrientation = ChartOrientation.HORIZONTAL;
                    StatisticBoxWhiskerPlot boxData = StatisticBoxWhiskerPlot.fromDoubleList(CollectionUtils.transform(
                            StatisticHelper.getDoubleList(manager.getAxisY().getFilteredValues()),
                            new com.google.common.base.Function<Double, String>() {
                                @Override
                                public String apply(Double input) {
                                    return input.toString();
                                }
                            }));

                    // add plot points to data set
                    List<Float> plotPoints = boxData.getPlotPoints();
                    for (Float f : plotPoints) {
                        dataY.add((double) f);
                        dataX.add(1d);
                    }

                    manager.mChartRenderer.setYTitle(manager.getAxisY()
                            .getTitle());
                    manager.mChartRenderer.yLabelCount = 10;
                    manager.mChartRenderer.setYAxisMin(0, 0);

                    // add a values in order to print labels accordingly
                    double max = StatisticHelper.getMax(dataY);
                    max += max > 0 ? StatisticChartManager.INTERNAL_DOUBLE_ERROR : 0;
                    manager.mChartRenderer.setYAxisMax(max, 0);

                    manager.mChartRenderer.xTitle = "";
                    manager.mChartRenderer.xLabelCount = 0;
                    manager.mChartRenderer.setXAxisMin(0, 0);
                    manager.mChartRenderer.setXAxisMax(2, 0);
                } else {
                    // Values go on X and their row index on Y; initXMetric runs first because the
                    // index list is sized from dataX.
                    manager.mChartOrientation = ChartOrientation.VERTICAL;
                    initXMetric(
                            manager.getAxisY().getFilteredValues(), "");
                    temp.clear();

                    for (int i = 0; i < dataX.size(); i++) {
                        temp.add("" + (double) i);
                    }

                    initYMetric(temp, manager.getAxisY().getTitle());
                }
            }

            // count for categorical data
            // counts the values of the categories graphically
            if (manager.getAxisX() != null && manager.getAxisX().getType() == StatisticDataSet.Type.CATEGORICAL &&
                    manager.getAxisY() == null) {
                // A lone categorical X set is shown as a count per category.
                manager.mChartOrientation = ChartOrientation.HORIZONTAL;
                TreeMap<Double, String> unique = StatisticHelper
                        .getUniqueEntriesDouble(manager.getAxisX()
                                .getFilteredValues());
                initXCategorical(
                        manager.getAxisX().getFilteredValues(),
                        manager.getAxisX().getTitle());

                // count available data
                dataX.clear();
                // initXCategorical set the labels and range but also appended one position per
                // row. Clearing dataX replaces those with one point per position from 0 to the
                // number of categories, and position 0 holds count 0.
                temp.clear();
                // Position i reads its category from the map key i, so the counts cover every
                // category when the keys run from 1.0 to n. Rows a, b, a with keys 1.0 → a and 2.0
                // → b give the counts 0, 2, 1.
                for (int i = 0; i < unique.size() + 1; i++) {
                    dataX.add((double) i);
                    if (i == 0) {
                        temp.add("0");
                    } else {
                        temp.add(""
                                + +Collections.frequency(
                                manager.getAxisX()
                                        .getFilteredValues(),
                                unique.get(Double.valueOf(i)))
                        );
                    }
                }
                // add the values to Y
                initYMetric(temp, manager.mContext
                        .getString(2131100123));
            }
            if (manager.getAxisY() != null && manager.getAxisY().getType() == StatisticDataSet.Type.CATEGORICAL &&
                    manager.getAxisX() == null) {
                // Mirror for a lone categorical Y set, with the counts on X.
                manager.mChartOrientation = ChartOrientation.VERTICAL;
                TreeMap<Double, String> unique = StatisticHelper
                        .getUniqueEntriesDouble(manager.getAxisY()
                                .getFilteredValues());
                initYCategorical(
                        manager.getAxisY().getFilteredValues(),
                        manager.getAxisY().getTitle());

                // count available data
                dataY.clear();
                temp.clear();
                for (int i = 0; i < unique.size() + 1; i++) {
                    dataY.add((double) i);
                    if (i == 0) {
                        temp.add("0");
                    } else {
                        temp.add(""
                                + +Collections.frequency(
                                manager.getAxisY()
                                        .getFilteredValues(),
                                unique.get(Double.valueOf(i)))
                        );
                    }
                }
                // add the values to X
                initXMetric(temp, manager.mContext
                        .getString(2131100123));
            }
        }

        // create XYSeries
        series = new XYSeries("");
        // The loop runs over dataX, pairing each entry with the dataY entry at the same index.
        for (int i = 0; i < dataX.size(); i++) {
            series.add(dataX.get(i), dataY.get(i));
        }

        // create Renderer
        renderer = new PointRenderSettings();
        // One renderer serves the single data series; its line width and point size read the same
        // dimension resource.
        renderer.shape = ShapeType.X; // points are Xes
        renderer.mColor = manager.mContext.getResources().getColor(2131492885);
        renderer.lineWidth = manager.mContext.getResources().getDimension(
                2131296328
        );
        renderer.pointSize = manager.mContext.getResources().getDimension(
                2131296328
        );

        // mChartData is new in this run and the XY path adds no other renderer before this point,
        // so the data series and its renderer both sit at index 0; the regression overlay adds at
        // index 1.
        manager.mChartData.addSeries(series);
        manager.mChartRenderer.addSeriesRenderer(renderer);
    }

    /**
     * Replaces dataX rather than appending to it. The axis always starts at 0, so values 2 and 9
     * give a range of 0 to 9.001, with LABELS_PER_AXIS ticks.
     */
    private void initXMetric(List<String> axisX, String label) {
        dataX = StatisticHelper.getDoubleList(axisX);
        manager.mChartRenderer.xTitle = label;
        manager.mChartRenderer.xLabelCount = StatisticChartManager.LABELS_PER_AXIS;
        manager.mChartRenderer.setXAxisMin(0.0, 0);
        double max = StatisticHelper.getMax(dataX);
        max += max > 0 ? StatisticChartManager.INTERNAL_DOUBLE_ERROR : 0;
        manager.mChartRenderer.setXAxisMax(max, 0);
    }

    /**
     * Mirror of initXMetric for dataY and the Y axis; dataY is replaced, not extended.
     */
    private void initYMetric(List<String> axisY, String label) {
        dataY = StatisticHelper.getDoubleList(axisY);
        manager.mChartRenderer.setYTitle(label);
        manager.mChartRenderer.yLabelCount = StatisticChartManager.LABELS_PER_AXIS;
        manager.mChartRenderer.setYAxisMin(0.0, 0);
        double max = StatisticHelper.getMax(dataY);
        max += max > 0 ? StatisticChartManager.INTERNAL_DOUBLE_ERROR : 0;
        manager.mChartRenderer.setYAxisMax(max, 0);
    }

    /**
     * Appends to dataX, one position per entry in input order, using the positions from the
     * unique-entry map. Each distinct value also gets a tick label at its position, and the range
     * is 0 to the distinct count + 1, so 3 categories give 0 to 4.
     */
    private void initXCategorical(List<String> entities, String label) {
        TreeMap<String, Double> axisValues = StatisticHelper
                .getUniqueEntries(entities);
        manager.mChartRenderer.xTitle = label;
        manager.mChartRenderer.xLabelCount = axisValues.size() + 1;
        manager.mChartRenderer.setXAxisMin(0, 0);
        manager.mChartRenderer.setXAxisMax(axisValues.size() + 1, 0);

        for (String k : axisValues.keySet()) {
            manager.mChartRenderer.addXTextLabel(axisValues.get(k), k);
        }

        for (String i : entities) {
            dataX.add(axisValues.get(i));
        }
    }

    /**
     * Mirror of initXCategorical that appends positions to dataY and labels the Y axis.
     */
    private void initYCategorical(List<String> entities, String title) {
        TreeMap<String, Double> axisValues = StatisticHelper
                .getUniqueEntries(entities);
        manager.mChartRenderer.setYTitle(title);
        manager.mChartRenderer.yLabelCount = axisValues.size() + 1;
        manager.mChartRenderer.setYAxisMin(0, 0);
        manager.mChartRenderer.setYAxisMax(axisValues.size() + 1, 0);

        for (String k : axisValues.keySet()) {
            manager.mChartRenderer.addYTextLabel(axisValues.get(k), k);
        }

        for (String i : entities) {
            dataY.add(axisValues.get(i));
        }
    }
}
