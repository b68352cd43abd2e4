/*
 * Shows data sets as rows made of a title field, a type label, a generator label and a colored
 * frame. It turns popup menu choices, key presses and received properties into changes on the
 * selected data set, and reports them to a StatisticDataSetListener. Row listeners set
 * selectedDataSet and anchorView before a menu shows, and the menu, color and properties handlers
 * act on that pair, so a row must be pressed or tapped first. A title edit starts from the rename
 * item, and HIDE or ENTER stores the title and ends the edit.
 */
package unnamed;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import de.quariria.gtr.model.GeneratedTableProperties;
import de.quariria.gtr.model.GeneratedTableProperties.Mode;
import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.model.StatisticDataSet.Type;
import de.quariria.gtr.util.UIUtils;
import de.quariria.gtr.util.dialog.DialogFactory;
import de.quariria.gtr.util.helper.IdHelper;
import de.quariria.gtr.view.template.NonTouchableFrameLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticDataSetAdapter extends BaseAdapter
		implements FocusAware, KeyActionListener, PopupMenu.OnMenuItemClickListener, GeneratedTablePropertiesListener {
	/**
	 * Context for inflating rows and target for random-values activities and properties dispatch.
	 */
	BaseGeneratorActivity activity;
	public List<StatisticDataSet> dataSets;
	StatisticDataSetListener listener;
	/**
	 * Data set of the last pressed or tapped row, set by the row listeners.
	 */
	public StatisticDataSet selectedDataSet;
	/**
	 * View whose tag onMenuItemClick, changeType and ColorSelectionListener cast to ViewHolder2.
	 */
	public View anchorView;
	/**
	 * Title field being edited, or null while no edit runs; hasFocus reports exactly this.
	 */
	private EditText titleEditor;
	private InputController keyboard;
	/**
	 * Set by changeType when it gives a newly added set the first base color.
	 */
	public boolean defaultColorApplied;
	/** Set when the selected row must be shown again once the header cells are rebuilt. */
	public boolean selectionPending;
	public View selectedView;

	public StatisticDataSetAdapter(final BaseGeneratorActivity activity, final List<StatisticDataSet> list,
			final InputController keyboardController, final StatisticDataSetListener listener) {
		super();
		this.activity = activity;
		this.dataSets = list;
		this.keyboard = keyboardController;
		this.listener = listener;
	}

	@Override
	public final int getCount() {
		return this.dataSets.size();
	}

	@Override
	public final Object getItem(final int position) {
		return null;
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View candidate, final ViewGroup parent) {
		ViewHolder2 holder;

		if (candidate == null) {
			holder = new ViewHolder2(this);
			final BaseGeneratorActivity context = this.activity;
			candidate = View.inflate(context, R.layout.statistic_table_row, null);
			holder.frame = (NonTouchableFrameLayout) candidate.findViewById(R.id.statistic_frame);
			holder.titleField = (EditText) candidate.findViewById(R.id.cell_edit);
			holder.typeLabel = (TextView) candidate.findViewById(R.id.statistic_label);
			holder.generatorLabel = (TextView) candidate.findViewById(R.id.generator_label);

			holder.frame.setOnClickListener(new ShowMenuClickListener(holder, position));

			final GestureDetector detector = new GestureDetector(context, new RowGestureListener(holder, position));
			holder.frame.setOnTouchListener(new RowTouchListener(holder, detector));
			holder.frame.setOnLongClickListener(new RowLongClickListener(holder));

			candidate.setTag(holder);
		} else {
			holder = (ViewHolder2) candidate.getTag();
		}

		this.bindRow(holder, this.dataSets.get(position));

		return candidate;
	}

	@Override
	public final void onKeyPressed(final CalcToken kC) {
		switch (kC) {
		case HIDE:
		case ENTER:
		case ENTER_LONG:
			if (this.titleEditor != null) {
				this.selectedDataSet.setTitle(this.titleEditor.getText().toString());

				if (this.listener != null) {
					this.listener.onTitleChanged(this.selectedDataSet);
				}

				this.titleEditor.clearFocus();
				this.titleEditor.setFocusable(false);
				this.titleEditor.setFocusableInTouchMode(false);
				// Clearing the editor turns hasFocus false.
				this.titleEditor = null;
				this.keyboard.hide();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onKeyReleased(final CalcToken kC) {
	}

	@Override
	public final boolean onMenuItemClick(final MenuItem item) {
		final ViewHolder2 holder = (ViewHolder2) this.anchorView.getTag();
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.menu_change_statistic:
			handled = true;
			changeType(this.selectedDataSet, StatisticDataSet.Type.CATEGORICAL);
			break;
		case R.id.menu_change_metric:
			handled = true;
			// A categorical set without metric values is refused with a hint instead of switching
			// to metric.
			if (this.selectedDataSet.getType() == Type.CATEGORICAL && !this.selectedDataSet.hasMetricValues()) {
				UIUtils.show(this.activity, true, R.string.hint_no_metric_value, new Object[0]);
			} else {
				changeType(this.selectedDataSet, StatisticDataSet.Type.METRIC);
			}
			break;
		case R.id.menu_statistic_change:
			handled = true;
			// The change items set the type, report AUTOMATIC, then open the random-values
			// activity with the set's size.
			this.selectedDataSet.setType(Type.CATEGORICAL);
			notifyGenerator(this.selectedDataSet, StatisticDataSet.Generator.AUTOMATIC);
			activity.startRandomValuesActivity(Mode.A, this.selectedDataSet.getType(),
					this.selectedDataSet.getValueSize());
			break;
		case R.id.menu_metric_change:
			handled = true;
			this.selectedDataSet.setType(Type.METRIC);
			notifyGenerator(this.selectedDataSet, StatisticDataSet.Generator.AUTOMATIC);
			activity.startRandomValuesActivity(Mode.A, this.selectedDataSet.getType(),
					this.selectedDataSet.getValueSize());
			break;
		case R.id.menu_statistic_adjust:
			handled = true;
			// The adjust items also call changeType and pass the set's properties when it has
			// some.
			this.selectedDataSet.setType(Type.CATEGORICAL);
			notifyGenerator(this.selectedDataSet, StatisticDataSet.Generator.AUTOMATIC);
			changeType(this.selectedDataSet, StatisticDataSet.Type.CATEGORICAL);
			if (this.selectedDataSet.hasProperties()) {
				activity.startRandomValuesActivityWithProperties(Mode.A, this.selectedDataSet.getType(),
						this.selectedDataSet.getProperties(), this.selectedDataSet.getValueSize());
			} else {
				activity.startRandomValuesActivity(Mode.A, this.selectedDataSet.getType(),
						this.selectedDataSet.getValueSize());
			}
			break;
		case R.id.menu_metric_adjust:
			handled = true;
			this.selectedDataSet.setType(Type.METRIC);
			notifyGenerator(this.selectedDataSet, StatisticDataSet.Generator.AUTOMATIC);
			changeType(this.selectedDataSet, StatisticDataSet.Type.METRIC);
			if (this.selectedDataSet.hasProperties()) {
				activity.startRandomValuesActivityWithProperties(Mode.A, this.selectedDataSet.getType(),
						this.selectedDataSet.getProperties(), this.selectedDataSet.getValueSize());
			} else {
				activity.startRandomValuesActivity(Mode.A, this.selectedDataSet.getType(),
						this.selectedDataSet.getValueSize());
			}
			break;
		case R.id.menu_regenerate:
			handled = true;
			if (this.selectedDataSet.hasProperties()) {
				GeneratedTableProperties props = this.selectedDataSet.getProperties();
				try {
					// Regenerates the properties, writes them as JSON into an intent extra, parses
					// that extra into a new properties object and dispatches it to the activity; a
					// JSON error is only printed.
					props.regenerate();
					Intent intent = new Intent();
					intent.putExtra("extra.random.values.result",
							this.selectedDataSet.getProperties().asJSONObject().toString());
					this.activity.dispatchProperties(GeneratedTableProperties
							.fromJSON(new JSONObject(intent.getStringExtra("extra.random.values.result"))));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.menu_rename:
			handled = true;
			startEditing(holder.titleField);
			break;
		case R.id.menu_remove:
			handled = true;
			notifyGenerator(this.selectedDataSet, StatisticDataSet.Generator.NONE);
			break;
		case R.id.menu_change_color:
			handled = true;
			DialogFactory
					.createColorPickerDialog(this.activity, new ColorSelectionListener(this)).show();
			break;
		default:
			// Unknown items return false.
			handled = false;
			break;
		}
		return handled;
	}

	@Override
	public final void onPropertiesReceived(GeneratedTableProperties props) {
		this.selectedDataSet.setProperties(props);
		if (this.selectedDataSet.getType() == Type.METRIC && !this.selectedDataSet.hasMetricValues()) {
			changeType(this.selectedDataSet, StatisticDataSet.Type.CATEGORICAL);
		}
		notifyGenerator(this.selectedDataSet, StatisticDataSet.Generator.AUTOMATIC);
	}

	/**
	 * The old title watcher is removed before setText, so the new text is not written into the
	 * previously bound set; a fresh watcher then tracks this set. The labels hide while the
	 * generator is NONE.
	 */
	void bindRow(final ViewHolder2 holder, final StatisticDataSet dataSet) {
		if (holder.textWatcher != null) {
			holder.titleField.removeTextChangedListener(holder.textWatcher);
		}

		// Every bind gives the title field a new view id; View.generateViewId exists only from API
		// 17, so IdHelper supplies the id below that.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			holder.titleField.setId(IdHelper.generateViewId());
		} else {
			holder.titleField.setId(View.generateViewId());
		}

		holder.titleField.setText(dataSet.getTitle());

		holder.textWatcher = new TitleTextWatcher(this, dataSet, holder);

		holder.titleField.addTextChangedListener(holder.textWatcher);

		holder.typeLabel.setText(this.activity
				.getString(dataSet.getType() == StatisticDataSet.Type.METRIC ? R.string.type_metric :
						R.string.type_statistic));
		holder.typeLabel.setVisibility(
                dataSet.getGenerator() == StatisticDataSet.Generator.NONE ? View.GONE : View.VISIBLE);

		holder.generatorLabel.setText(this.activity.getString(new AndroidStatisticLabels(this.activity).getGeneratorResId(dataSet.getGenerator())));
		holder.generatorLabel.setVisibility(
                dataSet.getGenerator() == StatisticDataSet.Generator.NONE ? View.GONE :
                        View.VISIBLE);

		holder.frame.setBackgroundColor(dataSet.getColor());

		notifyDataSetChanged();
	}

	/**
	 * In either branch the listener receives type, so it is called even when the generator does
	 * not change.
	 */
	private void notifyGenerator(StatisticDataSet dataSet, StatisticDataSet.Generator type) {
		if (this.listener != null) {
			if (dataSet.getGenerator() != type) {
				this.listener.onGeneratorChanged(dataSet, type);
			} else {
				this.listener.onGeneratorChanged(dataSet, dataSet.getGenerator());
			}
		}
	}

	/**
	 * A set with generator NONE and a null or empty title counts as newly added: it gets the first
	 * base color and is reported as MANUALLY. Any other set has its anchored row rebound and the
	 * type change reported.
	 */
	private void changeType(StatisticDataSet dataSet, StatisticDataSet.Type type) {
		dataSet.setType(type);
		if (dataSet.getGenerator() == StatisticDataSet.Generator.NONE &&
				(dataSet.getTitle() == null || dataSet.getTitle().length() == 0)) {
			defaultColorApplied = true;
            TypedArray colors = this.activity.getResources()
                    .obtainTypedArray(R.array.base_color_multi_column);
            // Index 0 is read, with 0 as the fallback color; recycle releases the array
            // afterwards.
            dataSet.setColor(colors.getColor(0, 0));
            colors.recycle();

            if (this.listener != null) {
                this.listener.onGeneratorChanged(dataSet, StatisticDataSet.Generator.MANUALLY);
            }
        } else {
			bindRow((ViewHolder2) this.anchorView.getTag(), dataSet);

			if (this.listener != null) {
				this.listener.onTypeChanged(dataSet);
			}
		}
	}

	/** Makes the given row the anchor of the selected data set's menu again. */
	public final void showSelection(final View view) {
		this.anchorView = view;
	}

	/**
	 * Makes the title field focusable and focused, shows the keyboard unshifted and selects the
	 * whole title, so the first key typed replaces it. The edit lasts until onKeyPressed ends it.
	 */
	public final void startEditing(final EditText titleEditor) {
		this.titleEditor = titleEditor;

		this.titleEditor.setFocusable(true);
		this.titleEditor.setFocusableInTouchMode(true);

		this.keyboard.setShiftState(false);
		this.keyboard.show(null);

		this.titleEditor.requestFocus();
		this.titleEditor.performClick();
		this.titleEditor.selectAll();
	}

	@Override
	public final boolean hasFocus() {
		return this.titleEditor != null;
	}
}
