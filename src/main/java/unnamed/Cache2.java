package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The request queue's response cache, held in memory and keyed by cache key (the URL).
 */
public final class Cache2 {
    private final Map<String, ResultError> entries = new HashMap<String, ResultError>();

    public synchronized ResultError get(String key) {
        return entries.get(key);
    }

    public synchronized void put(String key, ResultError entry) {
        entries.put(key, entry);
    }
}
