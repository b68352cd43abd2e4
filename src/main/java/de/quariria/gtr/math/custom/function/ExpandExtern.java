/*
 * Expands an expression with ExpandAll, then splits products inside powers and logarithms with
 * expandDeeper, and wraps the outcome in Simplify. expandDeeper returns at the first node that
 * matches one of its rules, and recurses into the arguments only of nodes that match none.
 */
package de.quariria.gtr.math.custom.function;

import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.reflection.system.ExpandAll;
import org.matheclipse.core.reflection.system.Log;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Expand external
 */
public class ExpandExtern extends ExpandAll {

    /**
     * LOG
     */
    private static final Logger LOG = LoggerFactory.getLogger(ExpandExtern.class);

    @Override
    public IExpr evaluate(IAST ast) {
        IExpr expr = super.evaluate(ast);
        if (expr != null && expr.isAST()) {
            expr = expandDeeper((IAST) expr);
        }
        return F.Simplify(expr);
    }

    private IExpr expandDeeper(IAST expr) {
        // The rewritten arguments go into the clone, so set() leaves the input node unchanged.
        IAST result = expr.clone();
        IExpr parameter;
        // (a*b)^n becomes a^n * b^n by multiplying each factor raised to the exponent, starting
        // from 1, e.g. (2*x)^3 gives 2^3 * x^3. A power whose base is not a product is returned
        // without descending into it.
        if (expr.isPower()) {
            if (expr.arg1().isTimes()) {
                parameter = F.C1;
                for (IExpr term2 : (IAST) expr.arg1()) {
                    parameter = parameter.multiply(F.Power(term2, expr.arg2()));
                }
                return parameter;
            }
        } else {
            if (expr.head().toString().equals(Ln.class.getSimpleName())) {
                // Ln of a product becomes the sum of Ln of each factor; the factors themselves are
                // not expanded further.
                if (expr.arg1().isTimes()) {
                    parameter = F.C0;
                    for (IExpr term2 : (IAST) expr.arg1()) {
                        parameter = parameter.plus(new AST(F.predefinedSymbol(Ln.class.getSimpleName()), term2));
                    }
                    return parameter;
                }
            } else {
                if (expr.head().toString().equals(Log.class.getSimpleName())) {
                    // With two arguments the first is the base and the second the product, e.g.
                    // Log(2, x*y) becomes Log(2, x) + Log(2, y); a one-argument Log(x*y) splits
                    // into Log(x) + Log(y).
                    if (expr.size() > 2 && expr.arg2().isTimes()) {
                        parameter = F.C0;
                        for (IExpr term2 : (IAST) expr.arg2()) {
                            parameter = parameter.plus(F.Log(expr.arg1(), term2));
                        }
                        return parameter;
                    } else {
                        if (expr.size() == 2 && expr.arg1().isTimes()) {
                            parameter = F.C0;
                            for (IExpr term2 : (IAST) expr.arg1()) {
                                parameter = parameter.plus(F.Log(term2));
                            }
                            return parameter;
                        }
                    }
                } else {
                    if (expr.head().toString().equals(Log10.class.getSimpleName())) {
                        if (expr.arg1().isTimes()) {
                            parameter = F.C0;
                            for (IExpr term2 : (IAST) expr.arg1()) {
                                parameter = parameter.plus(new AST(F.predefinedSymbol(Log10.class.getSimpleName()), term2));
                            }
                            return parameter;
                        }
                    } else {
                        // Other heads are descended into argument by argument, starting at 1 to
                        // skip the head.
                        for (int i = 1; i < expr.size(); i++) {
                            IExpr temp = expr.get(i);
                            if (temp.isAST()) {
                                IExpr tempResult = expandDeeper((IAST) temp);
                                // The position is the index of temp in expr.
                                result.set(i, tempResult);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

}
