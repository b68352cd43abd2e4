package unnamed;

/**
 * A finished zoom: whether it zoomed in and by which rate.
 */
public final class ZoomEvent {

    public final boolean zoomIn;
    public final float zoomRate;

    public ZoomEvent(boolean zoomIn, float zoomRate) {
        this.zoomIn = zoomIn;
        this.zoomRate = zoomRate;
    }
}
