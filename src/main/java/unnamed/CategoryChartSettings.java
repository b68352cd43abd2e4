package unnamed;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a whole chart: margins, colours, text sizes, what is shown, and the settings of each
 * series (index i goes with series or slice i).
 */
public class CategoryChartSettings {

    /** top, left, bottom, right */
    public int[] margins = new int[]{20, 30, 10, 20};

    public boolean showLegend = true;

    /** The legend's height is measured before the chart is drawn (else it takes a fifth). */
    public boolean fitLegend = false;

    public float legendTextSize = 12;

    /** Drawn behind the chart unless fully transparent. */
    public int backgroundColor = Color.TRANSPARENT;

    /** Axis lines along the bottom and left edge of the plot. */
    public boolean showAxes = true;

    public int axesColor = Color.DKGRAY;

    public boolean showLabels = true;

    public int labelsColor = Color.DKGRAY;

    public float labelsTextSize = 10;

    public float chartTitleTextSize = 15;

    public boolean antialiasing = true;

    public boolean panEnabled = true;

    public boolean zoomEnabled = true;

    /** Value labels on bars and pie slices. */
    public boolean showValues = false;

    /** Half the side of the hit box around a point, in pixels. */
    public float selectionBuffer = 15;

    public final List<SeriesRenderSettings> seriesRenderers = new ArrayList<>();

    public void addSeriesRenderer(SeriesRenderSettings renderer) {
        seriesRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public SeriesRenderSettings getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }
}
