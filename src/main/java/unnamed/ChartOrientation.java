package unnamed;

/**
 * Chart specific Object indicating the orientation for the rendering of Views.
 */
public final class ChartOrientation {

    /**
     * Protected constructor for ensuring static context of all parameters
     */
    protected ChartOrientation() {}

    /**
     * Constant describing the horizontal orientation
     */
    public static final int HORIZONTAL = 1;

    /**
     * Constant describing the vertical orientation
     */
    public static final int VERTICAL = 2;

    /**
     * Array holding all orientations
     */
    private static final int ALL_ORIENTATIONS[] = {HORIZONTAL, VERTICAL};
}
