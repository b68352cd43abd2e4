/*
 * Turns an expression into one double by substituting the defined variables' values as numbers and
 * evaluating numerically. The variable map is shared state: every later evaluate sees what
 * defineVariable and clearVariables did. fullEvaluation borrows one entry for its sweep and then
 * restores it. Both evaluate overloads turn any RuntimeException into NaN.
 */
package de.quariria.gtr.math.custom.evaluate;

import de.quariria.gtr.math.function.DoublePointForFunction;
import de.quariria.gtr.math.helper.Parser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISignedNumber;
import org.matheclipse.core.interfaces.ISymbol;

/**
 * Evaluates expressions to doubles, with variables set to numbers, for plots, tables and
 * numeric solving. Where the expression has no real value the result is NaN (or an infinity),
 * never an exception.
 */
public class GTREvalDouble {

    /**
     * Insertion-ordered, so substitutions run in the order variables were first defined; defining
     * a variable again keeps its place and only replaces the value.
     */
    private final Map<ISymbol, Double> variables = new LinkedHashMap<>();

    public void defineVariable(ISymbol variable, double value) {
        variables.put(variable, value);
    }

    public void clearVariables() {
        variables.clear();
    }

    public double evaluate(String expression) {
        try {
            return evaluate(Parser.parse(expression, Parser.Mode.Gtr2Expr));
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    public double evaluate(IExpr expr) {
        try {
            IExpr term = expr;
            // Each rule replaces the symbol with a machine number, so a later rule cannot match
            // inside a value already substituted.
            for (Map.Entry<ISymbol, Double> variable : variables.entrySet()) {
                term = F.ReplaceAll(term, F.Rule(variable.getKey(), F.num(variable.getValue())));
            }
            return toDouble(F.evaln(term));
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static double toDouble(IExpr value) {
        if (value instanceof ISignedNumber) {
            return ((ISignedNumber) value).doubleValue();
        }
        // A non-number result becomes an infinity only when it is a real infinity; complex values,
        // leftover symbols and undefined results all become NaN.
        if (value.isInfinity()) {
            return Double.POSITIVE_INFINITY;
        }
        if (value.isNegativeInfinity()) {
            return Double.NEGATIVE_INFINITY;
        }
        return Double.NaN;
    }

    /**
     * The points (x, f(x)) for x = from, from + step, ... up to to; a mutable list.
     */
    public List<DoublePointForFunction> fullEvaluation(IExpr function, ISymbol variable, double from, double step,
            double to) {
        List<DoublePointForFunction> points = new ArrayList<>();
        if (step <= 0) {
            return points;
        }
        Double previous = variables.get(variable);
        // The 1e-9 absorbs rounding in the division. From 0 to 0.3 with step 0.1, the quotient is
        // 2.9999999999999996, which floors to 2 without it and to 3 with it, so 0.3 is included.
        // If to lies below from, count is negative and the list stays empty.
        long count = Math.round(Math.floor((to - from) / step + 1e-9));
        for (long i = 0; i <= count; i++) {
            // x is computed from i rather than by adding step repeatedly, so rounding does not
            // build up across the range.
            double x = from + i * step;
            defineVariable(variable, x);
            points.add(new DoublePointForFunction(x, evaluate(function)));
        }
        if (previous == null) {
            variables.remove(variable);
        } else {
            variables.put(variable, previous);
        }
        return points;
    }
}
