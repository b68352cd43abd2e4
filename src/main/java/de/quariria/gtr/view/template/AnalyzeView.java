/*
 * Shows a mode spinner and up to three result slots for chosen functions, runs the analysis in an
 * AnalysisTask, and takes the results back through the static applyResults. Index i of valueTexts,
 * valueContainers, rangeContainers, rangeViews, analyticPanels and mAnalyzeValues always refers to
 * the same slot, and init gives each list exactly three entries. startAnalysis fills the slots and
 * starts a task. The task's output comes back through applyResults, which fills the panels and
 * stores the result lists. onClick reads those lists and the indices passed to startAnalysis to
 * open a popup of values for a slot.
 */
package de.quariria.gtr.view.template;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.quariria.gtr.R;
import de.quariria.gtr.math.function.AnalyticResult;
import de.quariria.gtr.math.function.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AnalysisTask;
import unnamed.AnalyticResultAdapter;
import unnamed.AnalyticResultsView;
import unnamed.AppMath;
import unnamed.ChartActionListener;
import unnamed.IconSpinnerAdapter;
import unnamed.PopupDismissListener;
import unnamed.AnalysisKind;

public class AnalyzeView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	public static Logger LOG = LoggerFactory.getLogger(AnalyzeView.class);
	

	public List<LinearLayout> valueContainers = new ArrayList<LinearLayout>();
	private List<LinearLayout> rangeContainers = new ArrayList<LinearLayout>();
	public ProgressBar progressBar;
	private List<TextView> valueTexts = new ArrayList<TextView>();
	private View rangeToggle;
	private ImageView modeIcon;
	private AnalysisKind mode;
	private ChartActionListener listener;
	private ImageView expandIcon;

	/**
	 * Replaced by the list passed to startAnalysis; onClick reads entries 0 to 2 from it to find
	 * each slot's function.
	 */
	private List<Integer> selectedIndices = new CopyOnWriteArrayList<Integer>();
	
	/**
	 * A fresh task replaces this one after every start or cancel, so it is never null once init
	 * has run.
	 */
	public AnalysisTask analysisTask;
	public List<AnalyticResultsView> analyticPanels = new CopyOnWriteArrayList<AnalyticResultsView>();
	/**
	 * The inner lists created in init are the ones given to the panels; applyResults later swaps
	 * in the whole outer list.
	 */
	public List<List<AnalyticResult>> mAnalyzeValues = new ArrayList<List<AnalyticResult>>(); // transmitted values using thread
	private List<View> rangeViews = new ArrayList<View>();
	
	public static AnalysisKind getMode(AnalyzeView view)
	{
		return view.mode;
	}

	public static ProgressBar getProgressBar(AnalyzeView view)
	{
		return view.progressBar;
	}

	public AnalyzeView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init();
	}

	/**
	 * Order matters here: the dropdown layout is inflated into this view first, then the mode row
	 * is added to its panel. The slot views are looked up in resultsLayout before it is attached.
	 */
	private void init()
	{
		// This default holds until the spinner reports a selection through onItemSelected.
		mode = AnalysisKind.MIN;
		
		inflate(getContext(), R.layout.dropdown, this);

		// Match panel
		LinearLayout panel = (LinearLayout) findViewById(R.id.dropdownLayout);

		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		// applyResults only calls onZoomOut while the bar is GONE, so its visibility also decides
		// whether finished results trigger that callback.
		progressBar.setVisibility(GONE);
		
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());

		// Mode spinner
		View modeLayout = layoutInflater.inflate(R.layout.dropdown_mode, this, false);
		// The mode row is inflated without attaching to this view so it can be added to the panel
		// instead.
		panel.addView(modeLayout);
		
		modeIcon = (ImageView)panel.findViewById(R.id.modeIcon);
		rangeToggle = panel.findViewById(R.id.rangeToggle);
		expandIcon = (ImageView)panel.findViewById(R.id.expandIcon);
		rangeToggle.setOnClickListener(this);
		expandIcon.setOnClickListener(this);
		
		Spinner modeSpinner = (Spinner)panel.findViewById(R.id.modeSpinner);
		modeSpinner.setAdapter(new IconSpinnerAdapter(getContext()));
		modeSpinner.setOnItemSelectedListener(this);

		// Results layout
		View resultsLayout = layoutInflater.inflate(R.layout.dropdown_results, this, false);
		
		valueTexts.add((TextView)resultsLayout.findViewById(R.id.value1));
		valueTexts.add((TextView)resultsLayout.findViewById(R.id.value2));
		valueTexts.add((TextView)resultsLayout.findViewById(R.id.value3));
		rangeViews.add(resultsLayout.findViewById(R.id.range1));
		rangeViews.add(resultsLayout.findViewById(R.id.range2));
		rangeViews.add(resultsLayout.findViewById(R.id.range3));
		
		valueContainers.add((LinearLayout)resultsLayout.findViewById(R.id.value_1));
		valueContainers.add((LinearLayout)resultsLayout.findViewById(R.id.value_2));
		valueContainers.add((LinearLayout)resultsLayout.findViewById(R.id.value_3));
		// Only the three name texts open the values popup; the containers and range views take no
		// clicks.
		for (View valueView : valueTexts)
		{
			valueView.setOnClickListener(this);
		}
		
		rangeContainers.add((LinearLayout)resultsLayout.findViewById(R.id.range_1));
		rangeContainers.add((LinearLayout)resultsLayout.findViewById(R.id.range_2));
		rangeContainers.add((LinearLayout)resultsLayout.findViewById(R.id.range_3));
		
		// Initialize values
		mAnalyzeValues.add(new ArrayList<AnalyticResult>());
		mAnalyzeValues.add(new ArrayList<AnalyticResult>());
		mAnalyzeValues.add(new ArrayList<AnalyticResult>());
		// Each panel is bound to its slot's range container, its slot's initial result list and
		// its range view.
		for (int i = 0; i < 3; i++)
		{
			analyticPanels.add(new AnalyticResultsView(rangeContainers.get(i), mAnalyzeValues.get(i), rangeViews.get(i)));
		}
		
		panel.addView(resultsLayout);
		
		// Instantiate new empty AsyncTask
		analysisTask = new AnalysisTask(this);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		// The spinner position indexes AnalysisKind.values() directly, so the IconSpinnerAdapter
		// items must follow the enum's declaration order.
		mode = AnalysisKind.values()[position];
		switch (mode)
		{
		case NST: modeIcon.setImageResource(R.drawable.nullstelle); break;
		case INTER: modeIcon.setImageResource(R.drawable.schnittpunkt); break;
		case MAX: modeIcon.setImageResource(R.drawable.max); break;
		case MIN: modeIcon.setImageResource(R.drawable.min); break;
		case FIRST: modeIcon.setImageResource(R.drawable.ableitung1); break;
		case SECOND: modeIcon.setImageResource(R.drawable.ableitung2); break;
		case THIRD: modeIcon.setImageResource(R.drawable.ableitung3); break;
		case WP: modeIcon.setImageResource(R.drawable.wendepunkt); break;
		}

		// The range toggle is offered only for the FIRST, SECOND and THIRD modes and is hidden for
		// every other mode.
		if (mode == AnalysisKind.FIRST || mode == AnalysisKind.SECOND || mode == AnalysisKind.THIRD)
		{
			rangeToggle.setVisibility(VISIBLE);
		}
		else
		{
			rangeToggle.setVisibility(GONE);
		}

		analyticPanels.get(0).mode = mode;

		modeIcon.setVisibility(View.VISIBLE);
		
		// Every mode change is reported to the listener through onZoomIn.
		if (listener != null) listener.onZoomIn();
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
		
	}
	
	/**
	 * selectedIndices must hold at most three entries, because each slot list has three. Slot i
	 * shows function selectedIndices[i]; an index beyond the function list hides that slot, and
	 * slots after the selection are hidden as well. For example, indices [2, 0] with three
	 * functions fill slots 0 and 1 and hide slot 2. Every panel is cleared before the old task is
	 * cancelled and a new one started.
	 */
	public final void startAnalysis(List<Integer> selectedIndices, Double minValue, Double maxValue, double currentValue)
	{
		this.selectedIndices = selectedIndices;
		
		progressBar.setVisibility(View.VISIBLE);
		analyticPanels.get(0).currentValue = currentValue;

		List<Function> mFunctions = new ArrayList<Function>();
		// A snapshot of the manager's functions, so the index check and lookups below use one
		// fixed list.
		mFunctions.addAll(AppMath.instance.functionManager.getFunctions());

		TypedArray colors = getContext().getResources().obtainTypedArray(R.array.pref_graph_colors_default);
		String nameFormatString = getContext().getString(R.string.value_name_format);
		for (int i = 0; i < selectedIndices.size(); i++)
		{
			int index = selectedIndices.get(i);
			if (index < mFunctions.size())
			{
				Function function = mFunctions.get(index);
				
				int functionColor;
				// A color of -1 means no saved color. The default palette is indexed by the
				// function index modulo its length: index 7 with a five-color palette uses color
				// 2.
				if (function.getColor() == -1)
				{
					// Parsing from default colors
					functionColor = colors.getColor(index % colors.length(), 0);
				}
				else
				{
					// Parsing from saved color
					functionColor = function.getColor();
				}

				valueTexts.get(i).setText(String.format(nameFormatString, function.getVariableName(), function.getName()));
				valueContainers.get(i).setBackgroundColor(functionColor);
				valueContainers.get(i).setVisibility(VISIBLE);
				rangeContainers.get(i).setVisibility(VISIBLE);
			}
			else
			{
				valueContainers.get(i).setVisibility(GONE);
				rangeContainers.get(i).setVisibility(GONE);
			}
			analyticPanels.get(i).clear();
		}
		for (int i = selectedIndices.size(); i < 3; i++)
		{
			valueContainers.get(i).setVisibility(GONE);
			rangeContainers.get(i).setVisibility(GONE);
			analyticPanels.get(i).clear();
		}
		
		// Hiding the expand icon also resets negation on every panel before new results arrive.
		setExpandVisible(false);
		
		// The TypedArray is recycled only after the loop has read every color it needs.
		colors.recycle();
		
		// cancel(false) flags the old task without interrupting its thread, and the new task takes
		// over this field.
		analysisTask.cancel(false);

		analysisTask = new AnalysisTask(this);
		analysisTask.startAnalysis(selectedIndices, minValue, maxValue, currentValue);
	}
	
	public final void cancelAnalysis()
	{
		// Unlike startAnalysis, this cancels with interruption; the fresh task lets a later start
		// or cancel work without a null check.
		analysisTask.cancel(true);
		analysisTask = new AnalysisTask(this);
	}
	
	@Override
	public void onClick(View v)
	{
		// Each value text opens a popup for its own slot, using the result list and the function
		// at that position. The toggle forwards to onReset2. The expand icon flips negation on
		// every panel, based on panel 0's state.
		switch (v.getId())
		{
		case R.id.value1:
			PopupWindow popup = createValuesPopup(mAnalyzeValues.get(0), AppMath.instance.functionManager.getFunction(selectedIndices.get(0)));
			popup.showAsDropDown(v, 0, 0);
			break;
			
		case R.id.value2:
			popup = createValuesPopup(mAnalyzeValues.get(1), AppMath.instance.functionManager.getFunction(selectedIndices.get(1)));
			popup.showAsDropDown(v);
			break;
			
		case R.id.value3:
			popup = createValuesPopup(mAnalyzeValues.get(2), AppMath.instance.functionManager.getFunction(selectedIndices.get(2)));
			popup.showAsDropDown(v);
			break;
			
			
		case R.id.rangeToggle:
			if (listener != null) listener.onReset2();
			break;
			
		case R.id.expandIcon:
			// For example, if panel 0 is not negated, every panel becomes negated and the icon
			// changes to expand_up.
			boolean expand = !analyticPanels.get(0).negated;
			for(int i = 0; i < analyticPanels.size(); i++)
				analyticPanels.get(i).setNegated(expand);
			
			int resId = expand ? R.drawable.expand_up : R.drawable.expand_down;
			expandIcon.setImageResource(resId);
			break;
		}
	}

	/**
	 * The adapter gets the current mode and serves as both the list's data source and its item
	 * click handler; it is also handed the popup window.
	 */
	private PopupWindow createValuesPopup(List<AnalyticResult> values, Function function)
	{
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		View popupContent = layoutInflater.inflate(R.layout.values_popup, null);

		ListView valuesList = (ListView)popupContent.findViewById(R.id.valuesList);
		AnalyticResultAdapter analyzeValueAdapter = new AnalyticResultAdapter(getContext(), values, function, mode);
		valuesList.setAdapter(analyzeValueAdapter);
		valuesList.setOnItemClickListener(analyzeValueAdapter);

		PopupWindow popupWindow = new PopupWindow(popupContent, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		analyzeValueAdapter.popup = popupWindow;
		
		// Closes the popup window when touch outside of it - when looses focus
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		popupWindow.setOutsideTouchable(true);

		// Taps on the popup content go to a PopupDismissListener that holds this view and the
		// popup.
		popupContent.setOnClickListener(new PopupDismissListener(this, popupWindow));

		return popupWindow;
	}

	/**
	 * Showing the icon resets it to expand_down. Hiding it also turns negation off on all panels,
	 * so a hidden icon never leaves a panel negated.
	 */
	private void setExpandVisible(boolean visible)
	{
		if (visible)
		{
			expandIcon.setVisibility(View.VISIBLE);
			expandIcon.setImageResource(R.drawable.expand_down);
		}
		else
		{
			expandIcon.setVisibility(View.GONE);
			for (int i = 0; i < analyticPanels.size(); i++)
				analyticPanels.get(i).setNegated(false);
		}
	}
	
	/**
	 * For each selected slot, chooses the bounds, gives the panel a copy of its results and
	 * reinitialises the panel. If any panel reports a non-numeric result, the expand icon is
	 * shown. Finally the lists are stored on the view so later popups read them.
	 */
	public static void applyResults(AnalyzeView view, List<Function> mFunctions, List<Integer> selectedIndices, List<List<AnalyticResult>> mAnalyzeValues, Double minValue, Double maxValue)
	{
		for (int i = 0; i < selectedIndices.size(); i++)
		{
			List<AnalyticResult> resultList = mAnalyzeValues.get(i);
			
			Double minV = minValue;
			Double maxV = maxValue;
			// The bounds become infinite in two cases: the slot found nothing and the function
			// body may be a polynomial, or the first result has no range. Otherwise minValue and
			// maxValue pass through unchanged.
			if ((resultList.isEmpty() && Function.mayBeAPolynom(mFunctions.get(selectedIndices.get(i)).getParameterLessBody())) ||
				(!resultList.isEmpty() && !resultList.get(0).hasRange()))
			{
				// No range is shown, so set the range to be infinitely wide
				minV = Double.NEGATIVE_INFINITY;
				maxV = Double.POSITIVE_INFINITY;
			}
			AnalyticResultsView analyticPanel = view.analyticPanels.get(i);
			// A copy, so the panel's list is separate from the one kept in mAnalyzeValues for
			// popups.
			analyticPanel.results = new ArrayList<AnalyticResult>(resultList);
			analyticPanel.minValue = minV;
			analyticPanel.maxValue = maxV;
			// Both flags are reset before init so the panel starts from the new results and is not
			// negated.
			analyticPanel.cleared = false;
			analyticPanel.negated = false;
			analyticPanel.init();

			if (analyticPanel.hasNonNumericResult())
			{
				view.setExpandVisible(true);
			}
		}
		
		view.mAnalyzeValues = mAnalyzeValues;

		// onZoomOut fires only when a listener is set and the progress bar is already hidden.
		if (view.listener != null && view.progressBar.getVisibility() == View.GONE)
			view.listener.onZoomOut();
	}

	/**
	 * The panels exist from init onward, so calling this at any time after construction reaches
	 * all three.
	 */
	public final void setListener(ChartActionListener clickHandler)
	{
		this.listener = clickHandler;
		for(AnalyticResultsView analyticPanel : analyticPanels)
			analyticPanel.listener = this.listener; 
			
	}
}
