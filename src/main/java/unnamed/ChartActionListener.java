package unnamed;

/**
 * Denotes an object that listens to certain actions done in the user interface.
 */
public interface ChartActionListener {

    /**
     * Triggered when zooming in in the chart.
     */
    void onZoomIn();

    /**
     * Triggered when zooming out in the chart.
     */
    void onZoomOut();

    /**
     * Triggered when the view scope is reset.
     */
    void onReset2();
};
