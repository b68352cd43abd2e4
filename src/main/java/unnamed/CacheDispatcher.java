/*
 * Runs as a background thread that takes jobs off cacheQueue one at a time and looks each up in
 * the shared Cache2 by its cache key. A hit that has not expired is parsed and handed to the
 * delivery callback on this thread. A missing or expired entry sends the job on through
 * QueuePutTask, and the loop waits for the next job.
 */
package unnamed;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

/**
 * Answers jobs from the cache where it holds a fresh answer; the others go on to the network
 * queue.
 */
public final class CacheDispatcher extends Thread {
    private final BlockingQueue<Job<?>> cacheQueue;
    final BlockingQueue<Job<?>> queue;
    private final Cache2 cache;
    private final ResultCallback delivery;
    volatile boolean mQuit = false;

    public CacheDispatcher(BlockingQueue<Job<?>> cacheQueue, BlockingQueue<Job<?>> networkQueue, Cache2 cache,
            ResultCallback delivery) {
        this.cacheQueue = cacheQueue;
        this.queue = networkQueue;
        this.cache = cache;
        this.delivery = delivery;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            Job<?> job;
            try {
                // Blocks until a job arrives.
                job = cacheQueue.take();
            } catch (InterruptedException e) {
                // An interrupt ends the thread only when mQuit is set first; otherwise the
                // interrupt is ignored and the wait resumes.
                if (mQuit) {
                    return;
                }
                continue;
            }
            job.addMarker("cache-queue-take");
            ResultError entry = cache.get(job.getCacheKey());
            if (entry == null || entry.isExpired()) {
                job.addMarker(entry == null ? "cache-miss" : "cache-hit-expired");
                // Run directly on this thread rather than posted elsewhere.
                new QueuePutTask(this, job).run();
                continue;
            }
            job.addMarker("cache-hit");
            // Wraps the cached body and headers as a status 200 answer, so the job parses it
            // exactly like a network answer.
            Result<?> result = job.parseNetworkResponse(new ChartError(200, entry.data, entry.responseHeaders));
            job.addMarker("cache-hit-parsed");
            delivery.onResult(job, result);
        }
    }
}
