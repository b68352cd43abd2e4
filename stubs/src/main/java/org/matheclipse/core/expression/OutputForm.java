// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.expression;

import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IFraction;
import org.matheclipse.core.interfaces.INumber;

/** Text of an AST that the parser reads back: infix + - * ^ and ->, {lists}, Name(args) for the rest. */
final class OutputForm {
	private OutputForm() {}

	static String fullForm(IExpr e) {
		if (!(e instanceof IAST)) return e.toString();
		IAST a = (IAST) e;
		StringBuilder b = new StringBuilder(fullForm(a.head())).append('[');
		for (int i = 1; i < a.size(); i++) b.append(i > 1 ? ", " : "").append(fullForm(a.get(i)));
		return b.append(']').toString();
	}

	private static String name(IAST a) { return a.head() instanceof Symbol ? ((Symbol) a.head()).name : ""; }

	private static int prec(IExpr e) {
		if (e instanceof IAST) {
			switch (name((IAST) e)) {
			case "Plus": return 310;
			case "Times": return 400;
			case "Power": return ((IAST) e).size() == 3 ? 590 : 1000;
			case "Rule": case "RuleDelayed": return 120;
			case "Condition": return 130;
			case "DirectedInfinity": return ((IAST) e).size() == 2 && ((IAST) e).arg1().isMinusOne() ? 480 : 1000;
			default: return 1000;
			}
		}
		if (e instanceof FractionSym) return 400;
		if (e instanceof ComplexSym || e instanceof ComplexNum) return 310;
		if (e.isNegative()) return 480;
		return 1000;
	}

	private static String sub(IExpr e, int min) {
		String s = e.toString();
		return prec(e) < min ? "(" + s + ")" : s;
	}

	static String text(IAST a) {
		String n = name(a);
		int size = a.size();
		switch (n) {
		case "List": return "{" + args(a, 1) + "}";
		case "Plus":
			if (size > 2) {
				StringBuilder b = new StringBuilder(sub(a.get(1), 311));
				for (int i = 2; i < size; i++) {
					String s = sub(a.get(i), 311);
					b.append(s.startsWith("-") ? "" : "+").append(s);
				}
				return b.toString();
			}
			break;
		case "Times":
			if (size > 2) {
				int start = 1;
				StringBuilder b = new StringBuilder();
				if (a.get(1).isMinusOne()) { b.append('-'); start = 2; }
				for (int i = start; i < size; i++) {
					IExpr f = a.get(i);
					if (i > start) b.append('*');
					b.append(i > start && f.isNegative() ? "(" + f + ")" : sub(f, i == start ? 400 : 401));
				}
				return b.toString();
			}
			break;
		case "Power":
			if (size == 3) {
				IExpr e = a.arg2();
				String ex = e.toString();
				boolean plain = (e.isInteger() && !e.isNegative()) || e instanceof Symbol;
				return sub(a.arg1(), 591) + "^" + (plain ? ex : "(" + ex + ")");
			}
			break;
		case "Rule": if (size == 3) return sub(a.arg1(), 121) + "->" + sub(a.arg2(), 120); break;
		case "RuleDelayed": if (size == 3) return sub(a.arg1(), 121) + ":>" + sub(a.arg2(), 120); break;
		case "Condition": if (size == 3) return sub(a.arg1(), 131) + "/;" + sub(a.arg2(), 131); break;
		case "DirectedInfinity":
			if (size == 1) return "ComplexInfinity";
			if (size == 2 && a.arg1().isOne()) return "Infinity";
			if (size == 2 && a.arg1().isMinusOne()) return "-Infinity";
			break;
		case "Blank": if (size <= 2) return "_" + (size == 2 ? a.arg1() : ""); break;
		case "Pattern":
			if (size == 3 && a.arg2() instanceof IAST && "Blank".equals(name((IAST) a.arg2()))) return a.arg1() + a.arg2().toString();
			break;
		case "PatternTest": if (size == 3) return a.arg1() + "?" + a.arg2(); break;
		default:
		}
		String h = a.head() instanceof IAST ? "(" + a.head() + ")" : a.head().toString();
		return h + "(" + args(a, 1) + ")";
	}

	private static String args(IAST a, int from) {
		StringBuilder b = new StringBuilder();
		for (int i = from; i < a.size(); i++) b.append(i > from ? ", " : "").append(a.get(i));
		return b.toString();
	}

	/** re+im*I text of a complex number. */
	static String complexText(INumber re, INumber im) {
		String r = re.isZero() ? "" : re.toString();
		if (im.isZero()) return r.isEmpty() ? re.toString() : r;
		String i;
		if (im.isOne() && im instanceof IFraction) i = "I";
		else if (im.isMinusOne() && im instanceof IFraction) i = "-I";
		else i = im + "*I";
		return r.isEmpty() ? i : r + (i.startsWith("-") ? "" : "+") + i;
	}
}
