/*
 * Runs in a loop on a background-priority thread. Each job goes through the network request, its
 * own parser, an optional cache write and then delivery. Any failure is delivered through
 * onFailure, so one job never ends the loop. Stopping the thread needs mQuit set and an interrupt
 * while it waits in take.
 */
package unnamed;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

/**
 * Takes jobs from the network queue, sends them, caches what may be cached and delivers the
 * result or the error.
 */
public final class NetworkDispatcher extends Thread {
    private final BlockingQueue<Job<?>> queue;
    private final Network network;
    private final Cache2 cache;
    private final ResultCallback delivery;
    volatile boolean mQuit = false;

    public NetworkDispatcher(BlockingQueue<Job<?>> queue, Network network, Cache2 cache, ResultCallback delivery) {
        this.queue = queue;
        this.network = network;
        this.cache = cache;
        this.delivery = delivery;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            Job<?> job;
            try {
                // Blocks until a job is available.
                job = queue.take();
            } catch (InterruptedException e) {
                if (mQuit) {
                    return;
                }
                // An interrupt without mQuit set is ignored, and the thread waits for the next
                // job.
                continue;
            }
            try {
                job.addMarker("network-queue-take");
                ChartError response = network.performRequest(job);
                job.addMarker("network-http-complete");
                Result<?> result = job.parseNetworkResponse(response);
                job.addMarker("network-parse-complete");
                // The cached entry is result.error, written under the job's cache key. It is
                // written only for cacheable jobs that produced one.
                if (job.shouldCache && result.error != null) {
                    cache.put(job.getCacheKey(), result.error);
                    job.addMarker("network-cache-written");
                }
                delivery.onResult(job, result);
            } catch (ChartException e) {
                delivery.onFailure(job, e);
            } catch (RuntimeException e) {
                VolleyLog.logErrorWithCause(e, "Unhandled exception %s", e.toString());
                delivery.onFailure(job, new ChartException(e));
            }
        }
    }
}
