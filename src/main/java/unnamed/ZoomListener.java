package unnamed;

/**
 * Told when the user has zoomed the chart.
 */
public interface ZoomListener {
    void zoomApplied(ZoomEvent event);

    void zoomReset();
}
