package de.quariria.gtr.util.helper;

import java.text.NumberFormat;

/**
 * Helferklasse für mathematische Berechnungen.
 *
 */
public class MathHelper {

    /**
     * Double-Wert für unendlichen Zahlenbereich
     */
    public static final double NULL_VALUE = Double.MAX_VALUE;

    private static final NumberFormat FORMAT = NumberFormat.getNumberInstance();

    /**
     * Methode um Maximum der Werte zu erhalten.
     *
     * @param values  Integer-Werte.
     * @return  Der größte Wert der übalten Werte.
     */
    public static int max(int... values) {
        // An empty array throws ArrayIndexOutOfBoundsException, so callers must pass at least one
        // value.
        int val = values[0];
        for (int i = 1; i < values.length; i++)
        {
            if (values[i] > val)
            {
                val = values[i];
            }
        }
        return val;
    }

    /**
     * Methode um Maximum der Werte zu erhalten.
     *
     * @param values  Float-Werte.
     * @return  Der größte Wert der übalten Werte.
     */
    public static float max(float... values) {
        // A NaN is never picked, since comparisons with it are false. The exception is a NaN in
        // values[0], which is then returned.
        float val = values[0];
        for (int i = 1; i < values.length; i++)
        {
            if (values[i] > val)
            {
                val = values[i];
            }
        }
        return val;
    }

    /**
     * Methode um Maximum der Werte zu erhalten.
     *
     * @param values  long-Werte.
     * @return  Der größte Wert der übalten Werte.
     */
    public static long max(long... values) {
        long val = values[0];
        for (int i = 1; i < values.length; i++)
        {
            if (values[i] > val)
            {
                val = values[i];
            }
        }
        return val;
    }

    /**
     * Methode um Minimum der Werte zu erhalten.
     *
     * @param values  Integer-Werte.
     * @return  Der kleinste Wert der übalten Werte.
     */
    public static int min(int... values) {
        // Starts at values[0] and compares it again in the loop, which does not change the result.
        // Empty input throws, as in max.
        int val = values[0];
        for (int v : values) {
            if (v < val)
            {
                val = v;
            }
        }
        return val;
    }

    /**
     * Methode um Minimum der Werte zu erhalten.
     *
     * @param values  float-Werte.
     * @return  Der kleinste Wert der übalten Werte.
     */
    public static float min(float... values) {
        float val = values[0];
        // Same NaN behaviour as max(float...): only a NaN in values[0] survives.
        for (float v : values) {
            if (v < val)
            {
                val = v;
            }
        }
        return val;
    }

    /**
     * Methode um Minimum der Werte zu erhalten.
     *
     * @param values  long-Werte.
     * @return  Der kleinste Wert der übalten Werte.
     */
    public static long min(long... values) {
        long val = values[0];
        for (long v : values) {
            if (v < val)
            {
                val = v;
            }
        }
        return val;
    }
}
