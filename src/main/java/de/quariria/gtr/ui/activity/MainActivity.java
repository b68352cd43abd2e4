package de.quariria.gtr.ui.activity;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import de.quariria.gtr.R;
import de.quariria.gtr.model.AngleMode;
import de.quariria.gtr.model.ExpressionData;
import de.quariria.gtr.model.StatisticChartType;
import de.quariria.gtr.model.statistic.regression.StatisticRegressionType;
import de.quariria.gtr.util.dialog.DialogFactory;
import de.quariria.gtr.util.helper.IPromoCallback;
import de.quariria.gtr.util.helper.SuperTrialHelper;
import de.quariria.gtr.util.helper.TrialHelper;
import de.quariria.gtr.util.manager.IAPManager;
import de.quariria.gtr.util.manager.StatisticChartManager;
import de.quariria.gtr.view.template.AnalysisView;
import de.quariria.gtr.view.template.ChartView;
import de.quariria.gtr.view.template.CustomActionBar;
import de.quariria.gtr.view.template.ExpressionView;
import de.quariria.gtr.view.template.StatisticDataSheetView;
import de.quariria.gtr.view.template.keyboard.CustomKeyboardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AccountChooser;
import unnamed.AngleModeListener;
import unnamed.AppMath;
import unnamed.BaseGeneratorActivity;
import unnamed.CalcToken;
import unnamed.ChartResetClickListener;
import unnamed.ClearOnTextListener;
import unnamed.ClearOtherTextListener;
import unnamed.ExitOnConfirmListener;
import unnamed.ExpressionFragment;
import unnamed.FocusOnClickListener;
import unnamed.GraphFragment;
import unnamed.HeaderSpinnerAdapter;
import unnamed.InputController;
import unnamed.KeyActionListener;
import unnamed.MainDialogListener;
import unnamed.MainPromoCallback;
import unnamed.MainPurchaseListener;
import unnamed.MainStartupTask;
import unnamed.PromoContext;
import unnamed.TokenPostTask;
import unnamed.ToggleVisibilityListener;

/**
 * The main screen: the calculator, graph and statistics sections under one action bar and one
 * keyboard. It starts behind the purchase query and the licence check; a passed check calls
 * startApp.
 */
public class MainActivity extends BaseGeneratorActivity implements PromoContext, AngleModeListener {

	private static final String PREF_ACCOUNT = "account.name";

	/** The one keyboard controller of all sections. */
	public InputController keyboardController;
	/** The calculator history; ExpressionFragment reads it and writes it back on pause. */
	public List<ExpressionData> history = new ArrayList<ExpressionData>();

	private final Handler handler = new Handler();
	private ProgressDialog progressDialog;
	private CustomActionBar actionBar;
	private Fragment[] sections;
	private View[] containers;
	/** The statistics views that take the keyboard's keys while their section shows. */
	private List<KeyActionListener> statisticKeys = new ArrayList<KeyActionListener>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The saved state is not handed on: the sections' fragments are made by initialize after
		// the licence check, so Android must not restore them beside those (and before the bar).
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		keyboardController = new InputController(this, (CustomKeyboardView) findViewById(R.id.keyboard_view),
				R.xml.kbd_expressions);
		progressDialog = ProgressDialog.show(this, null, getString(R.string.app_name), true, false);
		IAPManager.getInstance(this).hasPurchase(new MainPurchaseListener(this, this, handler));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		IAPManager.getInstance(this).handleOnActivityResult(requestCode, resultCode, data);
		// 1000: the account chooser of the trial and promo check.
		if (requestCode == 1000) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				getPreferences(Context.MODE_PRIVATE).edit()
						.putString(PREF_ACCOUNT, data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)).commit();
				showTrialDialog(this);
			} else {
				DialogFactory.createTrialButtonDialog(this, getString(R.string.premium_dialog_title),
						getString(R.string.premium_message, getString(R.string.app_name)),
						getString(R.string.premium_dialog_positive_button), getString(R.string.premium_expire_dialog_negative_button),
						getString(R.string.premium_dialog_product_page), new MainDialogListener(this, handler)).show();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		TrialHelper.getInstance(this).onPause();
	}

	@Override
	protected void onDestroy() {
		hideProgressDialog(this);
		IAPManager.getInstance(this).onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		DialogFactory.createDualButtonDialog(this, getString(R.string.app_name), getString(R.string.exit_message),
				new ExitOnConfirmListener(this)).show();
	}

	/**
	 * Called by the licence listener once the check passed: builds the content.
	 */
	public static void startApp(MainActivity activity) {
		hideProgressDialog(activity);
		activity.handler.post(new MainStartupTask(activity));
	}

	/**
	 * Sets up the action bar with its three sections.
	 */
	public static void initialize(MainActivity activity) {
		activity.getActionBar().setDisplayShowCustomEnabled(true);
		activity.getActionBar().setDisplayShowTitleEnabled(false);
		activity.getActionBar().setDisplayShowHomeEnabled(false);
		activity.getActionBar().setCustomView(R.layout.custom_action_bar);
		activity.actionBar = (CustomActionBar) activity.getActionBar().getCustomView();
		activity.actionBar.selectionListener = activity;
		activity.sections = new Fragment[] { new ExpressionFragment(), new GraphFragment(), null };
		activity.containers = new View[] { activity.findViewById(R.id.expression_container),
				activity.findViewById(R.id.graph_container), activity.findViewById(R.id.statistic_stub) };
	}

	/**
	 * Shows the calculator section: the bar selects section 0, sets up its state and calls
	 * onPositionChanged.
	 */
	public static void loadContent(MainActivity activity) {
		activity.actionBar.selectMode(0);
	}

	/**
	 * Starts the trial check: the account is chosen first, then its token is sent to the server.
	 */
	public static void showTrialDialog(MainActivity activity) {
		hideProgressDialog(activity);
		String account = activity.getLicenseKey();
		if (account == null) {
			activity.startActivityForResult(AccountChooser.newChooseAccountIntent(new String[] { "com.google" }), 1000);
		} else {
			new TokenPostTask(activity, activity, account, SuperTrialHelper.SCOPE).execute();
		}
	}

	public static void startPurchase(MainActivity activity) {
		IAPManager.getInstance(activity).showProductPage(new MainPurchaseListener(activity, activity, activity.handler));
	}

	public static void hideProgressDialog(MainActivity activity) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}

	private void showSection(int section) {
		if (section == 2 && containers[2] instanceof ViewStub) {
			containers[2] = ((ViewStub) containers[2]).inflate();
			hostStatistics();
		}
		// The statistics views take keys only while they show; leaving them ends their edit as the HIDE key does.
		if (section != 2 && containers[2].getVisibility() == View.VISIBLE) {
			keyboardController.onKey(CalcToken.HIDE.code, null);
		}
		for (KeyActionListener listener : statisticKeys) {
			if (section == 2) {
				keyboardController.addListener(listener);
			} else {
				keyboardController.removeListener(listener);
			}
		}
		// Only the shown section's fragment is attached, so only it is resumed (its onResume/onPause
		// pair sets up the shared keyboard) and only its menu shows; a detached fragment keeps its
		// state (the calculator its input) and makes its view again when attached.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < containers.length; i++) {
			containers[i].setVisibility(i == section ? View.VISIBLE : View.GONE);
			if (sections[i] != null && i != section && sections[i].isAdded()) {
				transaction.detach(sections[i]);
			} else if (sections[i] != null && i == section && sections[i].isDetached()) {
				transaction.attach(sections[i]);
			} else if (sections[i] != null && i == section && !sections[i].isAdded()) {
				transaction.add(containers[i].getId(), sections[i]);
			}
		}
		transaction.commit();
		getSupportFragmentManager().executePendingTransactions();
		// A hidden container loses the focus and keys go to the focused view: the input takes it back.
		if (section == 0) {
			findViewById(R.id.expression).requestFocus();
		}
		actionBar.actionListener = section < 2 ? (AngleModeListener) sections[section] : this;
		if (section == 2) {
			// The bar restored the section's tabs before it had a listener.
			for (int tab = 0; tab < actionBar.checkedTabs.length; tab++) {
				setFlag(tab, actionBar.checkedTabs[tab]);
			}
		}
	}

	/**
	 * Hands the statistics views their parts and joins them: the sheet's data sets, the keyboard,
	 * the chart's controls and manager, and the listeners between them.
	 */
	private void hostStatistics() {
		StatisticDataSheetView sheet = (StatisticDataSheetView) findViewById(R.id.statistic_data_sheet);
		ChartView chart = (ChartView) findViewById(R.id.chart_view);
		AnalysisView analysis = (AnalysisView) findViewById(R.id.analysis_view);
		sheet.keyboard = keyboardController;
		sheet.activity = this;
		sheet.setDataSets(AppMath.instance.functionManager.statisticDataSets);
		sheet.balanceDataSets();
		sheet.equalizeRowLengths();
		addListener(sheet.headerAdapter);

		chart.chartTypes = new ArrayList<StatisticChartType>();
		chart.chartTypeSpinner = (Spinner) findViewById(R.id.chart_type_spinner);
		chart.regressionSpinner = (Spinner) findViewById(R.id.chart_regression_spinner);
		chart.histogramOptions = findViewById(R.id.chart_histogram_options);
		chart.infoPanel = findViewById(R.id.chart_info_panel);
		chart.stepCountField = (ExpressionView) findViewById(R.id.chart_step_count);
		chart.stepWidthField = (ExpressionView) findViewById(R.id.chart_step_width);
		findViewById(R.id.chart_settings).setOnClickListener(new ToggleVisibilityListener(chart));
		findViewById(R.id.chart_reset).setOnClickListener(new ChartResetClickListener(chart));
		chart.stepCountField.addTextChangedListener(new ClearOnTextListener(chart));
		chart.stepWidthField.addTextChangedListener(new ClearOtherTextListener(chart));
		keyboardController.attach(chart.stepCountField);
		keyboardController.attach(chart.stepWidthField);
		chart.stepCountField.setOnClickListener(new FocusOnClickListener(chart));
		chart.stepWidthField.setOnClickListener(new FocusOnClickListener(chart));
		chart.chartManager = new StatisticChartManager(this);
		chart.chartManager.setLayout(chart.container, chart.mLegend, chart, (FrameLayout) findViewById(R.id.chart_drop_x),
				(FrameLayout) findViewById(R.id.chart_drop_y));
		chart.regressionSpinner.setAdapter(new HeaderSpinnerAdapter(this, new ArrayAdapter<StatisticRegressionType>(this,
				R.layout.simple_spinner_item, StatisticRegressionType.values()),
				R.string.hint_spinner_regression_type_adapter, R.layout.simple_spinner_item));
		chart.updateChartTypes();
		chart.updateSettings(true);
		chart.updateRegressionSpinner(true);
		chart.chartTypeSpinner.setOnItemSelectedListener(chart.chartManager);
		chart.regressionSpinner.setOnItemSelectedListener(chart.chartManager);
		sheet.addListener(chart.chartManager);
		sheet.addListener(analysis);
		statisticKeys = Arrays.<KeyActionListener>asList(sheet.tableAdapter, sheet.headerAdapter, chart, analysis);
		chart.chartManager.drawAsync();
	}

	/**
	 * The tabs of the statistics section show or hide the sheet, the chart and the analysis.
	 */
	@Override
	public void setFlag(int flag, boolean set) {
		int[] views = { R.id.statistic_data_sheet, R.id.chart_view, R.id.analysis_view };
		findViewById(views[flag]).setVisibility(set ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setAngleMode(AngleMode mode) {
	}

	@Override
	public void clearAll() {
	}

	@Override
	public void onPositionChanged(int checkedId) {
		if (checkedId == R.id.action_bar_radio_cas_simple) {
			showSection(0);
		} else if (checkedId == R.id.action_bar_radio_cas_integration) {
			showSection(1);
		} else if (checkedId == R.id.action_bar_radio_cas_solving) {
			showSection(2);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public InputController getKeyboard() {
		return keyboardController;
	}

	@Override
	public boolean isLicensed() {
		return getLicenseKey() != null;
	}

	@Override
	public String getLicenseKey() {
		return getPreferences(Context.MODE_PRIVATE).getString(PREF_ACCOUNT, null);
	}

	@Override
	public IPromoCallback getPromoCallback() {
		return new MainPromoCallback(this);
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
