/*
 * Integrates either symbolically or numerically, choosing a path by AppMath.isCAS(); both paths
 * take the flat form NIntegrate[f, x, a, b]. Each path first builds an Integrate_2 call from the
 * arguments and accepts its result only if the printed result no longer names Integrate_2.
 * Otherwise it falls back to the library NIntegrate with f passed through
 * DegRadConverter.replaceRadToDeg and the interval {x, a, b}.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.helper.DegRadConverter;

import java.math.BigDecimal;
import java.util.List;

import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppMath;

/**
 * NIntegrate[f, x]<br>
 * gives a numerical approximation to the indefinite integral of f with respect
 * to x.<br>
 * <br>
 * NIntegrate[f, {x,a,b}]<br>
 * gives a numerical approximation to the definite integral.
 *
 */
public class NIntegrate extends org.matheclipse.core.reflection.system.NIntegrate {
    private static final Logger LOG = LoggerFactory.getLogger(NIntegrate.class);

    public static IExpr getVariable(final IAST ast) {
        // Returns the second argument when there is one, else Integrate.X_VAR.
        return ast.size() > 2 ? ast.arg2() : Integrate.X_VAR;
    }

    @Override
    public IExpr evaluate(final IAST ast) {
        return AppMath.isCAS() ? casEval(ast) : gtrEval(ast);
    }

    private IExpr casEval(final IAST ast) {
        IExpr result;
        final IAST functionTemp = replaceMatrixTimes(ast);
        List<IExpr> args = functionTemp.leaves();
        try {
            // && binds tighter than ||: the symbolic attempt runs for at most two arguments, or
            // for four when a bound is not a number; numeric bounds go straight to the numeric
            // path, and three arguments get no attempt.
            if (functionTemp.size() < 4 || functionTemp.size() == 5 && (!functionTemp.getAt(3).isNumber() || !functionTemp.getAt(4).isNumber())) {
                AST integrateAST = new AST(F.Integrate_2, args.toArray(new IExpr[args.size()]));
                result = F.eval(integrateAST);
                if (result != null && !result.toString().contains(F.Integrate_2.getSymbolName()))
                    return result;
            }
        } catch (Exception e) {
            // A failed symbolic attempt is only logged, so control falls through to the numeric
            // path.
            LOG.error("Exception", e);
        }

        // Only the four-argument form is integrated numerically; any other size gets the argument
        // error.
        if (functionTemp.size() == 5) {
            IAST interval = F.List(functionTemp.arg2(), functionTemp.arg3(), functionTemp.arg4());

            result = super.evaluate(
                    new AST(F.NIntegrate, DegRadConverter.replaceRadToDeg(functionTemp.arg1()), interval));
        } else {
            result = MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        return result;
    }

    private IExpr gtrEval(final IAST ast) {
        IExpr result;
        final IAST functionTemp = replaceMatrixTimes(ast);
        if (functionTemp.size() == 5) {
            Double a;
            Double b;
            try {
                a = getDoubleFromExpression(functionTemp.arg3());
                b = getDoubleFromExpression(functionTemp.arg4());
                // Bounds must be ordered low to high and the variable must be a symbol.
                if (a > b || !functionTemp.arg2().isSymbol()) {
                    return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                }
            } catch (Exception e) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }

            IAST interval2 = F.List(functionTemp.arg2(), F.num(a), F.num(b));
            try {
                List<IExpr> args = functionTemp.leaves();

                result = functionTemp.arg1();
                // The symbolic attempt uses the bound expressions as given, while the numeric
                // fallback uses the converted doubles in interval2.
                AST integrateAST = new AST(F.Integrate_2, args.toArray(new IExpr[args.size()]));
                result = F.eval(integrateAST);
                if (result != null && !result.toString().contains(F.Integrate_2.getSymbolName()))
                    return result;
            } catch (Exception e) {
                LOG.error("Exception", e);
            }
            result = super.evaluate(new AST(F.NIntegrate, DegRadConverter.replaceRadToDeg(functionTemp.arg1()), interval2));
        } else {
            // Other sizes go to the library evaluator unchanged.
            result = super.evaluate(functionTemp);
        }
        return result;
    }

    public double getDoubleFromExpression(final IExpr expression) throws Exception {

        if (!AppMath.isCalculableExpression(expression)) {
            throw new Exception("");
        }
        IExpr expr = F.evaln(expression);
        // The value is converted through its printed decimal form; a form BigDecimal cannot parse
        // throws NumberFormatException, which gtrEval turns into the argument error.
        return new BigDecimal(expr.toString()).doubleValue();
    }

    private IAST replaceMatrixTimes(final IAST ast) {
        // Both evaluation paths pass through here and get back the same AST object.
        IAST result = ast;
        return result;
    }
}
