/*
 * Converts a PointList to and from a JSON object with the keys name, value, color, visible and
 * linetype. The list methods reuse the inherited loops of JsonConverter. Both name and value are
 * read as expression text and parsed, and the line type is stored as a number. A JSONException
 * while reading gives null, which the inherited list reader skips.
 */
package unnamed;

import de.quariria.gtr.math.function.PointList;
import de.quariria.gtr.math.helper.Parser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.matheclipse.core.interfaces.IExpr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Convert Points list object to JSON.
 */
public class PointListConverter
        extends JsonConverter<PointList>
{
    private static final Logger LOG =
            LoggerFactory.getLogger(
                    PointListConverter.class
                            .getSimpleName()
            );

    @Override
    public final PointList fromJsonObject(
            JSONObject jsonObject) {
        return parsePointList( jsonObject ); }

    @Override
    public final List<PointList> fromJsonArray(
            JSONArray jsonArray) {
        return super.fromJsonArray(jsonArray); }

    @Override
    public final JSONArray toJsonArray(
            List<PointList> tList) {
        return super.toJsonArray(tList); }

    @Override
    public final JSONObject toJsonObject(
            PointList jsonObject) {
        return pointListToJson( jsonObject ); }

    private static PointList parsePointList(JSONObject obj) {
        PointList c;
        try {
            // The name is parsed into a full expression like the definition, instead of being
            // turned into a predefined symbol as the function converter does.
            IExpr name =
                    Parser.parse(
                            obj.getString("name"),
                            Parser.Mode.Ast2Expr
                    ),
                    definition =
                            Parser.parse(
                                    obj.getString("value"),
                                    Parser.Mode.Ast2Expr
                            );
            c = new PointList(
                    name,
                    definition
            );
            c.setVisible(
                    obj.getBoolean("visible")
            );
            c.setColor(
                    obj.getInt("color")
            );
            // The stored number is used directly as a position in Linetype.values(), so it has to
            // lie within the enum's range; writing stores getIndex(), so a round trip relies on
            // that index matching the position.
            int li = obj.getInt("linetype");
            c.setLinetype(
                    PointList.Linetype.values()[li]
            );
        } catch( JSONException e ) {
            LOG.error("ERROR converter", e);
            c = null;
        }
        return c;
    }

    /**
     * If a put fails, the object is returned holding only the keys written so far.
     */
    private static JSONObject pointListToJson(PointList c) {
        final JSONObject obj = new JSONObject();
        try {
            obj.put("name", c.getName());
            obj.put("value", c.getDefinition());
            obj.put("color", c.getColor());
            obj.put("visible", c.isVisible());
            obj.put(
                    "linetype",
                    c.getLinetype()
                            .getIndex()
            );
        } catch( JSONException e ) {
            LOG.error("ERROR converter", e);
        }
        return obj;
    }
}
