/*
 * Hosts four statistics analysis sub-views from one inflated layout and shows only the one
 * matching the type picked in a spinner. Selection runs from onItemSelected through
 * setAnalysisType, which records the active view and, for the binomial and normal views, the key
 * listener that receives forwarded key events. Data set changes reach the active view plus the
 * descriptive and regression views. The spinner lists three types, and the normal view is not
 * among its choices.
 */
package de.quariria.gtr.view.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import de.quariria.gtr.R;
import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.model.statistic.analyze.StatisticAnalysisType;
import de.quariria.gtr.view.template.analysis.AnalysisBinomialView;
import de.quariria.gtr.view.template.analysis.AnalysisDescriptiveView;
import de.quariria.gtr.view.template.analysis.AnalysisNormalView;
import de.quariria.gtr.view.template.analysis.AnalysisRegressionView;

import java.util.ArrayList;

import unnamed.ClearActiveViewListener;
import unnamed.CalcToken;
import unnamed.StatisticDataSetListener2;
import unnamed.StatisticLayoutBase;
import unnamed.KeyActionListener;

public class AnalysisView extends LinearLayout implements StatisticDataSetListener2, KeyActionListener, AdapterView.OnItemSelectedListener {

	private Context mContext;
	
	/**
	 * Initial type; the constructor applies it so one sub-view is visible from the start.
	 */
	private StatisticAnalysisType analysisType = StatisticAnalysisType.DESCRIPTIVE;
	
	private StatisticLayoutBase activeView;
	/**
	 * Null for descriptive and regression, so key events are dropped while those views are active.
	 */
	private KeyActionListener keyListener;
	
	private AnalysisDescriptiveView descriptiveView;
	private AnalysisRegressionView regressionView;
	private AnalysisBinomialView binomialView;
	private AnalysisNormalView normalView;
	
	/**
	 * Constructor. Inflates the layout and sets up the analysis type spinner.
	 */
	public AnalysisView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		// inflate Layout
		inflate(getContext(), R.layout.view_analysis, this);
		
		// load sub views
		this.descriptiveView = (AnalysisDescriptiveView) findViewById(R.id.fragment_layout_analysis_descriptiv);
		this.regressionView = (AnalysisRegressionView) findViewById(R.id.fragment_layout_analysis_regression);
		this.binomialView = (AnalysisBinomialView) findViewById(R.id.fragment_layout_analysis_binomial);
		this.normalView = (AnalysisNormalView) findViewById(R.id.fragment_layout_analysis_normal);
		
		// setup spinner
		Spinner spinnerType = (Spinner) this.findViewById(R.id.fragment_layout_analysis_spinner);
		spinnerType.setOnItemSelectedListener(this);
		
		ArrayList<StatisticAnalysisType> analysisTypes = new ArrayList<StatisticAnalysisType>();
		analysisTypes.clear();
		analysisTypes.add(StatisticAnalysisType.DESCRIPTIVE);
		analysisTypes.add(StatisticAnalysisType.REGRESSION);
		analysisTypes.add(StatisticAnalysisType.BINOMIAL);
		
		// ArrayAdapter shows each entry by its toString(), and the list order fixes spinner
		// positions 0 to 2.
		ArrayAdapter<StatisticAnalysisType> spinnerAdapter =
				new ArrayAdapter<StatisticAnalysisType>(mContext,
						R.layout.my_view_analysis_spinner_selected_item, analysisTypes);
		spinnerAdapter.setDropDownViewResource(R.layout.my_view_analysis_spinner_dropdown_item);
		spinnerType.setAdapter(spinnerAdapter);

		// select default analysis type
		setAnalysisType(analysisType);
		
		// setup help button
		ImageView buttonHelp = (ImageView) findViewById(R.id.fragment_layout_analysis_button_help);
		buttonHelp.setOnClickListener(new ClearActiveViewListener(this));
	}

	/**
	 * Returns the currently displayed sub view.
	 */
	public static StatisticLayoutBase getActiveView(AnalysisView view) {
		return view.activeView;
	}
	
	/**
	 * Bind analysis view to displayed analysis type.
	 */
	private void setAnalysisType(StatisticAnalysisType analysisType) {
		// Skips reselecting the current type once a view is active; on the first call activeView
		// is still null, so DESCRIPTIVE is applied even though it equals the default field value.
		if (this.activeView != null && this.analysisType == analysisType) {
			// ignore if already set
			return;
		}
		
		// reset sub views
		this.analysisType = analysisType;
		this.activeView = null;
		this.keyListener = null;
		
		// A null type falls back to the descriptive view.
		if (this.analysisType != null) {
			switch (this.analysisType) {
				case DESCRIPTIVE:
					this.activeView = descriptiveView;
					break;
	
				case REGRESSION:
					this.activeView = regressionView;
					break;
	
				case BINOMIAL:
					this.activeView = binomialView;
					this.keyListener = binomialView;
					break;
	
				case NORMAL:
					this.activeView = normalView;
					this.keyListener = normalView;
					break;
				
				default:
					this.activeView = descriptiveView;
					break;
			}
		} else {
			this.activeView = descriptiveView;
		}
	
		// hide all sub views ...
		this.descriptiveView.setVisibility(View.GONE);
		this.regressionView.setVisibility(View.GONE);
		this.binomialView.setVisibility(View.GONE);
		this.normalView.setVisibility(View.GONE);
	
		// ... except currently displayed one
		this.activeView.setVisibility(View.VISIBLE);
	}

	/**
	 * OnItemSelectedListener
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Spinner items are StatisticAnalysisType values, so the cast matches the adapter's
		// contents.
		setAnalysisType((StatisticAnalysisType) parent.getItemAtPosition(position));
	}

	/**
	 * OnItemSelectedListener
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * StatisticDataSetListener2
	 */
	@Override
	public void onStatisticDataSetChanged(StatisticDataSet statisticDataSet) {
		// The descriptive and regression views are always bound, even while hidden; the binomial
		// and normal views get the data set only while active, and whichever of the first two is
		// active is bound twice.
		this.activeView.bindStatisticDataSet(statisticDataSet);
		this.descriptiveView.bindStatisticDataSet(statisticDataSet);
		this.regressionView.bindStatisticDataSet(statisticDataSet);
	}

	/**
	 * KeyActionListener
	 */
	@Override
	public final void onKeyPressed(CalcToken k) {
		// Forwards only when the active sub-view takes key input.
		if (this.keyListener != null) {
			this.keyListener.onKeyPressed(k);
		}
	}
	
	/**
	 * KeyActionListener
	 */	
	@Override
	public final void onKeyReleased(CalcToken k) {
		if (this.keyListener != null) {
			this.keyListener.onKeyReleased(k);
		}
	}
}
