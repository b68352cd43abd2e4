/*
 * Produces the list of values a function takes as its variable runs from a start to an end value
 * inclusive, by a step of 1 unless a fifth argument gives one. The bounds and step must pass
 * MathDataHelper.isNumInteger, the start may not exceed the end, the step must be positive, and
 * the function must contain the variable. Any value that MathDataHelper does not call calculable
 * aborts the whole call with a not-a-number message.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.custom.exception.MessageExpression.Type;
import de.quariria.gtr.math.helper.MathDataHelper;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.Num;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

public class Seq extends AbstractFunctionEvaluator {

	public static IExpr getVariable(IAST ast) {
		return ast.arg2();
	}

	@Override
	public IExpr evaluate(IAST ast) {
		double startIndex, endIndex, delta = 1;
		IExpr retVal, func, var;
		// size() counts the head, so four or five arguments are accepted.
		if((ast.size() < 5) || (ast.size() > 6)) {
			retVal = MessageExpression.raise(Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
		}
		else {
			func = ast.arg1();
			var = ast.arg2();
			try {
				startIndex = getDoubleValueFromExpression(ast.arg3());
				endIndex = getDoubleValueFromExpression(ast.get(4));
				if(ast.size() > 5) {
					delta = getDoubleValueFromExpression(ast.get(5));
				}
				// A non-positive step would never move the counter past the end.
				if(startIndex > endIndex || delta <= 0) {
					return MessageExpression.raise(Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
				}
			}
			catch(Exception e) {
				return MessageExpression.raise(Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
			}
			if(func.isFree(var, false)) {
				retVal = MessageExpression.raise(Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
			}
			else {
				IAST result =  F.List();
		    	final IExpr constFunc = func, constVar = var;
		    	for(double i = startIndex; i <= endIndex; i = i+delta) {
					IExpr iterationResult;
					IExpr num = Num.valueOf(i);
					// Integer-valued positions are substituted as exact integers: Seq(x^2, x, 1,
					// 5, 2) gives {1, 9, 25}.
					if(num.isNumIntValue()) {
						iterationResult = F.eval(F.ReplaceAll(constFunc, F.Rule(constVar, F.integer((int) i))));
					}
					else {
						iterationResult = F.eval(F.ReplaceAll(constFunc, F.Rule(constVar, num)));
					}
					if(MathDataHelper.isCalculableExpression(iterationResult)) {
						result.add(iterationResult);
					}
					else {
						return MessageExpression.raise(Type.RESULT_EXCEPTION_NOT_A_NUMBER);
					}
		    	}
		    	return result;
			}
		}
		return retVal;
	}

	private double getDoubleValueFromExpression(IExpr expr) throws Exception {
		if(MathDataHelper.isNumInteger(expr)) {
			return MathDataHelper.getNumInteger(expr).doubleValue();
		}
		else throw new Exception("");
	}

}
