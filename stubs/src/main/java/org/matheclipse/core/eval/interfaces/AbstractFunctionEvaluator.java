// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.eval.interfaces;

import org.matheclipse.core.convert.Symja3;
import org.matheclipse.core.eval.EvalEngine;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.Symbol;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;

/**
 * Base of the evaluators. By default a call is handed to the Symja 3.0.0 built-in this class stands for (the
 * simple name of the nearest class in org.matheclipse.core.reflection.system, else the call's head).
 */
public abstract class AbstractFunctionEvaluator implements IFunctionEvaluator {
	private static final String SYSTEM_PACKAGE = "org.matheclipse.core.reflection.system";

	public AbstractFunctionEvaluator() {
	}

	@Override
	public IExpr evaluate(IAST ast) {
		return Symja3.evaluate(ast, builtinName(), EvalEngine.get().isNumericMode());
	}

	@Override
	public IExpr numericEval(IAST ast) {
		return evaluate(ast);
	}

	/** Installs the rules of getRuleAST(); attributes set before stay. */
	@Override
	public void setUp(ISymbol newSymbol) {
		IAST rules = getRuleAST();
		if (rules != null && newSymbol instanceof Symbol) ((Symbol) newSymbol).rules = rules;
	}

	public IAST getRuleAST() {
		return null;
	}

	/** Name of the built-in this class stands for, or null. */
	protected String builtinName() {
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
			if (c.getName().startsWith(SYSTEM_PACKAGE + ".")) return c.getSimpleName();
		}
		return null;
	}

	/** The built-in applied to args; null when it stays unevaluated or there is no built-in. */
	protected IExpr builtin(IExpr... args) {
		String name = builtinName();
		if (name == null) return null;
		return Symja3.evaluate(new AST(F.$s(name), args), null, EvalEngine.get().isNumericMode());
	}
}
