/*
 * When run, passes the stored text and delay to the job worker's enqueue, then passes the job's
 * string form to a second enqueue call.
 */
package unnamed;

final class DelayedCallRunnable implements Runnable {
    final Job job;

    final String text;

    final long delay;

    DelayedCallRunnable(Job job, String text, long delay) {
        this.job = job;
        this.text = text;
        this.delay = delay;
    }

    @Override
    public final void run() {
        job.worker.enqueue(text, delay);
        job.worker.enqueue(job.toString());
    }
}
