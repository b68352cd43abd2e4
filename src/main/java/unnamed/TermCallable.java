/*
 * Worker body for AsyncTermEvaluator: when call runs, it evaluates the owner's term with the
 * engine and flags read from the owner.
 */
package unnamed;

import java.util.concurrent.Callable;

import org.matheclipse.core.interfaces.IExpr;

final class TermCallable implements Callable<IExpr> {

	final AsyncTermEvaluator owner;

	TermCallable(AsyncTermEvaluator owner) {
		this.owner = owner;
	}

	@Override
	public final IExpr call() {
		return owner.term.calculateTermImmediately(
				owner.engine, owner.mSaveAns, owner.quiet
		);
	}
}
