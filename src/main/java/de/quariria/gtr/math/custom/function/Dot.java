package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * Dot function eager override. it takes an error message instead null in case of dimension problems
 */
public class Dot extends org.matheclipse.core.reflection.system.Dot {

    @Override
    public IExpr evaluate(final IAST ast) {
        // Only two flat lists of equal length reach the base Dot. Matrices and mismatched lengths
        // raise the argument error.
        return ast.size() == 3 && ast.arg1().isList() && ast.arg2().isList() && !ast.arg1().isListOfLists() && !ast.arg2().isListOfLists()
                && ((IAST) ast.arg1()).size() == ((IAST) ast.arg2()).size() ? super.evaluate(ast) : MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
    }

}
