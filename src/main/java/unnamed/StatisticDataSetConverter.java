/*
 * Converts statistic data sets to and from JSON objects with title, color, generator, type and
 * values keys. It handles arrays itself: reading skips each element that fails to parse, and
 * writing skips each data set whose object could not be built. Generator and type are stored by
 * their getIndex value rather than their ordinal, and an unknown index falls back to the first
 * enum constant.
 */
package unnamed;

import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.model.StatisticDataSet.Generator;
import de.quariria.gtr.model.StatisticDataSet.Type;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticDataSetConverter extends JsonConverter {

	private static final Logger LOG = LoggerFactory.getLogger(StatisticDataSetConverter.class.getSimpleName());

	@Override
	public final List<StatisticDataSet> fromJsonArray(JSONArray array) {
		List<StatisticDataSet> data = new ArrayList<StatisticDataSet>();
		// A bad element is logged and skipped, so the result can be shorter than the input: three
		// elements where the second lacks color yield two data sets.
		for (int i = 0; i < array.length(); i++) {
			try {
				StatisticDataSet dataSet = parseDataSet(array.getJSONObject(i));
				if (dataSet != null) {
					data.add(dataSet);
				}
			} catch (JSONException e) {
				LOG.error("ERROR converter", e);
			}
		}
		return data;
	}

	@Override
	public final Object fromJsonObject(JSONObject object) {
		return parseDataSet(object);
	}

	private static StatisticDataSet parseDataSet(JSONObject jsonObject) {
		StatisticDataSet result = null;
		try {
			// Title is optional and defaults to an empty title, while color, generator, type and
			// values are required; if one is missing, the whole set becomes null.
			String title = "";
			if (jsonObject.has("title")) {
				title = jsonObject.getString("title");
			}
			int color = jsonObject.getInt("color");
			int generatorId = jsonObject.getInt("generator");
			// Starting at the first constant means an index that matches no generator, say 99,
			// still gives a set with Generator.values()[0].
			Generator generator = Generator.values()[0];
			for (Generator entry : Generator.values()) {
				if (entry.getIndex() == generatorId) {
					generator = entry;
					break;
				}
			}
			int typeId = jsonObject.getInt("type");
			// Same fallback as for the generator: an unknown type index selects the first Type.
			Type type = Type.values()[0];
			for (Type entry : Type.values()) {
				if (entry.getIndex() == typeId) {
					type = entry;
					break;
				}
			}
			JSONArray valuesArray = jsonObject.getJSONArray("values");
			List<String> values = new ArrayList<String>();
			for (int j = 0; j < valuesArray.length(); j++) {
				String value = valuesArray.getString(j);
				if (value != null) {
					values.add(value);
				}
			}
			result = new StatisticDataSet(type, generator, title, color, values);
		} catch (JSONException e) {
			LOG.error("ERROR converter", e);
		}
		return result;
	}

	@Override
	public final JSONArray toJsonArray(List dataSetList) {
		// A null from toJson is skipped, so a set that fails to serialize is dropped from the
		// array and the sets after it are still written.
		JSONArray array = new JSONArray();
		for (Object dataSet: dataSetList) {
			// Each element is cast, so a list holding any other type throws ClassCastException.
			JSONObject jsonObject = toJson((StatisticDataSet)dataSet);
			if (jsonObject != null) {
				array.put(jsonObject);
			}
		}
		return array;
	}

	@Override
	public final JSONObject toJsonObject(Object dataSet) {
		return toJson((StatisticDataSet)dataSet);
	}

	/**
	 * Returns null instead of a partial object when any put fails, and toJsonArray relies on this
	 * to drop the set.
	 */
	private static JSONObject toJson(StatisticDataSet dataSet) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("title", dataSet.getTitle());
			JSONArray valuesArray = new JSONArray();
			for (String value : dataSet.getValues()) {
				// Null values are left out, so a set with values a, null, b is written with two
				// values.
				if (value != null) {
					valuesArray.put(value);
				}
			}
			jsonObject.put("values", valuesArray);
			jsonObject.put("color", dataSet.getColor());
			jsonObject.put("generator", dataSet.getGenerator().getIndex());
			jsonObject.put("type", dataSet.getType().getIndex());
		} catch (JSONException e) {
			LOG.error("ERROR converter", e);
			jsonObject = null;
		}
		return jsonObject;
	}

}
