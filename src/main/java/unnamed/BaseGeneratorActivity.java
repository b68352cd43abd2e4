/*
 * Passes catalog picks and generated table properties on to the keyboard and to registered
 * listeners. onCreate creates the listener list, so addListener and dispatchProperties must not
 * run before it. Request code 1 returns a catalog function name that is turned into a key token
 * and typed into the subclass's keyboard. Request code 2 returns generated properties as JSON,
 * which are parsed and handed to each non-null listener. Both start methods launch
 * RandomValuesActivity with request code 2, so its answer comes back through onActivityResult.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.quariria.gtr.model.GeneratedTableProperties;
import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.ui.activity.RandomValuesActivity;
import de.quariria.gtr.util.manager.KeyManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseGeneratorActivity extends FullscreenActivity implements PositionChangeListener, View.OnClickListener {

	/**
	 * Target that a catalog result from request code 1 is typed into as one key press.
	 */
	public abstract InputController getKeyboard();

	/**
	 * Stays null until onCreate runs; addListener lets a new StatisticDataSetAdapter replace any
	 * adapter already held.
	 */
	public List<GeneratedTablePropertiesListener> listeners;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listeners = new ArrayList<GeneratedTablePropertiesListener>();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					String function = data.getStringExtra("extra.catalog.function");
					// The chosen function name is mapped to a token, and its code is sent as a
					// single key press, as if it were typed.
					CalcToken token = KeyManager.get(this).getKey(function);
					getKeyboard().onKey(token.code, new int[] { token.code });
					for (GeneratedTablePropertiesListener listener : this.listeners) {
					}
				}
				break;
			case 2:
				if (resultCode == Activity.RESULT_OK) {
					try {
						// A result that fails to parse as JSON is printed and dropped, so no
						// listener hears about it.
						dispatchProperties(GeneratedTableProperties.fromJSON(new JSONObject(data.getStringExtra("extra.random.values.result"))));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}

	public final void addListener(GeneratedTablePropertiesListener listener) {
		// The loop runs over a copy so that entries can be removed from the live list; only a new
		// adapter evicts earlier adapters.
		for (GeneratedTablePropertiesListener entry: new ArrayList<GeneratedTablePropertiesListener>(listeners)) {
			if (listener instanceof StatisticDataSetAdapter && entry instanceof StatisticDataSetAdapter) {
				listeners.remove(entry);
			}
		}
		// A non-adapter already present is not added twice, but an adapter that is registered
		// again was removed above and is appended once more at the end.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public final void dispatchProperties(GeneratedTableProperties params) {
		for (GeneratedTablePropertiesListener listener : listeners) {
			if (listener != null) {
				listener.onPropertiesReceived(params);
			}
		}  
	}

	/**
	 * Mode and type travel as ordinals, so the receiver must decode them with the same enum order.
	 */
	public final void startRandomValuesActivity(GeneratedTableProperties.Mode mode, StatisticDataSet.Type type, int numOfValues) {
		Intent intent = new Intent(this, RandomValuesActivity.class);
		intent.putExtra("extra.random.values.mode", mode.ordinal());
		intent.putExtra("extra.random.values.type", type.ordinal());
		intent.putExtra("extra.random.values.number.of.values", numOfValues);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 2);
	}

	public final void startRandomValuesActivityWithProperties(GeneratedTableProperties.Mode mode, StatisticDataSet.Type type, GeneratedTableProperties properties, int numOfValues) {
		Intent intent = new Intent(this, RandomValuesActivity.class);
		intent.putExtra("extra.random.values.mode", mode.ordinal());
		intent.putExtra("extra.random.values.type", type.ordinal());
		// If the properties cannot be serialized, the extra is left out and the activity still
		// starts with the other extras.
		try {
			intent.putExtra("extra.random.values.properties", properties.asJSONObject().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		intent.putExtra("extra.random.values.number.of.values", numOfValues);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 2);
	}

}
