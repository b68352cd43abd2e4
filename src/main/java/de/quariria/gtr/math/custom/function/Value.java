/*
 * Evaluates a term at a point. First, each workspace function's replacement rule from the function
 * manager is applied in turn, and the result is evaluated after every rule. Then the second
 * argument is put in for the variable held in CountIf.X_VAR.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.function.Function;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

import unnamed.AppMath;

/**
 * Value[f, x0], the value of f (in x) at x0, with the workspace's functions put in.
 */
public class Value extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(final IAST ast) {
        if (ast.size() != 3) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        IExpr func = ast.arg1();
        for (Function f : AppMath.instance.functionManager.getFunctions()) {
            // Each rule works on the result of the previous ones, so the order of getFunctions()
            // is the order of substitution.
            func = F.eval(F.ReplaceAll(func, f.getReplacementRule()));
        }
        // This last substitution is returned without F.eval, unlike the function substitutions
        // above.
        return F.ReplaceAll(func, F.Rule(CountIf.X_VAR, ast.arg2()));
    }
}
