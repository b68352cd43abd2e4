/*
 * Runnable that puts its stored Job on the queue of a CacheDispatcher.
 */
package unnamed;

final class QueuePutTask implements Runnable {

	final CacheDispatcher queueHolder;
	final Job job;

	QueuePutTask(CacheDispatcher queueHolder, Job job) {
		this.queueHolder = queueHolder;
		this.job = job;
	}

	@Override
	public final void run() {
		try {
			// If interrupted, the job is never queued and run just returns.
			queueHolder.queue.put(job);
		} catch (final InterruptedException e) {
			// Ignore
		}
	}
}
