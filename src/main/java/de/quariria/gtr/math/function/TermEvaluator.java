package de.quariria.gtr.math.function;

import org.matheclipse.core.interfaces.IExpr;

/**
 * Runs one Term's evaluation: execute starts it and cancel stops it.
 */
public interface TermEvaluator {
	/**
	 * @param forceInterrupt
	 *            <code>true</code>, if the thread should always be interrupted,
	 *            <code>false</code>, if the thread should be left alone, if the
	 *            task has already started
	 */
	public boolean cancel(boolean forceInterrupt);
	
	public void execute();

	/**
	 * Adapter that leaves start, cancel and long-timeout callbacks empty, so a subclass only
	 * implements onThreadFinished.
	 */
	public static abstract class ASimpleTermEvaluatorCallback implements ITermEvaluatorCallback {

		@Override
		public void onThreadStart() {
		}

		@Override
		public abstract void onThreadFinished(IExpr result);

		@Override
		public void onThreadCanceled() {
		}

		@Override
		public void onTimerLongTimeOut(Term term) {
		}

	}

	static interface ITermEvaluatorCallback {

		void onThreadStart();

		/**
		 * If the result expression is null, the calculation has been canceled.
		 */
		void onThreadFinished(IExpr result);

		void onThreadCanceled();

		void onTimerLongTimeOut(Term term);

	}

	static interface ITermCallback {

		void onThreadEnded();

	}

}
