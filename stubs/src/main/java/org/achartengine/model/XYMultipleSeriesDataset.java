// Stand-in for org.achartengine.model.XYMultipleSeriesDataset (AChartEngine, not served by Maven Central):
// own code written from the callers; an ordered list of XYSeries.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

    private final List<XYSeries> series = new ArrayList<>();

    public void addSeries(XYSeries s) {
        series.add(s);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public XYSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
