/*
 * Fits a chosen regression type to two metric statistic data sets, one per axis, and shows the
 * fitted equation and its R² value. Three spinners, each wrapped in a HeaderSpinnerAdapter with a
 * hint entry at position 0, supply the selections. Their listener objects are given this view, and
 * the static setters and refreshRegression write the private selection fields and trigger
 * computeRegression from outside the class. computeRegression shows dashes until both axes hold
 * values and a type is set. bindStatisticDataSet rebuilds the axis lists when a metric data set
 * changes and recomputes if that set is a chosen axis.
 */
package de.quariria.gtr.view.template.analysis;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.quariria.gtr.R;
import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.model.statistic.regression.StatisticRegression;
import de.quariria.gtr.model.statistic.regression.StatisticRegressionType;
import de.quariria.gtr.util.helper.ScreenHelper;
import de.quariria.gtr.util.helper.StatisticHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AxisXSelectionListener;
import unnamed.AxisYSelectionListener;
import unnamed.AppMath;
import unnamed.HeaderSpinnerAdapter;
import unnamed.RegressionTypeSelectionListener;
import unnamed.StatisticLayoutBase;

public class AnalysisRegressionView extends StatisticLayoutBase {

    /**
     * These three start null and, in this class, are written only through the static setters;
     * computeRegression needs all three to be set.
     */
    private StatisticDataSet mAxisX;
    private StatisticDataSet mAxisY;
    private StatisticRegressionType mRegressionType;

    private TextView equationView;
    private TextView rSquaredView;

    /**
     * Backing lists for the axis adapters, cleared and refilled in place by the populate methods.
     */
    private ArrayList<StatisticDataSet> axisXDataSets;
    private ArrayList<StatisticDataSet> axisYDataSets;

    private Context mContext;

    private Spinner axisXSpinner;
    private Spinner axisYSpinner;
    private Spinner regressionTypeSpinner;

    private ArrayAdapter<StatisticRegressionType> regressionTypeAdapter;

    public AnalysisRegressionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initialize();
    }

    public AnalysisRegressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initialize();
    }

    public AnalysisRegressionView(Context context) {
        super(context);
        mContext = context;
        initialize();
    }

    @Override
    public final void clear() {
        axisXSpinner.setSelection(0);
        axisYSpinner.setSelection(0);
        // Position 0 is the header prompt added by HeaderSpinnerAdapter, as for the axis spinners.
        regressionTypeSpinner.setSelection(0);
        // Uses the same dash placeholder that computeRegression shows for an incomplete selection.
        equationView.setText("-");
        rSquaredView.setText("-");
    }

    @Override
    public final void bindStatisticDataSet(StatisticDataSet ds) {

        // Null and non-metric sets are ignored because the axis lists only ever hold METRIC sets.
        if (ds == null || ds.getType() != StatisticDataSet.Type.METRIC) return;

        // Both axis adapters are rebuilt from the shared list; mAxisX and mAxisY keep the
        // references they already hold.
        populateAxisXSpinner();
        populateAxisYSpinner();

        // Reference comparison: the regression is recomputed only when the bound object is the
        // same instance as a selected axis.
        if (mAxisX == ds || mAxisY == ds) {
            computeRegression();
        }
    }

    private void initialize() {

        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        inflate(mContext, R.layout.view_statistic_regression, this);

        // result views
        equationView = (TextView) findViewById(R.id.function_equation);
        rSquaredView = (TextView) findViewById(R.id.function_rsquared);

        // data set selections
        axisXDataSets = new ArrayList<>();
        axisXSpinner = (Spinner) findViewById(R.id.axis_x_spinner);
        axisXSpinner.setOnItemSelectedListener(new AxisXSelectionListener(this));
        populateAxisXSpinner();

        axisYDataSets = new ArrayList<>();
        axisYSpinner = (Spinner) findViewById(R.id.axis_y_spinner);
        axisYSpinner.setOnItemSelectedListener(new AxisYSelectionListener(this));
        populateAxisYSpinner();

        // get regression types, populate spinner
        regressionTypeSpinner = (Spinner) findViewById(R.id.regression_type_spinner);
        regressionTypeSpinner.setOnItemSelectedListener(new RegressionTypeSelectionListener(this));

        // The array order fixes the order in which types appear below the header entry. With seven
        // fixed entries the list is never empty, so the spinner always ends up enabled.
        StatisticRegressionType[] ranked = {
                StatisticRegressionType.LINEAR,
                StatisticRegressionType.QUADRATIC,
                StatisticRegressionType.CUBIC,
                StatisticRegressionType.QUARTIC,
                StatisticRegressionType.POWER,
                StatisticRegressionType.EXPONENTIAL,
                StatisticRegressionType.LOGARITHMIC};

        List<StatisticRegressionType> list = new ArrayList<>();
        for (StatisticRegressionType type : ranked) {
            list.add(type);
        }

        regressionTypeAdapter = new ArrayAdapter<>(mContext, R.layout.simple_spinner_item, list);
        regressionTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        regressionTypeSpinner.setAdapter(new HeaderSpinnerAdapter(
                mContext, regressionTypeAdapter, R.string.hint_spinner_regression_type_adapter, R.layout.simple_spinner_item));

        if (list.size() == 0) {
            regressionTypeSpinner.setEnabled(false);
        } else {
            regressionTypeSpinner.setEnabled(true);
        }
    }

    /**
     * Rebuilds the x axis choices from the shared data set list, keeping METRIC sets only; with
     * four sets the loop visits indices 0 to 2. An empty shared list gives a bound of -1, so the
     * loop does not run, and the spinner is disabled when no choice remains.
     */
    private void populateAxisXSpinner() {

        axisXDataSets.clear();

        List<StatisticDataSet> dataSets = AppMath.instance.functionManager.statisticDataSets;
        for (int i = 0; i < dataSets.size() - 1; i++) { // the last data set is skipped

            StatisticDataSet ds = dataSets.get(i);
            if (ds.getType() != StatisticDataSet.Type.METRIC) continue;
            axisXDataSets.add(ds);
        }

        ArrayAdapter<StatisticDataSet> dataSetAdapter =
                new ArrayAdapter<>(mContext, R.layout.simple_spinner_item, axisXDataSets);
        dataSetAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        axisXSpinner.setAdapter(new HeaderSpinnerAdapter(
                mContext, dataSetAdapter, R.string.hint_spinner_axis_x_adapter, R.layout.simple_spinner_item));

        if (axisXDataSets.size() == 0) {
            axisXSpinner.setEnabled(false);
        } else {
            axisXSpinner.setEnabled(true);
        }
    }

    /**
     * Same steps as populateAxisXSpinner, but for the y axis with its own list and hint text.
     */
    private void populateAxisYSpinner() {

        axisYDataSets.clear();

        List<StatisticDataSet> dataSets = AppMath.instance.functionManager.statisticDataSets;
        for (int i = 0; i < dataSets.size() - 1; i++) { // the last data set is skipped

            StatisticDataSet ds = dataSets.get(i);
            if (ds.getType() != StatisticDataSet.Type.METRIC) continue;
            axisYDataSets.add(ds);
        }

        ArrayAdapter<StatisticDataSet> dataSetAdapter =
                new ArrayAdapter<>(mContext, R.layout.simple_spinner_item, axisYDataSets);
        dataSetAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        axisYSpinner.setAdapter(new HeaderSpinnerAdapter(
                mContext, dataSetAdapter, R.string.hint_spinner_axis_y_adapter, R.layout.simple_spinner_item));

        if (axisYDataSets.size() == 0) {
            axisYSpinner.setEnabled(false);
        } else {
            axisYSpinner.setEnabled(true);
        }
    }

    private void computeRegression() {

        // Either axis missing or without values, or no regression type chosen, leads to the dash
        // placeholders.
        if (!(mAxisX != null && !mAxisX.isEmpty())
                || !(mAxisY != null && !mAxisY.isEmpty())
                || mRegressionType == null) {

            equationView.setText("-");
            rSquaredView.setText("-");

        } else {

            StatisticRegression regression = new StatisticRegression(mRegressionType);
            try {
                // Y values are passed first, then X values, each converted from the set's values
                // by StatisticHelper.
                regression.newSampleData(
                        StatisticHelper.getDoubleListPrimitive(mAxisY.getValues()),
                        StatisticHelper.getDoubleListPrimitive(mAxisX.getValues()));

                // The function text is wrapped as Set[y,...]; 4 is passed to getRegressionFunction
                // as it stands.
                equationView.setText(String.format("Set[y,%s]", regression.getRegressionFunction(4)));

                double rsquared = regression.getRSquared();
                // Formats to two decimals in the default locale: 0.98765 shows as 0.99, or 0,99
                // where the locale uses a decimal comma.
                rSquaredView.setText(String.format("%.2f", rsquared));

            } catch (Exception e) {
                // On any exception the handler is called and the previous equation and R² texts
                // stay unchanged.
                ScreenHelper.handleExceptions(mContext, e);
            }
        }
    }

    /**
     * Writes the given view's private field and returns the stored value; it does not recompute,
     * so refreshRegression is needed for the change to show.
     */
    public static StatisticDataSet setAxisX(AnalysisRegressionView arv, StatisticDataSet axisXDataSet) {
        arv.mAxisX = axisXDataSet;
        return arv.mAxisX;
    }

    public static StatisticDataSet setAxisY(AnalysisRegressionView arv, StatisticDataSet axisYDataSet) {
        arv.mAxisY = axisYDataSet;
        return arv.mAxisY;
    }

    public static StatisticRegressionType setRegressionType(
            AnalysisRegressionView arv, StatisticRegressionType regressionType) {
        arv.mRegressionType = regressionType;
        return arv.mRegressionType;
    }

    /**
     * Runs computeRegression on the given view from outside the class.
     */
    public static void refreshRegression(AnalysisRegressionView arv) {
        arv.computeRegression();
    }

}
