// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.interfaces;

import java.util.Collections;
import java.util.List;

import org.matheclipse.core.convert.Symja3;
import org.matheclipse.core.eval.EvalEngine;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;

/** Every value: numbers, strings, symbols and ASTs. Predicates default to false; the classes answer for themselves. */
public interface IExpr extends Comparable<IExpr> {
	default IExpr head() { return F.$s(getClass().getSimpleName()); }
	default ISymbol topHead() { IExpr h = head(); while (h instanceof IAST) h = ((IAST) h).head(); return (ISymbol) h; }
	/** An atom has no parts: like Symja 3.0.0, index 1 and on give the unevaluated Part[atom,index], equal to no leaf. */
	default IExpr getAt(int index) { return index == 0 ? head() : new AST(F.$s("Part"), this, F.integer(index)); }
	default List<IExpr> leaves() { return Collections.emptyList(); }
	default IExpr copy() { return this; }
	default String fullFormString() { return toString(); }
	default IExpr evaluate(EvalEngine engine) { return engine.evaluate(this); }
	/** Applies a rule or a list of rules everywhere (patterns allowed); the expression itself when nothing matched. */
	default IExpr replaceAll(IAST rule) { return Symja3.replaceAll(this, rule); }

	default IExpr plus(IExpr that) { return F.arith(F.Plus(this, that)); }
	default IExpr times(IExpr that) { return F.arith(F.Times(this, that)); }
	default IExpr multiply(IExpr that) { return times(that); }
	default IExpr subtract(IExpr that) { return F.arith(F.Plus(this, F.Times(F.CN1, that))); }
	default IExpr divide(IExpr that) { return F.arith(F.Times(this, F.Power(that, F.CN1))); }
	default IExpr mod(IInteger i) { return F.arith(F.Mod(this, i)); }
	default IExpr negate() { return F.arith(F.Times(F.CN1, this)); }
	default IExpr negative() { return negate(); }

	default boolean isAST() { return false; }
	default boolean isSymbol() { return false; }
	default boolean isNumber() { return false; }
	default boolean isInteger() { return false; }
	default boolean isFraction() { return false; }
	default boolean isNumeric() { return false; }
	default boolean isNumIntValue() { return false; }
	default boolean isComplex() { return false; }
	default boolean isComplexNumeric() { return false; }
	default boolean isConstant() { return false; }
	default boolean isNegative() { return false; }
	default boolean isPositive() { return false; }
	default boolean isZero() { return false; }
	default boolean isOne() { return false; }
	default boolean isMinusOne() { return false; }
	default boolean isNumEqualInteger(IInteger i) { return false; }
	default boolean isTrue() { return false; }
	default boolean isFalse() { return false; }
	default boolean isList() { return false; }
	default boolean isListOfLists() { return false; }
	default int[] isMatrix() { return null; }
	default boolean isPlus() { return false; }
	default boolean isTimes() { return false; }
	default boolean isPower() { return false; }
	default boolean isAnd() { return false; }
	default boolean isLog() { return false; }
	default boolean isTan() { return false; }
	default boolean isArcSin() { return false; }
	default boolean isArcCos() { return false; }
	default boolean isFunction() { return false; }
	default boolean isRuleAST() { return false; }
	default boolean isDirectedInfinity() { return false; }
	default boolean isInfinity() { return false; }
	default boolean isNegativeInfinity() { return false; }
	default boolean isComplexInfinity() { return false; }
	/** True when pattern does not occur in this expression (heads included when heads is true). */
	default boolean isFree(IExpr pattern, boolean heads) { return !equals(pattern); }
	default boolean isSame(IExpr that) { return equals(that); }
	default boolean isLTOrdered(IExpr that) { return compareTo(that) < 0; }

	/** Numbers by value, then every other expression by its printed form. */
	@Override
	default int compareTo(IExpr o) {
		if (this instanceof ISignedNumber && o instanceof ISignedNumber) {
			return Double.compare(((ISignedNumber) this).doubleValue(), ((ISignedNumber) o).doubleValue());
		}
		if (isNumber() != o.isNumber()) return isNumber() ? -1 : 1;
		return toString().compareTo(o.toString());
	}
}
