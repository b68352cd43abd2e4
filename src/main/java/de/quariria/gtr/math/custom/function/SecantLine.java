/*
 * Builds the secant line of a function through the points at two given values of its variable, as
 * the expression m*var + c. Each user-defined function's replacement rule is applied in turn
 * first, so calls to them are expanded before the points are evaluated.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.custom.exception.MessageExpression.Type;
import de.quariria.gtr.math.function.Function;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

import unnamed.AppMath;

public class SecantLine extends AbstractFunctionEvaluator {

	private static final IExpr X_VAR = F.predefinedSymbol("x");
	
    @Override
    public IExpr evaluate(final IAST ast) {
        IExpr secantLine;
        if(ast.size() != 5) {
            secantLine = MessageExpression.raise(Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        else {
            IExpr func = ast.arg1();
            IExpr var = ast.arg2();
            IExpr a = ast.arg3();
            IExpr b = ast.arg4();
            for(Function f : AppMath.instance.functionManager.getFunctions()) {
        	func = F.eval(F.ReplaceAll(func, f.getReplacementRule()));
            }
            IExpr fa = F.eval(F.ReplaceAll(func, F.Rule(var, a)));
            IExpr fb = F.ReplaceAll(func, F.Rule(var, b));
            // For x^2 between 1 and 3, f(a)=1 and f(b)=9 give m=(9-1)/(3-1)=4 and c=1-4*1=-3, so
            // the line is 4*x-3.
            IExpr m = F.eval(F.Divide(F.Subtract(fb, fa),F.Subtract(b, a)));
            IExpr c = F.eval(F.Subtract(fa, F.Times(m, a)));
            secantLine = F.Plus(F.Times(m, var), c);
        }
        return secantLine;
    }
}
