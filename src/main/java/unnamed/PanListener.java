package unnamed;

/**
 * Told when the user has panned the chart.
 */
public interface PanListener {
    void panApplied();
}
