/*
 * Converts between JSON objects holding name and value strings and pairs of a symbol and a parsed
 * expression. Reading looks up the name as a predefined symbol and parses the value with Parser in
 * Ast2Expr mode. Writing puts both back using toString. Array conversion is left to JsonConverter.
 * mapToJsonArray writes a variable map with the same object shape but leaves out reserved names.
 */
package unnamed;

import de.quariria.gtr.math.helper.Parser;
import de.quariria.gtr.util.Pair;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PairConverter extends JsonConverter {

	private static final Logger LOG = LoggerFactory.getLogger(PairConverter.class.getSimpleName());

	@Override
	public final Object fromJsonObject(JSONObject object) {
		return parsePair(object);
	}

	@Override
	public final List<Pair<ISymbol, IExpr>> fromJsonArray(JSONArray array) {
		return super.fromJsonArray(array);
	}

	@Override
	public final JSONArray toJsonArray(List pairs) {
		return super.toJsonArray(pairs);
	}

	@Override
	public final JSONObject toJsonObject(Object pair) {
		// Unchecked cast: passing any other object type throws ClassCastException.
		return toJson((Pair<ISymbol, IExpr>)pair);
	}

	/**
	 * Returns null after logging when either key is missing or not readable as a string; any
	 * exception other than JSONException propagates to the caller.
	 */
	private static Pair<ISymbol, IExpr> parsePair(JSONObject jsonObject) {
		Pair<ISymbol, IExpr> result = null;
		try {
			ISymbol variable = F.predefinedSymbol(jsonObject.getString("name"));
			IExpr value = Parser.parse(jsonObject.getString("value"), Parser.Mode.Ast2Expr);
			result = new Pair<ISymbol, IExpr>(variable, value);
		} catch (JSONException e) {
			LOG.error("ERROR converter", e);
		}
		return result;
	}

	/**
	 * On a JSON error the partly filled object is still returned, not null.
	 */
	private static JSONObject toJson(Pair<ISymbol, IExpr> pair) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("name", pair.first.toString());
			jsonObject.put("value", pair.second.toString());
		} catch (JSONException e) {
			LOG.error("ERROR converter", e);
		}
		return jsonObject;
	}

	public static JSONArray mapToJsonArray(Map<ISymbol, IExpr> localVariables) {
		JSONArray array = new JSONArray();
		for (Map.Entry<ISymbol, IExpr> entry: localVariables.entrySet()) {
			// Only the key is lowercased before the lookup, so a key printed as Pi is skipped when
			// reservedNames holds pi.
			if (AppMath.instance.reservedNames.contains(entry.getKey().toString().toLowerCase())) {
				continue;
			}
			JSONObject jsonObject = toJson(new Pair<ISymbol, IExpr>(entry.getKey(), entry.getValue()));
			array.put(jsonObject);
		}
		return array;
	}

}
