/*
 * Computes the term directly on the caller's thread inside execute, then fires the end callback
 * and, for a non-null result, the finish callback. Any exception is logged and replaced by a
 * RESULT_EXCEPTION_NO_RESULT message, so callers still get a result.
 */
package unnamed;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.function.Term;
import de.quariria.gtr.math.function.TermEvaluator;
import de.quariria.gtr.math.function.TermEvaluator.ITermCallback;
import de.quariria.gtr.math.function.TermEvaluator.ITermEvaluatorCallback;

import org.matheclipse.core.interfaces.IExpr;

final class SyncTermEvaluator implements TermEvaluator {

	final DefaultTermEvaluatorFactory owner;
	final Term term;
	final boolean simplify;
	final boolean quiet;
	final ITermCallback endCallback;
	final ITermEvaluatorCallback finishCallback;

	SyncTermEvaluator(
			DefaultTermEvaluatorFactory owner,
			Term a_oTerm, boolean a_bSaveAns,
			boolean a_bQuiet, ITermCallback timerCallback, ITermEvaluatorCallback a_oThreadCallback
	) {
		this.owner = owner;
		this.term = a_oTerm;
		// The save-answer flag is stored as simplify and passed as the first argument of
		// calculateTermImmediately.
		this.simplify = a_bSaveAns;
		this.quiet = a_bQuiet;
		this.endCallback = timerCallback;
		this.finishCallback = a_oThreadCallback;
	}

	@Override
	public final void execute() {
		IExpr erg = null;
		try {
			erg = term.calculateTermImmediately(simplify, quiet);
		} catch (Exception e) {
			DefaultTermEvaluatorFactory.LOG.error("", e);
			erg = MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_NO_RESULT);
		}
		if (endCallback != null) {
			endCallback.onThreadEnded();
		}
		// A null result skips onThreadFinished, so only the end callback fires.
		if (erg != null && finishCallback != null) {
			finishCallback.onThreadFinished(erg);
		}
	}

	/**
	 * Work finishes inside execute, so nothing remains to cancel; every call throws
	 * IllegalArgumentException.
	 */
	@Override
	public final boolean cancel(boolean a_bMayInterruptIfRunning) {
		throw new IllegalArgumentException("Nope");
	}

}
