/*
 * Builds a binomial distribution table from a trial count and a success probability typed into two
 * ExpressionViews with the activity's keyboard controller. Tapping an input field shows the
 * keyboard. ENTER evaluates both fields as terms, checks them, stores them in trials and
 * probability, and then updateTable rebuilds the list adapter from a commons-math
 * BinomialDistribution. The two series buttons open an action dialog only while that table adapter
 * is present. The dialog's listener then leads to calculate, which checks the target symbol name
 * before starting BinomialExportTask. Trials and probability survive recreation through an Intent
 * used as the saved Parcelable.
 */
package de.quariria.gtr.view.template.analysis;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.quariria.gtr.R;
import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.function.Term;
import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.ui.activity.MainActivity;
import de.quariria.gtr.util.UIUtils;
import de.quariria.gtr.util.dialog.DialogFactory;
import de.quariria.gtr.view.template.ExpressionView;

import org.apache.commons.math3.distribution.BinomialDistribution;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IExpr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BinomialExportTask;
import unnamed.BinomialInputDialogListener;
import unnamed.BinomialTableAdapter;
import unnamed.AppMath;
import unnamed.CalcToken;
import unnamed.InputController;
import unnamed.KeyActionListener;
import unnamed.SeriesKind;
import unnamed.StatisticLayoutBase;

public class AnalysisBinomialView extends StatisticLayoutBase implements KeyActionListener, View.OnClickListener {
    private static final Logger LOG = LoggerFactory.getLogger(AnalysisBinomialView.class);

    /**
     * Extra keys inside the saved Intent: the parent's state, the trial count and the probability.
     */
    private final String stateKey = "bundle.state";
    private final String trialsKey = "bundle.trials";
    private final String probabilityKey = "bundle.probab";

    private InputController controller;
    /**
     * Null means there is no valid input. Both are set together or cleared together, and
     * updateTable needs both to be non-null.
     */
    private Double probability;
    private Integer trials;
    private ListView resultList;
    private TextView errorText;

    private ExpressionView titleView;
    private ExpressionView trialsView;
    private ExpressionView probabilityView;

    /**
     * Must be a MainActivity, because initialize casts it to reach keyboardController.
     */
    private Context mContext;

    public static Context contextOf(AnalysisBinomialView binomialView) {
        return binomialView.mContext;
    }

    public AnalysisBinomialView(Context context) {
        super(context);
        mContext = context;
        initialize();
    }

    public AnalysisBinomialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initialize();
    }

    public AnalysisBinomialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initialize();
    }

    @Override
    public final void clear() {
       // Only the text fields are cleared. The stored trials, probability and the table stay as
       // they are until the next ENTER.
       trialsView.clear();
       probabilityView.clear();
    }

    @Override
    public final void bindStatisticDataSet(StatisticDataSet setData) {}

    private void initialize() {
        setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        inflate(mContext, R.layout.view_analysis_binomial, this);
        titleView = (ExpressionView) findViewById(R.id.textTitle);
        trialsView = (ExpressionView) findViewById(R.id.analysis_binomial_trials);
        probabilityView = (ExpressionView) findViewById(R.id.analysis_binomial_probability);

        resultList = (ListView) findViewById(R.id.analysis_binomial_list);
        errorText = (TextView) findViewById(R.id.analysis_binomial_errortext);
        // Throws ClassCastException if the view is inflated anywhere other than MainActivity.
        controller = ((MainActivity) mContext).keyboardController;

        View btnForward = findViewById(R.id.analysis_binomial_first);
        btnForward.setOnClickListener(this);

        View btnNext = findViewById(R.id.analysis_binomial_second);
        btnNext.setOnClickListener(this);

        titleView.setText(mContext.getString(R.string.main_menu_analysis_binomial));

        trialsView.setOnClickListener(this);
        probabilityView.setOnClickListener(this);

        // Reuses an adapter that was kept in the list's tag. The instanceof test already rules out
        // null.
        if (resultList.getTag() != null && resultList.getTag() instanceof BinomialTableAdapter) {
            resultList.setAdapter((BinomialTableAdapter) resultList.getTag());
        }
    }

    private void updateTable() {
        // With either value missing, the list is hidden and its adapter is dropped.
        // showActionDialog then sees no BinomialTableAdapter and does nothing.
        if (trials != null && probability != null) {
            resultList.setVisibility(VISIBLE);

            BinomialDistribution distributionData = new BinomialDistribution(trials, probability);
            BinomialTableAdapter adapterData = new BinomialTableAdapter(mContext, distributionData);

            resultList.setAdapter(adapterData);
        } else {
            resultList.setVisibility(GONE);
            resultList.setAdapter(null);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Intent implements Parcelable, so it can act as a key-value container for the saved
        // state. The parent's state is nested under stateKey.
        final Intent bundle = new Intent();

        bundle.putExtra(stateKey, super.onSaveInstanceState());
        // Both extras are written only when both values exist; otherwise restore falls back to the
        // -1 defaults.
        if (probability != null && trials != null) {
            bundle.putExtra(trialsKey, trials);
            bundle.putExtra(probabilityKey, probability);
        }

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state != null) {
            // The cast assumes the state was produced by onSaveInstanceState above.
            final Intent bundle = (Intent) state;

            super.onRestoreInstanceState(bundle.getParcelableExtra(stateKey));

            final double p = bundle.getDoubleExtra(probabilityKey, -1);
            final int t = bundle.getIntExtra(trialsKey, -1);

            // Restore accepts only t > 0 and 0 < p < 1, which is narrower than ENTER's check. For
            // example, a saved t = 0 or p = 1 is not restored, and the table stays hidden.
            if (p > 0 && t > 0 && p < 1) {
                trialsView.setText(String.valueOf(t));
                probabilityView.setText(String.valueOf(p));

                trials = t;
                probability = p;

                updateTable();
            }
        } else {
            super.onRestoreInstanceState(null);
        }
    }

    @Override
    public void onClick(View view) {
        // Only four views use this listener, so the default branch covers exactly the trials and
        // probability fields.
        switch (view.getId()) {
            case R.id.analysis_binomial_first:
                // Passes the current adapter. When it is null, as it is before any valid input, no
                // dialog opens.
                showActionDialog(SeriesKind.FIRST_SERIES, resultList.getAdapter());
                break;
            case R.id.analysis_binomial_second:
                showActionDialog(SeriesKind.SECOND_SERIES, resultList.getAdapter());
                break;
            default:
                view.requestFocus();
                controller.show(view);
                break;
        }
    }

    @Override
    public final void onKeyPressed(CalcToken key) {
        // Tokens other than HIDE, ENTER and ENTER_LONG are ignored.
        switch (key) {
            case HIDE:
                controller.hide();
                break;

            case ENTER:
            case ENTER_LONG:
                try {
                    // Each field is evaluated as a term, and the text of the result is parsed. For
                    // example, if trials evaluates to "2.5", Integer.parseInt throws, and the
                    // catch block shows that exception's message.
                    IExpr trialsExpr = new Term(trialsView.getText().toString()).calculateTermImmediately(false, true);
                    IExpr probabilityExpr = new Term(probabilityView.getText().toString()).calculateTermImmediately(false, true);

                    Integer t = Integer.parseInt(trialsExpr.toString());
                    Double p = Double.parseDouble(probabilityExpr.toString());

                    // Accepts t >= 0 and p between 0 and 1 inclusive. For example, t = 10 with p =
                    // 0.3 is stored, while p = 1.2 clears both values and shows the argument
                    // error.
                    if (t >= 0 && !(p < 0) && !(p > 1)) {
                        trials = t;
                        probability = p;
                        errorText.setVisibility(GONE);
                    } else {
                        trials = null;
                        probability = null;
                        errorText.setText(AppMath.formatMessage(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR));
                        errorText.setVisibility(VISIBLE);
                    }
                } catch (Exception exception) {
                    trials = null;
                    probability = null;
                    errorText.setText(exception.getMessage());
                    errorText.setVisibility(VISIBLE);
                } finally {
                    // Runs in finally so that the table matches the outcome, whether the input was
                    // accepted, rejected or failed.
                    updateTable();
                }

                controller.hide();
                break;
        }
    }

    @Override
    public final void onKeyReleased(CalcToken key) {}

    /**
     * series tells the dialog listener which export target to use. Nothing happens unless a table
     * is currently shown.
     */
    private void showActionDialog(final int series, ListAdapter tableAdapter) {
        if (tableAdapter instanceof BinomialTableAdapter) {

            final BinomialTableAdapter binomialAdapterTable = (BinomialTableAdapter) tableAdapter;
            final Dialog actionDialog = DialogFactory.createButtonInputDialog(
                    mContext,
                    mContext.getString(R.string.distributionActionDialog),
                    mContext.getString(R.string.distributionActionQuestionDialog),
                    new BinomialInputDialogListener(this, series, binomialAdapterTable));

            // Touching outside the dialog cancels it without any action.
            actionDialog.setCanceledOnTouchOutside(true);
            actionDialog.show();
        }
    }

    /**
     * An empty name shows the empty-name message. A name is accepted only if the function manager
     * reports its predefined symbol as available; otherwise the invalid-symbol message is shown
     * with the name as its format argument. Only an accepted name starts BinomialExportTask with
     * the table, the series and the cumulative flag.
     */
    public static void calculate(final AnalysisBinomialView binomialView, final boolean isCumulative, String name, final int series, final BinomialTableAdapter table) {
        if (name.equals("")) {
            UIUtils.show(binomialView.mContext, true, R.string.distception_empty, new Object[0]);
        } else if (AppMath.instance.functionManager.isAvailableSymbol(F.predefinedSymbol(name))) {
            new BinomialExportTask(binomialView, table, series, isCumulative, name).execute();
        } else {
            UIUtils.show(binomialView.mContext, true, R.string.distception_invalid_symbol, new Object[] { name });
        }
    }
}
