package unnamed;

import android.graphics.RectF;

/**
 * The screen area around a drawn point together with the point's data values.
 */
public final class PointRegion {

    final RectF rect;
    final double x;
    final double y;

    public PointRegion(RectF rect, double x, double y) {
        this.rect = rect;
        this.x = x;
        this.y = y;
    }
}
