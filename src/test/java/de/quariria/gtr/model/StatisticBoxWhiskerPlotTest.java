package de.quariria.gtr.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class StatisticBoxWhiskerPlotTest {

    /** Quartiles are the medians of the lower and upper halves, the middle value in both. */
    @Test
    public void fiveNumberSummaryOfAMetricSet() {
        assertEquals(Arrays.asList(1f, 2f, 3f, 4f, 5f),
                StatisticBoxWhiskerPlot.fromDoubleList(Arrays.asList("5.0", "1.0", "3.0", "2.0", "4.0")).getPlotPoints());
        assertEquals(Arrays.asList(1f, 2f, 3.5f, 5f, 6f),
                StatisticBoxWhiskerPlot.fromDoubleList(Arrays.asList("1", "2", "3", "4", "5", "6")).getPlotPoints());
    }

    /** BoxPlotRenderer draws up to two values as single points. */
    @Test
    public void twoValuesStayPoints() {
        assertEquals(Arrays.asList(1f, 2f),
                StatisticBoxWhiskerPlot.fromDoubleList(Arrays.asList("2.0", "1.0")).getPlotPoints());
    }
}
