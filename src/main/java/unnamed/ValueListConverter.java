/*
 * Converts value lists to and from JSON objects with name and value keys; reading parses both
 * strings with Parser in Ast2Expr mode. Array conversion is inherited from JsonConverter.
 */
package unnamed;

import de.quariria.gtr.math.function.ValueList;
import de.quariria.gtr.math.helper.Parser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.matheclipse.core.interfaces.IExpr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValueListConverter extends JsonConverter {

	private static final Logger LOG = LoggerFactory.getLogger(ValueListConverter.class.getSimpleName());

	@Override
	public final Object fromJsonObject(JSONObject object) {
		return parseValueList(object);
	}

	@Override
	public final List<ValueList> fromJsonArray(JSONArray array) {
		return super.fromJsonArray(array);
	}

	@Override
	public final JSONArray toJsonArray(List valueLists) {
		return super.toJsonArray(valueLists);
	}

	@Override
	public final JSONObject toJsonObject(Object valueList) {
		// Unchecked cast: any other object type throws ClassCastException.
		return toJson((ValueList)valueList);
	}

	/**
	 * Returns null after logging when name or value is missing. Unlike PairConverter, the name is
	 * parsed as a full expression, not looked up as a predefined symbol.
	 */
	private static ValueList parseValueList(JSONObject jsonObject) {
		ValueList result = null;
		try {
			IExpr variable = Parser.parse(jsonObject.getString("name"), Parser.Mode.Ast2Expr);
			IExpr value = Parser.parse(jsonObject.getString("value"), Parser.Mode.Ast2Expr);
			result = new ValueList(variable, value);
		} catch (JSONException e) {
			LOG.error("ERROR converter", e);
		}
		return result;
	}

	/**
	 * Writes getName and getDefinition; a failing put is logged and the partly filled object is
	 * still returned.
	 */
	private static JSONObject toJson(ValueList entry) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("name", entry.getName());
			jsonObject.put("value", entry.getDefinition());
		} catch (JSONException e) {
			LOG.error("ERROR converter", e);
		}
		return jsonObject;
	}

}
