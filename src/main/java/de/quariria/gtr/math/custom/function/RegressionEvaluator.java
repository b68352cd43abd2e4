/*
 * Checks and prepares the data for a regression and hands it to a subclass. evaluate accepts x and
 * y lists of equal length plus an optional list of weights, repeats each point by its weight, then
 * calls evaluateLists and returns the application's success string. evaluateLists returns nothing,
 * so any regression result must be kept by the subclass itself.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.custom.exception.MessageExpression.Type;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IInteger;
import org.matheclipse.core.interfaces.ISignedNumber;
import org.matheclipse.core.interfaces.ISymbol;

import unnamed.AppMath;

/**
 * abstract base class for all regression evaluators
 * Transfers lists of points and weights to a regression function.
 */
public abstract class RegressionEvaluator extends AbstractFunctionEvaluator {

    protected static final String EQUATION_STRING = "RegEqn";

    protected static final String R2_STRING = "stat.r^2";

    protected static final String R_STRING = "stat.r";

    protected static final String X_REGRESSION_STRING = "stat.XReg";

    protected static final String Y_REGRESSION_STRING = "stat.YReg";

    protected static final String TITLE_STRING = "Title";

    protected static final String FREQUENCE_REGRESSION_STRING = "stat.FreqReg";

    protected static final String RESIDUUM_STRING = "stat.Resid";

    protected static final ISymbol Sum = F.predefinedSymbol("sum");

    @Override
    public IExpr evaluate(IAST ast) {
        // Requires exactly two or three arguments, the first two being lists.
        if (ast.size() <= 2 || ast.size() >= 5 || !ast.arg1().isList() || !ast.arg2().isList()) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        IAST points = (IAST) ast.arg1();
        IAST quotationPoints = (IAST) ast.arg2();
        // Both sizes include the head, so equal sizes mean equal point counts.
        if (points.size() != quotationPoints.size()) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        IAST weights = null;
        if (ast.size() > 3) {
            if (!ast.arg3().isList() || ((IAST) ast.arg3()).size() != points.size()) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }
            weights = (IAST) ast.arg3();
            IAST expandedPoints = F.List();
            IAST expandedPointsQ = F.List();
            // Each x value and its y value are repeated as often as the weight's integer value, so
            // weights {2, 1} turn x {a, b} into {a, a, b}; a zero, negative or non-numeric weight
            // drops the point.
            for (int i = 1; i < weights.size(); i++) {
                for (int j = 0; j < getIntegerValueFromExpression(weights.get(i)); j++) {
                    expandedPoints.add(points.get(i));
                    expandedPointsQ.add(quotationPoints.get(i));
                }
            }
            points = expandedPoints;
            quotationPoints = expandedPointsQ;

        }

        // The expanded lists replace x and y, while weights is still the original list, or null
        // when none was given.
        evaluateLists(points, quotationPoints, weights);

        return F.stringx(AppMath.resultSuccess);
    }

    private int getIntegerValueFromExpression(IExpr expr) {
        // Integers give their value, other non-complex numbers are truncated so 2.7 gives 2, and
        // anything else gives 0.
        return expr.isInteger() ? ((IInteger) expr).intValue() : (expr.isNumber() && !expr.isComplex() ? (int) ((ISignedNumber) expr).doubleValue() : 0);
    }


    /**
     * Implemented by each regression; receives the final x and y lists and the weights list or
     * null.
     */
    public abstract void evaluateLists(IAST x, IAST y, IAST weights);
}
