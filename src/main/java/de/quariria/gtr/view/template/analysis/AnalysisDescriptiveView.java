/*
 * Computes descriptive statistics for a metric data set and a categorical data set, each chosen in
 * its own spinner from AppMath.instance.functionManager.statisticDataSets. Spinner selections and
 * bindStatisticDataSet lead to startEvaluation. That method cancels any running
 * AutoCancelEvaluator and starts a new one with DescriptiveComputeFunction and
 * DescriptiveResultHandler, both built around this view. computeResult returns a flag and the list
 * of result rows. The flag is true only when categorical data is present without metric data. The
 * static accessors and setters give those helper classes access to the private fields metricSet,
 * categoricalSet, evaluator, resultView, resultLayout and progressBar. These fields are the state
 * shared between the UI thread and the evaluation.
 */
package de.quariria.gtr.view.template.analysis;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import de.quariria.gtr.R;
import de.quariria.gtr.math.helper.AutoCancelEvaluator;
import de.quariria.gtr.math.helper.StatisticCalculationHelper;
import de.quariria.gtr.model.StatisticAnalysisDescriptiveSet;
import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.util.helper.StatisticHelper;
import de.quariria.gtr.view.RowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.matheclipse.core.interfaces.IAST;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppMath;
import unnamed.DescriptiveComputeFunction;
import unnamed.DescriptiveGeneratorSelectedListener;
import unnamed.DescriptiveResultHandler;
import unnamed.DescriptiveStatisticSelectedListener;
import unnamed.HeaderSpinnerAdapter;
import unnamed.StatisticLayoutBase;

public class AnalysisDescriptiveView extends StatisticLayoutBase {
    private static final Logger LOG = LoggerFactory.getLogger(AnalysisDescriptiveView.class);

    /**
     * Backing lists for the spinner adapters, cleared and refilled in place. Index i here is
     * spinner position i + 1, because position 0 is the header row.
     */
    private ArrayList<StatisticDataSet> categorySets;
    private ArrayList<StatisticDataSet> metricSets;

    /**
     * The evaluation currently running, if any. It is replaced on each startEvaluation and set to
     * null through clearEvaluator.
     */
    private AutoCancelEvaluator<Pair<Boolean, List<StatisticAnalysisDescriptiveSet>>> evaluator;
    /**
     * The chosen data sets, compared by identity with the entries of the shared list. Null means
     * nothing is chosen.
     */
    private StatisticDataSet categoricalSet;
    private StatisticDataSet metricSet;

    private ProgressBar progressBar;
    private RowLayout resultLayout;
    private View resultView;

    private Spinner metricSpinner;
    private Spinner categorySpinner;

    /**
     * Has three cases. With both sets present, metric values are grouped by category. With one set
     * present, there is either a single metric summary or a category histogram. With neither, the
     * list is empty.
     */
    public static Pair<Boolean, List<StatisticAnalysisDescriptiveSet>> computeResult(
            AnalysisDescriptiveView descriptiveView) {
        final List<StatisticAnalysisDescriptiveSet> sets = new ArrayList<>();
        final boolean isCategorical;

        if (descriptiveView.hasAnyData()) {
            if (descriptiveView.hasMetricData() && descriptiveView.hasCategoricalData()) {

                final HashMap<String, List<String>> subGroups = new HashMap<>();
                // Indices that are unusable in either list are dropped from both lists, so the two
                // filtered lists stay aligned by position.
                final List<Integer> invalidIndices = StatisticHelper.getForbiddenIndices(descriptiveView.categoricalSet.getValues(), descriptiveView.metricSet.getValues());
                final List<String> subGroupKeys = descriptiveView.categoricalSet.getFilteredValues(invalidIndices);
                final List<String> metricValues = descriptiveView.metricSet.getFilteredValues(invalidIndices);

                // Groups metric values under their category. For example, categories [A, B, A]
                // with metrics [1, 2, 3] give A → [1, 3] and B → [2].
                for (int i = 0, n = subGroupKeys.size(); i < n; i++) {
                    String key = subGroupKeys.get(i);

                    List<String> subGroupList = subGroups.get(key);
                    if (subGroupList == null) {
                        subGroupList = new ArrayList<>();
                        subGroups.put(key, subGroupList);
                    }
                    subGroupList.add(metricValues.get(i));
                }

                // The keys of the HashMap come in no fixed order, so they are sorted to give a
                // stable row order: A before B.
                final List<String> subKeys = new ArrayList<>(subGroups.keySet());
                Collections.sort(subKeys);

                for (String key : subKeys) {
                    sets.add(createDescriptiveSet(key, subGroups.get(key)));
                }

                isCategorical = false;
            } else {
                if (descriptiveView.hasMetricData()) {
                    // A null key marks the single summary row that has no group.
                    sets.add(createDescriptiveSet(null, descriptiveView.metricSet.getFilteredValues()));
                }
                if (descriptiveView.hasCategoricalData()) {
                    TreeMap<String, Double> histogramMap = StatisticHelper.generateCategoryHistogram(
                            descriptiveView.categoricalSet.getFilteredValues());

                    final List<String> keys = new ArrayList<>(histogramMap.keySet());
                    Collections.sort(keys);

                    for (String key : keys) {
                        Double count = histogramMap.get(key);
                        // The percent is relative to the non-empty values. For example, a count
                        // of 3 among 12 values gives 25.0.
                        Double percent = count / descriptiveView.categoricalSet.getFilteredValues().size() * 100;

                        sets.add(new StatisticAnalysisDescriptiveSet(key, count, percent));
                    }

                    // Only reached when metric data is absent, since the case with both sets was
                    // handled above.
                    isCategorical = true;
                } else {
                    isCategorical = false;
                }
            }
        } else {
            isCategorical = false;
        }

        return new Pair<>(isCategorical, sets);
    }

    public static View resultViewOf(AnalysisDescriptiveView descriptiveView) {
        return descriptiveView.resultView;
    }

    public static ProgressBar progressBarOf(AnalysisDescriptiveView descriptiveView) {
        return descriptiveView.progressBar;
    }

    public static AutoCancelEvaluator<Pair<Boolean, List<StatisticAnalysisDescriptiveSet>>> clearEvaluator(
            AnalysisDescriptiveView descriptiveView) {
        // Returns null so that callers can use it inside an assignment expression. The setters
        // below likewise return the set they were given.
        descriptiveView.evaluator = null;
        return null;
    }

    public static StatisticDataSet setMetricSet(AnalysisDescriptiveView descriptiveView, StatisticDataSet dataSet) {
        descriptiveView.metricSet = dataSet;
        return dataSet;
    }

    public static RowLayout resultLayoutOf(AnalysisDescriptiveView descriptiveView) {
        return descriptiveView.resultLayout;
    }

    public static void runEvaluation(AnalysisDescriptiveView descriptiveView) {
        descriptiveView.startEvaluation();
    }

    public static StatisticDataSet setCategoricalSet(AnalysisDescriptiveView descriptiveView, StatisticDataSet dataSet) {
        descriptiveView.categoricalSet = dataSet;
        return dataSet;
    }

    public static Logger logger() {
        return LOG;
    }

    private Context mContext;

    public AnalysisDescriptiveView(Context context) {
        super(context);
        mContext = context;
        initialize();
    }

    public AnalysisDescriptiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initialize();
    }

    public AnalysisDescriptiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initialize();
    }

    @Override
    public final void clear() {
        // Position 0 is the header row added by HeaderSpinnerAdapter, so this clears both choices.
        metricSpinner.setSelection(0);
        categorySpinner.setSelection(0);

        resultView.setVisibility(GONE);
    }

    @Override
    public final void bindStatisticDataSet(StatisticDataSet setData) {
        if (setData != null) {
            // Only the spinner that matches the set's type is rebuilt. Evaluation runs again only
            // if the changed set is the one currently selected.
            if (setData.getType() == StatisticDataSet.Type.METRIC) {
                populateMetricSpinner();

                if (metricSet == setData) {
                    startEvaluation();
                }
            } else if (setData.getType() == StatisticDataSet.Type.CATEGORICAL) {
                populateCategorySpinner();

                if (categoricalSet == setData) {
                    startEvaluation();
                }
            }
        } else {
            // A null argument means the data may have changed in general, so both spinners are
            // rebuilt and the statistics are computed again.
            populateMetricSpinner();
            populateCategorySpinner();

            startEvaluation();
        }
    }

    private void initialize() {
        setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        inflate(mContext, R.layout.view_analysis_descriptive, this);

        resultView = findViewById(R.id.analysis_descriptive_result);
        resultLayout = (RowLayout) findViewById(R.id.analysis_descriptive_row);
        progressBar = (ProgressBar) findViewById(R.id.analysis_descriptive_progressbar);

        metricSets = new ArrayList<>();
        metricSpinner = (Spinner) findViewById(R.id.analysis_descriptive_metric);
        // The selection listeners receive this view, and they update the chosen sets through the
        // static setters.
        metricSpinner.setOnItemSelectedListener(new DescriptiveStatisticSelectedListener(this));
        populateMetricSpinner();

        categorySets = new ArrayList<>();
        categorySpinner = (Spinner) findViewById(R.id.analysis_descriptive_category);
        categorySpinner.setOnItemSelectedListener(new DescriptiveGeneratorSelectedListener(this));
        populateCategorySpinner();
    }

    private void populateMetricSpinner() {
        metricSets.clear();

        final List<StatisticDataSet> statisticDataSets = AppMath.instance.functionManager.statisticDataSets;
        // The loop stops before the final entry, so the last data set in the shared list is never
        // offered. Null entries are skipped.
        for (int i = 0, n = statisticDataSets.size() - 1; i < n; i++) {
            StatisticDataSet dataSet = statisticDataSets.get(i);

            if (dataSet != null) {
                if (dataSet.getType() == StatisticDataSet.Type.METRIC) {
                    metricSets.add(dataSet);
                }
            }
        }

        // Create an ArrayAdapter from the metric data sets and a default spinner layout
        ArrayAdapter<StatisticDataSet> metricSpinnerAdapter =
                new ArrayAdapter<>(mContext, R.layout.spinner_textview, metricSets);

        // Specify the layout to use when the list of choices appears
        metricSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown);

        // Apply the adapter to the spinner
        metricSpinner.setAdapter(new HeaderSpinnerAdapter(
                mContext, metricSpinnerAdapter, R.string.spinner_select_metric, R.layout.spinner_textview));

        // An empty list disables the spinner, which leaves only the header row.
        if (metricSets.size() == 0) {
            metricSpinner.setEnabled(false);
        } else {
            metricSpinner.setEnabled(true);
        }

        // Selects the previously chosen set again after the rebuild, adding 1 to skip the header.
        // If the set is gone, the selection is left as setAdapter leaves it.
        if (metricSet != null) {
            for (int i = 0, n = metricSets.size(); i < n; i++) {
                if (metricSets.get(i) == metricSet) {
                    metricSpinner.setSelection(i + 1);
                }
            }
        }
    }

    private void populateCategorySpinner() {
        categorySets.clear();

        final List<StatisticDataSet> statisticDataSets = AppMath.instance.functionManager.statisticDataSets;
        // Same bound as in the metric spinner: the final entry of the shared list is left out, and
        // null entries are skipped.
        for (int i = 0, n = statisticDataSets.size() - 1; i < n; i++) {
            StatisticDataSet dataSet = statisticDataSets.get(i);

            if (dataSet != null) {
                if (dataSet.getType() == StatisticDataSet.Type.CATEGORICAL) {
                    categorySets.add(dataSet);
                }
            }
        }

        ArrayAdapter<StatisticDataSet> generatorSpinnerAdapter =
                new ArrayAdapter<>(mContext, R.layout.spinner_textview, categorySets);

        generatorSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        // The header row is added here too, so positions in this spinner are also offset by one.
        categorySpinner.setAdapter(new HeaderSpinnerAdapter(
                mContext,
                generatorSpinnerAdapter,
                R.string.spinner_select_generator,
                R.layout.spinner_textview));

        if (categorySets.size() == 0) {
            categorySpinner.setEnabled(false);
        } else {
            categorySpinner.setEnabled(true);
        }

        if (categoricalSet != null) {
            for (int i = 0, n = categorySets.size(); i < n; i++) {
                if (categorySets.get(i) == categoricalSet) {
                    categorySpinner.setSelection(i + 1);
                }
            }
        }
    }

    private void startEvaluation() {
        // INVISIBLE keeps the layout space, unlike GONE. With no data at all, the result stays
        // hidden and no evaluation starts.
        resultView.setVisibility(INVISIBLE);

        if (hasAnyData()) {
            progressBar.setVisibility(VISIBLE);

            if (evaluator != null) {
                // Cancels the earlier run so that only the latest selection delivers a result.
                evaluator.cancel(true);
            }

            evaluator = new AutoCancelEvaluator<>(
                    new DescriptiveComputeFunction(this),
                    new DescriptiveResultHandler(this));

            evaluator.execute();
        }
    }

    private boolean hasAnyData() {
        return hasCategoricalData() || hasMetricData();
    }

    private boolean hasCategoricalData() {
        return categoricalSet != null && !categoricalSet.isEmpty();
    }

    private boolean hasMetricData() {
        return metricSet != null && !metricSet.isEmpty();
    }

    private static StatisticAnalysisDescriptiveSet createDescriptiveSet(String key, List<String> values) {
        // The values are converted into an expression list before every statistic is computed on
        // it.
        final IAST vector = StatisticCalculationHelper.listToIAST(values);
        final Double min = StatisticCalculationHelper.getMin(vector);
        final Double max = StatisticCalculationHelper.getMax(vector);
        final Double firstQuartile = StatisticCalculationHelper.getFirstQuantile(vector);
        final Double thirdQuartile = StatisticCalculationHelper.getThirdQuantile(vector);
        final Double median = StatisticCalculationHelper.getMedian(vector);
        final Double average = StatisticCalculationHelper.getMean(vector);
        final Double deviation = StatisticCalculationHelper.getStandardDeviation(vector);

        // An IAST's size includes its head, so subtracting 1 gives the number of values. For
        // example, three values give a count of 3.0.
        return new StatisticAnalysisDescriptiveSet(
                key, vector.size() - 1d, min, max, firstQuartile, thirdQuartile,
                median, average, deviation);
    }
}
