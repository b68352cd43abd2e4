/*
 * Sends jobs to a cache stage or straight to a network stage and runs them on background
 * dispatcher threads. start() sets up one CacheDispatcher and four NetworkDispatchers, all sharing
 * the cache, the network, the result delivery and the two priority queues. add() numbers each job
 * and sends a cacheable job to the cache queue unless a job for the same URL is already there, in
 * which case the new job waits in waitingRequests. start() must run before queued jobs are
 * processed; until then they only sit in the queues.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class RequestQueue {

    /**
     * Gives each added job a rising sequence number.
     */
    private AtomicInteger sequenceNumbers = new AtomicInteger();

    private final Network network;
    private final Cache2 cache;
    private final ResultCallback delivery;

    private NetworkDispatcher[] networkDispatchers;
    private CacheDispatcher cacheDispatcher;

    /**
     * A key with a null value means one job for that URL is already in progress and none are
     * waiting; a non-null queue holds the jobs waiting behind it.
     */
    final Map<String, Queue<Job<?>>>
            waitingRequests = new HashMap<String, Queue<Job<?>>>();

    /**
     * Every job passed to add(), guarded by its own lock.
     */
    final Set<Job<?>> currentRequests = new HashSet<Job<?>>();

    final PriorityBlockingQueue<Job<?>> cacheQueue =
            new PriorityBlockingQueue<Job<?>>();

    private final PriorityBlockingQueue<Job<?>> networkQueue =
            new PriorityBlockingQueue<Job<?>>();

    public RequestQueue(Cache2 cache, Network network) {
        // Results are delivered through a Handler on the main looper, so callbacks run on the UI
        // thread.
        this(cache, network, new ExecutorDelivery(new Handler(Looper.getMainLooper())));
    }

    private RequestQueue(Cache2 cache, Network network, ResultCallback resultCallback) {
        this.cache = cache;
        this.network = network;
        // Fixes the pool at four network threads.
        this.networkDispatchers = new NetworkDispatcher[4];
        this.delivery = resultCallback;
    }

    public final void start() {
        // Before new threads start, the old ones are told to quit and interrupted, so calling
        // start() twice leaves only one set of dispatchers running.
        if(this.cacheDispatcher != null) {
            this.cacheDispatcher.mQuit = true;
            this.cacheDispatcher.interrupt();
        }

        for (int i = 0; i < this.networkDispatchers.length; i++) {
            if(this.networkDispatchers[i] != null) {
                this.networkDispatchers[i].mQuit = true;
                this.networkDispatchers[i].interrupt();
            }
        }

        // The cache dispatcher reads cacheQueue and can pass jobs on to networkQueue.
        this.cacheDispatcher =
                new CacheDispatcher(
                        this.cacheQueue,
                        this.networkQueue,
                        this.cache,
                        this.delivery);
        this.cacheDispatcher.start();

        for (int i = 0; i < this.networkDispatchers.length; i++) {
            // All four dispatchers take from the one shared networkQueue.
            NetworkDispatcher networkDispatcher =
                    new NetworkDispatcher(
                            this.networkQueue,
                            this.network,
                            this.cache,
                            this.delivery);
            this.networkDispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }
    }

    public final <T> Job<T> add(Job<T> request) {
        // The job gets a reference to this queue before it is queued anywhere.
        request.requestQueue = this;
        synchronized (this.currentRequests) {
            this.currentRequests.add(request);
        }
        request.sequence = this.sequenceNumbers.incrementAndGet();
        request.addMarker("add-to-queue");
        // A job that should not be cached skips the cache stage and the same-URL check.
        if (!request.shouldCache) {
            this.networkQueue.add(request);
        } else {
            synchronized (this.waitingRequests) {
                String cacheKey = request.getUrl();
                // containsKey is true even when the stored value is null, so a second job for a
                // URL in progress is held back.
                if (this.waitingRequests.containsKey(cacheKey)) {
                    Queue<Job<?>> stagedRequests = this.waitingRequests.get(cacheKey);
                    if(stagedRequests == null) {
                        // The first job held for a key turns the null marker into a new queue.
                        stagedRequests = new LinkedList<Job<?>>();
                    }
                    stagedRequests.add(request);
                    this.waitingRequests.put(cacheKey, stagedRequests);
                    if (VolleyLog.DEBUG) {
                        VolleyLog.logVerbose("Request for cacheKey=%s is in flight, putting on hold.", cacheKey);
                    }
                } else {
                    // Puts the null marker in place so later jobs for the same URL are held back,
                    // and sends only this first job to the cache queue.
                    this.waitingRequests.put(cacheKey, null);
                    this.cacheQueue.add(request);
                }
            }
        }
        return request;
    }
}
