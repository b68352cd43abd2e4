/*
 * Shows a normal-distribution analysis for one data set picked in a spinner: z-scores for two
 * typed values and an accumulated normal distribution value for a typed bound. The constructors
 * call init. init inflates the layout, renders the subscripted labels, hooks the input fields to
 * the hosting MainActivity's key controller and fills the spinner. Picking a data set stores it,
 * clears the result fields and runs computeResults. Pressing ENTER or ENTER_LONG runs
 * computeResults again with the current inputs, and mean and deviation are recomputed from the
 * data set's string values on every run.
 */
package de.quariria.gtr.view.template.analysis;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.quariria.gtr.R;
import de.quariria.gtr.math.custom.function.NormalDistributionAccumulated;
import de.quariria.gtr.math.function.Term;
import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.ui.activity.MainActivity;
import de.quariria.gtr.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.CalcToken;
import unnamed.AppMath;
import unnamed.InputController;
import unnamed.KeyActionListener;
import unnamed.StatisticAdapter;
import unnamed.StatisticLayoutBase;

/**
 * Acts as its own key, click and spinner listener, so every event path ends either in
 * computeResults or in a call on the controller.
 */
public class AnalysisNormalView extends StatisticLayoutBase implements KeyActionListener, View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Context mContext;
    private InputController controller;

    private EditText inputX1;
    private EditText inputX2;
    private EditText inputExtra;
    private EditText resultBound;
    private EditText resultX1;
    private EditText resultX2;
    private EditText inputBound;
    private EditText resultS;
    private EditText resultT;
    private EditText inputMean;
    private EditText inputDeviation;

    // term formats for the accumulated normal distribution with a fixed lower or upper bound
    private final String lowerBoundFormat = NormalDistributionAccumulated.class.getSimpleName() + "(-100,%d)";
    private final String upperBoundFormat = NormalDistributionAccumulated.class.getSimpleName() + "(%d,100)";

    private Spinner dataSetSpinner;
    /**
     * Null until the spinner reports a selection; computeResults returns at once while it is null.
     */
    private StatisticDataSet selectedDataSet;

    /**
     * labelViews and labelTexts are parallel lists: entry i of labelTexts is the HTML shown in
     * entry i of labelViews, so both must be added to in the same order.
     */
    private List<TextView> labelViews = new ArrayList<>();
    private List<String> labelTexts = new ArrayList<>();

    public AnalysisNormalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public AnalysisNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public AnalysisNormalView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    @Override
    public final void clear() {

    }

    @Override
    public final void bindStatisticDataSet(StatisticDataSet ds) {

    }

    private void init() {

        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        inflate(mContext, R.layout.view_statistic_normal, this);

        labelViews.add((TextView)findViewById(R.id.label_01));
        labelTexts.add("X<sub><small>1</small></sub>:");
        labelViews.add((TextView)findViewById(R.id.label_11));
        labelTexts.add("X<sub><small>2</small></sub>:");
        labelViews.add((TextView)findViewById(R.id.label_02));
        labelTexts.add("\u2192 Z<sub><small>1</small></sub> = ");
        labelViews.add((TextView)findViewById(R.id.label_12));
        labelTexts.add("\u2192 Z<sub><small>2</small></sub> = ");
        updateLabels(); // preformat all text labels including subscripts

        inputX1 = (EditText) findViewById(R.id.input_01);
        inputX2 = (EditText) findViewById(R.id.input_02);
        inputBound = (EditText) findViewById(R.id.input_03);
        inputMean = (EditText) findViewById(R.id.input_04);
        inputDeviation = (EditText) findViewById(R.id.input_05);
        inputExtra = (EditText) findViewById(R.id.input_06);
        resultX1 = (EditText) findViewById(R.id.output_01);
        resultX2 = (EditText) findViewById(R.id.output_11);
        resultBound = (EditText) findViewById(R.id.output_02);
        resultS = (EditText) findViewById(R.id.output_03);
        resultT = (EditText) findViewById(R.id.output_04);

        dataSetSpinner = (Spinner) this.findViewById(R.id.spinner_01);

        inputX1.setOnClickListener(this);
        inputX2.setOnClickListener(this);
        inputBound.setOnClickListener(this);
        inputMean.setOnClickListener(this);
        inputDeviation.setOnClickListener(this);
        inputExtra.setOnClickListener(this);

        // The spinner offers only METRIC data sets whose generator is not NONE, and this list is
        // built once, here in init.
        List<StatisticDataSet> dataSets = new ArrayList<>();
        for (StatisticDataSet ds : AppMath.instance.functionManager.statisticDataSets) {
            if (ds.getGenerator() != StatisticDataSet.Generator.NONE &&
                    ds.getType() == StatisticDataSet.Type.METRIC) {

                dataSets.add(ds);
            }
        }
        dataSetSpinner.setAdapter(new StatisticAdapter(mContext, dataSets));

        dataSetSpinner.setOnItemSelectedListener(this);

        // The context must be a MainActivity, or this cast throws ClassCastException.
        controller = ((MainActivity) mContext).keyboardController;
    }

    private void updateLabels() {
        for (int i=0; i<labelTexts.size(); i++) {
            String text = labelTexts.get(i);
            labelViews.get(i).setText(Html.fromHtml(text));
        }
    }

    /**
     * Parses every value of the selected set to double, derives mean and population deviation,
     * then fills Z1, Z2 and the bound result in that order.
     */
    private void computeResults() {

        if (selectedDataSet == null) return;
        boolean valuesParsed = false;
        try {

            List<Double> values = new ArrayList<>();
            for (String value : selectedDataSet.getValues()) {
                values.add(Double.valueOf(value));
            }
            // Past this point a NumberFormatException can only come from an empty or malformed
            // input field, which is logged but not shown to the user.
            valuesParsed = true;

            double mean = mean(values);
            // The variance divides by n, not n − 1. For example, values 2,4,4,4,5,5,7,9 give mean
            // 5 and squared deviations summing to 32, so the variance is 32/8 = 4 and the
            // deviation 2; an X1 of 7 then yields Z1 = 1.0.
            double deviation = Math.sqrt(variance(values, mean));

            double input1 = Double.valueOf(inputX1.getText().toString());
            double valueX1 = zScore(input1, mean, deviation);
            // Results are written one at a time, so if X2 or the bound fails to parse, Z1 already
            // shows its new value while the later fields keep what they held.
            resultX1.setText(String.valueOf(valueX1));

            double input2 = Double.valueOf(inputX2.getText().toString());
            double valueX2 = zScore(input2, mean, deviation);
            resultX2.setText(String.valueOf(valueX2));

            double boundInput = Double.valueOf(inputBound.getText().toString());
            // The bound goes into the term as entered, with -100 as the lower limit; an input of
            // 1.5 gives NormalDistributionAccumulated(-100,1.5), which Term evaluates.
            Term term = new Term(NormalDistributionAccumulated.class.getSimpleName() + "(-100," + boundInput + ")");
            resultBound.setText(term.calculateTermImmediately(false, false).toString());

        } catch (NumberFormatException e) {
            if (!valuesParsed) {
                UIUtils.show(mContext, true, R.string.message_error_format_statistic,
                        selectedDataSet == null ? "<empty>" : selectedDataSet.toString());
            }
            e.printStackTrace();
        }
    }

    private static double zScore(final double value, final double mean, final double deviation) {
        // A zero deviation, as with a single value or all values equal, returns 0 instead of
        // dividing by zero.
        double score = deviation != 0 ? (value - mean) / deviation : 0.0;
        return score;
    }

    private static double mean(final List<Double> values) {
        double sum = 0.0;
        for (double value : values) {
            sum += value;
        }
        // An empty list gives 0/0, which is NaN in double arithmetic; variance behaves the same
        // way.
        return sum / (double) values.size();

    }

    private static double variance(final List<Double> values, double mean) {
        double sum = 0;
        for (double a : values) {
            sum += Math.pow(a - mean, 2);
        }
        return sum / values.size();
    }

    @Override
    public final void onKeyPressed(CalcToken token) {
        // Any token other than ENTER, ENTER_LONG and HIDE is ignored.
        switch (token) {

            case ENTER:
            case ENTER_LONG:
                computeResults();
                break;

            case HIDE:
                controller.hide();
                break;
        }
    }

    @Override
    public final void onKeyReleased(CalcToken token) {

    }

    @Override
    public void onClick(View view) {
        // Focuses the tapped field before the controller is shown for it.
        view.requestFocus();
        controller.show(view);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
        selectedDataSet = (StatisticDataSet) adapter.getAdapter().getItem(position);
        // Clearing first keeps results of the previous data set from staying visible when
        // computeResults stops early or fails part way.
        resultX1.setText(""); resultX2.setText("");
        resultBound.setText("");
        resultS.setText("");
        resultT.setText("");
        computeResults();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
