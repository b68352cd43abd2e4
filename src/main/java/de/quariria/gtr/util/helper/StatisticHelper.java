package de.quariria.gtr.util.helper;

import de.quariria.gtr.model.StatisticDataSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * List helpers of the statistics screen. Empty cells (null or blank) are no entries; values that
 * are no decimal numbers are left out of the number lists.
 */
public class StatisticHelper {

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * @return the distinct entries, sorted, each with its position 1, 2, ... (an axis coordinate)
     */
    public static TreeMap<String, Double> getUniqueEntries(List<String> values) {
        TreeMap<String, Double> entries = new TreeMap<>();
        for (String value : getUniqueEntriesArrayList(values)) {
            entries.put(value, entries.size() + 1d);
        }
        return entries;
    }

    /**
     * @return the positions 1, 2, ... each with its distinct entry, as in getUniqueEntries
     */
    public static TreeMap<Double, String> getUniqueEntriesDouble(List<String> values) {
        TreeMap<Double, String> entries = new TreeMap<>();
        for (String value : getUniqueEntriesArrayList(values)) {
            entries.put(entries.size() + 1d, value);
        }
        return entries;
    }

    /**
     * @return the distinct entries, sorted
     */
    public static ArrayList<String> getUniqueEntriesArrayList(List<String> values) {
        return new ArrayList<>(generateCategoryHistogram(values).keySet());
    }

    /**
     * @return each distinct entry with the number of its occurrences
     */
    public static TreeMap<String, Double> generateCategoryHistogram(List<String> values) {
        TreeMap<String, Double> histogram = new TreeMap<>();
        for (String value : values) {
            if (isBlank(value)) continue;
            Double count = histogram.get(value);
            histogram.put(value, count == null ? 1d : count + 1);
        }
        return histogram;
    }

    /**
     * @return the indices at which either list has no entry, so that the rest stay pairs when
     *         both lists are filtered by them
     */
    public static List<Integer> getForbiddenIndices(List<String> first, List<String> second) {
        List<Integer> forbidden = new ArrayList<>();
        for (int i = 0, n = Math.max(first.size(), second.size()); i < n; i++) {
            if (i >= first.size() || i >= second.size() || isBlank(first.get(i)) || isBlank(second.get(i))) {
                forbidden.add(i);
            }
        }
        return forbidden;
    }

    public static ArrayList<Double> getDoubleList(List<String> values) {
        ArrayList<Double> numbers = new ArrayList<>();
        for (String value : values) {
            if (isBlank(value)) continue;
            try {
                double number = Double.parseDouble(value.trim());
                if (!Double.isNaN(number) && !Double.isInfinite(number)) numbers.add(number);
            } catch (NumberFormatException e) {
                // not a number: no value
            }
        }
        return numbers;
    }

    public static double[] getDoubleListPrimitive(List<String> values) {
        ArrayList<Double> numbers = getDoubleList(values);
        double[] result = new double[numbers.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = numbers.get(i);
        }
        return result;
    }

    /**
     * @return the largest value, 0 for no values
     */
    public static double getMax(Collection<Double> values) {
        Double max = null;
        for (Double value : values) {
            if (max == null || value > max) max = value;
        }
        return max == null ? 0 : max;
    }

    /**
     * @return the smallest value, 0 for no values
     */
    public static double getMin(Collection<Double> values) {
        Double min = null;
        for (Double value : values) {
            if (min == null || value < min) min = value;
        }
        return min == null ? 0 : min;
    }

    public static double getSum(Collection<Double> values) {
        double sum = 0;
        for (Double value : values) {
            sum += value;
        }
        return sum;
    }

    /**
     * Counts the values per class [k*classWidth, (k+1)*classWidth).
     *
     * @return the class index k (0.0, 1.0, ... up to the class of the largest value, none left
     *         out) with its count
     */
    public static HashMap<Double, Double> generateHistogram(ArrayList<Double> data, int classWidth) {
        HashMap<Double, Double> histogram = new HashMap<>();
        for (double k = 0; k <= Math.floor(getMax(data) / classWidth); k++) {
            histogram.put(k, 0d);
        }
        for (Double value : data) {
            double k = Math.floor(value / classWidth);
            Double count = histogram.get(k);
            histogram.put(k, count == null ? 1d : count + 1);
        }
        return histogram;
    }

    /**
     * @return the number of cells of the longest data set
     */
    public static int getMaxDataSetLength(List<StatisticDataSet> dataSets) {
        int max = 0;
        for (StatisticDataSet dataSet : dataSets) {
            max = Math.max(max, dataSet.getValues(false).size());
        }
        return max;
    }
}
