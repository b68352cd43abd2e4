/*
 * Generates a recursively defined sequence from the defining expression, the index variable, the
 * name used for earlier terms, a two-element range {i, n}, optional start values and an optional
 * positive integer step. Start values fill the first positions. Each further index is then
 * substituted into the expression, every call of the named function is replaced by the stored term
 * at its evaluated argument, and the result is evaluated numerically and stored. mEvalList carries
 * the computed terms between evaluate, recursiveCheckForFunction and getFunctionValue and is reset
 * on every evaluate call.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.custom.exception.MessageExpression.Type;
import de.quariria.gtr.math.exceptions.CalculationException;
import de.quariria.gtr.math.helper.MathDataHelper;

import java.util.HashMap;
import java.util.Map;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.Num;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

public class SeqGen extends AbstractFunctionEvaluator {

	/**
	 * Keys are sequence indices; getFunctionValue looks up earlier terms here.
	 */
	Map<Integer, IExpr> mEvalList; // Liste mit allen schon berechneten Werten

	/**
	 * Compares expression text case-insensitively, so a symbol matches regardless of case, and
	 * searches every subexpression of an AST.
	 */
	private static boolean isFree(IExpr expr, IExpr subExpr) {
		if(expr.toString().toLowerCase().equals(subExpr.toString().toLowerCase())) {
			return false;
		}
		else if(expr.isAST()) {
			for(IExpr iexpr: ((IAST)expr)) {
				if(!isFree(iexpr, subExpr)) {
					return false;
				}
			}
		}
		return true;
	}

	public static IExpr getVariable(IAST ast) {
		return ast.arg2();
	}

	@Override
	public IExpr evaluate(IAST ast) {
		if(ast.size() < 5) {
			return MessageExpression.raise(Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
		}
		else {
			mEvalList = new HashMap<Integer, IExpr>();
			IExpr func = ast.arg1();
			IExpr index = ast.arg2();
			IExpr functionName = ast.arg3();
			
			if(!MathDataHelper.isCalculableExpression(func)) {
				return MessageExpression.raise(Type.RESULT_EXCEPTION_SERIES_EVOLUTION);
			}

			// Together both branches reject any expression that does not contain the index
			// variable, whatever the function name.
			if(isFree(func, index) && isFree(func, functionName)) {
				return MessageExpression.raise(Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
			}
			else if(isFree(func, index) && !isFree(func, functionName)) {
				return MessageExpression.raise(Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
			}
			// The range must be a list of exactly two elements, since size() counts the head.
			if(ast.get(4).isList() && ((IAST) ast.get(4)).size() == 3) {
				int i, n, step = 1;
				try {
					i = getIntegerValueFromExpression(ast.get(4).getAt(1));
					n = getIntegerValueFromExpression(ast.get(4).getAt(2));
					if(n < i) {
						return MessageExpression.raise(Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
					}
				}
				catch (Exception e) {
					return MessageExpression.raise(Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
				}
				// The step is the sixth argument; the start values, if any, are the fifth.
				if(ast.size() > 6) {
					if(!ast.get(6).isInteger() && !ast.get(6).isNumIntValue()){
						return MessageExpression.raise(Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
					}
					try {
						step = getIntegerValueFromExpression(ast.get(6));
					} catch (Exception e) {
						return MessageExpression.raise(Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
					}
					if(step <= 0) {
						return MessageExpression.raise(Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
					}
				}
				IAST result = F.List();
				// Start values take the indices i, i+step, ..., so the loop below continues after
				// the last of them; symbols that aren't constants are rejected.
				if(ast.size() > 5) {
					IExpr startPoints = ast.get(5);
					if(startPoints.isList()) {
						for(int j = 1; j < ((IAST)startPoints).size(); j++) {
							if (((IAST)startPoints).get(j).isSymbol() &&  !((IAST)startPoints).get(j).isConstant()) {
								return MessageExpression.raise(Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
							}
							mEvalList.put(i, ((IAST)startPoints).get(j));
							result.add(((IAST)startPoints).get(j));
							i += step;
						}
					}
					else {
						if(startPoints.isSymbol() && !startPoints.isConstant()) {
							return MessageExpression.raise(Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
						}
						mEvalList.put(i, startPoints);
						result.add(startPoints);
						i += step;
					}
				}
				new org.matheclipse.core.reflection.system.Rationalize();
					// For expression 2*a(n-1), index n, name a, range {1, 4} and start 1, index 1
					// stores 1; for n=2 the call a(n-1) evaluates its argument to 1 and is
					// replaced by the stored 1, so 2*1 gives 2, then 4 and 8, giving four terms.
					while(i <= n) {
						try {
							IAST rule = F.Rule(F.predefinedSymbol(index.toString()), Num.valueOf(i));
							IExpr res = recursiveCheckForFunction(func, functionName, rule);
							IExpr tmp;
							if(isFree(res, index)) {
								tmp=F.evaln(res);
							} else {
								// When the index remains, the expression is wrapped in a Function,
								// the index rule is applied, and the body is taken back out if the
								// result is still a Function.
								tmp=F.eval(F.Function(res).replaceAll(rule));
								if (tmp.isFunction()) {
									tmp = F.evaln(tmp.getAt(1));
								}
							}
							// Text containing "exception" or a leftover call of the named function
							// means a term could not be resolved.
							if(tmp.toString().toLowerCase().contains("exception") || !isFree(tmp, functionName)) {
								return MessageExpression.raise(Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
							}
							else {
								if(MathDataHelper.isCalculableExpression(tmp)) {
									mEvalList.put(i, tmp);
									result.add(tmp);
									i+=step;
								}
								else {
									return MessageExpression.raise(Type.RESULT_EXCEPTION_SERIES_EVOLUTION);
								}
							}
						}
						catch (CalculationException e) {
							return MessageExpression.raise(Type.RESULT_EXCEPTION_SERIES_EVOLUTION);
						}	    			 
					}
				return result;
			}
			else return MessageExpression.raise(Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
		}
	}

	/**
	 * Works on a copy: a whole call of the named function is replaced by its stored term, and
	 * otherwise each element is taken out and put back at the same position, either substituted or
	 * processed recursively. The third parameter is the index rule, not the index.
	 */
	private IExpr recursiveCheckForFunction(IExpr expr, IExpr functionName, IExpr index) throws CalculationException {
		if(expr.isAST()) {
			IAST tmp_result = (IAST) ((IAST) expr).copy();
			if(tmp_result.head().equals(functionName)) {
				IAST rule=F.Rule(tmp_result, getFunctionValue(tmp_result, index));
				return F.eval(F.Function(tmp_result).replaceAll(rule)).getAt(1);
			}

			for(IExpr e: ((IAST)expr)) {
				int position = tmp_result.indexOf(e);
				tmp_result.remove(e);
				if(e.head().equals(functionName)) {
					IAST rule=F.Rule(e, getFunctionValue(e, index));
					e=F.eval(F.Function(e).replaceAll(rule));
					tmp_result.add(position, e.getAt(1));
				}                    
				else {
					tmp_result.add(position, recursiveCheckForFunction(e, functionName, index));
				}                   
			}
			return tmp_result;  
		}
		return expr;
	}

	private IExpr getFunctionValue(IExpr expr, IExpr index) throws CalculationException {
		IExpr result = null;
		// Applies the index rule to the call's first argument and evaluates it numerically; if
		// that doesn't pass as an integer, or no term is stored there, the lookup yields null and
		// a CalculationException follows.
		IAST function = F.ReplaceAll(expr.getAt(1), index);
		try {
			result = mEvalList.get(getIntegerValueFromExpression(F.evaln(function)));
		}
		catch(Exception e) {
			// result stays null and is reported below
		}
		if(result == null) {
			throw new CalculationException("Error on evolution in SeqGen.java");
		}
		return result;
	}

	private int getIntegerValueFromExpression(IExpr expr) throws Exception {
		if(MathDataHelper.isNumInteger(expr)) {
			return MathDataHelper.getNumInteger(expr).intValue();
		}
		else throw new Exception("");
	}
}
