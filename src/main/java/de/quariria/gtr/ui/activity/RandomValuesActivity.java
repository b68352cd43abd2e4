/*
 * Builds the settings for a generated value table, generates the values at once, and returns both
 * as a JSON string in the activity result. onCreate reads the mode, data type and any earlier
 * properties from the launching intent, fills the matching inputs, and wires the mode spinner and
 * a custom keyboard. Listener classes outside the activity reach the private setMode and
 * sendResult, and the context, only through static forwarders. sendResult calls buildProperties,
 * which parses only the inputs of the current mode. If validation fails, a message is shown and
 * the activity stays open.
 */
package de.quariria.gtr.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import de.quariria.gtr.R;
import de.quariria.gtr.math.exceptions.ToLessValuesException;
import de.quariria.gtr.math.exceptions.ValidationException;
import de.quariria.gtr.model.GeneratedTableProperties;
import de.quariria.gtr.model.GeneratedTableProperties.Mode;
import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.util.UIUtils;
import de.quariria.gtr.util.Utils;
import de.quariria.gtr.view.template.ExpressionView;
import de.quariria.gtr.view.template.InputList;
import de.quariria.gtr.view.template.keyboard.CustomKeyboardView;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CalcToken;
import unnamed.InputListAdapter;
import unnamed.InputController;
import unnamed.KeyActionListener;
import unnamed.FullscreenActivity;
import unnamed.RandomValuesClickListener;
import unnamed.RandomModeSelectionListener;
import unnamed.ActionBarView;

/**
 * Lets the user generate a list of values: random numbers within a range (mode A), random draws from a list of
 * events with or without putting back (mode B) or an arithmetic sequence (mode C). The generated properties are
 * returned as JSON to the calling activity.
 */
public class RandomValuesActivity extends FullscreenActivity implements KeyActionListener, View.OnClickListener {
	
	private ActionBarView actionBarView;
	
	private Context mContext;
	private GeneratedTableProperties.Mode mMode;
	/**
	 * Defaults to METRIC and changes only when the intent carries a type extra; in mode B a METRIC
	 * type makes every listed event be parsed as a number before drawing.
	 */
	private StatisticDataSet.Type mType = StatisticDataSet.Type.METRIC;
	
	private Button submitButton;
	
	private EditText startInput;
	private EditText stepInput;
	
	private EditText valueCountInput;
	private InputList valueList;
	private EditText minInput;
	private EditText maxInput;
	private RadioButton putBackRadio;
	private RadioButton noPutBackRadio;
	private CheckBox integerCheckBox;
	
	private LinearLayout modeALayout;
	private LinearLayout modeBLayout;
	private LinearLayout modeCLayout;
	
	private InputController keyboard;
	
	private GeneratedTableProperties mProperties;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_randomvalues);
		mContext = this;
		
		modeALayout = (LinearLayout) findViewById(R.id._modeA);
		modeBLayout = (LinearLayout) findViewById(R.id._modeB);
		modeCLayout = (LinearLayout) findViewById(R.id._modeC);
		valueCountInput = (ExpressionView) findViewById(R.id._number);
		minInput = (ExpressionView) findViewById(R.id._minimum);
		maxInput = (ExpressionView) findViewById(R.id._maximum);
		startInput = (ExpressionView) findViewById(R.id._start);
		stepInput = (ExpressionView) findViewById(R.id._step);
		integerCheckBox = (CheckBox) findViewById(R.id._integer);
		valueList = (InputList) findViewById(R.id._inputs);
		valueList.setOnClickListener(this);
		putBackRadio = (RadioButton) findViewById(R.id._put_back);
		noPutBackRadio = (RadioButton) findViewById(R.id._no_put_back);
		submitButton = (Button) findViewById(R.id.btn_submit);
		
		// The extra is an ordinal into Mode.values() and defaults to A; an ordinal outside the
		// range throws here. Properties passed in below replace this mode.
		mMode = Mode.values()[getIntent().getIntExtra("extra.random.values.mode", Mode.A.ordinal())];
		if (getIntent().hasExtra("extra.random.values.type")) {
			mType = StatisticDataSet.Type.values()[getIntent().getIntExtra("extra.random.values.type", StatisticDataSet.Type.METRIC.ordinal())];
		}
		if (getIntent().hasExtra("extra.random.values.properties")) {
			try {
				// If fromJSON returns null, the intent mode and blank inputs are kept; a malformed
				// JSON string is only logged.
				mProperties = GeneratedTableProperties.fromJSON(new JSONObject(getIntent().getStringExtra("extra.random.values.properties")));
				if (mProperties != null) {
					mMode = mProperties.getMode();
					valueCountInput.setText(String.valueOf(mProperties.getValueCount()));
					switch (mMode) {
						case A:
							minInput.setText(String.valueOf(mProperties.getAMin()));
							maxInput.setText(String.valueOf(mProperties.getAMax()));
							integerCheckBox.setChecked(mProperties.isAAsInteger());
							break;
						case B:
							// The list and its adapter are given the same copied list object, so
							// both see the same later edits.
							valueList.mValues = new ArrayList<>(mProperties.getBEvents());
							InputListAdapter adapter = valueList.adapter;
							adapter.mValues = valueList.mValues;
							adapter.notifyDataSetChanged();
							if (mProperties.isBPutBack()) {
								putBackRadio.setChecked(true);
							} else {
								noPutBackRadio.setChecked(true);
							}
							break;
						case C:
							startInput.setText(String.valueOf(mProperties.getCStart()));
							stepInput.setText(String.valueOf(mProperties.getCStep()));
							break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		bar.setDisplayShowCustomEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowHomeEnabled(false);
		bar.setDisplayHomeAsUpEnabled(false);
		actionBarView = new ActionBarView(this, this);
		bar.setCustomView(actionBarView);
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_blue));
		
		actionBarView.modeSpinner.setOnItemSelectedListener(new RandomModeSelectionListener(this));
		// setMode is also called directly, so the visible layout matches mMode without depending
		// on the spinner listener.
		actionBarView.modeSpinner.setSelection(mMode.ordinal());
		setMode(mMode);
		
		// This runs after the restore above, so the number-of-values extra, or 10, replaces any
		// count taken from the properties; the cursor is placed at the end of the text.
		String value = String.valueOf(getIntent().getIntExtra("extra.random.values.number.of.values", 10));
		valueCountInput.setText(value);
		valueCountInput.setSelection(value.length());
		
		keyboard = new InputController(
				this,
				(CustomKeyboardView) findViewById(R.id.keyboard_view),
				R.xml.kbd_expressions
		);
		// set up click listener for input fields to manage the keyboard
		valueCountInput.setOnClickListener(this);
		minInput.setOnClickListener(this);
		maxInput.setOnClickListener(this);
		startInput.setOnClickListener(this);
		stepInput.setOnClickListener(this);
		valueList.setOnClickListener(this);
		// set to standard input mode
		keyboard.addListener(this);
		keyboard.cursorMoveEnabled = true;
		keyboard.inputMode = 0;
		keyboard.show(null);
		
		submitButton.setOnClickListener(new RandomValuesClickListener(this));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_default, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Cancel finishes with RESULT_CANCELED, attaches no data and plays no transition; every
		// other item goes to the superclass.
		boolean result;
		if (item.getItemId() == R.id.action_cancel) {
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(0, 0);
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	@Override
	public final void onKeyPressed(CalcToken token) {
		// Only ENTER and ENTER_LONG submit; every other token is ignored.
		switch (token) {
			case ENTER:
			case ENTER_LONG:
				sendResult();
				break;
		}
	}
	
	@Override
	public final void onKeyReleased(CalcToken token) {
		// nop
	}
	
	/**
	 * Exactly one of the three layouts stays visible, and buildProperties reads mMode, so
	 * switching modes changes which inputs are parsed.
	 */
	private void setMode(Mode mode) {
		mMode = mode;
		modeALayout.setVisibility(mode == Mode.A ? View.VISIBLE : View.GONE);
		modeBLayout.setVisibility(mode == Mode.B ? View.VISIBLE : View.GONE);
		modeCLayout.setVisibility(mode == Mode.C ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * On success the activity finishes with RESULT_OK and puts the JSON under
	 * "extra.random.values.result"; on any caught exception it stays open.
	 */
	private void sendResult() {
		try {
			Intent result = new Intent();
			result.putExtra("extra.random.values.result", buildProperties().asJSONObject().toString());
			setResult(RESULT_OK, result);
			finish();
			overridePendingTransition(0, 0);
		} catch (ValidationException e) {
			UIUtils.show(this, false, R.string.error_validation_error, e.getMessage());
		} catch (ToLessValuesException e) {
			// Raised in no-put-back mode when more values are requested than there are events.
			UIUtils.show(this, false, R.string.error_to_less_values);
		} catch (JSONException e) {
			// A JSON failure is only logged, and no result is set.
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unchecked")
	private GeneratedTableProperties buildProperties() throws ToLessValuesException, ValidationException {
		int valueCount;
		ArrayList<String> values = new ArrayList<>();
		Random random;
		valueCount = (Integer) Utils.getNumberOrCrash(Integer.class, valueCountInput.getText());
		GeneratedTableProperties properties = new GeneratedTableProperties(mMode, valueCount);
		if (mMode == Mode.A) {
			// An empty minimum becomes 0 and an empty maximum becomes 1.
			int min = (Integer) Utils.getNumberOrCrash(Integer.class, minInput.getText().length() == 0 ? "0" : minInput.getText());
			int max = (Integer) Utils.getNumberOrCrash(Integer.class, maxInput.getText().length() == 0 ? "1" : maxInput.getText());
			boolean asInteger = integerCheckBox.isChecked();
			properties.setAMode(min, max, asInteger);
			for (int i = 0; i < valueCount; i++) {
				// Example: min 2, max 5 and Math.random 0.5 give 2 + 0.5 * 3 = 3.5. Integer mode
				// rounds this to "4", and the other mode gives "3.50". Math.random stays below 1,
				// so max is reached only by rounding.
				float value = min + (float) Math.random() * (float) (max - min);
				if (asInteger) {
					values.add(String.format("%d", Math.round(value)).replace(",", "."));
				} else {
					// Replacing commas keeps a dot as the decimal separator in locales that format
					// with a comma.
					values.add(String.format("%.2f", value).replace(",", "."));
				}
			}
		} else if (mMode == Mode.B) {
			// The click goes through onClick, which shows the keyboard for the count field and
			// focuses it.
			valueCountInput.performClick();
			ArrayList<String> valueListValues = valueList.mValues;
			// Each event must parse as a Double before any draw takes place, otherwise the parse
			// throws.
			if (mType == StatisticDataSet.Type.METRIC) {
				for (String value : valueListValues) {
					Utils.getNumberOrCrash(Double.class, value);
				}
			}
			random = new Random();
			if (putBackRadio.isChecked()) { // replacement
				for (int i = 0; i < valueCount; i++) {
					// With putting back, each draw picks a uniform index, so events can repeat; an
					// empty list yields "0" for each value.
					values.add(String.valueOf((valueListValues.size() > 0 ? valueListValues.get(random.nextInt(valueListValues.size())) : 0)));
				}
			} else { // no replacement
				// The draws below remove events from valueList.mValues itself, so a copy is taken
				// first, and this copy is what setBMode stores.
				ArrayList<String> valueListValuesCopy = new ArrayList<>(valueListValues);
				// Example: 5 events and a count of 6 throw here, before any event is removed.
				if (valueCount > valueListValues.size()) {
					throw new ToLessValuesException();
				}
				for (int i = 0; i < valueCount; i++) {
					values.add(String.valueOf((valueListValues.size() > 0 ? valueListValues.remove(random.nextInt(valueListValues.size())) : 0)));
				}
				valueListValues = valueListValuesCopy;
			}
		
			// The events are stored together with the put-back choice, read from the radio button
			// at this point.
			properties.setBMode(valueListValues, putBackRadio.isChecked());
		
		} else if (mMode == Mode.C) {
			// An empty start or step becomes 1.
			float start = (Float) Utils.getNumberOrCrash(Float.class, startInput.getText().length() == 0 ? "1" : startInput.getText());
			float step = (Float) Utils.getNumberOrCrash(Float.class, stepInput.getText().length() == 0 ? "1" : stepInput.getText());
			properties.setCMode(start, step);
			for (float i = 0; i < valueCount; i++) {
				// Each term is cut to an int. Example: start 1.5 and step 0.5 give 1.5, 2.0 and
				// 2.5, stored as "1", "2" and "2".
				values.add(String.valueOf((int) (start + i * step)));
			}
		}
		
		// The list is empty when valueCount is 0, because none of the loops run.
		properties.setResult(values);
		
		return properties;
	}

	@Override
	public void onDestroy() {
		// Removed before super.onDestroy, so the keyboard stops calling onKeyPressed on a finished
		// activity.
		keyboard.removeListener(this);
		super.onDestroy();
	}

	/**
	 * These static forwarders let the separate listener classes use this activity's private state
	 * and methods.
	 */
	public static Context getContext(RandomValuesActivity activity) {
		return activity.mContext;
	}

	public static void sendResultFrom(RandomValuesActivity activity) {
		activity.sendResult();
	}

	/**
	 * Shows the keyboard for the clicked input field and focuses it.
	 */
    @Override
    public void onClick(View v) {
        keyboard.show(v);
		v.requestFocus();
    }

	/**
	 * Used for a mode chosen from outside the activity, and it only changes the visible layout and
	 * mMode; the inputs keep their text.
	 */
	public static void setModeFrom(RandomValuesActivity activity, Mode mode) {
		activity.setMode(mode);
	}
}
