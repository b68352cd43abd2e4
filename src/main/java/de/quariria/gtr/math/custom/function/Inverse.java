/*
 * Inverts a matrix through the inherited evaluation and turns the non-square matrix exception from
 * Commons Math into a dimension-error message. Any other exception still reaches the caller.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.apache.commons.math3.linear.NonSquareMatrixException;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

public class Inverse extends org.matheclipse.core.reflection.system.Inverse {

    @Override
    public IExpr evaluate(final IAST ast) {
        try {
            return super.evaluate(ast);
        } catch (final NonSquareMatrixException nsme) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_DIMENSION_ERROR);
        }
    }

}
