/*
 * Keeps settings in a concurrent map that lives only as long as this object. A getter returns the
 * stored value only when it has the requested type and otherwise falls back to the default.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A PreferenceStore kept in memory only.
 */
public class MemoryPreferenceStore extends PreferenceStore {

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        Object v = values.get(key);
        // A missing key gives null, which fails instanceof. A key stored with setInteger and read
        // here also returns defaultValue, not an exception.
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    @Override
    public int getInteger(String key, int defaultValue) {
        Object v = values.get(key);
        return v instanceof Integer ? (Integer) v : defaultValue;
    }

    @Override
    public String getString(String key, String defaultValue) {
        Object v = values.get(key);
        // Only setBoolean and setInteger fill the map, so this returns defaultValue for any key.
        return v instanceof String ? (String) v : defaultValue;
    }

    @Override
    public void setBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void setInteger(String key, int value) {
        values.put(key, value);
    }


    @Override
    public void clear() {
        values.clear();
    }
}
