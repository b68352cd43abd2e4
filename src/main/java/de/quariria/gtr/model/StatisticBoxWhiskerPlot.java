package de.quariria.gtr.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The five-number summary of a box-whisker plot. The quartiles follow the rule of
 * StatisticCalculationHelper: the medians of the lower and the upper half of the sorted values,
 * both halves including the middle value when the count is odd (1..5 gives 2 and 4).
 */
public class StatisticBoxWhiskerPlot {

    private final List<Float> mPlotPoints;

    private StatisticBoxWhiskerPlot(List<Float> plotPoints) {
        mPlotPoints = plotPoints;
    }

    /**
     * @param numbersAsText the values as decimal text, e.g. from Double.toString
     */
    public static StatisticBoxWhiskerPlot fromDoubleList(List<String> numbersAsText) {
        List<Double> numbers = new ArrayList<>();
        for (String text : numbersAsText) {
            if (text != null && !text.trim().isEmpty()) {
                numbers.add(Double.parseDouble(text.trim()));
            }
        }
        double[] sorted = new double[numbers.size()];
        for (int i = 0; i < sorted.length; i++) {
            sorted[i] = numbers.get(i);
        }
        Arrays.sort(sorted);

        List<Float> points = new ArrayList<>();
        if (sorted.length <= 2) {
            // too few values for a box: BoxPlotRenderer draws them as single points
            for (double value : sorted) {
                points.add((float) value);
            }
        } else {
            int n = sorted.length;
            points.add((float) sorted[0]);
            points.add((float) median(Arrays.copyOfRange(sorted, 0, (n + 1) / 2)));
            points.add((float) median(sorted));
            points.add((float) median(Arrays.copyOfRange(sorted, n / 2, n)));
            points.add((float) sorted[n - 1]);
        }
        return new StatisticBoxWhiskerPlot(points);
    }

    private static double median(double[] sorted) {
        int n = sorted.length;
        return n % 2 == 1 ? sorted[n / 2] : (sorted[n / 2 - 1] + sorted[n / 2]) / 2;
    }

    /**
     * @return minimum, first quartile, median, third quartile and maximum, ascending; the sorted
     *         values themselves when there are fewer than three
     */
    public List<Float> getPlotPoints() {
        return mPlotPoints;
    }
}
