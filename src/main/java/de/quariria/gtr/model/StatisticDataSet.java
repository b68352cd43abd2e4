package de.quariria.gtr.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One column of the statistics data sheet: a title, a colour and its values as typed (cells may be
 * empty or null; the sheet keeps one empty cell at the end to type into), plus the generator
 * properties it was made from, if any.
 */
public class StatisticDataSet {

    private Type type;

    private Generator generator;

    private String title;

    private int color;

    private final List<String> values;

    private GeneratedTableProperties properties;

    public StatisticDataSet(Type type, Generator generator, String title, List<String> values) {
        this(type, generator, title, 0, values);
    }

    public StatisticDataSet(Type type, Generator generator, String title, int color, List<String> values) {
        this.type = type;
        this.generator = generator;
        this.title = title;
        this.color = color;
        this.values = new ArrayList<>(values);
    }

    /** @return the empty column (no generator, untitled) with the given number of empty cells */
    public static StatisticDataSet createEmptyDataSet(int length) {
        return new StatisticDataSet(Type.METRIC, Generator.NONE, "", new ArrayList<>(java.util.Collections.nCopies(length, "")));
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

    /**
     * @return the cells as typed, the list itself (edits change the data set)
     */
    public List<String> getValues() {
        return values;
    }

    /**
     * @param filtered true: only the cells that hold an entry (a copy); false: all cells, the list itself
     */
    public List<String> getValues(boolean filtered) {
        return filtered ? getFilteredValues() : values;
    }

    /** Replaces all cells (null entries are empty cells). */
    public void setValues(String[] newValues) {
        values.clear();
        values.addAll(Arrays.asList(newValues));
    }

    /**
     * @return the number of entries (cells holding a value); the sheet's table commits a cell typed
     *         beyond them and its text watcher only updates cells below them
     */
    public int getValueSize() {
        return getFilteredValues().size();
    }

    public String getValue(int index) {
        return values.get(index);
    }

    /** @return the cells that hold an entry */
    public List<String> getFilteredValues() {
        List<String> result = new ArrayList<>();
        for (String value : values) {
            if (!isBlank(value)) {
                result.add(value);
            }
        }
        return result;
    }

    /** @return the cells, left out those at the given indices (pairs stay pairs with another column) */
    public List<String> getFilteredValues(List<Integer> forbiddenIndices) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            if (!forbiddenIndices.contains(i)) {
                result.add(values.get(i));
            }
        }
        return result;
    }

    /** Adds an empty cell at the end. */
    public void appendItem() {
        values.add("");
    }

    /** @return true when the last cell holds an entry, so the sheet needs a new empty row */
    public boolean isExpansionRequired() {
        return values.isEmpty() || !isBlank(values.get(values.size() - 1));
    }

    /** @return true for the empty column (no generator) */
    public boolean isEmpty() {
        return generator == Generator.NONE;
    }

    /** @return true when a cell holds an entry */
    public boolean hasValues() {
        return !getFilteredValues().isEmpty();
    }

    /** @return true when a cell holds a number */
    public boolean hasMetricValues() {
        for (String value : values) {
            if (!isBlank(value)) {
                try {
                    Double.parseDouble(value.trim());
                    return true;
                } catch (NumberFormatException e) {
                    // a category, not a number
                }
            }
        }
        return false;
    }

    public boolean hasProperties() {
        return properties != null;
    }

    public GeneratedTableProperties getProperties() {
        return properties;
    }

    /** Keeps the generator properties; their generated result, if any, becomes the cells. */
    public void setProperties(GeneratedTableProperties properties) {
        this.properties = properties;
        if (properties != null && properties.getResult() != null) {
            values.clear();
            values.addAll(properties.getResult());
        }
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    @Override
    public String toString() {
        return title;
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
