package unnamed;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

/**
 * The stroke of a series line: cap, join, miter limit and dash intervals (null for a solid line).
 */
public final class StrokeStyle {

    public static final StrokeStyle SOLID = new StrokeStyle(Paint.Cap.BUTT, Paint.Join.MITER, 4, null);

    private final Paint.Cap cap;
    private final Paint.Join join;
    private final float miter;
    private final float[] intervals;

    public StrokeStyle(Paint.Cap cap, Paint.Join join, float miter, float[] intervals) {
        this.cap = cap;
        this.join = join;
        this.miter = miter;
        this.intervals = intervals;
    }

    /** Sets this stroke on the paint. */
    void apply(Paint paint) {
        paint.setStrokeCap(cap);
        paint.setStrokeJoin(join);
        paint.setStrokeMiter(miter);
        paint.setPathEffect(intervals == null ? null : new DashPathEffect(intervals, 0));
    }
}
