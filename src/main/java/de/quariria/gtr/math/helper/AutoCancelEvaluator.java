/*
 * Wraps one AsyncTask. execute runs the computation on a background thread, and onPostExecute
 * hands its result to the handler on the UI thread. cancel stops the handler from receiving a
 * result that arrives afterwards.
 */
package de.quariria.gtr.math.helper;

import android.os.AsyncTask;

/**
 * Runs a computation off the UI thread and hands its result to the UI thread, unless it was
 * cancelled first.
 */
public class AutoCancelEvaluator<T> {

    public interface Computation<T> {
        T compute();
    }

    public interface ResultHandler<T> {
        void onResult(T result);
    }

    private final Computation<T> computation;

    private final ResultHandler<T> handler;

    /**
     * Created once per evaluator; an AsyncTask can be executed only once, so a second execute on
     * the same evaluator throws IllegalStateException.
     */
    private final AsyncTask<Void, Void, T> task = new AsyncTask<Void, Void, T>() {

        @Override
        protected T doInBackground(Void... params) {
            // Runs on the background thread, so the computation must not touch views.
            return computation.compute();
        }

        @Override
        protected void onPostExecute(T result) {
            // Runs on the UI thread; a result that finishes after cancel is dropped here.
            if (!isCancelled()) {
                handler.onResult(result);
            }
        }
    };

    public AutoCancelEvaluator(Computation<T> computation, ResultHandler<T> handler) {
        this.computation = computation;
        this.handler = handler;
    }

    public void execute() {
        task.execute();
    }

    /**
     * mayInterrupt is passed to AsyncTask.cancel; the computation stops early only if it reacts to
     * interruption.
     */
    public boolean cancel(boolean mayInterrupt) {
        return task.cancel(mayInterrupt);
    }
}
