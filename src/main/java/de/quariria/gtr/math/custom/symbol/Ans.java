/*
 * Supplies the value of the symbol this evaluator is bound to: the first result held by the
 * app-wide function manager, for both symbolic and numeric evaluation.
 */
package de.quariria.gtr.math.custom.symbol;

import org.matheclipse.core.eval.interfaces.AbstractSymbolEvaluator;
import org.matheclipse.core.eval.interfaces.ISymbolEvaluator;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;

import unnamed.AppMath;

public class Ans extends AbstractSymbolEvaluator implements ISymbolEvaluator {

    @Override
    public IExpr evaluate(ISymbol symbol) {
        return AppMath.instance.functionManager.getFirstResult();
    }

    @Override
    public IExpr numericEval(ISymbol symbol) {
        // Numeric evaluation returns the same stored result, with no further conversion.
        return evaluate(symbol);
    }

}
