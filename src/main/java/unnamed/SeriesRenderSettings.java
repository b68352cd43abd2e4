package unnamed;

import android.graphics.Color;

/**
 * How one series (or pie slice) is drawn: its colour and whether the legend shows it.
 */
public class SeriesRenderSettings {

    public int mColor = Color.BLUE;

    public boolean showLegendItem = true;
}
