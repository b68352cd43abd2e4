package de.quariria.gtr.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import de.quariria.gtr.R;
import de.quariria.gtr.math.function.PointList;
import de.quariria.gtr.util.helper.KeyboardHelper;
import de.quariria.gtr.view.template.keyboard.CustomKeyboardView;

import org.matheclipse.core.expression.F;

import unnamed.AppMath;
import unnamed.BaseGeneratorActivity;
import unnamed.EditItemType;
import unnamed.FunctionEditFragment;
import unnamed.FunctionManager;
import unnamed.InputController;

/**
 * The editor screen that the graph section starts (request 10) for every edit: it hands the
 * intent extras to a FunctionEditFragment and gives it the custom keyboard. close() returns to
 * the graph, which redraws in onResume.
 */
public class EditActivity extends BaseGeneratorActivity {

	/** The keyboard of the editor; FunctionEditFragment attaches its fields to it. */
	public InputController keyboardController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		keyboardController = new InputController(this, (CustomKeyboardView) findViewById(R.id.keyboard_view),
				R.xml.kbd_expressions);
		// The keys type the functions of the graph's angle mode (SIN gives SinDD only in DEG).
		keyboardController.angleMode = KeyboardHelper.getGlobalAngleMode();

		FunctionManager manager = AppMath.instance.functionManager;
		FunctionEditFragment fragment = new FunctionEditFragment();
		// Without a state extra the general function editor opens.
		EditItemType state = (EditItemType) getIntent().getSerializableExtra("edit_initial_state");
		fragment.editMode = state == null ? EditItemType.FUNCTION : state;
		fragment.functionIndex = getIntent().getIntExtra("edit_initial_function", -1);
		String parameter = getIntent().getStringExtra("edit_parameter");
		if (parameter != null) {
			fragment.parameterSymbol = F.predefinedSymbol(parameter);
		}
		String valueListName = getIntent().getStringExtra("selected_value_list_name");
		if (valueListName != null) {
			fragment.valueList = manager.getValueListByName(valueListName);
		}
		String pointListName = getIntent().getStringExtra("selected_point_list_name");
		if (pointListName != null) {
			for (PointList list : manager.mPointLists) {
				if (pointListName.equals(list.getName())) {
					fragment.pointList = list;
				}
			}
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.edit_container, fragment).commit();
	}

	/**
	 * Hides the keyboard and returns to the graph.
	 */
	public void close() {
		keyboardController.hide();
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public InputController getKeyboard() {
		return keyboardController;
	}

	@Override
	public void onPositionChanged(int position) {
	}

	@Override
	public void onClick(View v) {
	}
}
