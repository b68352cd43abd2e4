package de.quariria.gtr.util.helper;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class StatisticHelperTest {

    /** The histogram chart reads get(0.0), get(1.0), ... for every class up to the largest. */
    @Test
    public void histogramHasEveryClassUpToTheLargestValue() {
        HashMap<Double, Double> histogram = StatisticHelper.generateHistogram(
                new ArrayList<>(Arrays.asList(1d, 2.5, 10d)), 4);
        HashMap<Double, Double> expected = new HashMap<>();
        expected.put(0d, 2d);
        expected.put(1d, 0d);
        expected.put(2d, 1d);
        assertEquals(expected, histogram);
    }

    /** Rows with an empty cell in either column are left out of both. */
    @Test
    public void forbiddenIndicesKeepPairsAligned() {
        assertEquals(Arrays.asList(1, 2, 3), StatisticHelper.getForbiddenIndices(
                Arrays.asList("1", "", "3", "4"), Arrays.asList("2", "4", " ")));
    }
}
