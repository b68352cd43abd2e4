package unnamed;

import android.view.MotionEvent;

import de.quariria.gtr.math.helper.IMathDataHolderObserver;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.geometry.euclidean.twod.Vector2D;

/**
 * The touch handler of the function graph. In GRAPH mode one finger pans and two fingers zoom on
 * the axis given by zoomAxis; when the gesture ends the pan and zoom listeners are told and the
 * workspace observers are asked to redraw the functions for the new range. In TANGENT mode a tap
 * reports the touched point, in TRACE mode the finger is tracked, and in POINTLIST mode a tap
 * selects a point. Points go to the observers in screen coordinates.
 */
public final class TangentRenderer {

    /** Movement below this many pixels is a tap */
    private static final float TOUCH_SLOP = 10;

    /** The axis a pinch zooms: 0 y, 1 x, 2 both */
    public int zoomAxis = 0;

    /** The graph mode, which decides what a touch does */
    public FunctionType mMode = FunctionType.GRAPH;

    private final ChartView mView;
    private final AbstractXYRenderer mChart;
    private final List<PanListener> mPanListeners = new ArrayList<>();
    private final List<ZoomListener> mZoomListeners = new ArrayList<>();

    /** The gesture: where it began, the range then, and what it has done */
    private float downX, downY;
    private double startMinX, startMaxX, startMinY, startMaxY;
    private float startSpan;
    private boolean panning, zooming, ended;
    private float lastScale = 1;

    TangentRenderer(ChartView view, AbstractXYRenderer chart) {
        mView = view;
        mChart = chart;
    }

    public void addPanListener(PanListener listener) {
        mPanListeners.add(listener);
    }

    public void addZoomListener(ZoomListener listener) {
        mZoomListeners.add(listener);
    }

    boolean handleTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean graph = mMode == FunctionType.GRAPH;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                panning = false;
                zooming = false;
                ended = false;
                rememberRange();
                if (mMode == FunctionType.TRACE) {
                    for (IMathDataHolderObserver o : observers()) {
                        o.onPlotStartTrackInTraceMode();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (graph && zoomAllowed() && event.getPointerCount() == 2 && !ended) {
                    // A pan that turns into a pinch is carried on by the zoom, which redraws at its end.
                    panning = false;
                    rememberRange();
                    startSpan = span(event);
                    lastScale = 1;
                    zooming = startSpan > 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (zooming && event.getPointerCount() >= 2) {
                    zoom(span(event), (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                } else if (mMode == FunctionType.TRACE) {
                    for (IMathDataHolderObserver o : observers()) {
                        o.onPlotTrackInTraceMode(new double[]{x, y});
                    }
                } else if (graph && panAllowed() && !zooming && !ended) {
                    if (!panning && Math.hypot(x - downX, y - downY) > TOUCH_SLOP) {
                        panning = true;
                        for (IMathDataHolderObserver o : observers()) {
                            o.abortRedrawFunctions();
                        }
                    }
                    if (panning) {
                        pan(x - downX, y - downY);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (zooming) {
                    finishZoom();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (zooming) {
                    finishZoom();
                } else if (panning) {
                    finishPan();
                } else if (mMode == FunctionType.TRACE) {
                    for (IMathDataHolderObserver o : observers()) {
                        o.onPlotTouchedInTraceMode(new double[]{x, y});
                    }
                } else if (!ended && Math.hypot(x - downX, y - downY) <= TOUCH_SLOP) {
                    if (mMode == FunctionType.TANGENT) {
                        for (IMathDataHolderObserver o : observers()) {
                            o.onPlotTouched(new double[]{x, y});
                        }
                    } else if (mMode == FunctionType.POINTLIST) {
                        for (IMathDataHolderObserver o : observers()) {
                            o.onPointSelected(new Vector2D(x, y));
                        }
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private boolean panAllowed() {
        return mChart.rendererSettings.panEnabled && !mChart.rendererSettings.panZoomDisabled;
    }

    private boolean zoomAllowed() {
        return mChart.rendererSettings.zoomEnabled && !mChart.rendererSettings.panZoomDisabled;
    }

    /** The range set (a pan may not be drawn yet), else the one drawn last. */
    private void rememberRange() {
        RendererBase s = mChart.rendererSettings;
        startMinX = Double.isNaN(s.xAxisMin) ? mChart.minX : s.xAxisMin;
        startMaxX = Double.isNaN(s.xAxisMax) ? mChart.maxX : s.xAxisMax;
        startMinY = Double.isNaN(s.yAxisMin) ? mChart.minY : s.yAxisMin;
        startMaxY = Double.isNaN(s.yAxisMax) ? mChart.maxY : s.yAxisMax;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** Moves the range by the finger's way since the gesture began. */
    private void pan(float dx, float dy) {
        double shiftX = -dx * (startMaxX - startMinX) / (mChart.plotRight - mChart.plotLeft);
        double shiftY = dy * (startMaxY - startMinY) / (mChart.plotBottom - mChart.plotTop);
        setRange(startMinX + shiftX, startMaxX + shiftX, startMinY + shiftY, startMaxY + shiftY);
    }

    /** Scales the range about the pinch centre by the ratio of the first to the current span. */
    private void zoom(float currentSpan, float centerX, float centerY) {
        if (currentSpan <= 0) {
            return;
        }
        double scale = startSpan / currentSpan;
        lastScale = (float) scale;
        double cx = startMinX + (centerX - mChart.plotLeft) * (startMaxX - startMinX) / (mChart.plotRight - mChart.plotLeft);
        double cy = startMinY + (mChart.plotBottom - centerY) * (startMaxY - startMinY) / (mChart.plotBottom - mChart.plotTop);
        double minX = startMinX, maxX = startMaxX, minY = startMinY, maxY = startMaxY;
        if (zoomAxis == 1 || zoomAxis == 2) {
            minX = cx - (cx - startMinX) * scale;
            maxX = cx + (startMaxX - cx) * scale;
        }
        if (zoomAxis == 0 || zoomAxis == 2) {
            minY = cy - (cy - startMinY) * scale;
            maxY = cy + (startMaxY - cy) * scale;
        }
        setRange(minX, maxX, minY, maxY);
    }

    private void setRange(double minX, double maxX, double minY, double maxY) {
        RendererBase settings = mChart.rendererSettings;
        settings.setXAxisMin(minX, 0);
        settings.setXAxisMax(maxX, 0);
        settings.setYAxisMin(minY, 0);
        settings.setYAxisMax(maxY, 0);
        mView.invalidate();
    }

    private void finishPan() {
        panning = false;
        for (PanListener listener : mPanListeners) {
            listener.panApplied();
        }
        redraw();
    }

    private void finishZoom() {
        zooming = false;
        ended = true;
        ZoomEvent zoomEvent = new ZoomEvent(lastScale < 1, lastScale);
        for (ZoomListener listener : mZoomListeners) {
            listener.zoomApplied(zoomEvent);
        }
        redraw();
    }

    /** Asks the observers to compute and draw the functions for the range now set. */
    private void redraw() {
        rememberRange();
        for (IMathDataHolderObserver o : observers()) {
            o.onRedrawFunctions(startMinX, startMaxX, startMinY, startMaxY);
        }
    }

    private static List<IMathDataHolderObserver> observers() {
        return new ArrayList<>(AppMath.instance.functionManager.observers);
    }
}
