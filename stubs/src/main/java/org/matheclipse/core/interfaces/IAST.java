// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.interfaces;

import java.util.List;

/** head[arg1, ...]: a List whose element 0 is the head; iteration yields the arguments only. */
public interface IAST extends IExpr, List<IExpr> {
	IExpr arg1();
	IExpr arg2();
	IExpr arg3();
	IExpr arg4();
	IAST clone();
	@Override IAST copy();
	@Override boolean add(IExpr e);
	@Override void add(int i, IExpr e);
	/** Appends the arguments of c (not its head). */
	boolean addAll(IAST c);
	@Override IExpr get(int i);
	@Override IExpr set(int i, IExpr e);
	@Override IExpr remove(int i);
	@Override int size();
}
