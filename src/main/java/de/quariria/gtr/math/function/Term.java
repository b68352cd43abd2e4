package de.quariria.gtr.math.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.custom.exception.MessageExpression.Type;
import de.quariria.gtr.math.custom.function.ApproxRational;
import de.quariria.gtr.math.custom.function.Factor;
import de.quariria.gtr.math.custom.function.LinSolve;
import de.quariria.gtr.math.custom.function.PropFrac;
import de.quariria.gtr.math.function.TermEvaluator.ITermCallback;
import de.quariria.gtr.math.function.TermEvaluator.ITermEvaluatorCallback;
import de.quariria.gtr.math.helper.MathDataHelper;
import de.quariria.gtr.math.helper.Parser;
import de.quariria.gtr.math.helper.Parser.Mode;

import org.matheclipse.core.eval.EvalEngine;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.ComplexSym;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.StringX;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IComplexNum;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppMath;
import unnamed.FunctionManager;

/**
 * Wraps one parsed expression and evaluates it either at once or through a TermEvaluator. At most
 * one evaluator runs per Term at a time.
 */
public class Term {

	private final static Logger LOG = LoggerFactory.getLogger(Term.class);

	private IExpr mBody;

	private TermEvaluator mTermEvaluator = null;

	public Term(String input) {
		mBody = Parser.parse(input, Parser.Mode.Gtr2Expr);
	}

	public Term(IExpr inputExpr) {
		mBody = inputExpr;
	}

	/**
	 * Calculates the equation and optionally stores the result in the
	 * Workspace.
	 * 
	 * @param storeResultInWorkspace
	 *            if true, a calculable result is added to the workspace results
	 * @argument isNumeric is TRUE the result should be a number (double), if
	 *           FALSE it should be an exact result and if NULL it should
	 *           calculate without knowing of exact or not
	 * @return the result expression is returned
	 */
	public IExpr calculateTermImmediately( final boolean storeResultInWorkspace, final Boolean isNumeric) {
		return calculateTermImmediately(EvalEngine.get(),storeResultInWorkspace, isNumeric);
	}
	
	/**
	 * Calculates the equation and optionally stores the result in the
	 * Workspace.
	 * 
	 * @param engine
	 *            refers to the symja engine
	 * @param storeResultInWorkspace
	 *            if true, a calculable result is added to the workspace results
	 * @argument isNumeric is TRUE the result should be a number (double), if
	 *           FALSE it should be an exact result and if NULL it should
	 *           calculate without knowing of exact or not
	 * @return the result expression is returned
	 */
	public IExpr calculateTermImmediately(final EvalEngine engine, final boolean storeResultInWorkspace, final Boolean isNumeric) {

		IExpr result = null;
		try {

			IExpr temp = mBody;

			temp = AppMath.instance.functionManager.substitute(temp, null, null);

			// The negative-square check runs on the substituted body, so it sees stored workspace
			// values and not only literals. Outside CAS mode such a term is reported as imaginary
			// and never evaluated.
			if (AppMath.isCAS() == false && MathDataHelper.assertNegativeSquare(temp, true)) {
				result = MessageExpression.raise(Type.RESULT_EXCEPTION_IMAGINARY);
			} else {

				temp = MathDataHelper.resolveMatrixPower(temp);
				temp = MathDataHelper.roundShortCuts(temp);

				result = engine.evaluate(temp);

				// A string result is parsed back into an expression unless the body text mentions
				// Factor or PropFrac. That test is a case-insensitive substring match on the whole
				// body.
				if (result instanceof StringX) {
					String s = mBody.toString().toLowerCase();
					if (!(s.contains(Factor.class.getSimpleName().toLowerCase())
							|| s.contains(PropFrac.class.getSimpleName().toLowerCase()))) {
						result = Parser.parse(result, Mode.Gtr2Expr);
					}
				}

				// Only a result whose text is exactly "Pi" becomes a double. Pi inside a larger
				// result stays symbolic.
				if (result.toString().equals("Pi")) {
					result = F.num(Math.PI);
				}

				// terms with ApproxRational as head skip the numeric check
				String headName = temp.head().toString();
				boolean isApproxRational = headName.equals(ApproxRational.class.getSimpleName());
				// A null isNumeric skips conversion entirely and keeps the engine's own form.
				if (isNumeric != null && !isApproxRational) {
					result = checkNumericEvaluation(engine, headName, result, isNumeric);
				}

				if (MathDataHelper.isNumInteger(result)) {
					result = F.integer(MathDataHelper.getNumInteger(result));
				}

				// Non-calculable and complex results become messages before anything is stored, so
				// the history only receives real results.
				if (!AppMath.isCalculable(result)) {
					result = MessageExpression.raise(Type.RESULT_EXCEPTION_NOT_A_NUMBER);
				} else if (result instanceof IComplexNum || result instanceof ComplexSym) {
					result = MessageExpression.raise(Type.RESULT_EXCEPTION_IMAGINARY);
				} else {

					result = MathDataHelper.replaceSymjaFunctions(result, true);

					if (storeResultInWorkspace && !(result instanceof MessageExpression)
							&& MathDataHelper.isCalculableExpression(result)) {

						final FunctionManager workspace = AppMath.instance.functionManager;

						// The PseudoDegree head is dropped before storing. A null from the helper
						// means there was none, and the result is stored unchanged.
						IExpr iE = MathDataHelper.removeHeadFromExpression(result, F.predefinedSymbol("PseudoDegree"));

						if (iE != null) {
							workspace.results.addFirst(iE);
						} else {
							workspace.results.addFirst(result);
						}

					}
				}
			}
		} catch (Exception e) {
			// Any exception in these steps is returned as a message expression instead of being
			// thrown.
			result = MessageExpression.raise(e);
		}

		return result;

	}

	/**
	 * Brings the result into numeric form if isNumeric is TRUE, else into
	 * exact form via ApproxRational.
	 * 
	 * @param engine
	 *            refers to the symja engine
	 * @param mName
	 *            head name of the evaluated term
	 * @param defaultResult
	 *            returned if the conversion yields an exception
	 * @argument isNumeric
	 * @return the converted result or the default result
	 */
	private IExpr checkNumericEvaluation(EvalEngine engine, String mName, final IExpr defaultResult, boolean iIsNumeric) {

		IExpr result;

		final boolean isCAS = AppMath.isCAS();
		final boolean exactCal = AppMath.instance.functionManager.exactCalculation;
		final boolean type = defaultResult.isInteger() || defaultResult.isNumIntValue();

		/*
		 * In CAS mode some simple results like x^2+x are shown directly by
		 * symja.
		 */
		if (iIsNumeric) {
			// In CAS mode without exact calculation, a composite result is returned unchanged even
			// when numeric output was requested.
			if ((!exactCal) && isCAS
					&& defaultResult.isAST()) {
				// CASMode directly and not unual as numeric in CAS Mode
				result = defaultResult;
			} else {
				// Non-fraction numbers need no conversion. In CAS mode, fractions and symbols are
				// also kept when exact calculation is off.
				if (defaultResult.isNumber() && !defaultResult.isFraction()
						|| ((isCAS) && (defaultResult.isFraction() || defaultResult.isSymbol()))
								&& !exactCal) {
					result = defaultResult;
				} else {
					result = numericEval(engine, mName, defaultResult);
				}
			}
		} else {
			// For exact output, non-integer atoms are made numeric first. Every result is then
			// wrapped in ApproxRational and evaluated.
			result = (!defaultResult.isAST() &&
					!defaultResult.isInteger() && !defaultResult.isNumIntValue())
			? numericEval(engine, mName, defaultResult) : engine.evaluate(defaultResult);
			ISymbol s = F.$s(ApproxRational.class.getSimpleName());
			
			IExpr iE= new AST(s,result);
			result =engine.evaluate(iE);
		}
		
		// Any result whose text contains "exception" in any case falls back to the unconverted
		// result.
		if(result.toString().toLowerCase().contains("exception")){
			result=defaultResult;
		}
		return result;
	}

	/**
	 * Evaluates the given expression numerically
	 * 
	 * @param engine
	 *            refers to the symja engine
	 * @param mName
	 * @argument defaultResult
	 * @return numeric result
	 */
	private static IExpr numericEval(EvalEngine engine, String mName, IExpr defaultResult) {
		IExpr result;

		// LINSOLVE has a special evaluation if it is list
		if (mName.equals(LinSolve.class.getSimpleName()) && defaultResult.isList()) {
			IAST list = F.List();
			for (IExpr iE : defaultResult.leaves()) {
				if (!(iE.toString().toLowerCase().contains("e"))) {
					iE = engine.evaluate(F.N(iE));
				}
				list.add(iE);
			}
			result = list;
		} else {
			result = engine.evaluate(F.N(defaultResult));
		}
		return result;
	}

	public void calculate(boolean exactCalculation, ITermEvaluatorCallback callback, boolean calculateTermTimeOut) {
		// Calls while an evaluation runs are ignored. Only threadEnded clears the evaluator, which
		// allows the next calculation.
		if (mTermEvaluator == null) {
			mTermEvaluator = AppMath.instance.colorScheme.createEvaluator(this,
					exactCalculation, callback, new ITermCallback() {

						@Override
						public void onThreadEnded() {
							Term.this.threadEnded();
						}
					}, calculateTermTimeOut);
			mTermEvaluator.execute();
		}
	}

	public boolean cancelCalculation() {
		// Returns false when nothing is running, either before calculate or after the thread
		// ended.
		if (mTermEvaluator != null) {
			mTermEvaluator.cancel(true);
			return true;
		} else {
			return false;
		}
	}

	final void threadEnded() {
		mTermEvaluator = null;
	}

	@Override
	public String toString() {
		return mBody.toString();
	}

	public IExpr getBody() {
		return mBody;
	}

}
