// Stand-in for org.achartengine.model.XYSeries (AChartEngine, not served by Maven Central): own code
// written from the callers in de.quariria.gtr and unnamed; holds one titled list of (x, y) points, ordered by x
// as the library's series keeps them.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

    private final String title;
    private final List<double[]> points = new ArrayList<>();

    public XYSeries(String title) {
        this.title = title;
    }

    /** Inserts the point by its x, before the points with the same x. */
    public void add(double x, double y) {
        int index = points.size();
        while (index > 0 && points.get(index - 1)[0] >= x) {
            index--;
        }
        points.add(index, new double[]{x, y});
    }

    public String getTitle() {
        return title;
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }

    /** The largest x, or -Double.MAX_VALUE for an empty series. */
    public double getMaxX() {
        double max = -Double.MAX_VALUE;
        for (double[] p : points) {
            max = Math.max(max, p[0]);
        }
        return max;
    }
}
