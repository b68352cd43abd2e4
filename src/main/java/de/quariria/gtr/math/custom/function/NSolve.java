/*
 * Solves an equation numerically for one symbol and returns the solutions as a list of single-rule
 * lists. With two arguments it first tries the inherited evaluate(ast, true) and evaluates that
 * answer numerically if it is a non-empty list with no message in it. Otherwise, or when a start
 * value is given, the equation becomes a function f (lhs - rhs for an Equal). roots then scans a
 * 200-wide interval around the start in 2000 cells and refines each sign change with Brent's
 * method.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.evaluate.GTREvalDouble;
import de.quariria.gtr.math.custom.exception.MessageExpression;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.solvers.BrentSolver;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.INumber;
import org.matheclipse.core.interfaces.ISymbol;

/**
 * NSolve[equation, x(, start)], the numeric solutions as a list of rules {{x -> v}, ...}. Without
 * a start value the solver's own (numeric) result is used where it has one; otherwise the real
 * zeros are searched around the start value (0 without one) by sign changes.
 */
public class NSolve extends AbstractSolve {

    /**
     * Half-width of the scanned interval; with start 5 the scan covers -95 to 105.
     */
    private static final double RANGE = 100;

    /**
     * Number of grid cells; with RANGE 100 each cell is 2*100/2000 = 0.1 wide.
     */
    private static final int STEPS = 2000;

    @Override
    public IExpr evaluate(IAST ast) {
        // Size counts the head: 3 is NSolve[eq, x], and 4 adds the start value.
        if (ast.size() < 3 || ast.size() > 4) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        if (!ast.arg2().isSymbol()) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        double start = 0;
        if (ast.size() == 4) {
            IExpr value = F.evaln(ast.arg3());
            // The start must evaluate numerically to a real number; a complex or non-numeric value
            // raises a bad-start error.
            if (!(value instanceof INumber) || value.isComplex() || value.isComplexNumeric()) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_BAD_START);
            }
            start = ((INumber) value).getRe().doubleValue();
        } else {
            // The symbolic result is used only when no start is given. A size over 1 means at
            // least one solution, and a nested MessageExpression makes the code fall through to
            // the numeric scan.
            IExpr exact = evaluate(ast, true);
            if (exact != null && exact.isList() && ((IAST) exact).size() > 1 && !containsMessage(exact)) {
                return F.evaln(exact);
            }
        }
        IExpr equation = ast.arg1();
        // An Equal lhs == rhs becomes lhs - rhs, whose zeros are the solutions; any other
        // expression is taken as already set equal to 0.
        IExpr function = F.Equal.equals(equation.head()) ? F.Subtract(equation.getAt(1), equation.getAt(2)) : equation;
        List<Double> roots = roots(function, (ISymbol) ast.arg2(), start);
        // When no root is found in the interval, a no-result message is returned instead of an
        // empty list.
        if (roots.isEmpty()) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_NO_RESULT);
        }
        IAST result = F.List();
        for (double root : roots) {
            result.add(F.List(F.Rule(ast.arg2(), F.num(root))));
        }
        return result;
    }

    /**
     * Walks the expression tree depth first and reports whether any node is a MessageExpression.
     */
    private static boolean containsMessage(IExpr expr) {
        if (expr instanceof MessageExpression) {
            return true;
        }
        if (expr.isAST()) {
            for (IExpr e : expr.leaves()) {
                if (containsMessage(e)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Real zeros in [start - 100, start + 100], found where f changes its sign and refined with
     * Brent's method.
     */
    static List<Double> roots(IExpr function, final ISymbol variable, double start) {
        // One evaluator is shared by every call of the univariate function; each call rebinds the
        // variable on it before evaluating f.
        final GTREvalDouble evaluator = new GTREvalDouble();
        final IExpr f = function;
        UnivariateFunction univariate = new UnivariateFunction() {
            @Override
            public double value(double x) {
                evaluator.defineVariable(variable, x);
                return evaluator.evaluate(f);
            }
        };
        List<Double> roots = new ArrayList<>();
        BrentSolver solver = new BrentSolver(1e-12);
        // Each cell is 0.1 wide. b is computed from i as start - 100 + i*0.1 rather than by adding
        // step repeatedly, so rounding does not accumulate over the 2000 cells.
        double step = 2 * RANGE / STEPS;
        double a = start - RANGE;
        double fa = univariate.value(a);
        for (int i = 1; i <= STEPS; i++) {
            double b = start - RANGE + i * step;
            double fb = univariate.value(b);
            // An exact zero at the left edge is taken as a root directly. A NaN or infinite value
            // at either edge, such as outside f's domain, skips the cell.
            if (fa == 0) {
                roots.add(a);
            } else if (!Double.isNaN(fa) && !Double.isNaN(fb) && !Double.isInfinite(fa) && !Double.isInfinite(fb)
                    && fa * fb < 0) {
                // Brent's method with absolute accuracy 1e-12 and at most 1000 evaluations, on a
                // bracket known to hold a sign change.
                double root = solver.solve(1000, univariate, a, b);
                // a pole also changes the sign: keep only where f is near 0
                if (Math.abs(univariate.value(root)) < 1e-6) {
                    roots.add(root);
                }
            }
            // The right edge carries over as the next left edge, so f is evaluated once per grid
            // point.
            a = b;
            fa = fb;
        }
        return roots;
    }
}
