package unnamed;

import android.os.Handler;

/**
 * Hands each job's result or error to its listeners on the handler's thread (the main thread),
 * then finishes the job.
 */
public final class ExecutorDelivery implements ResultCallback {
    private final Handler handler;

    public ExecutorDelivery(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(Job<?> source, Result<?> result) {
        onResultThen(source, result, null);
    }

    @Override
    public void onResultThen(Job<?> source, Result<?> result, Runnable r) {
        source.addMarker("post-response");
        post(source, result, r);
    }

    @Override
    public void onFailure(Job<?> source, ChartException oops) {
        source.addMarker("post-error");
        post(source, Result.failure(oops), null);
    }

    private void post(final Job<?> source, final Result<?> result, final Runnable then) {
        handler.post(new Runnable() {
            @Override
            @SuppressWarnings({ "unchecked", "rawtypes" })
            public void run() {
                if (result.cause == null) {
                    ((Job) source).deliverResponse(result.result);
                } else {
                    source.deliverError(result.cause);
                }
                // A handled result is an early (cached) answer: the job stays open for the fresh one.
                if (result.handled) {
                    source.addMarker("intermediate-response");
                } else {
                    source.finish("done");
                }
                if (then != null) {
                    then.run();
                }
            }
        });
    }
}
