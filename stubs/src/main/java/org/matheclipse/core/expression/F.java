// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.expression;

import java.math.BigInteger;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.math3.fraction.BigFraction;
import org.matheclipse.core.convert.AST2Expr;
import org.matheclipse.core.eval.EvalEngine;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IComplex;
import org.matheclipse.core.interfaces.IComplexNum;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IFraction;
import org.matheclipse.core.interfaces.IInteger;
import org.matheclipse.core.interfaces.INum;
import org.matheclipse.core.interfaces.IStringX;
import org.matheclipse.core.interfaces.ISymbol;

/** Factory of symbols, numbers and (unevaluated, mutable) ASTs, and the evaluation entry points. */
public class F {
	private static final Map<String, Symbol> SYMBOLS = new ConcurrentHashMap<>();

	/** Lower-case name -> symbol: the built-in names of Symja 3.0.0, plus what the program adds. */
	public static final Map<String, ISymbol> PREDEFINED_SYMBOLS_MAP = new ConcurrentHashMap<>();

	/** The symbol with exactly this name (one instance per name). */
	public static ISymbol $s(String name) { return SYMBOLS.computeIfAbsent(name, Symbol::new); }

	public static ISymbol initFinalSymbol(String name) { return $s(name); }

	/** Name looked up lower-case in the two name maps; else a symbol with the name as given. */
	public static ISymbol predefinedSymbol(String name) {
		String key = name.toLowerCase(Locale.US);
		ISymbol s = PREDEFINED_SYMBOLS_MAP.get(key);
		if (s != null) return s;
		String canonical = AST2Expr.PREDEFINED_SYMBOLS_MAP.get(key);
		return $s(canonical != null ? canonical : name);
	}

	static {
		for (Map.Entry<String, String> e : AST2Expr.PREDEFINED_SYMBOLS_MAP.entrySet()) {
			PREDEFINED_SYMBOLS_MAP.put(e.getKey(), $s(e.getValue()));
		}
	}

	/**
	 * Slot1 is a plain symbol named #1 in this stub, while in Symja it is the expression Slot[1].
	 */
	public static final ISymbol Abs = $s("Abs"), Cos = $s("Cos"), D = $s("D"), Derivative = $s("Derivative"),
			DirectedInfinity = $s("DirectedInfinity"), E = $s("E"), Equal = $s("Equal"), Exp = $s("Exp"),
			False = $s("False"), FindRoot = $s("FindRoot"), Function = $s("Function"), Greater = $s("Greater"),
			GreaterEqual = $s("GreaterEqual"), IdentityMatrix = $s("IdentityMatrix"),
			Indeterminate = $s("Indeterminate"), Integrate_2 = $s("Integrate"), Less = $s("Less"),
			LessEqual = $s("LessEqual"), Limit = $s("Limit"), Log = $s("Log"), Max = $s("Max"), Mean = $s("Mean"),
			Median = $s("Median"), Min = $s("Min"), Mod = $s("Mod"), NIntegrate = $s("NIntegrate"),
			NSolve = $s("NSolve"), Pi = $s("Pi"), Piecewise = $s("Piecewise"), Plus_2 = $s("Plus"),
			Power_2 = $s("Power"), Rule = $s("Rule"), Set_2 = $s("Set"), Sin = $s("Sin"), Slot1 = $s("#1"),
			Solve = $s("Solve"), Sqrt = $s("Sqrt"), Sum = $s("Sum"), Tan = $s("Tan"), Times_2 = $s("Times"),
			True = $s("True"), Unequal = $s("Unequal"), ComplexInfinity = $s("ComplexInfinity"),
			NumberQ = $s("NumberQ"), IntegerQ = $s("IntegerQ");
	public static final ISymbol a = $s("a"), b = $s("b"), c = $s("c"), k = $s("k"), m = $s("m"), p = $s("p"),
			x = $s("x");

	public static final IInteger C0 = integer(0), C1 = integer(1), C2 = integer(2), C10 = integer(10),
			CN1 = integer(-1), CN2 = integer(-2);
	public static final IFraction C1D2 = QQ(1, 2), CN1D2 = QQ(-1, 2);
	public static final IComplex I = complex(C0, C1);
	public static final IAST CInfinity = new AST(DirectedInfinity, C1), Infinity = CInfinity,
			CNInfinity = new AST(DirectedInfinity, CN1);

	private static IAST blank(ISymbol s, IExpr... head) { return new AST($s("Pattern"), s, new AST($s("Blank"), head)); }

	public static final IExpr x_ = blank(x), a_ = blank(a), b_ = blank(b), c_ = blank(c),
			x_Symbol = blank(x, $s("Symbol"));

	/** name_ */
	public static IExpr $p(ISymbol s) { return blank(s); }

	/** name_?check */
	public static IExpr $p(ISymbol s, IExpr check) { return new AST($s("PatternTest"), blank(s), check); }

	// ---- numbers
	public static INum num(double d) { return new Num(d); }
	public static INum num(String s) { return new Num(Double.parseDouble(s)); }
	public static IInteger integer(int i) { return IntegerSym.valueOf(i); }
	public static IInteger integer(long i) { return IntegerSym.valueOf(i); }
	public static IInteger integer(BigInteger i) { return new IntegerSym(i); }
	public static IFraction fraction(BigInteger n, BigInteger d) { return FractionSym.valueOf(n, d); }
	public static IFraction fraction(BigFraction f) { return FractionSym.valueOf(f.getNumerator(), f.getDenominator()); }
	public static IFraction QQ(int n, int d) { return FractionSym.valueOf(BigInteger.valueOf(n), BigInteger.valueOf(d)); }
	public static IFraction QQ(IInteger n, IInteger d) { return FractionSym.valueOf(n.getBigNumerator(), d.getBigNumerator()); }
	public static IComplexNum complexNum(double re, double im) { return new ComplexNum(re, im); }
	public static IComplexNum complex(double re, double im) { return new ComplexNum(re, im); }
	public static IComplex complex(IInteger re, IInteger im) { return new ComplexSym((IFraction) re, (IFraction) im); }
	/** Exact complex from rational parts (used when converting back from Symja 3.0.0). */
	public static IComplex complex(IFraction re, IFraction im) { return new ComplexSym(re, im); }
	public static IStringX stringx(String s) { return new StringX(s); }

	// ---- evaluation
	public static IExpr eval(IExpr e) { return EvalEngine.get().evaluate(e); }
	public static IExpr evaln(IExpr e) { return EvalEngine.get().evalN(e); }
	public static IExpr evalExpandAll(IExpr e) { return eval(ExpandAll(e)); }
	public static boolean evalTrue(IExpr e) { return eval(e).isTrue(); }

	/** The AST evaluated when all its arguments are numbers, else the AST itself. */
	public static IExpr arith(IAST ast) {
		for (int i = 1; i < ast.size(); i++) {
			IExpr e = ast.get(i);
			if (!e.isNumber() && !(e instanceof IAST && ((IAST) e).isTimes())) return ast;
		}
		return eval(ast);
	}

	// ---- builders (unevaluated)
	public static IAST ast(IExpr head, IExpr... args) { return new AST(head, args); }
	private static IAST f(String head, IExpr... args) { return new AST($s(head), args); }
	public static IAST binary(IExpr head, IExpr a, IExpr b) { return new AST(head, a, b); }
	public static IAST List() { return f("List"); }
	public static IAST List(IExpr... a) { return f("List", a); }
	public static IAST List(double... a) {
		IAST l = List();
		for (double d : a) l.add(num(d));
		return l;
	}
	public static IAST Times(IExpr... a) { return new AST(Times_2, a); }
	public static IAST Plus(IExpr... a) { return new AST(Plus_2, a); }
	public static IAST Power(IExpr a, IExpr b) { return new AST(Power_2, a, b); }
	public static IAST Power(IExpr a, int b) { return Power(a, integer(b)); }
	public static IAST Subtract(IExpr a, IExpr b) { return Plus(a, Times(CN1, b)); }
	public static IAST Divide(IExpr a, IExpr b) { return Times(a, Power(b, CN1)); }
	public static IAST Negate(IExpr a) { return Times(CN1, a); }
	public static IAST Sqr(IExpr a) { return Power(a, C2); }
	/**
	 * This stub builds Sqrt[a], while Symja's F.Sqrt builds Power[a, 1/2].
	 */
	public static IAST Sqrt(IExpr a) { return new AST(Sqrt, a); }
	public static IAST Exp(IExpr a) { return Power(E, a); }
	public static IAST Abs(IExpr a) { return new AST(Abs, a); }
	public static IAST Sin(IExpr a) { return new AST(Sin, a); }
	public static IAST Cos(IExpr a) { return new AST(Cos, a); }
	public static IAST Tan(IExpr a) { return new AST(Tan, a); }
	public static IAST Log(IExpr a) { return new AST(Log, a); }
	public static IAST Log(IExpr a, IExpr b) { return new AST(Log, a, b); }
	public static IAST Erf(IExpr a) { return f("Erf", a); }
	public static IAST Sign(IExpr a) { return f("Sign", a); }
	public static IAST Complex(IExpr a, IExpr b) { return f("Complex", a, b); }
	public static IAST Rule(IExpr a, IExpr b) { return new AST(Rule, a, b); }
	public static IAST RuleDelayed(IExpr a, IExpr b) { return f("RuleDelayed", a, b); }
	public static IAST ReplaceAll(IExpr a, IExpr b) { return f("ReplaceAll", a, b); }
	public static IAST Condition(IExpr a, IExpr b) { return f("Condition", a, b); }
	public static IAST If(IExpr a, IExpr b, IExpr c) { return f("If", a, b, c); }
	public static IAST Equal(IExpr a, IExpr b) { return new AST(Equal, a, b); }
	public static IAST Unequal(IExpr a, IExpr b) { return new AST(Unequal, a, b); }
	public static IAST Less(IExpr a, IExpr b) { return new AST(Less, a, b); }
	public static IAST LessEqual(IExpr a, IExpr b) { return new AST(LessEqual, a, b); }
	public static IAST Greater(IExpr a, IExpr b) { return new AST(Greater, a, b); }
	public static IAST GreaterEqual(IExpr a, IExpr b) { return new AST(GreaterEqual, a, b); }
	public static IAST Positive(IExpr a) { return f("Positive", a); }
	public static IAST Negative(IExpr a) { return f("Negative", a); }
	public static IAST Not(IExpr a) { return f("Not", a); }
	public static IAST Or(IExpr a, IExpr b) { return f("Or", a, b); }
	public static IAST And(IExpr a, IExpr b) { return f("And", a, b); }
	public static IAST Simplify(IExpr a) { return f("Simplify", a); }
	public static IAST Expand(IExpr a) { return f("Expand", a); }
	public static IAST ExpandAll(IExpr a) { return f("ExpandAll", a); }
	public static IAST Denominator(IExpr a) { return f("Denominator", a); }
	public static IAST Binomial(IExpr a, IExpr b) { return f("Binomial", a, b); }
	public static IAST Factorial(IExpr a) { return f("Factorial", a); }
	public static IAST Ceiling(IExpr a) { return f("Ceiling", a); }
	public static IAST Floor(IExpr a) { return f("Floor", a); }
	public static IAST IntegerPart(IExpr a) { return f("IntegerPart", a); }
	public static IAST D(IExpr a, IExpr b) { return new AST(D, a, b); }
	public static IAST Derivative(IExpr a) { return new AST(Derivative, a); }
	public static IAST Function(IExpr a) { return new AST(Function, a); }
	public static IAST Inverse(IExpr a) { return f("Inverse", a); }
	public static IAST Limit(IExpr a, IExpr b) { return new AST(Limit, a, b); }
	public static IAST Max(IExpr a) { return new AST(Max, a); }
	public static IAST Max(IExpr a, IExpr b) { return new AST(Max, a, b); }
	public static IAST Min(IExpr a) { return new AST(Min, a); }
	public static IAST Min(IExpr a, IExpr b) { return new AST(Min, a, b); }
	public static IAST Mod(IExpr a, IExpr b) { return new AST(Mod, a, b); }
	public static IAST N(IExpr a) { return f("N", a); }
	public static IAST Set(IExpr a, IExpr b) { return new AST(Set_2, a, b); }
	/**
	 * ISet and ISetDelayed only build the unevaluated Set or SetDelayed expression here, while
	 * Symja's versions also install the rule.
	 */
	public static IAST ISet(IExpr a, IExpr b) { return new AST(Set_2, a, b); }
	public static IAST ISetDelayed(IExpr a, IExpr b) { return f("SetDelayed", a, b); }
}
