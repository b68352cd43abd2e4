// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.reflection.system;

import org.matheclipse.core.convert.Symja3;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;

/** The inverse functions Symja 3.0.0 knows (Sin -&gt; ArcSin, Exp -&gt; Log ...). */
public class InverseFunction {

	/** The inverse of a one-argument function, or null when none is known. */
	public static ISymbol getUnaryInverseFunction(ISymbol head) {
		if (!Symja3.isBuiltin(head.getSymbolName())) return null;
		symja3.org.matheclipse.core.interfaces.IExpr inverse = symja3.org.matheclipse.core.reflection.system.InverseFunction
				.getUnaryInverseFunction((symja3.org.matheclipse.core.interfaces.ISymbol) Symja3.toSymja(head, null));
		if (!(inverse instanceof symja3.org.matheclipse.core.interfaces.ISymbol)) return null;
		IExpr r = Symja3.fromSymja(inverse, null);
		return r instanceof ISymbol ? (ISymbol) r : null;
	}
}
