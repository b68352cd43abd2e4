package unnamed;

/**
 * How one XY series is drawn: line width and stroke, point shape and size, and whether points,
 * filled points and value labels are shown.
 */
public class PointRenderSettings extends SeriesRenderSettings {

    public float lineWidth = 1;

    public float pointSize = 3;

    public StrokeStyle dashStyle = StrokeStyle.SOLID;

    public ShapeType shape = ShapeType.POINT;

    /** A line series also draws its points in {@link #shape}. */
    public boolean showPoints = false;

    public boolean fillPoints = false;

    /** Bars show their value when the chart's showValues is set too. */
    public boolean displayValues = true;
}
