package unnamed;

/**
 * Bar chart types: bars side by side, or the series stacked on each other.
 */
public final class ChartType {

    private ChartType() {}

    public static final int BAR = 0;

    public static final int STACKED_BAR = 1;
}
