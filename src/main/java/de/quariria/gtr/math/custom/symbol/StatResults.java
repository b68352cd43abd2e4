/*
 * Supplies the value of its symbol from the statistics map shared in the app-wide function
 * manager: a list of name-value pairs, or a no-statistic-result message expression when the map is
 * null.
 */
package de.quariria.gtr.math.custom.symbol;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import java.util.HashMap;

import org.matheclipse.core.eval.interfaces.AbstractSymbolEvaluator;
import org.matheclipse.core.eval.interfaces.ISymbolEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;

import unnamed.AppMath;

public class StatResults extends AbstractSymbolEvaluator implements ISymbolEvaluator {

    @Override
    public IExpr evaluate(ISymbol symbol) {
        IExpr result;
        // The map is read on every evaluation, so the result reflects whatever statistics are
        // stored at that moment.
        HashMap<String, IExpr> results = AppMath.instance.functionManager.statistics;
        if (results != null) {
            // An empty but non-null map gives an empty list, not the error.
            final IAST data = F.List();
            for (String key : results.keySet()){
                // Each entry becomes a two-element list {symbol named by the key, value}; the list
                // order follows HashMap key iteration, which HashMap does not define.
                data.add(F.List(F.predefinedSymbol(key), results.get(key)));
            }
            result = data;
        } else {
            result = MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_NO_STATISTIC_RESULT);
        }
        return result;
    }

    @Override
    public IExpr numericEval(ISymbol symbol) {
        return evaluate(symbol);
    }

}
