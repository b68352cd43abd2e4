/*
 * Supplies the value of the symbol this evaluator is bound to: the app-wide function manager's
 * result at index 2, for both symbolic and numeric evaluation.
 */
package de.quariria.gtr.math.custom.symbol;

import org.matheclipse.core.eval.interfaces.AbstractSymbolEvaluator;
import org.matheclipse.core.eval.interfaces.ISymbolEvaluator;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;

import unnamed.AppMath;

public class Ans3 extends AbstractSymbolEvaluator implements ISymbolEvaluator {

    @Override
    public IExpr evaluate(ISymbol symbol) {
        // Index 2 here; Ans2, Ans4 and Ans5 read indices 1, 3 and 4.
        return AppMath.instance.functionManager.getResult(2);
    }

    @Override
    public IExpr numericEval(ISymbol symbol) {
        return evaluate(symbol);
    }

}
