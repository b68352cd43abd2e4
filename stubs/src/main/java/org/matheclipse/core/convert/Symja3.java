// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.convert;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.matheclipse.core.eval.EvalEngine;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.ComplexNum;
import org.matheclipse.core.expression.ComplexSym;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.FractionSym;
import org.matheclipse.core.expression.IntegerSym;
import org.matheclipse.core.expression.Num;
import org.matheclipse.core.expression.StringX;
import org.matheclipse.core.expression.Symbol;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IFraction;

import symja3.org.matheclipse.core.interfaces.IBuiltInSymbol;
import symja3.org.matheclipse.core.interfaces.IPattern;
import symja3.org.matheclipse.core.interfaces.IPatternObject;

/** The bridge to Symja 3.0.0: converts expressions both ways and evaluates there. */
public final class Symja3 {
	private Symja3() {}

	private static final Map<String, Boolean> SYMBOL_CHANGES = new ConcurrentHashMap<>();
	/** Symja 3.0.0 keeps user symbol names lower-case: its name -> the name given here. */
	private static final Map<String, String> USER_NAMES = new ConcurrentHashMap<>();

	static {
		symja3.org.matheclipse.core.expression.F.initSymbols();
	}

	/** Lower-case name -> canonical name of every Symja 3.0.0 built-in. */
	public static Map<String, String> builtinNames() {
		return Collections.unmodifiableMap(symja3.org.matheclipse.core.convert.AST2Expr.PREDEFINED_SYMBOLS_MAP);
	}

	public static boolean isBuiltin(String name) {
		return name.equals("I") || name.equals("E") || name.equals(symja3.org.matheclipse.core.convert.AST2Expr.PREDEFINED_SYMBOLS_MAP.get(name.toLowerCase(Locale.US)));
	}

	private static symja3.org.matheclipse.core.interfaces.ISymbol builtinSymbol(String name) {
		return isBuiltin(name) ? symja3.org.matheclipse.core.expression.F.symbol(name) : null;
	}

	public static boolean isConstant(String name) {
		symja3.org.matheclipse.core.interfaces.ISymbol s = builtinSymbol(name);
		return s != null && s.isConstantAttribute();
	}

	/** HoldFirst/HoldRest of a built-in (same bits as the stand-in's). */
	public static int attributes(String name) {
		symja3.org.matheclipse.core.interfaces.ISymbol s = builtinSymbol(name);
		if (s == null) return 0;
		int a = s.getAttributes();
		int r = 0;
		if ((a & symja3.org.matheclipse.core.interfaces.ISymbol.HOLDFIRST) != 0) r |= Symbol.HOLDFIRST;
		if ((a & symja3.org.matheclipse.core.interfaces.ISymbol.HOLDREST) != 0) r |= Symbol.HOLDREST;
		return r;
	}

	/** A Symja 3.0.0 engine of one EvalEngine of the stand-in. */
	public static final class Session {
		private volatile symja3.org.matheclipse.core.eval.EvalEngine engine;
		private volatile boolean stopped;

		synchronized symja3.org.matheclipse.core.eval.EvalEngine engine() {
			if (engine == null) {
				engine = new symja3.org.matheclipse.core.eval.EvalEngine(true);
				engine.setQuietMode(true);
				if (stopped) engine.stopRequest();
			}
			symja3.org.matheclipse.core.eval.EvalEngine.set(engine);
			return engine;
		}

		public void stop() {
			stopped = true;
			symja3.org.matheclipse.core.eval.EvalEngine e = engine;
			if (e != null) e.stopRequest();
		}

		symja3.org.matheclipse.core.interfaces.IExpr eval(symja3.org.matheclipse.core.interfaces.IExpr in, boolean numeric) {
			symja3.org.matheclipse.core.eval.EvalEngine e = engine();
			try {
				return numeric ? e.evalN(in) : e.evaluate(in);
			} catch (RuntimeException | StackOverflowError | LinkageError ex) {
				if (stopped) throw new IllegalStateException("Evaluation stopped", ex);
				return null;
			}
		}
	}

	/**
	 * Evaluates ast in Symja 3.0.0 with head name headName (null: its own head). Null when it stays
	 * unevaluated.
	 */
	public static IExpr evaluate(IAST ast, String headName, boolean numeric) {
		return evaluate(ast, headName, numeric, null);
	}

	public static IExpr evaluate(IAST ast, String headName, boolean numeric, Map<String, String> rename) {
		EvalEngine engine = EvalEngine.get();
		engine.checkStop();
		IAST call = ast;
		if (headName != null && !headName.equals(ast.head().toString())) {
			call = ast.copy();
			call.set(0, F.$s(headName));
		}
		symja3.org.matheclipse.core.interfaces.IExpr in = toSymja(call, rename);
		symja3.org.matheclipse.core.interfaces.IExpr out = engine.session().eval(in, numeric);
		engine.checkStop();
		if (out == null || out.equals(in)) return null;
		Map<String, String> back = null;
		if (rename != null) {
			back = new java.util.HashMap<>();
			for (Map.Entry<String, String> e : rename.entrySet()) back.put(e.getValue(), e.getKey());
		}
		return fromSymja(out, back);
	}

	/** A built-in symbol's value (Infinity, I, numeric Pi ...), null when it stays itself. */
	public static IExpr evaluateSymbol(Symbol s, boolean numeric) {
		String key = (numeric ? "N:" : "") + s.getSymbolName();
		Boolean changes = SYMBOL_CHANGES.get(key);
		if (changes != null && !changes) return null;
		symja3.org.matheclipse.core.interfaces.IExpr in = toSymja(s, null);
		symja3.org.matheclipse.core.interfaces.IExpr out = EvalEngine.get().session().eval(in, numeric);
		boolean ch = out != null && !out.equals(in);
		SYMBOL_CHANGES.put(key, ch);
		return ch ? fromSymja(out, null) : null;
	}

	/** Rules (Rule, RuleDelayed, Set, SetDelayed or a list of them) applied everywhere; e itself if none matched. */
	public static IExpr replaceAll(IExpr e, IAST rules) {
		IExpr r = applyRules(e, rules);
		return r == null ? e : r;
	}

	/** Like replaceAll but null when no rule matched. */
	public static IExpr applyRules(IExpr e, IAST rules) {
		symja3.org.matheclipse.core.interfaces.IExpr s = toSymja(e, null);
		symja3.org.matheclipse.core.interfaces.IAST r = (symja3.org.matheclipse.core.interfaces.IAST) toSymja(asRules(rules), null);
		EvalEngine.get().session().engine();
		symja3.org.matheclipse.core.interfaces.IExpr out = s.replaceAll(r);
		return out != null && out.isPresent() ? fromSymja(out, null) : null;
	}

	private static IAST asRules(IAST rules) {
		if (rules.isList()) {
			IAST l = F.List();
			for (IExpr r : rules) l.add(r instanceof IAST ? asRules((IAST) r) : r);
			return l;
		}
		String h = rules.head().toString();
		if (rules.size() == 3 && (h.equals("Set") || h.equals("SetDelayed"))) {
			return new AST(F.$s(h.equals("Set") ? "Rule" : "RuleDelayed"), rules.arg1(), rules.arg2());
		}
		return rules;
	}

	// ---- conversion

	public static symja3.org.matheclipse.core.interfaces.IExpr toSymja(IExpr e, Map<String, String> rename) {
		if (e instanceof IntegerSym) return symja3.org.matheclipse.core.expression.F.ZZ(((IntegerSym) e).getBigNumerator());
		if (e instanceof FractionSym) {
			FractionSym f = (FractionSym) e;
			return symja3.org.matheclipse.core.expression.F.QQ(
					symja3.org.matheclipse.core.expression.F.ZZ(f.getBigNumerator()),
					symja3.org.matheclipse.core.expression.F.ZZ(f.getBigDenominator()));
		}
		if (e instanceof Num) return symja3.org.matheclipse.core.expression.F.num(((Num) e).doubleValue());
		if (e instanceof ComplexNum) {
			ComplexNum c = (ComplexNum) e;
			return symja3.org.matheclipse.core.expression.F.complexNum(c.getRe().doubleValue(), c.getIm().doubleValue());
		}
		if (e instanceof ComplexSym) {
			ComplexSym c = (ComplexSym) e;
			return symja3.org.matheclipse.core.expression.F.CC(
					(symja3.org.matheclipse.core.interfaces.IRational) toSymja(c.getRe(), null),
					(symja3.org.matheclipse.core.interfaces.IRational) toSymja(c.getIm(), null));
		}
		if (e instanceof StringX) return symja3.org.matheclipse.core.expression.F.$str(e.toString());
		if (e instanceof Symbol) {
			String name = ((Symbol) e).getSymbolName();
			if (name.equals("#1")) return symja3.org.matheclipse.core.expression.F.Slot1;
			if (rename != null && rename.containsKey(name)) name = rename.get(name);
			symja3.org.matheclipse.core.interfaces.ISymbol s = symja3.org.matheclipse.core.expression.F.symbol(name);
			if (!(s instanceof IBuiltInSymbol)) USER_NAMES.put(s.getSymbolName(), name);
			return s;
		}
		if (e instanceof IAST) {
			IAST a = (IAST) e;
			String h = a.head().toString();
			if (h.equals("Pattern") && a.size() == 3 && a.arg1() instanceof Symbol && a.arg2() instanceof IAST
					&& a.arg2().head().toString().equals("Blank")) {
				IAST blank = (IAST) a.arg2();
				symja3.org.matheclipse.core.interfaces.ISymbol s = (symja3.org.matheclipse.core.interfaces.ISymbol) toSymja(a.arg1(), null);
				return blank.size() > 1 ? symja3.org.matheclipse.core.expression.F.$p(s, toSymja(blank.arg1(), null))
						: symja3.org.matheclipse.core.expression.F.$p(s);
			}
			if (h.equals("Blank") && a.size() <= 2) {
				return a.size() > 1 ? symja3.org.matheclipse.core.expression.F.$b(toSymja(a.arg1(), null))
						: symja3.org.matheclipse.core.expression.F.$b();
			}
			symja3.org.matheclipse.core.interfaces.IASTAppendable r =
					symja3.org.matheclipse.core.expression.F.ast(toSymja(a.head(), rename), a.size());
			for (int i = 1; i < a.size(); i++) r.append(toSymja(a.get(i), rename));
			return r;
		}
		return symja3.org.matheclipse.core.expression.F.symbol(e.toString());
	}

	public static IExpr fromSymja(symja3.org.matheclipse.core.interfaces.IExpr e, Map<String, String> rename) {
		if (e instanceof symja3.org.matheclipse.core.interfaces.IInteger) {
			return F.integer(((symja3.org.matheclipse.core.interfaces.IInteger) e).toBigNumerator());
		}
		if (e instanceof symja3.org.matheclipse.core.interfaces.IFraction) {
			symja3.org.matheclipse.core.interfaces.IFraction f = (symja3.org.matheclipse.core.interfaces.IFraction) e;
			return F.fraction(f.toBigNumerator(), f.toBigDenominator());
		}
		if (e instanceof symja3.org.matheclipse.core.interfaces.INum) {
			return F.num(((symja3.org.matheclipse.core.interfaces.INum) e).getRealPart());
		}
		if (e instanceof symja3.org.matheclipse.core.interfaces.IComplexNum) {
			symja3.org.matheclipse.core.interfaces.IComplexNum c = (symja3.org.matheclipse.core.interfaces.IComplexNum) e;
			return F.complexNum(c.getRealPart(), c.getImaginaryPart());
		}
		if (e instanceof symja3.org.matheclipse.core.interfaces.IComplex) {
			symja3.org.matheclipse.core.interfaces.IComplex c = (symja3.org.matheclipse.core.interfaces.IComplex) e;
			return F.complex((IFraction) fromSymja(c.getRealPart(), null), (IFraction) fromSymja(c.getImaginaryPart(), null));
		}
		if (e instanceof symja3.org.matheclipse.core.interfaces.IStringX) return F.stringx(e.toString());
		if (e instanceof IPatternObject) {
			IPatternObject p = (IPatternObject) e;
			IAST blank = new AST(F.$s("Blank"));
			if (p.getHeadTest() != null) blank.add(fromSymja(p.getHeadTest(), null));
			if (p instanceof IPattern && p.getSymbol() != null) return new AST(F.$s("Pattern"), fromSymja(p.getSymbol(), null), blank);
			return blank;
		}
		if (e instanceof symja3.org.matheclipse.core.interfaces.ISymbol) {
			String name = e instanceof IBuiltInSymbol ? e.toString()
					: USER_NAMES.getOrDefault(((symja3.org.matheclipse.core.interfaces.ISymbol) e).getSymbolName(),
							((symja3.org.matheclipse.core.interfaces.ISymbol) e).getSymbolName());
			if (rename != null && rename.containsKey(name)) name = rename.get(name);
			return F.$s(name);
		}
		if (e instanceof symja3.org.matheclipse.core.interfaces.IAST) {
			symja3.org.matheclipse.core.interfaces.IAST a = (symja3.org.matheclipse.core.interfaces.IAST) e;
			if (a.isSlot() && a.size() == 2 && a.arg1().isOne()) return F.Slot1;
			AST r = new AST(fromSymja(a.head(), rename));
			for (int i = 1; i < a.size(); i++) r.add(fromSymja(a.get(i), rename));
			return r;
		}
		return F.stringx(e.toString());
	}

}
