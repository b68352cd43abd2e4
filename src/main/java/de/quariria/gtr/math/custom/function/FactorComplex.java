package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * FactorComplex function evaluator. Splits sums containing the squared variable into complex linear factors.
 */
public class FactorComplex extends org.matheclipse.core.reflection.system.Factor {
    /**
     * Default variable used when no second argument is given.
     */
    private static final IExpr X_VAR = F.predefinedSymbol("x");

    public static IExpr getVariable(IAST ast) {
        return ast.size() == 3 ? ast.arg2() : X_VAR;
    }

    @Override
    public IExpr evaluate(final IAST ast) {
        // One or two arguments are allowed, and the size includes the head.
        if (ast.size() < 2 || ast.size() > 3) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        return doImReplacement(F.eval(super.evaluate(ast)), ast.size() == 3 ? ast.arg2() : X_VAR);
    }

    /**
     * In each sum that contains the variable, the terms holding var^2 add up to t with
     * g = Sqrt(t), and the rest adds up to l. The sum is replaced by
     * (g + i*Sqrt(l))*(g - i*Sqrt(l)), which multiplies back to t + l.
     */
    private IExpr doImReplacement(IExpr expr, IExpr var) {
        for (IExpr e1 : getPlusChilds(expr, var)) {
            if (e1.isPlus()) {
                IExpr lessExpr = F.Plus(F.C0);
                IAST greaterExpr = null;
                for (IExpr e2 : (IAST) e1) {
                    if (containsQuadraticPowerExpression(e2, var)) {
                        // All matching terms are added up under one square root as greaterExpr.
                        greaterExpr = F.Sqrt(greaterExpr == null ? e2 : F.Plus(greaterExpr.arg1(), e2));
                    } else {
                        lessExpr = lessExpr.plus(e2);
                    }
                }
                if (greaterExpr != null) {
                    // complexNum(0.0, 1.0) is a floating-point i, so the factors come out as
                    // numeric complex values.
                    IAST plus1 = F.Plus(greaterExpr, F.Times(F.complexNum(0.0, 1.0), F.Sqrt(lessExpr)));
                    IAST minus = F.Subtract(greaterExpr, F.Times(F.complexNum(0.0, 1.0), F.Sqrt(lessExpr)));
                    if (expr.isAST()) {
                        // Sums are collected from the original expression but replaced in the
                        // updated one, one after another.
                        expr = F.eval(F.ReplaceAll(expr, F.Rule(e1, F.Times(plus1, minus))));
                    }
                }
            }
        }
        return F.eval(F.Simplify(expr));
    }

    /**
     * Collects sums that contain the variable, outer sums before nested ones.
     */
    private IAST getPlusChilds(IExpr expr, IExpr var) {
        IAST list = F.List();
        if (expr.isAST()) {
            if (expr.isPlus() && !expr.isFree(var, true)) {
                list.add(expr);
            }
            for (IExpr expr2 : (IAST) expr) {
                if (expr2.isAST()) {
                    list.addAll(getPlusChilds(expr2, var));
                }
            }
        }
        return list;
    }

    private boolean containsQuadraticPowerExpression(IExpr expr, IExpr var) {
        if (expr.isAST()) {
            // A power node is not searched inside. For example, x^2 within (x^2+1)^3 is not found.
            if (expr.isPower()) {
                // The base is compared by its string form, and the exponent must equal the integer
                // 2.
                if (expr.getAt(1).toString().equals(var.toString()) && expr.getAt(2).equals(F.C2)) {
                    return true;
                }
            } else {
                for (IExpr expr2 : (IAST) expr) {
                    if (containsQuadraticPowerExpression(expr2, var)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
