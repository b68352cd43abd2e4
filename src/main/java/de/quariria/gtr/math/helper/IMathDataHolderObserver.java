package de.quariria.gtr.math.helper;

import de.quariria.gtr.math.function.Function;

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
}
