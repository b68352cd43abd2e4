/*
 * Hosts a statistic chart area, its legend and its option controls, and keeps those controls in
 * step with a StatisticChartManager. The manager's callbacks rebuild the chart type choices, show
 * or hide the regression spinner and the histogram options, and pass redraw requests to drawAsync.
 * An ENTER key press parses the two step fields into the manager, writes back the values it holds
 * and asks for a redraw. The constructor fills only the container, legend, context and
 * chartListener. chartManager, chartTypes, the spinners, histogramOptions, infoPanel and the step
 * fields must be assigned from outside before any callback or key press arrives.
 */
package de.quariria.gtr.view.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import de.quariria.gtr.R;
import de.quariria.gtr.model.StatisticChartType;
import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.ui.activity.MainActivity;
import de.quariria.gtr.util.manager.StatisticChartManager;
import de.quariria.gtr.util.manager.StatisticChartManager.IChartStateChanges;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.KeyActionListener;
import unnamed.HeaderSpinnerAdapter;
import unnamed.InputController;
import unnamed.CalcToken;
import unnamed.StatisticChartTypeAdapter;

/**
 * Container view for a statistic chart with its legend and chart options.
 */
public class ChartView extends LinearLayout implements KeyActionListener, IChartStateChanges {

    private static final Logger LOG = LoggerFactory.getLogger(ChartView.class);

    /**
     * Assigned from outside and used by applySettings, onRedrawChart and all three update methods.
     */
    public StatisticChartManager chartManager;

    public ListView mLegend;

    public ViewGroup container;

    public Spinner chartTypeSpinner;
    public Spinner regressionSpinner;
    /**
     * Must be non-null before updateChartTypes runs, which clears and refills it on every call.
     */
    public ArrayList<StatisticChartType> chartTypes;
    /**
     * Created on the first updateChartTypes call and refilled in place on later calls.
     */
    private StatisticChartTypeAdapter chartTypeAdapter;
    /**
     * Wraps chartTypeAdapter under a header, and is used only while neither axis has a data set.
     */
    private HeaderSpinnerAdapter spinnerAdapter;
    public View histogramOptions;
    public View infoPanel;

    public ExpressionView stepCountField;
    public ExpressionView stepWidthField;

    public Context mContext;

    public InputController chartListener;

    public static InputController getChartListener(ChartView view) {
        return view.chartListener;
    }

    public static View getInfoPanel(ChartView view) {
        return view.infoPanel;
    }

    public static StatisticChartManager getChartManager(ChartView view) {
        return view.chartManager;
    }

    public static ExpressionView getStepWidthField(ChartView view) {
        return view.stepWidthField;
    }

    public static void applySettings(ChartView view) {
        view.applySettings();
    }

    public static ExpressionView getStepCountField(ChartView view) {
        return view.stepCountField;
    }

    /**
     * Passing true always hides the histogram options and clears both step fields.
     */
    public static void forceUpdateSettings(ChartView view) {
        view.updateSettings(true);
    }

    /**
     * The context must be a MainActivity, because its keyboardController is read here.
     */
    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        chartListener = ((MainActivity)mContext).keyboardController;

        View view = inflate(getContext(), R.layout.samples_list, this);

        container = (ViewGroup) view.findViewById(R.id.ChartContainer);

        mLegend = (ListView) view.findViewById(R.id.ChartLegend);
    }

    /**
     * Text that is empty or not an integer raises NumberFormatException, so null is passed to the
     * manager. For example, "12a" sends null as the step count. Both values are then read back
     * from the manager and written into the fields, so the fields show what the manager holds, not
     * what was typed.
     */
    private void applySettings() {
        Integer stepCount = null;
        Integer stepWidth = null;
        try {
            stepCount = Integer.parseInt(stepCountField.getText().toString());
        } catch (NumberFormatException e) {
            // noop
        }
        chartManager.setSettingsStepCount(stepCount);
        try {
            stepWidth = Integer.parseInt(stepWidthField.getText().toString());
        } catch (NumberFormatException e) {
            // noop
        }
        chartManager.setSettingsStepWidth(stepWidth);
        stepWidth = chartManager.getSettingsStepWidth();
        stepCount = chartManager.getSettingsStepCount();
        if (stepCount == null) {
            stepCountField.setText("");
        } else {
            stepCountField.setText(String.valueOf(stepCount));
        }
        if (stepWidth == null) {
            stepWidthField.setText("");
        } else {
            stepWidthField.setText(String.valueOf(stepWidth));
        }
        // The redraw is requested only after both settings are stored and the fields are
        // refreshed.
        chartManager.requestRedraw();
    }

    @Override
    public void onRedrawChart() {
        chartManager.drawAsync();
    }

    @Override
    public void onPrepareSpinner() {
        updateChartTypes();
    }

    @Override
    public void onPrepareRegressionSpinner() {
        updateRegressionSpinner(false);
    }

    @Override
    public void onPrepareSettings() {
        updateSettings(false);
    }

    @Override
    public void onDrawingFinished() {
    }

    /**
     * The choices depend on which axes have a data set and on their types. An X axis alone gives
     * PILLAR, PIE and STRIPES for categorical data. A Y axis alone gives BAR, PIE and STRIPES. A
     * single metric axis gives HISTOGRAM and BOX_WHISKER. Categorical X with metric Y gives
     * BOX_WHISKER and PILLAR. Metric X with categorical Y gives BOX_WHISKER and BAR. Two metric
     * axes give SCATTER.
     */
    public final void updateChartTypes() {
        StatisticDataSet dsx = chartManager.getAxisX();
        StatisticDataSet dsy = chartManager.getAxisY();
        chartTypes.clear();
        if (dsx != null && dsy == null) {
            if (dsx.getType() == StatisticDataSet.Type.CATEGORICAL) {
                chartTypes.add(StatisticChartType.PILLAR);
                chartTypes.add(StatisticChartType.PIE);
                chartTypes.add(StatisticChartType.STRIPES);
            }
            if (dsx.getType() == StatisticDataSet.Type.METRIC) {
                chartTypes.add(StatisticChartType.HISTOGRAM);
                chartTypes.add(StatisticChartType.BOX_WHISKER);
            }
        }
        if (dsx == null && dsy != null) {
            if (dsy.getType() == StatisticDataSet.Type.CATEGORICAL) {
                chartTypes.add(StatisticChartType.BAR);
                chartTypes.add(StatisticChartType.PIE);
                chartTypes.add(StatisticChartType.STRIPES);
            }
            if (dsy.getType() == StatisticDataSet.Type.METRIC) {
                chartTypes.add(StatisticChartType.HISTOGRAM);
                chartTypes.add(StatisticChartType.BOX_WHISKER);
            }
        }
        // Two categorical axes match none of these checks, so the list stays empty.
        if (dsx != null && dsy != null) {
            if (dsx.getType() == StatisticDataSet.Type.CATEGORICAL && dsy.getType() == StatisticDataSet.Type.METRIC) {
                chartTypes.add(StatisticChartType.BOX_WHISKER);
                chartTypes.add(StatisticChartType.PILLAR);
            }
            if (dsx.getType() == StatisticDataSet.Type.METRIC && dsy.getType() == StatisticDataSet.Type.CATEGORICAL) {
                chartTypes.add(StatisticChartType.BOX_WHISKER);
                chartTypes.add(StatisticChartType.BAR);
            }
            if (dsx.getType() == StatisticDataSet.Type.METRIC && dsy.getType() == StatisticDataSet.Type.METRIC) {
                chartTypes.add(StatisticChartType.SCATTER);
            }
        }
        if (chartTypeAdapter == null) {
            chartTypeAdapter = new StatisticChartTypeAdapter(mContext, chartTypes);
        } else {
            chartTypeAdapter.chartTypes.clear();
            chartTypeAdapter.chartTypes.addAll(chartTypes);
            chartTypeAdapter.notifyDataSetChanged();
        }
        // With no axis at all, the spinner is disabled and shows the header adapter instead of the
        // plain type list.
        if (dsx == null && dsy == null) {
            chartTypeSpinner.setEnabled(false);
            if (spinnerAdapter == null) {
                spinnerAdapter = new HeaderSpinnerAdapter(mContext, chartTypeAdapter, R.string.chart_type_options, R.layout.item_spinner_settings_header);
            } else {
                spinnerAdapter.mAdapter = chartTypeAdapter;
                spinnerAdapter.notifyDataSetChanged();
            }
            chartTypeSpinner.setAdapter(spinnerAdapter);
        } else {
            chartTypeSpinner.setEnabled(true);
            chartTypeSpinner.setAdapter(chartTypeAdapter);
        }
    }

    /**
     * The regression spinner is shown only for SCATTER with a non-empty manager and force false.
     * Otherwise it is hidden and reset to position 0.
     */
    public final void updateRegressionSpinner(boolean force) {
        StatisticChartType type = chartManager.getChartType();
        if (type == StatisticChartType.SCATTER && !chartManager.isEmpty() && !force) {
            regressionSpinner.setVisibility(View.VISIBLE);
        } else {
            regressionSpinner.setVisibility(View.GONE);
            regressionSpinner.setSelection(0);
        }
    }

    /**
     * The info panel is always hidden and both step fields always cleared. The histogram options
     * are shown only for HISTOGRAM when force is false.
     */
    public final void updateSettings(boolean force) {
        hideInfoPanel();
        StatisticChartType type = chartManager.getChartType();
        if (type == StatisticChartType.HISTOGRAM && !force) {
            histogramOptions.setVisibility(View.VISIBLE);
        } else {
            histogramOptions.setVisibility(View.GONE);
        }
        stepCountField.getText().clear();
        stepWidthField.getText().clear();
    }

    private void hideInfoPanel() {
        infoPanel.setVisibility(View.GONE);
    }

    @Override
    public final void onKeyPressed(CalcToken keyAction) {
        // ENTER and ENTER_LONG both apply the settings; every other key is ignored.
        switch (keyAction) {
            case ENTER_LONG:
            case ENTER:
                hideInfoPanel();
                applySettings();
        }
    }

    @Override
    public final void onKeyReleased(CalcToken keyAction) {
    }

}
