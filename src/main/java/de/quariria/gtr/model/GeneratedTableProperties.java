/*
 * Describes how a list of string values for a table is generated and keeps the last generated
 * values. Mode A draws random numbers between a minimum and a maximum; mode B draws from a list of
 * events, with or without putting them back; mode C builds an arithmetic sequence truncated to
 * integers. regenerate produces and stores a new list for the current mode. asJSONObject and
 * fromJSON write and read the mode as its ordinal, the count, the stored values and only that
 * mode's settings.
 */
package de.quariria.gtr.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneratedTableProperties {

    public enum Mode {
        A, B, C
    }

    /**
     * Keys of the JSON form; fromJSON and asJSONObject must use the same ones for a saved object
     * to load again.
     */
    private static final String COUNT_KEY = "count";
    private static final String MODE_KEY = "mode";
    private static final String MIN_KEY = "min";
    private static final String MAX_KEY = "max";
    private static final String INTEGER_KEY = "as_int";
    private static final String PUT_BACK_KEY = "put_back";
    private static final String EVENT_KEY = "events";
    private static final String START_KEY = "start";
    private static final String STEP_KEY = "step";
    private static final String VALUES_KEY = "values";

    private final Mode mMode;
    private int mValueCount;

    // A
    private int mAMin;
    private int mAMax;
    private boolean mAAsInteger = false;

    // B
    private ArrayList<String> mBEvents;
    private boolean mBPutBack;

    // C
    private float mCStart;
    private float mCStep;

    // generated Random
    private ArrayList<String> mResult;

    public GeneratedTableProperties(Mode mode, int valueCount) {
        mMode = mode;
        mValueCount = valueCount;
    }

    public static GeneratedTableProperties fromJSON(JSONObject jsonObject) throws JSONException {
        int count = jsonObject.getInt(COUNT_KEY);
        // The mode is read as an int matching the ordinals written by asJSONObject: 0 is A, 1 is
        // B, 2 is C.
        int mode = jsonObject.getInt(MODE_KEY);
        GeneratedTableProperties generatedTableProperties = null;
        switch (mode) {
            case 0:
                generatedTableProperties = new GeneratedTableProperties(Mode.A, count);
                int min = jsonObject.getInt(MIN_KEY);
                int max = jsonObject.getInt(MAX_KEY);
                boolean asInt = jsonObject.getBoolean(INTEGER_KEY);
                generatedTableProperties.setAMode(min, max, asInt);
                break;
            case 1:
                generatedTableProperties = new GeneratedTableProperties(Mode.B, count);
                ArrayList<String> events = new ArrayList<>();
                JSONArray eventsArray = jsonObject.getJSONArray(EVENT_KEY);
                for (int i = 0; i < eventsArray.length(); i++) {
                    // Each event entry must be a JSON string, otherwise the cast throws
                    // ClassCastException.
                    events.add((String) eventsArray.get(i));
                }
                boolean putBack = jsonObject.getBoolean(PUT_BACK_KEY);
                generatedTableProperties.setBMode(events, putBack);
                break;
            case 2:
                generatedTableProperties = new GeneratedTableProperties(Mode.C, count);
                float start = (float) jsonObject.getDouble(START_KEY);
                float step = (float) jsonObject.getDouble(STEP_KEY);
                generatedTableProperties.setCMode(start, step);
                break;
        }
        // The values array is required in every mode and is read even for an unknown mode number,
        // for which the method then returns null.
        ArrayList<String> result = new ArrayList<>();
        JSONArray valuesArray = jsonObject.getJSONArray(VALUES_KEY);
        for (int i = 0; i < valuesArray.length(); i++) {
            result.add((String) valuesArray.get(i));
        }
        if (generatedTableProperties != null) {
            generatedTableProperties.setResult(result);
        }
        return generatedTableProperties;
    }

    public void setAMode(int min, int max, boolean asInteger) {
        mAMin = min;
        mAMax = max;
        mAAsInteger = asInteger;
    }

    public void setBMode(List<String> events, boolean putBack) {
        // Stores a copy, so later changes to the caller's list do not alter the events.
        mBEvents = new ArrayList<>(events);
        mBPutBack = putBack;
    }

    public void setCMode(float start, float step) {
        mCStart = start;
        mCStep = step;
    }

    public Mode getMode() {
        return mMode;
    }

    public int getValueCount() {
        return mValueCount;
    }

    public int getAMin() {
        return mAMin;
    }

    public int getAMax() {
        return mAMax;
    }

    public boolean isAAsInteger() {
        return mAAsInteger;
    }

    public ArrayList<String> getBEvents() {
        return mBEvents;
    }

    public boolean isBPutBack() {
        return mBPutBack;
    }

    public float getCStart() {
        return mCStart;
    }

    public float getCStep() {
        return mCStep;
    }

    public ArrayList<String> getResult() {
        return mResult;
    }

    public void setResult(List<String> result) {
        mResult = new ArrayList<>(result);
    }

    public ArrayList<String> regenerate() {
        ArrayList<String> result = new ArrayList<>();
        Random r;
        int index;
        switch (mMode) {
            case A:
                for (int i = 0; i < mValueCount; i++) {
                    // Math.random lies in [0,1), so values run from min up to, but not including,
                    // max before rounding. With min 1, max 6 and integers, 5.7 rounds to "6", so
                    // max itself can appear.
                    double generated = mAMin + Math.random() * (mAMax - mAMin);
                    String format = mAAsInteger ? "%.0f" : "%.2f";
                    // String.format uses the default locale, which may print a decimal comma. It
                    // is replaced by a point, so 3.14159 becomes "3.14" either way.
                    result.add(String.format(format, (mAAsInteger ? (Math.round(generated)) : generated)).replace(",", "."));
                }
                break;
            case B:
                r = new Random();
                if (mBPutBack) {
                    for (int i = 0; i < mValueCount; i++) {
                        // With no events, each draw yields "0".
                        result.add("" + (mBEvents.size() > 0 ? mBEvents.get(r.nextInt(mBEvents.size())) : 0));
                    }
                } else {
                    // Without putting back, drawn events are removed from mBEvents and the saved
                    // copy is restored afterwards, so one run never draws the same list position
                    // twice.
                    ArrayList<String> eventCopy = new ArrayList<>(mBEvents);
                    for (int i = 0; i < mValueCount; i++) {
                        index = r.nextInt(mBEvents.size());
                        result.add("" + (mBEvents.size() > 0 ? mBEvents.remove(index) : 0));
                    }
                    mBEvents = eventCopy;
                }
                break;
            case C:
                for (int i = 0; i < mValueCount; i++) {
                    // Each term is start + i * step truncated toward zero: start 0.5 and step 0.5
                    // give 0, 1, 1, 2.
                    result.add("" + (int) (mCStart + i * mCStep));
                }
                break;
        }
        // The new list replaces the stored result, so asJSONObject saves it.
        mResult = result;
        return mResult;
    }

    public JSONObject asJSONObject() throws JSONException {
        JSONObject retVal = new JSONObject();
        // Common fields are written for every mode, then only the current mode's settings; mode
        // C's floats are written as JSON numbers and read back through getDouble.
        retVal.put(MODE_KEY, mMode.ordinal());
        retVal.put(COUNT_KEY, mValueCount);
        retVal.put(VALUES_KEY, new JSONArray(mResult));
        switch (mMode) {
            case A:
                retVal.put(MIN_KEY, mAMin);
                retVal.put(MAX_KEY, mAMax);
                retVal.put(INTEGER_KEY, mAAsInteger);
                break;
            case B:
                retVal.put(EVENT_KEY, new JSONArray(mBEvents));
                retVal.put(PUT_BACK_KEY, mBPutBack);
                break;
            case C:
                retVal.put(START_KEY, mCStart);
                retVal.put(STEP_KEY, mCStep);
                break;
        }
        return retVal;
    }
}
