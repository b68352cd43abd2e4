// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.eval;

import org.matheclipse.core.convert.Symja3;
import org.matheclipse.core.eval.interfaces.IFunctionEvaluator;
import org.matheclipse.core.eval.interfaces.ISymbolEvaluator;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.Symbol;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IComplex;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IFraction;
import org.matheclipse.core.interfaces.INumber;

/**
 * Evaluates to a fixed point: arguments first (unless held), then the head's evaluator (found by name through
 * SystemNamespace); a result is evaluated again; an unchanged expression comes back as the same instance.
 * One engine per thread (get/remove); stopRequest(), or an interrupt of its thread (a cancelled task), makes a
 * running evaluation throw.
 */
public class EvalEngine {
	private static final ThreadLocal<EvalEngine> CURRENT = new ThreadLocal<>();
	private static final int ITERATION_LIMIT = 1000, RECURSION_LIMIT = 512;

	private volatile boolean stopped;
	private boolean numeric;
	private int depth;
	private final Symja3.Session session = new Symja3.Session();

	public static EvalEngine get() {
		EvalEngine e = CURRENT.get();
		if (e == null) {
			e = new EvalEngine();
			CURRENT.set(e);
		}
		return e;
	}

	public static void remove() {
		CURRENT.remove();
	}

	public void stopRequest() {
		stopped = true;
		session.stop();
	}

	public boolean isNumericMode() {
		return numeric;
	}

	/** The Symja 3.0.0 engine this engine hands work to. */
	public Symja3.Session session() {
		return session;
	}

	public IExpr evaluate(IExpr e) {
		return run(e, numeric);
	}

	/** Numeric evaluation (N). */
	public IExpr evalN(IExpr e) {
		return run(e, true);
	}

	private IExpr run(IExpr e, boolean n) {
		EvalEngine previous = CURRENT.get();
		CURRENT.set(this);
		boolean previousNumeric = numeric;
		numeric = n;
		try {
			return evalFix(e);
		} finally {
			numeric = previousNumeric;
			if (previous == null) CURRENT.remove();
			else CURRENT.set(previous);
		}
	}

	public void checkStop() {
		if (stopped || Thread.currentThread().isInterrupted()) throw new IllegalStateException("Evaluation stopped");
	}

	private IExpr evalFix(IExpr e) {
		if (++depth > RECURSION_LIMIT) {
			depth = 0;
			throw new IllegalStateException("Recursion limit exceeded");
		}
		try {
			IExpr current = e;
			for (int i = 0; i < ITERATION_LIMIT; i++) {
				IExpr r = evalOnce(current);
				if (r == null || r == current) return current;
				current = r;
			}
			return current;
		} finally {
			depth--;
		}
	}

	private static boolean changed(IExpr before, IExpr after) {
		return after != before && !after.equals(before);
	}

	/** One step; null when nothing changes. */
	private IExpr evalOnce(IExpr e) {
		checkStop();
		if (e instanceof Symbol) return evalSymbol((Symbol) e);
		if (e instanceof IAST) return evalAST((IAST) e);
		if (numeric && e instanceof INumber) {
			if (e instanceof IFraction) return F.num(((IFraction) e).doubleValue());
			if (e instanceof IComplex) {
				IComplex c = (IComplex) e;
				return F.complexNum(c.getRe().doubleValue(), c.getIm().doubleValue());
			}
		}
		return null;
	}

	private IExpr evalSymbol(Symbol s) {
		Object ev = s.getEvaluator();
		if (ev instanceof ISymbolEvaluator) {
			ISymbolEvaluator se = (ISymbolEvaluator) ev;
			IExpr r = numeric ? se.numericEval(s) : se.evaluate(s);
			return r == null || !changed(s, r) ? null : r;
		}
		if (ev != null) return Symja3.evaluateSymbol(s, numeric);
		return null;
	}

	private IExpr evalAST(IAST ast) {
		IAST res = ast;
		IExpr head = ast.head();
		if (head instanceof IAST) {
			IExpr h = evalFix(head);
			if (changed(head, h)) {
				res = ast.copy();
				res.set(0, h);
			}
		}
		if (head == F.$s("N") && ast.size() == 2) {
			IExpr r = run(ast.arg1(), true);
			return r;
		}
		Symbol symbol = res.head() instanceof Symbol ? (Symbol) res.head() : null;
		Object ev = symbol == null ? null : symbol.getEvaluator();
		int attr = symbol == null ? 0 : symbol.getAttributes();
		boolean own = attr >= 0;
		if (!own) attr = ev instanceof Builtin ? Symja3.attributes(symbol.getSymbolName()) : 0;
		for (int i = 1; i < res.size(); i++) {
			if ((attr & (i == 1 ? Symbol.HOLDFIRST : Symbol.HOLDREST)) != 0) continue;
			IExpr a = res.get(i);
			IExpr r = evalFix(a);
			if (changed(a, r)) {
				if (res == ast) res = ast.copy();
				res.set(i, r);
			}
		}
		if (own && (attr & Symbol.FLAT) != 0) {
			for (int i = 1; i < res.size(); i++) {
				if (res.get(i) instanceof IAST && ((IAST) res.get(i)).head().equals(symbol)) {
					if (res == ast) res = ast.copy();
					IAST inner = (IAST) res.remove(i);
					for (int j = 1; j < inner.size(); j++) res.add(i + j - 1, inner.get(j));
				}
			}
		}
		if (own && (attr & Symbol.LISTABLE) != 0) {
			IAST threaded = threadASTListArgs(res);
			if (threaded != null) return threaded;
		}
		if (symbol != null && symbol.rules != null) {
			IExpr r = Symja3.applyRules(res, symbol.rules);
			if (r != null && changed(res, r)) return r;
		}
		if (ev instanceof IFunctionEvaluator) {
			IAST arg = res == ast ? ast.copy() : res;
			IFunctionEvaluator fe = (IFunctionEvaluator) ev;
			IExpr r = numeric ? fe.numericEval(arg) : fe.evaluate(arg);
			if (r != null && changed(ast, r)) return r;
		}
		return res == ast ? null : res;
	}

	/** head[{a,b},{1,2}] -> {head[a,1], head[b,2]}; null when no argument is a list. */
	public static IAST threadASTListArgs(IAST ast) {
		int n = -1;
		for (int i = 1; i < ast.size(); i++) {
			if (ast.get(i).isList()) {
				int len = ((IAST) ast.get(i)).size();
				if (n >= 0 && n != len) return null;
				n = len;
			}
		}
		if (n < 0) return null;
		IAST result = F.List();
		for (int j = 1; j < n; j++) {
			IAST call = new AST(ast.head());
			for (int i = 1; i < ast.size(); i++) {
				IExpr a = ast.get(i);
				call.add(a.isList() ? ((IAST) a).get(j) : a);
			}
			result.add(call);
		}
		return result;
	}

}
