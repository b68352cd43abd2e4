// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.expression;

import org.matheclipse.core.convert.Symja3;
import org.matheclipse.core.eval.SystemNamespace;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;

/** A symbol, interned by name (F.$s). Its evaluator is looked up lazily by name through SystemNamespace. */
public class Symbol implements ISymbol {
	/** Attribute bits set by the program's evaluators (Listable is 128 there); -1 = none set. */
	public static final int HOLDFIRST = 32, HOLDREST = 64, LISTABLE = 128, FLAT = 8;

	final String name;
	private volatile int attributes = -1;
	private volatile Object evaluator;
	private volatile Object evaluatorKey;
	private volatile Boolean constant;
	/** Rules installed from AbstractFunctionEvaluator.getRuleAST(), tried before the evaluator. */
	public volatile IAST rules;

	Symbol(String name) { this.name = name; }

	@Override public String getSymbolName() { return name; }
	@Override public void setAttributes(int attributes) { this.attributes = attributes; }
	public int getAttributes() { return attributes; }

	/** The evaluator object (IFunctionEvaluator or ISymbolEvaluator) for this name, or null. */
	public Object getEvaluator() {
		Object key = SystemNamespace.DEFAULT.lookupKey();
		if (evaluatorKey != key) {
			synchronized (this) {
				if (evaluatorKey != key) {
					evaluator = SystemNamespace.DEFAULT.createEvaluator(this);
					evaluatorKey = key;
				}
			}
		}
		return evaluator;
	}

	@Override public IExpr head() { return F.$s("Symbol"); }
	@Override public ISymbol topHead() { return this; }
	@Override public boolean isSymbol() { return true; }
	@Override public boolean isTrue() { return "True".equals(name); }
	@Override public boolean isFalse() { return "False".equals(name); }
	@Override public boolean isConstant() {
		if (constant == null) constant = Symja3.isConstant(name);
		return constant;
	}
	@Override public boolean equals(Object o) { return o == this || (o instanceof Symbol && ((Symbol) o).name.equals(name)); }
	@Override public int hashCode() { return name.hashCode(); }
	@Override public String toString() { return name; }
}
