/*
 * Runnable that AsyncTermEvaluator posts after each 30-second wait; it reports the still-running
 * term to the evaluator callback if one remains.
 */
package unnamed;

final class LongTimeoutNotifier implements Runnable {

	final AsyncTermEvaluator owner;

	LongTimeoutNotifier(AsyncTermEvaluator owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.evaluatorCallback != null) {
			owner.evaluatorCallback.onTimerLongTimeOut(owner.term);
		}
	}
}
