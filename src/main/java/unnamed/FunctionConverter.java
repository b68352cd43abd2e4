/*
 * Converts a Function to and from a JSON object with the keys name, body, color and visibility.
 * The list methods reuse the inherited loops of JsonConverter. When reading, the name becomes a
 * predefined symbol and the body text is parsed back into an expression. A missing or mistyped key
 * makes the result null, and the inherited list reader skips null entries.
 */
package unnamed;

import de.quariria.gtr.math.function.Function;
import de.quariria.gtr.math.helper.Parser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.matheclipse.core.expression.F;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Convert function objects to JSON.
 */
public class FunctionConverter
        extends JsonConverter<Function>
{
    private static final Logger LOG =
            LoggerFactory.getLogger(
                FunctionConverter.class
                    .getSimpleName()
            );

    @Override
    public final Function fromJsonObject(
            JSONObject jsonObject) {
        return parseFunction( jsonObject ); }

    @Override
    public final List<Function> fromJsonArray(
            JSONArray jsonArray) {
        return super.fromJsonArray(jsonArray); }

    @Override
    public final JSONArray toJsonArray(
            List<Function> tList) {
        return super.toJsonArray(tList); }

    @Override
    public final JSONObject toJsonObject(
            Function jsonObject) {
        return functionToJson( jsonObject ); }

    /**
     * Every key must be present with the right JSON type, because getString, getBoolean and getInt
     * throw JSONException otherwise; the method then returns null rather than a function with
     * default visibility or color.
     */
    private static Function parseFunction(JSONObject obj) {
        Function f;
        try {
            f = new Function(
                    F.predefinedSymbol( obj.getString("name") ),
                    Parser.parse(
                            obj.getString("body"),
                            Parser.Mode.Ast2Expr
                    ),
                    false
            );
            f.setVisible(
                    obj.getBoolean("visibility")
            );
            f.setColor(
                    obj.getInt("color")
            );
        } catch( JSONException e ) {
            LOG.error("ERROR converter", e);
            f = null;
        }
        return f;
    }

    /**
     * The body is stored as its toString text so that parseFunction can parse it again; if a put
     * fails, the object comes back with only the keys written before the failure.
     */
    private static JSONObject functionToJson(Function f) {
        final JSONObject obj = new JSONObject();
        try {
            obj.put("name", f.getName());
            obj.put("body", f.getBody().toString());
            obj.put("color", f.getColor());
            obj.put("visibility", f.isVisible());
        } catch( JSONException e ) {
            LOG.error( "ERROR converter", e );
        }
        return obj;
    }
}
