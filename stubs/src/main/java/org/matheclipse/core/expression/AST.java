// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.expression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;

/**
 * head[args]: a mutable ArrayList with the head at index 0. get/set/size/indexOf/sort include the head;
 * for-each yields the arguments only and sees edits made while iterating; isEmpty() means "no arguments".
 */
public class AST extends ArrayList<IExpr> implements IAST {
	private static final long serialVersionUID = 1L;

	public AST(IExpr head, IExpr... args) {
		super(args.length + 1);
		super.add(head);
		for (IExpr a : args) super.add(a);
	}

	@Override public IExpr head() { return get(0); }
	@Override public IExpr getAt(int index) { return get(index); }
	@Override public IExpr arg1() { return get(1); }
	@Override public IExpr arg2() { return get(2); }
	@Override public IExpr arg3() { return get(3); }
	@Override public IExpr arg4() { return get(4); }
	@Override public List<IExpr> leaves() { return new ArrayList<>(subList(1, size())); }
	@Override public boolean isEmpty() { return size() <= 1; }

	@Override public boolean addAll(IAST c) {
		for (int i = 1; i < c.size(); i++) add(c.get(i));
		return c.size() > 1;
	}

	@Override public Iterator<IExpr> iterator() {
		return new Iterator<IExpr>() {
			int next = 1;
			@Override public boolean hasNext() { return next < size(); }
			@Override public IExpr next() {
				if (next >= size()) throw new NoSuchElementException();
				return get(next++);
			}
			@Override public void remove() { AST.this.remove(--next); }
		};
	}

	@Override public AST clone() { return copy(); }
	@Override public AST copy() {
		AST a = new AST(get(0));
		for (int i = 1; i < size(); i++) a.add(get(i));
		return a;
	}

	/** A product (Times or the program's MatrixTimes) led by a negative number flips that number, or drops it when it is -1. */
	@Override public IExpr negate() {
		if (!(isTimes() || headIs("MatrixTimes")) || size() < 3 || !get(1).isNumber() || !get(1).isNegative()) return IAST.super.negate();
		AST product = copy();
		if (get(1).isMinusOne()) product.remove(1); else product.set(1, get(1).negate());
		return product.size() == 2 ? product.get(1) : product;
	}

	private boolean headIs(String name) { return get(0) instanceof Symbol && ((Symbol) get(0)).name.equals(name); }

	@Override public boolean isAST() { return true; }
	@Override public boolean isList() { return headIs("List"); }
	@Override public boolean isPlus() { return headIs("Plus"); }
	@Override public boolean isTimes() { return headIs("Times"); }
	@Override public boolean isPower() { return headIs("Power") && size() == 3; }
	@Override public boolean isAnd() { return headIs("And"); }
	@Override public boolean isLog() { return headIs("Log"); }
	@Override public boolean isTan() { return headIs("Tan") && size() == 2; }
	@Override public boolean isArcSin() { return headIs("ArcSin") && size() == 2; }
	@Override public boolean isArcCos() { return headIs("ArcCos") && size() == 2; }
	@Override public boolean isFunction() { return headIs("Function"); }
	@Override public boolean isRuleAST() { return (headIs("Rule") || headIs("RuleDelayed")) && size() == 3; }
	@Override public boolean isDirectedInfinity() { return headIs("DirectedInfinity"); }
	@Override public boolean isInfinity() { return headIs("DirectedInfinity") && size() == 2 && get(1).isOne(); }
	@Override public boolean isNegativeInfinity() { return headIs("DirectedInfinity") && size() == 2 && get(1).isMinusOne(); }
	@Override public boolean isComplexInfinity() { return headIs("DirectedInfinity") && size() == 1; }
	@Override public boolean isListOfLists() {
		if (!isList() || size() < 2) return false;
		for (int i = 1; i < size(); i++) if (!get(i).isList()) return false;
		return true;
	}
	@Override public int[] isMatrix() {
		if (!isListOfLists()) return null;
		int cols = ((IAST) get(1)).size() - 1;
		for (int i = 1; i < size(); i++) if (((IAST) get(i)).size() - 1 != cols) return null;
		return cols > 0 ? new int[] { size() - 1, cols } : null;
	}
	@Override public boolean isFree(IExpr pattern, boolean heads) {
		// The pattern is compared by plain equality here, so a pattern such as x_ is found only
		// where it appears literally; Symja's isFree matches the pattern against each
		// subexpression.
		if (equals(pattern)) return false;
		for (int i = heads ? 0 : 1; i < size(); i++) if (!get(i).isFree(pattern, heads)) return false;
		return true;
	}
	@Override public ISymbol topHead() { return get(0) instanceof ISymbol ? (ISymbol) get(0) : get(0).topHead(); }

	@Override public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof AST) || ((AST) o).size() != size()) return false;
		for (int i = 0; i < size(); i++) if (!get(i).equals(((AST) o).get(i))) return false;
		return true;
	}
	@Override public int hashCode() {
		int h = 17;
		for (int i = 0; i < size(); i++) h = h * 31 + get(i).hashCode();
		return h;
	}
	@Override public int compareTo(IExpr o) { return IAST.super.compareTo(o); }
	@Override public String toString() { return OutputForm.text(this); }
	@Override public String fullFormString() { return OutputForm.fullForm(this); }
}
