/*
 * Declares typed getters and setters for subclasses to back with storage; each getter takes the
 * value to return on a miss.
 */
package unnamed;

/**
 * Settings storage: named booleans, integers and strings.
 */
public abstract class PreferenceStore {

    public abstract boolean getBoolean(String key, boolean defaultValue);

    public abstract int getInteger(String key, int defaultValue);

    public abstract String getString(String key, String defaultValue);

    public abstract void setBoolean(String key, boolean value);

    public abstract void setInteger(String key, int value);


    public abstract void clear();

    /**
     * put and putInt are final aliases, so integers are only ever stored through setInteger.
     */
    public final void put(String key, int value) {
        setInteger(key, value);
    }

    public final void putInt(String key, int value) {
        setInteger(key, value);
    }
}
