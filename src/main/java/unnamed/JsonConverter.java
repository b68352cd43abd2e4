/*
 * Base for converting between one type and JSON: subclasses supply the single-object mapping, and
 * the two list methods apply it element by element, keeping the order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Convert objects to JSON.
 * @param <T>
 */
public abstract class JsonConverter<T> {

    /**
     * Built from getClass(), so log lines carry the concrete subclass name.
     */
    private final Logger LOG = LoggerFactory.getLogger( getClass() );

    public abstract T fromJsonObject( JSONObject jsonObject );

    public abstract JSONObject toJsonObject( T jsonObject );

    /**
     * Entries that are not JSON objects are logged and skipped, as are entries the subclass maps
     * to null, so the list can be shorter than the array.
     */
    public List<T> fromJsonArray( JSONArray jsonArray ) {
        List<T> tList = new ArrayList<T>();

        for( int i = 0; i < jsonArray.length(); i++ ) {
            try {
                JSONObject o = jsonArray.getJSONObject( i );
                T obj = fromJsonObject( o );
                if( obj != null )
                    tList.add( obj );
            } catch( JSONException e ) {
                LOG.error("ERROR converter", e);
            }
        }
        return tList;
    }

    public JSONArray toJsonArray( List<T> tList ) {
        final JSONArray jsonArray = new JSONArray();
        for( T i : tList ) {
            jsonArray.put(
                toJsonObject( i )
            );
        }
        return jsonArray;
    }
}
