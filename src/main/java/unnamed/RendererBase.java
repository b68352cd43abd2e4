package unnamed;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Map;
import java.util.TreeMap;

/**
 * Settings of an XY chart: axis ranges (NaN: taken from the data), titles, label counts, text
 * labels, grid, colours and the bar and point sizes.
 */
public class RendererBase extends CategoryChartSettings {

    public String xTitle = "";

    String yTitle = "";

    public float axisTitleTextSize = 12;

    public float axisTextSize = 10;

    public int xLabelCount = 5;

    public int yLabelCount = 5;

    double xAxisMin = Double.NaN;
    double xAxisMax = Double.NaN;
    double yAxisMin = Double.NaN;
    double yAxisMax = Double.NaN;

    /** When an axis has text labels they are drawn instead of its numbers. */
    final Map<Double, String> xTextLabels = new TreeMap<>();
    final Map<Double, String> yTextLabels = new TreeMap<>();

    public boolean showXGrid = true;

    public boolean showYGrid = true;

    public float pointSize = 3;

    /** Gap between bars as a share of the bar width. */
    public double barSpacing = 0;

    /** Width of one bar in pixels; 0 lets the bar chart fit the bars to their spacing. */
    public float barWidth = 0;

    public Paint.Align xLabelsAlign = Paint.Align.CENTER;

    public Paint.Align[] yLabelsAlign = new Paint.Align[]{Paint.Align.RIGHT};

    public float xLabelsAngle = 0;

    public int[] yLabelsColors = new int[]{Color.DKGRAY};

    /** Colour of the x axis line (y = 0) and its title. */
    public int xAxisColor = Color.BLACK;

    /** Colour of the y axis line (x = 0) and its title. */
    public int yAxisColor = Color.BLACK;

    /** Turns off panning and zooming whatever panEnabled and zoomEnabled say. */
    public boolean panZoomDisabled = false;

    public void setYTitle(String title) {
        yTitle = title;
    }

    public void setShowGrid(boolean showGrid) {
        showXGrid = showGrid;
        showYGrid = showGrid;
    }

    /** The scale argument is the index of the y scale; the charts have one, 0. */
    public void setXAxisMin(double min, int scale) {
        xAxisMin = min;
    }

    public void setXAxisMax(double max, int scale) {
        xAxisMax = max;
    }

    public void setYAxisMin(double min, int scale) {
        yAxisMin = min;
    }

    public void setYAxisMax(double max, int scale) {
        yAxisMax = max;
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void addYTextLabel(double y, String text) {
        yTextLabels.put(y, text);
    }
}
