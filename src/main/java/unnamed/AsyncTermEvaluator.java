/*
 * Evaluates a Term as an AsyncTask and runs the calculation itself on a further single-thread
 * executor. This lets the task wait on the calculation in 30-second slices. Each slice that times
 * out posts LongTimeoutNotifier to mHandler, and the wait then resumes. The loop ends only on a
 * result or on an exception, which becomes a MessageExpression. finish then fires the end callback
 * and the finished-or-canceled callback, and clears both.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.function.Term;
import de.quariria.gtr.math.function.TermEvaluator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.matheclipse.core.eval.EvalEngine;
import org.matheclipse.core.interfaces.IExpr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class AsyncTermEvaluator extends AsyncTask<Void, Void, IExpr> implements TermEvaluator {

	private static final Logger LOG = LoggerFactory.getLogger(TermEvaluator.class);
	/**
	 * NamedThreadFactory places every evaluation worker thread in this shared group.
	 */
	static final ThreadGroup threadGroup = new ThreadGroup("TermEvaluator");

	EvalEngine engine;
	final Term term;
	final boolean mSaveAns;
	final Boolean quiet;
	private final Handler mHandler;
	private Runnable mLongRunnable;
	TermEvaluator.ITermEvaluatorCallback evaluatorCallback;
	private TermEvaluator.ITermCallback threadCallback;

	AsyncTermEvaluator(
			Term a_oTerm, boolean a_bSaveAns,
			TermEvaluator.ITermEvaluatorCallback evaluatorCallback,
			TermEvaluator.ITermCallback a_oTimerCallback, Boolean a_bQuiet
	) {
		// The Handler binds to the constructing thread's Looper, so the long-timeout notice runs
		// on that thread and the constructing thread needs a Looper.
		this.mHandler = new Handler();
		this.term = a_oTerm;
		this.mSaveAns = a_bSaveAns;
		this.quiet = a_bQuiet;

		this.evaluatorCallback = evaluatorCallback;
		this.threadCallback = a_oTimerCallback;
	}

	@Override
	protected final void onPreExecute() {
		mLongRunnable = new LongTimeoutNotifier(this);
		if (evaluatorCallback != null) {
			evaluatorCallback.onThreadStart();
		}
	}

	private IExpr evaluate() {
		IExpr solution;
		// Stored before the submit so that TermCallable can read it through this field on the
		// worker thread.
		this.engine = EvalEngine.get();

		ExecutorService executor = NamedThreadFactory.createSingleThreadExecutor(
				term.toString()
		);
		Future<IExpr> future = executor.submit(new TermCallable(this));
		do {
			try {
				solution = future.get(30, TimeUnit.SECONDS);
				break;
			} catch (TimeoutException e) {
				LOG.error("TimeoutException", e);
				// notify the callback about the long running evaluation on the
				// UI handler
				// - but allow the future to continue for another 30 seconds
				mHandler.post(mLongRunnable);
			} catch (Exception e) {
				LOG.error("ExecutionException", e);
				solution = MessageExpression.raise(e);
				break;
			}
		} while (true);
		// Once a result or error exists, cancel with interruption and shutdownNow interrupt any
		// worker still running, and stopRequest asks the engine to halt.
		future.cancel(true);
		executor.shutdownNow();
		if (engine != null) {
			engine.stopRequest();
		}
		EvalEngine.remove();
		return solution;
	}

	@Override
	protected final IExpr doInBackground(Void... arg0) {
		return evaluate();
	}

	@Override
	protected final void onPostExecute(IExpr result) {
		finish(result);
	}

	@Override
	protected final void onProgressUpdate(Void... progress) {
	}

	@Override
	protected final void onCancelled() {
		finish(null);
	}

	@Override
	protected final void onCancelled(IExpr result) {
		finish(result);
	}

	/**
	 * Synchronized, and it nulls both callbacks at the end, so a second call notifies nobody.
	 */
	private synchronized void finish(IExpr result) {
		mHandler.removeCallbacks(mLongRunnable);
		if (threadCallback != null) {
			threadCallback.onThreadEnded();
		}
		if (evaluatorCallback != null) {
			// A cancelled task or a null result is reported as cancellation.
			if (!isCancelled() && result != null) {
				evaluatorCallback.onThreadFinished(result);
			} else {
				evaluatorCallback.onThreadCanceled();
			}
		}
		if (engine != null) {
			engine.stopRequest();
		}
		// Release the callbacks
		threadCallback = null;
		evaluatorCallback = null;
	}

	@Override
	public final void execute() {
		// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool executor
		// lets evaluations overlap.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			super.executeOnExecutor(THREAD_POOL_EXECUTOR);
		} else {
			super.execute();
		}
	}
}
