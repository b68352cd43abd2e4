package de.quariria.gtr.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of the statistics data sheet: a title, a colour and its values as typed.
 */
public class StatisticDataSet {

    private Type type;

    private Generator generator;

    private String title;

    private int color;

    private final List<String> values;

    public StatisticDataSet(Type type, Generator generator, String title, int color, List<String> values) {
        this.type = type;
        this.generator = generator;
        this.title = title;
        this.color = color;
        this.values = new ArrayList<>(values);
    }

    public Type getType() {
        return type;
    }

    public Generator getGenerator() {
        return generator;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return color;
    }

    public List<String> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return "StatisticDataSet{" + title + ", " + type + ", " + generator + ", " + values + "}";
    }

    /**
     * Whether the values are categories or measured numbers.
     */
    public static enum Type {
        CATEGORICAL,
        METRIC;

        /**
         * The index stored in JSON: the ordinal.
         */
        public int getIndex() {
            return ordinal();
        }
    }

    /**
     * Where the values come from: generated, typed in, or none (the empty column).
     */
    public static enum Generator {
        AUTOMATIC,
        MANUALLY,
        NONE;

        /**
         * The index stored in JSON: the ordinal.
         */
        public int getIndex() {
            return ordinal();
        }
    }
}
