/*
 * Creates single-thread executors whose worker thread carries a given name, belongs to
 * AsyncTermEvaluator's shared thread group and runs one priority step above normal.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class NamedThreadFactory implements ThreadFactory {

    private String mName;

    private NamedThreadFactory(String a_sName) {
		mName = a_sName;
	}

    @Override
    public final Thread newThread(Runnable a_aRunnable) {
        Thread resultThread = new Thread(AsyncTermEvaluator.threadGroup, a_aRunnable, mName);
        // NORM_PRIORITY + 1 is 6 on Java's 1 to 10 scale.
        resultThread.setPriority(Thread.NORM_PRIORITY + 1);
        return resultThread;
    }

    /**
     *
     * @param a_sName - name for and of the thread
     * @return created single thread executor
     */
    static ExecutorService createSingleThreadExecutor(String a_sName) {
        return Executors.newSingleThreadExecutor(new NamedThreadFactory(a_sName));
    }
}
