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

    private GeneratedTableProperties properties;

    public StatisticDataSet(Type type, Generator generator, String title, int color, List<String> values) {
        this.type = type;
        this.generator = generator;
        this.title = title;
        this.color = color;
        this.values = new ArrayList<>(values);
    }

    /**
     * A column in the default colour.
     */
    public StatisticDataSet(Type type, Generator generator, String title, List<String> values) {
        this(type, generator, title, DEFAULT_COLOR, values);
    }

    /** Opaque grey. */
    private static final int DEFAULT_COLOR = 0xFF808080;

    /**
     * The placeholder column (generator NONE) with size empty cells.
     */
    public static StatisticDataSet createEmptyDataSet(int size) {
        StatisticDataSet dataSet = new StatisticDataSet(Type.CATEGORICAL, Generator.NONE, "", new ArrayList<String>());
        dataSet.setValues(new String[size]);
        return dataSet;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setGenerator(Generator generator) {
        this.generator = generator;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public GeneratedTableProperties getProperties() {
        return properties;
    }

    public void setProperties(GeneratedTableProperties properties) {
        this.properties = properties;
    }

    public boolean hasProperties() {
        return properties != null;
    }

    /**
     * @return the live list of cells, which callers change in place
     */
    public List<String> getValues(boolean copy) {
        return copy ? new ArrayList<>(values) : values;
    }

    public String getValue(int index) {
        return values.get(index);
    }

    /**
     * @return the number of cells, empty ones included
     */
    public int getValueSize() {
        return values.size();
    }

    /**
     * @return the non-empty cells
     */
    public List<String> getFilteredValues() {
        return getFilteredValues(new ArrayList<Integer>());
    }

    /**
     * @return the non-empty cells, leaving out those at the given indices
     */
    public List<String> getFilteredValues(List<Integer> forbiddenIndices) {
        List<String> filtered = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            if (!isBlank(values.get(i)) && !forbiddenIndices.contains(i)) {
                filtered.add(values.get(i));
            }
        }
        return filtered;
    }

    /**
     * Replaces the cells; null entries are empty cells and are kept as "".
     */
    public void setValues(String[] values) {
        this.values.clear();
        for (String value : values) {
            this.values.add(value == null ? "" : value);
        }
    }

    public void appendItem() {
        values.add("");
    }

    /**
     * @return whether this is the placeholder column
     */
    public boolean isEmpty() {
        return generator == Generator.NONE;
    }

    public boolean hasValues() {
        return !getFilteredValues().isEmpty();
    }

    /**
     * @return whether any cell holds a decimal number
     */
    public boolean hasMetricValues() {
        for (String value : getFilteredValues()) {
            try {
                Double.parseDouble(value.trim());
                return true;
            } catch (NumberFormatException e) {
                // not a number
            }
        }
        return false;
    }

    /**
     * @return whether the last cell is filled, so that a new empty row is needed
     */
    public boolean isExpansionRequired() {
        return values.isEmpty() || !isBlank(values.get(values.size() - 1));
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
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
