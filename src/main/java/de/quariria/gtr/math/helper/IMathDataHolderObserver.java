package de.quariria.gtr.math.helper;

import de.quariria.gtr.math.function.Function;

import org.apache.commons.math3.geometry.euclidean.twod.Vector2D;
import org.matheclipse.core.interfaces.ISymbol;

/**
 * Told by the FunctionManager when its functions, lists, parameters or trace change.
 */
public interface IMathDataHolderObserver {

    void onFunctionAdd(Function function);

    void onFunctionRemove(Function function, int index);

    void onFunctionUpdate(Function function);

    void onListsUpdate();

    void onNewPointList();

    void onPointListRemove();

    void onParameterDelete(ISymbol parameter);

    void onTableValueChanged();

    void onTraceReset();

    void onValueListDelete(String name);

    void onXForDerive(double x);

    void onParameterChange(ISymbol parameter);

    void onFunctionDeactivate(Function function);

    /** The chart's pan or zoom gesture ended on this range; the functions are drawn again for it. */
    void onRedrawFunctions(double xMin, double xMax, double yMin, double yMax);

    void abortRedrawFunctions();

    /** Points of the touch handler (TangentRenderer) are in screen coordinates. */
    void onPlotTouched(double[] screenPoint);

    void onPlotStartTrackInTraceMode();

    void onPlotTrackInTraceMode(double[] screenPoint);

    void onPlotTouchedInTraceMode(double[] screenPoint);

    void onPointSelected(Vector2D screenPoint);
}
